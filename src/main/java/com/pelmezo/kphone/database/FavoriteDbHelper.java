/*
 * Creates the local favorites database, with three tables for media, artists and albums, the first
 * time SQLiteOpenHelper opens it; the name and version come from the caller.
 */
package com.pelmezo.kphone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class FavoriteDbHelper extends SQLiteOpenHelper {

    public FavoriteDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets creation run again without failing on tables that already exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS myfavorate_media (media_id INTEGER,media_type INTEGER,media_group INTEGER,media_name TINYTEXT,artist_id INTEGER, artist_name0 TINYTEXT,artist_name1 TINYTEXT, media_rating INTEGER, media_lang INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS myfavorate_artist (artist_id INTEGER,artist_type INTEGER,artist_name TINYTEXT, image_name TINYTEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS myfavorate_album (artist_id INTEGER,album_id INTEGER,artist_name TINYTEXT, album_name TINYTEXT, album_serial_no_ TINYTEXT, artist_initials TINYTEXT)");
    }

    /**
     * Upgrades change nothing, so a higher version keeps the old tables as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
