/*
 * Creates and migrates the local SQLite store with a sections table and an items table, and hands
 * every caller one shared writable connection. getDatabase builds a helper only when no open
 * connection is cached. The framework then runs onCreate for a fresh file, or onUpgrade when the
 * stored version is below DATABASE_VERSION. Upgrade steps run through execSafely, so a failing
 * statement is logged and the later steps still run.
 */
package com.peldevo.tv.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.peldevo.tv.util.Logger;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * Cached connection shared by every caller; it is only read or replaced inside the
	 * class-locked getDatabase.
	 */
	private static SQLiteDatabase database = null;
	
	private static final String DATABASE_NAME = "peldevo_hd";
	/**
	 * Raising this makes the framework call onUpgrade on existing files, so each increase needs a
	 * matching oldVersion block there.
	 */
	private static final int DATABASE_VERSION = 5;
	
	private DatabaseHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		
		db.execSQL("create table sections("
				+ "section_id text," 
				+ "beings_id text,"
				+ "title text,"
				+ "avatar text,"
				+ "screen_name text," 
				+ "login_user_name text," 
				+ "login_password text," 
				+ "section_kind integer," 
				+ "cover_item_id text," 
				+ "cover_item_title text," 
				+ "cover_item_content text," 
				+ "cover_item_image text," 
				+ "cover_item_type integer," 
				+ "constraint pk primary key (section_id,section_kind))");

		// items has no primary key, so ItemDao checks the section_id and item_id pair itself
		// before inserting.
		db.execSQL("create table items ("
				+ "item_id text,"
				+ "section_id text,"
				+ "feed_name text,"
				+ "time text,"
				+ "owner_id text,"
				+ "media_id text,"
				+ "content text,"
				+ "item_type integer,"
				+ "section_type integer,"
				+ "author_name text,"
				+ "author_avatar_path text,"
				+ "is_fav integer,"
				+ "is_read integer,"
				+ "image_path text,"
				+ "original_image_path text,"
				+ "retweetImagePath text,"
				+ "article_title text,"
				+ "article_content text,"
				+ "article_author_name text,"
				+ "article_time text,"
				+ "article_link text,"
				+ "ref_author_name text,"
				+ "ref_desc text,"
				+ "ref_content text,"
				+ "fav_time text,"
				+ "tpl_id text,"
				+ "section_title text"
				+ ")");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The checks do not use else, so an older file passes every later step too: oldVersion 3
		// runs both the 3 and the 4 blocks.
		if (oldVersion <= 1) {
			execSafely(db, "ALTER TABLE items ADD COLUMN retweetImagePath text");
		}
		if (oldVersion <= 2) {
			execSafely(db, "ALTER TABLE items ADD COLUMN tpl_id text");
			execSafely(db, "ALTER TABLE items ADD COLUMN section_title text");
		}
		if (oldVersion <= 3) {
			execSafely(db, "ALTER TABLE items ADD COLUMN owner_id text");
			execSafely(db, "ALTER TABLE items ADD COLUMN media_id text");
		}
		if (oldVersion <= 4) {
			// Favourites stored as 1 become 2, the value queryFavItems selects.
			execSafely(db, "UPDATE items SET is_fav =2 WHERE is_fav = 1");
			execSafely(db, "UPDATE items SET fav_time =fav_time /1000 ");
		}
	}
	
    private static void execSafely(SQLiteDatabase db, String sql) {
		try {
			db.execSQL(sql);
		} catch (SQLiteException e) {
			Logger.logError("Database Update Error", e.toString());
		}
	}
	
	/**
	 * Static synchronized locks DatabaseHelper.class, the same monitor ItemDao holds, so its
	 * nested calls re-enter the lock instead of blocking.
	 */
	public static synchronized SQLiteDatabase getDatabase(Context context){
		if(database == null || !database.isOpen()){
			DatabaseHelper helper = new DatabaseHelper(context);
			database = helper.getWritableDatabase();
		}
		return database;
	}
	
}
