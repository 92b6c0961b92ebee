/*
 * Answers catalog requests from a read-only SQLite file in the kpad folder on external storage.
 * copyAssets writes the bundled image files and database there. Each query method opens the
 * database through ensureOpen, turns cursor rows into Song, Member, Artist or Category objects
 * added to the request's adapter, and closes the database again, so the next query reopens it. If
 * the database file is absent, every query returns without touching its adapter.
 */
package com.pelmezo.kphone.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.pelmezo.kphone.adapter.AlbumAdapter;
import com.pelmezo.kphone.adapter.ArtistAdapter;
import com.pelmezo.kphone.adapter.EmptyAdapter;
import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.file.ActorsRequest;
import com.pelmezo.kphone.connection.request.file.AlbumBySoundRequest;
import com.pelmezo.kphone.connection.request.file.MediaTypes3DRequest;
import com.pelmezo.kphone.connection.request.file.SearchSongsRequest;
import com.pelmezo.kphone.connection.request.file.SequenceMediaRequest;
import com.pelmezo.kphone.connection.request.file.SongsWithAlbumRequest;
import com.pelmezo.kphone.model.Artist;
import com.pelmezo.kphone.model.Category;
import com.pelmezo.kphone.model.Member;
import com.pelmezo.kphone.model.Song;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MediaDatabase {

    private static MediaDatabase instance;
    private Context context;
    private SQLiteDatabase database;

    private String storageRoot;


    private MediaDatabase(Context context) {
        this.context = context;
        // storageRoot is fixed at construction and is used only to locate the database file;
        // copyAssets builds its own paths.
        storageRoot = Environment.getExternalStorageDirectory() + "";
    }



    /**
     * Keeps the context from the first call; later calls ignore their argument.
     */
    public static MediaDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MediaDatabase(context);
        }
        return instance;
    }

    /**
     * Replaces dbFileName with a byte copy of the asset, deleting any existing file first; the
     * parent folder must already exist for createNewFile to succeed.
     */
    private void copyAsset(String assetName, String dbFileName)
            throws IOException {
        AssetManager am = context.getAssets();
        File file = new File(dbFileName);
        if (file.exists()) {
            file.delete();
        }
        file.createNewFile();
        InputStream is = am.open(assetName);
        BufferedOutputStream dest = new BufferedOutputStream(
                new FileOutputStream(file));
        byte data[] = new byte[2048];
        int count;
        // Each chunk writes only the bytes actually read, so the last partial chunk is not padded.
        while ((count = is.read(data)) > 0) {
            dest.write(data, 0, count);
        }

        is.close();
        dest.close();
    }

    /**
     * Opens the database only when there is none or it was closed, which each query does after
     * reading; returns false without opening when the file is missing.
     */
    private boolean ensureOpen() {
        if (database == null || !database.isOpen()) {
            String dbPath = storageRoot + "/kpad/demoData.sqlite";
            File file = new File(dbPath);
            if (!file.exists()) {
                return false;
            }
            database = SQLiteDatabase.openDatabase(dbPath, null,
                    SQLiteDatabase.OPEN_READONLY);
        }
        return true;
    }


    /**
     * Copies the three assets in order; an IOException stops the remaining copies and is only
     * printed, so a failed image copy leaves the database uncopied.
     */
    public void copyAssets() {
        try {
            copyAsset("demoActorImage.img", Environment.getExternalStorageDirectory() + "/kpad/demoActorImage.img");
            copyAsset("demoAlbumImage.img", Environment.getExternalStorageDirectory() + "/kpad/demoAlbumImage.img");
            copyAsset("demo_data.sqlite", Environment.getExternalStorageDirectory() + "/kpad/demoData.sqlite");
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * sequenceMediaType selects a fixed filter: 0, 1 and 2 take rating 5 in languages 2, 3 and 4,
     * 3 takes new songs, 4 takes ratings above 2 and 5 takes ratings above 1.
     */
    public void queryMediaList(int sequenceMediaType, SequenceMediaRequest mediaRequest) {
        MediaAdapter mediaAdapter = mediaRequest.getChannel();
        if (ensureOpen()) {
            Cursor cur = null;
            switch (sequenceMediaType) {
                case 0:
                    // Every case uses the same 12-column projection as queryMedia, but Song reads
                    // only indexes 0 to 8.
                    cur = database.query("demo_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "title_len", "media_initials", "is_newsong"}, "media_lang=2 AND media_rating=5", null, null, null, null);
                    break;
                case 1:
                    cur = database.query("demo_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "title_len", "media_initials", "is_newsong"}, "media_lang=3 AND media_rating=5", null, null, null, null);
                    break;
                case 2:
                    cur = database.query("demo_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "title_len", "media_initials", "is_newsong"}, "media_lang=4 AND media_rating=5", null, null, null, null);
                    break;
                case 3:
                    cur = database.query("demo_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "title_len", "media_initials", "is_newsong"}, "is_newsong=1", null, null, null, null);
                    break;
                case 4:
                    cur = database.query("demo_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "title_len", "media_initials", "is_newsong"}, "media_rating>2", null, null, null, null);
                    break;
                case 5:
                    cur = database.query("demo_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "title_len", "media_initials", "is_newsong"}, "media_rating>1", null, null, null, null);
                    break;
            }
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                // Song gets media_id, media_name, media_type, media_group, media_rating,
                // media_lang, both artist names and artist_id, all by column index.
                mediaAdapter.add(new Song(context.getApplicationContext(), cur.getInt(0), cur.getString(3), cur.getInt(1), cur.getInt(2), cur.getInt(7), cur.getInt(8), new String[]{cur.getString(5), cur.getString(6)}, cur.getInt(4)));
                cur.moveToNext();
            }
            cur.close();
            // Closing here is why ensureOpen must reopen before the next query.
            database.close();
            // setPosition receives the adapter's count after these rows are added, including any
            // items it held before.
            mediaAdapter.setPosition(mediaAdapter.getCount());
        }
    }


    public void queryAlbums(AlbumBySoundRequest request) {
        AlbumAdapter adapter = request.getAlbum();
        if (ensureOpen()) {
            String ss = request.getSoundSequence();
            // A null, empty or literal "NULL" sequence becomes "", so the pattern "%" matches
            // every album with non-null artist_initials.
            if (ss == null || "".equals(ss) || "NULL".equals(ss)) {
                ss = "";
            }
            // The sequence is a bound argument matched as a prefix: "ab" becomes "ab%".
            Cursor cur = database.query("demo_album", new String[]{"artist_id", "album_id", "artist_name", "album_name", "album_serial_no_", "artist_initials"}, "artist_initials LIKE ?", new String[]{ss + "%"}, null, null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                // Member takes album_name before artist_name, the reverse of the column order.
                adapter.add(new Member(cur.getInt(0), cur.getInt(1), cur.getString(3), cur.getString(2), cur.getString(4), cur.getString(5)));
                cur.moveToNext();
            }
            cur.close();
            database.close();
            adapter.setPosition(adapter.getCount());
        }
    }

    /**
     * Selects the rows whose album_id equals the request's album id and maps them to Song as
     * queryMediaList does.
     */
    public void queryAlbumMedia(SongsWithAlbumRequest request) {
        MediaAdapter adapter = request.getAlbum();
        if (ensureOpen()) {
            // The projection differs from demo_media's after index 8, but indexes 0 to 8 match,
            // which is all Song reads.
            Cursor cur = database.query("demo_album_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "album_id"}, "album_id=" + request.getAlbumId(), null, null, null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                adapter.add(new Song(context.getApplicationContext(), cur.getInt(0), cur.getString(3), cur.getInt(1), cur.getInt(2), cur.getInt(7), cur.getInt(8), new String[]{cur.getString(5), cur.getString(6)}, cur.getInt(4)));
                cur.moveToNext();
            }
            cur.close();
            database.close();
            adapter.setPosition(adapter.getCount());
        }
    }


    /**
     * Filters demo_artist by the request's artist type and by an initials prefix, with the same
     * empty-sequence rule as queryAlbums.
     */
    public void queryArtists(ActorsRequest request) {
        if (ensureOpen()) {
            ArtistAdapter adapter = request.getActors();
            int artistType = request.getActorTypeId();
            String ss = request.getActorSs();
            if (ss == null || "".equals(ss) || "NULL".equals(ss)) {
                ss = "";
            }
            // artist_type is concatenated as an int while the prefix is bound; type 2 and "ab"
            // give "artist_type=2 AND artist_initials LIKE ?" with "ab%".
            Cursor cur = database.query("demo_artist", new String[]{"artist_id", "artist_type", "artist_name", "image_name", "artist_initials"}, "artist_type=" + artistType + " AND artist_initials LIKE ?", new String[]{ss + "%"}, null, null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                adapter.add(new Artist(context.getApplicationContext(), cur.getInt(0), cur.getString(2), cur.getInt(1), cur.getString(3)));//(artist_id, artist_name, artist_type, image_name)
                cur.moveToNext();
            }
            cur.close();
            database.close();
            adapter.setPosition(adapter.getCount());
        }
    }

    /**
     * Builds the selection from the initials prefix plus one clause per non-zero filter; zero
     * switches a filter off.
     */
    public void queryMedia(SearchSongsRequest request) {
        MediaAdapter adapter = request.getResults();
        if (ensureOpen()) {
            String ss = request.getSoundSequence();
            if (ss == null || "".equals(ss) || "NULL".equals(ss)) {
                ss = "";
            }
            String sql = "media_initials LIKE ?";
            int mediaType = request.getMediaType();
            if (mediaType != 0) {
                sql += " AND media_type=" + mediaType;
            }
            int actorId = request.getActorId();
            if (actorId != 0) {
                sql += " AND artist_id=" + actorId;
            }
            int typeId = request.getTypeId();
            if (typeId != 0) {
                // Type ids sit one above ratings: typeId 4 selects media_rating=3, and typeId 1
                // selects rating 0.
                typeId--;
                sql += " AND media_rating=" + typeId;
            }
            int languageId = request.getLanguageId();
            if (languageId != 0) {
                sql += " AND media_lang=" + languageId;
            }
            int length = request.getMediaLength();
            if (length != 0) {
                sql += " AND title_len=" + length;
            }
            if (request.isNewSong()) {
                sql += " AND is_newsong=1";
            }
            // With ss "ab", mediaType 2 and isNewSong true, the selection is "media_initials LIKE
            // ? AND media_type=2 AND is_newsong=1" with "ab%" bound.
            Cursor cur = database.query("demo_media", new String[]{"media_id", "media_type", "media_group", "media_name", "artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang", "title_len", "media_initials", "is_newsong"}, sql, new String[]{ss + "%"}, null, null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                adapter.add(new Song(context.getApplicationContext(), cur.getInt(0), cur.getString(3), cur.getInt(1), cur.getInt(2), cur.getInt(7), cur.getInt(8), new String[]{cur.getString(5), cur.getString(6)}, cur.getInt(4)));
                cur.moveToNext();
            }
            cur.close();
            database.close();
            adapter.setPosition(adapter.getCount());
        }
    }

    /**
     * Loads every demo_theme row as a Category; unlike the other queries it does not call
     * setPosition.
     */
    public void queryThemes(MediaTypes3DRequest request) {
        EmptyAdapter adapter = request.getSink();
        if (ensureOpen()) {
            Cursor cur = database.query("demo_theme", new String[]{"theme_id", "theme_name"}, null, null, null, null, null);
            cur.moveToFirst();
            while (!cur.isAfterLast()) {
                adapter.add(new Category(cur.getInt(0), cur.getString(1)));
                cur.moveToNext();
            }
            cur.close();
            database.close();
        }
    }

}
