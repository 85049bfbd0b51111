package com.peldevo.tv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.model.SectionType;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Static access to the items table. Every method holds the DatabaseHelper class lock, which
 * getDatabase also synchronizes on, so all database work here runs one caller at a time.
 */
public final class ItemDao {

	// null selects all columns
	private static final String[] DefaultQueryItemCols = null;
	
	/**
	 * where is passed as raw SQL with no bound arguments. limit uses SQLite form, e.g. "0,20".
	 */
	public static ArrayList queryItems(String where, String orderBy, String limit, Context context) {
		return queryItemsWithColumns(where, DefaultQueryItemCols, orderBy, limit, context);
	}

	private static ArrayList queryItemsWithColumns(String where, String[] cols, String orderBy, String limit,
			Context context) {
		ArrayList list = new ArrayList();
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase mDB = DatabaseHelper.getDatabase(context);// 获取标准的数据库连接
			Cursor cursor = mDB.query("items", cols, where, null,
					null, null, orderBy, limit);// 调用android提供的Core Query
			// API
			while (cursor.moveToNext()) {
				Item item = new Item();
				// A field is set only when its column is in the projection. getColumnIndex returns
				// -1 otherwise, so a partial projection leaves the other fields at their Item
				// defaults.
				int itemId = cursor.getColumnIndex("item_id");
				if (itemId != -1) {
					item.setItemId(cursor.getString(itemId));
				}
				int feedName = cursor.getColumnIndex("feed_name");
				if (feedName != -1) {
					item.setFeedName(cursor.getString(feedName));
				}
				int sectionId = cursor.getColumnIndex("section_id");
				if (sectionId != -1) {
					item.setSectionId(cursor.getString(sectionId));
				}
				int time = cursor.getColumnIndex("time");
				if (time != -1) {
					item.setTime(cursor.getInt(time));
				}
				int ownerId = cursor.getColumnIndex("owner_id");
				if (ownerId != -1) {
					item.setOwnerId(cursor.getString(ownerId));
				}
				int mediaId = cursor.getColumnIndex("media_id");
				if (mediaId != -1) {
					item.setMediaId(cursor.getString(mediaId));
				}
				int content = cursor.getColumnIndex("content");
				if (content != -1) {
					item.setContent(cursor.getString(content));
				}
				int itemType = cursor.getColumnIndex("item_type");
				if (itemType != -1) {
					item.setItemType(ItemType.getItemType(cursor.getInt(itemType)));
				}
				int sectionType = cursor.getColumnIndex("section_type");
				if (sectionType != -1) {
					item.setSectionType(SectionType.getSectionType(cursor.getInt(sectionType)));
				}
				int authorName = cursor.getColumnIndex("author_name");
				if (authorName != -1) {
					item.setAuthorName(cursor.getString(authorName));
				}
				int authorAvatar = cursor.getColumnIndex("author_avatar_path");
				if (authorAvatar != -1) {
					item.setAuthorAvatar(cursor.getString(authorAvatar));
				}
				// Both 1 and 2 count as favourite. 1 is what toContentValues stores for true, and
				// 2 is the state the upgrade and queryFavItems use.
				int isFav = cursor.getColumnIndex("is_fav");
				if (isFav != -1) {
					final int fav = cursor.getInt(isFav);
					item.setFav(fav == 1 || fav == 2);
				}
				int imagePath = cursor.getColumnIndex("image_path");
				if (imagePath != -1) {
					item.setDataImagePath(cursor.getString(imagePath));
				}
				int originalImagePath = cursor.getColumnIndex("original_image_path");
				if (originalImagePath != -1) {
					item.setOriginalImagePath(cursor.getString(originalImagePath));
				}
				int articleTitle = cursor.getColumnIndex("article_title");
				if (articleTitle != -1) {
					item.setArticleTitle(cursor.getString(articleTitle));
				}
				int articleContent = cursor.getColumnIndex("article_content");
				if (articleContent != -1) {
					item.setArticleContent(cursor.getString(articleContent));
				}
				int articleAuthorName = cursor.getColumnIndex("article_author_name");
				if (articleAuthorName != -1) {
					item.setArticleAuthorName(cursor.getString(articleAuthorName));
				}
				int articleTime = cursor.getColumnIndex("article_time");
				if (articleTime != -1) {
					item.setArticleTime(cursor.getInt(articleTime));
				}
				int articleLink = cursor.getColumnIndex("article_link");
				if (articleLink != -1) {
					item.setArticleLink(cursor.getString(articleLink));
				}
				int retweetAuthorName = cursor.getColumnIndex("ref_author_name");
				if (retweetAuthorName != -1) {
					item.setRetweetAuthorName(cursor.getString(retweetAuthorName));
				}
				int articleDesc = cursor.getColumnIndex("ref_desc");
				if (articleDesc != -1) {
					item.setArticleDesc(cursor.getString(articleDesc));
				}
				int retweetContent = cursor.getColumnIndex("ref_content");
				if (retweetContent != -1) {
					item.setRetweetContent(cursor.getString(retweetContent));
				}
				int favTime = cursor.getColumnIndex("fav_time");
				if (favTime != -1) {
					item.setFavTime(cursor.getLong(favTime));
				}
				int tplId = cursor.getColumnIndex("tpl_id");
				if (tplId != -1) {
					item.setTplId(cursor.getString(tplId));
				}
				int sectionTitle = cursor.getColumnIndex("section_title");
				if (sectionTitle != -1) {
					item.setSectionTitle(cursor.getString(sectionTitle));
				}
				int idx = cursor.getColumnIndex("is_fav");
				if (idx != -1) {
					final int fav = cursor.getInt(idx);
					item.setFav((1 == fav || 2 == fav));
				}

				list.add(item);
			}
			cursor.close();// 回收连接
		}
		return list;
	}

	/**
	 * favState replaces the is_fav value set by toContentValues. An existing row with the same
	 * section and item id is updated rather than duplicated. Always returns true.
	 */
	public static boolean saveItem(Item item, int favState, Context context) {
		ContentValues values = ItemValues.toContentValues(item);
		values.put("is_fav", favState);
		String where = "section_id=? and item_id=?";
		String[] whereArgs = { item.getSectionId(), item.getItemId() };
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase mDB = DatabaseHelper.getDatabase(context);
			if (!itemExists(item.getSectionId(), item.getItemId(), mDB)) {// 如果没有重复，则插入
				mDB.insert("items", null, values);
			} else {
				mDB.update("items", values, where, whereArgs);
			}
		}
		return true;
	}
	
	public static void deleteItem(Item item, Context context){
		String where = "section_id=? and section_type=? and item_id=?";
		String[] whereArgs = { item.getSectionId(), String.valueOf(item.getSectionType().getValue()), item.getItemId() };
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase mDB = DatabaseHelper.getDatabase(context);
			mDB.delete("items", where, whereArgs);
		}
	}

	public static ArrayList queryFavItems(boolean favorites, Context context) {
		// 2 selects favourites and 3 the other saved state. The result holds only the five listed
		// columns, newest fav_time first, at most 20 rows from offset 0.
		String select = "is_fav = ";
		if (favorites) {
			select += 2;
		} else {
			select += 3;
		}
		return queryItemsWithColumns(
				select, 
				new String[] { "section_id",
						"section_type",
						"fav_time",
						"item_id",
						"is_fav" },
				"fav_time desc",
				"0,20", 
				context);
	}

	public static void deleteUnfavItems(Context context) {
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase mDB = DatabaseHelper.getDatabase(context);
			// Removes every row whose is_fav is not 2 or 3. Rows with a NULL is_fav stay, because
			// NOT IN yields null for them.
			mDB.delete("items", "is_fav not in(3,2)", null);
		}
	}

	public static void saveItems(ArrayList items, Context context) throws AppException {
		// A null or empty list does nothing. Items already stored are skipped, not updated.
		if (items != null && !items.isEmpty()) {
			synchronized (DatabaseHelper.class) {
				SQLiteDatabase mDB = null;
				try {
					mDB = DatabaseHelper.getDatabase(context);
					mDB.beginTransaction();
					ContentValues values = null;
					for (Iterator i = items.iterator(); i.hasNext();) {
						Item item = (Item) i.next();
						if (!itemExists(item.getSectionId(), item.getItemId(), mDB)) {
							values = ItemValues.toContentValues(item);
							mDB.insert("items", null, values);
						}
					}
					// This is reached only when the loop finishes. If a SQLiteException escapes,
					// endTransaction rolls back the whole batch and the caller gets AppException.
					mDB.setTransactionSuccessful();
				} catch (SQLiteException e) {
					throw new AppException("数据库异常，请重试！");
				} finally {
					// mDB is null only when getDatabase failed, and then no transaction was begun.
					if (mDB != null) {
						mDB.endTransaction();
					}
				}
			}
		}
	}

	/**
	 * Matches on section and item id only. The caller must already hold the lock and pass an open
	 * database.
	 */
	private static boolean itemExists(String sectionId,String itemId,SQLiteDatabase mDB){
		Cursor cursor = mDB.query("items", null, "section_id=? and item_id=?", 
				new String[] {sectionId,itemId}, null, null, null);
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}
}
