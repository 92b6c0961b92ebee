/*
 * Keeps the user's favorite artists, albums and songs in one MixedAdapter, mirrored to three
 * SQLite tables. The list is split into blocks by counters: indexes below artistCount hold
 * artists, the next albumCount hold albums (Member), and the rest hold songs. Every lookup, insert
 * and removal scans only its own block, so the counters must keep matching the list. Loading reads
 * artists, albums and media in that order to build this layout. Edits change only memory and set
 * dirty, and saveIfDirty rewrites each table from its block; RefreshListeners are told after each
 * add or remove.
 */
package com.pelmezo.kphone.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelmezo.kphone.adapter.MixedAdapter;
import com.pelmezo.kphone.database.FavoriteDbHelper;
import com.pelmezo.kphone.model.Artist;
import com.pelmezo.kphone.model.Entity;
import com.pelmezo.kphone.model.Member;
import com.pelmezo.kphone.model.Song;

import java.util.ArrayList;

public class FavoriteManager implements ChangeListener{
	private static FavoriteManager instance;
	
	/**
	 * Used as the context for the adapter and database helper, and passed into each loaded Artist
	 * and Song.
	 */
	private KtvApplication application;

	// Items are kept in order: artists first, then albums, then media
	private MixedAdapter favoriteList;
	/**
	 * Length of the artist block at the front of favoriteList, and so the index where albums
	 * start.
	 */
	private int artistCount = 0;
	/**
	 * Length of the album block; artistCount + albumCount is the index of the first song.
	 */
	private int albumCount = 0;
	/**
	 * Songs count; the song-range loops use favoriteList.getCount() as their end instead.
	 */
	private int mediaCount = 0;
	
	/**
	 * Created lazily by addListener, so null until the first registration; notifyListeners checks
	 * for that.
	 */
	private ArrayList<RefreshListener> listeners;
	
	private FavoriteDbHelper dbHelper;
	
	/**
	 * Set by adds that are not duplicates and by every remove call; saveIfDirty writes only when
	 * it is true.
	 */
	private boolean dirty;
	
	/**
	 * The KtvApplication.demoMode flag picks between two database file names, so the two modes
	 * read and write separate favorites.
	 */
	private FavoriteManager(KtvApplication application){
		this.application = application;
		favoriteList = new MixedAdapter(this.application, new ArrayList<>());
		if(KtvApplication.demoMode){
			dbHelper = new FavoriteDbHelper(this.application, "myfavorate_demo", null, 1);
		}else{
			dbHelper = new FavoriteDbHelper(this.application, "myfavorate", null, 1);
		}
	}

	/**
	 * The first call builds the instance and loads all three tables; later calls return it and
	 * ignore the argument.
	 */
	public static FavoriteManager getInstance(KtvApplication application){
		if(instance == null){
			 instance = new FavoriteManager(application);
			 instance.loadAll();
		}
		return  instance;
	}

	private void loadAlbums() {
		// Creates the album table if absent, then inserts each row at the end of the album block,
		// just before any songs.
		SQLiteDatabase db = dbHelper.getReadableDatabase();	
		String sql = "CREATE TABLE IF NOT EXISTS myfavorate_album (artist_id INTEGER,album_id INTEGER," +
				"artist_name TINYTEXT, album_name TINYTEXT, album_serial_no_ TINYTEXT, " +
				"artist_initials TINYTEXT)";
		db.execSQL(sql);
		Cursor cur = db.query("myfavorate_album", new String[]{"album_id", "artist_id", "artist_name", "album_name", "album_serial_no_", "artist_initials"}, null, null, null, null, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop body
		// never runs.
		cur.moveToFirst();
		while(!cur.isAfterLast()){			
			// Cursor indexes follow the projection, not the table: 1 is artist_id, 0 album_id, 3
			// album_name, 2 artist_name, 4 serial number and 5 initials.
			Member member = new Member(cur.getInt(1), cur.getInt(0), cur.getString(3), cur.getString(2), cur.getString(4), cur.getString(5));
			// For example, with artistCount 2 and albumCount 1 the next album goes to index 3.
			favoriteList.insert(member, artistCount + albumCount);
			albumCount++;
			cur.moveToNext();
		}
		cur.close();
		db.close();
	}
	

	private void loadArtists() {
		// Appends each artist row; because loadAll runs this first on a cleared list, artists take
		// indexes 0 to artistCount - 1.
		SQLiteDatabase db = dbHelper.getReadableDatabase();	
		String sql = "CREATE TABLE IF NOT EXISTS myfavorate_artist (artist_id INTEGER,artist_type INTEGER," +
				"artist_name TINYTEXT, image_name TINYTEXT)";
		db.execSQL(sql);
		Cursor cur = db.query("myfavorate_artist", new String[]{"artist_id", "artist_type", "artist_name", "image_name"}, null, null, null, null, null);
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			// Artist takes the id, name, type and image name, in that order.
			Artist artist = new Artist(application, cur.getInt(0), cur.getString(2), cur.getInt(1), cur.getString(3));
			favoriteList.add(artist);
			artistCount++;
			cur.moveToNext();
		}
		cur.close();
		db.close();
	}	

	private void loadMedia() {
		// Songs are appended, so they land after the artist and album blocks.
		SQLiteDatabase db = dbHelper.getReadableDatabase();	
		String sql = "CREATE TABLE IF NOT EXISTS myfavorate_media (media_id INTEGER,media_type INTEGER," +
				"media_group INTEGER,media_name TINYTEXT,artist_id INTEGER, " +
				"artist_name0 TINYTEXT," +
				"artist_name1 TINYTEXT, media_rating INTEGER, media_lang INTEGER)";
		db.execSQL(sql);
		Cursor cur = db.query("myfavorate_media", 
				new String[]{"media_id", "media_type", "media_group", "media_name", 
				"artist_id", "artist_name0", "artist_name1", "media_rating", "media_lang"}, null, null, null, null, null);
		cur.moveToFirst();
		while(!cur.isAfterLast()){
			// The two singer columns become a two-element array; saveMedia writes back its
			// elements 0 and 1.
			Song song = new Song(application, cur.getInt(0),cur.getString(3), cur.getInt(1), cur.getInt(2), 
					cur.getInt(7), cur.getInt(8), new String[]{cur.getString(5), cur.getString(6)}, cur.getInt(4));
			favoriteList.add(song);
			mediaCount++;
			cur.moveToNext();
		}
		cur.close();
		db.close();
	}
	
	private void saveAlbums(){
		// Deletes every album row, then reinserts each Member in the album block, so the table
		// mirrors memory exactly; entries that are not Members are skipped.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from myfavorate_album");
		for(int i = artistCount; i < artistCount + albumCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Member){
				Member member = (Member) entity;
				ContentValues cv = new ContentValues();
				cv.put("artist_id", member.getId());
				cv.put("album_id", member.getAlbumId());
				cv.put("artist_name", member.getArtistName());
				cv.put("album_name", member.getName());
				cv.put("album_serial_no_", member.getSerialNo());
				cv.put("artist_initials", member.getArtistInitials());
				db.insert("myfavorate_album", null, cv);
			}			
		}
		db.close();
	}
	
	private void saveArtists(){
		// Same delete-then-reinsert pattern over the artist block at indexes 0 to artistCount - 1.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from myfavorate_artist");
		for(int i = 0; i < artistCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Artist){
				Artist artist = (Artist) entity;
				ContentValues cv = new ContentValues();
				cv.put("artist_id", artist.getId());
				cv.put("artist_type", artist.getType());
				cv.put("artist_name", artist.getName());
				cv.put("image_name", artist.getImageName());
				db.insert("myfavorate_artist", null, cv);
			}			
		}
		db.close();
	}
	
	private void saveMedia(){
		// Same delete-then-reinsert pattern over the song block, from the end of the albums to the
		// end of the list.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.execSQL("delete from myfavorate_media");
		for(int i = artistCount + albumCount; i < favoriteList.getCount(); i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Song){
				Song song = (Song) entity;
				ContentValues cv = new ContentValues();
				cv.put("media_id", song.getId());
				cv.put("media_name", song.getTitle());
				cv.put("media_type", song.getMediaType());
				cv.put("media_group", song.getMediaGroup());
				cv.put("media_rating", song.getRating());
				cv.put("artist_id", song.getArtistId());
				cv.put("artist_name0",song.getSingers()[0]);
				cv.put("artist_name1",song.getSingers()[1]);
				cv.put("media_lang", song.getLanguageIndex());
				db.insert("myfavorate_media", null, cv);
			}			
		}
		db.close();
	}
	
	/**
	 * Synchronized on this manager; calls refresh on each registered listener in registration
	 * order.
	 */
	private synchronized void notifyListeners(){
		if(listeners !=  null){
			for(int i = 0, size = listeners.size(); i < size; i++){
				RefreshListener nextListener = listeners.get(i);
				nextListener.refresh();
			}
		}
	}

	public MixedAdapter getFavoriteList() {
		return favoriteList;
	}

	/**
	 * Registering a listener that is already present has no effect.
	 */
	public void addListener(RefreshListener listener) {
		if(listeners == null){
			listeners = new ArrayList<RefreshListener>();
		}
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
	}

	/**
	 * Matches by album id only, scanning just the album block.
	 */
	public boolean containsAlbum(Member member) {
		for(int i = artistCount; i < artistCount + albumCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Member && (((Member) entity).getAlbumId() == member.getAlbumId())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by artist id only, scanning just the artist block.
	 */
	public boolean containsArtist(Artist artist) {
		for(int i = 0; i < artistCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Artist && (((Artist) entity).getId() == artist.getId())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Matches by song id only, scanning from the first song to the end of the list.
	 */
	public boolean containsMedia(Song song) {
		for(int i = artistCount+ albumCount; i < favoriteList.getCount(); i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Song && (((Song) entity).getId() == song.getId())){
				return true;
			}
		}
		return false;
	}

	/**
	 * The order matters: loadAlbums inserts at artistCount + albumCount, which is the end of the
	 * album block only when artists are already loaded and songs are not yet.
	 */
	public void loadAll() {
		favoriteList.clear();
		loadArtists();
		loadAlbums();
		loadMedia();
	}

	/**
	 * Returns quietly when a Member with the same album id is already present; otherwise the new
	 * album goes to the end of the album block.
	 */
	public void addAlbum(Member member) {
		for(int i = artistCount; i < artistCount + albumCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Member && (((Member) entity).getAlbumId() == member.getAlbumId())){
				return;
			}
		}
		favoriteList.insert(member, artistCount + albumCount);
		notifyListeners();
		albumCount++;
		dirty = true;
	}

	/**
	 * Ignores a duplicate id; otherwise inserts at artistCount, the end of the artist block,
	 * shifting every album and song one place right.
	 */
	public void addArtist(Artist artist) {
		for(int i = 0; i < artistCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Artist && (((Artist) entity).getId() == artist.getId())){
				return;
			}
		}
		favoriteList.insert(artist, artistCount);
		notifyListeners();
		artistCount++;
		dirty = true;
	}

	/**
	 * Ignores a duplicate id; otherwise appends, because songs always sit at the end of the list.
	 */
	public void addMedia(Song song) {
		for(int i = artistCount + albumCount; i < favoriteList.getCount(); i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Song && (((Song) entity).getId() == song.getId())){
				return;
			}
		}
		favoriteList.add(song);
		notifyListeners();
		mediaCount++;
		dirty = true;
	}

	public void removeListener(RefreshListener listener) {
		if(listeners != null){
			listeners.remove(listener);
		}	
	}

	/**
	 * Rewrites all three tables when any change was recorded; otherwise nothing is written.
	 */
	public void saveIfDirty() {
		if(dirty){
			saveArtists();
			saveAlbums();
			saveMedia();
		}	
		
	}

	/**
	 * Removes the first Member with the same album id and shrinks the album block; the loop stops
	 * at once because the removal shifts later indexes.
	 */
	public void removeAlbum(Member member) {
		for(int i = artistCount; i < artistCount + albumCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Member && (((Member) entity).getAlbumId() == member.getAlbumId())){
				favoriteList.remove(entity);
				notifyListeners();
				albumCount--;
				break;
			}
		}
		dirty = true;
	}

	/**
	 * Removes the first artist with the same id and shrinks the artist block, which moves the
	 * start of the album and song blocks one place left.
	 */
	public void removeArtist(Artist artist) {
		for(int i = 0; i < artistCount; i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Artist && (((Artist) entity).getId() == artist.getId())){
				favoriteList.remove(entity);
				notifyListeners();
				artistCount--;
				break;
			}
		}
		dirty = true;
	}

	/**
	 * Removes the first song with the same id; the break avoids reading indexes that the removal
	 * has shifted.
	 */
	public void removeMedia(Song song) {
		for(int i = artistCount + albumCount; i < favoriteList.getCount(); i++){
			Entity entity = (Entity) favoriteList.getItem(i);
			if(entity instanceof Song && (((Song) entity).getId() == song.getId())){
				favoriteList.remove(entity);
				notifyListeners();
				mediaCount--;
				break;
			}
		}
		dirty = true;
	}

	/**
	 * As a ChangeListener, redraws the favorites adapter when notified.
	 */
	@Override
	public void onChanged() {
		favoriteList.notifyChanged();
		
	}
	

}
