/*
 * Reads and writes rows of the items table as Item objects over the shared connection from
 * DatabaseHelper. Every database access runs inside synchronized(DatabaseHelper.class), the
 * monitor getDatabase also uses, so calls from different threads are serialized. Writes turn an
 * Item into columns through ItemValues, and reads map back only the columns a query returned. The
 * is_fav column holds a favourite state: queryFavItems selects 2 or 3, deleteUnfavItems keeps 2
 * and 3, and reads treat 1 or 2 as favourite.
 */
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

public final class ItemDao {

	// null selects all columns
	private static final String[] ALL_COLUMNS = null;
	
	/**
	 * Returns full rows; where is raw SQL with no bound arguments, and limit is SQLite LIMIT text
	 * such as "0,20".
	 */
	public static ArrayList queryItems(String where, String orderBy, String limit, Context context) {
		return queryItemsWithColumns(where, ALL_COLUMNS, orderBy, limit, context);
	}

	/**
	 * Each column is looked up by name and copied only when present, so a narrow column list
	 * leaves the other Item fields at whatever new Item() sets. For queryFavItems, only the
	 * section id, section type, fav time, item id and fav state are filled.
	 */
	private static ArrayList queryItemsWithColumns(String where, String[] cols, String orderBy, String limit,
			Context context) {
		ArrayList list = new ArrayList();
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);// 获取标准的数据库连接
			Cursor cursor = db.query("items", cols, where, null,
					null, null, orderBy, limit);// 调用android提供的Core Query
			// API
			while (cursor.moveToNext()) {
				Item item = new Item();
				int itemIdColumn = cursor.getColumnIndex("item_id");
				if (itemIdColumn != -1) {
					item.setItemId(cursor.getString(itemIdColumn));
				}
				int feedNameColumn = cursor.getColumnIndex("feed_name");
				if (feedNameColumn != -1) {
					item.setFeedName(cursor.getString(feedNameColumn));
				}
				int sectionIdColumn = cursor.getColumnIndex("section_id");
				if (sectionIdColumn != -1) {
					item.setSectionId(cursor.getString(sectionIdColumn));
				}
				int timeColumn = cursor.getColumnIndex("time");
				if (timeColumn != -1) {
					item.setTime(cursor.getInt(timeColumn));
				}
				int ownerIdColumn = cursor.getColumnIndex("owner_id");
				if (ownerIdColumn != -1) {
					item.setOwnerId(cursor.getString(ownerIdColumn));
				}
				int mediaIdColumn = cursor.getColumnIndex("media_id");
				if (mediaIdColumn != -1) {
					item.setMediaId(cursor.getString(mediaIdColumn));
				}
				int contentColumn = cursor.getColumnIndex("content");
				if (contentColumn != -1) {
					item.setContent(cursor.getString(contentColumn));
				}
				int itemTypeColumn = cursor.getColumnIndex("item_type");
				if (itemTypeColumn != -1) {
					item.setItemType(ItemType.getItemType(cursor.getInt(itemTypeColumn)));
				}
				int sectionTypeColumn = cursor.getColumnIndex("section_type");
				if (sectionTypeColumn != -1) {
					item.setSectionType(SectionType.getSectionType(cursor.getInt(sectionTypeColumn)));
				}
				int authorNameColumn = cursor.getColumnIndex("author_name");
				if (authorNameColumn != -1) {
					item.setAuthorName(cursor.getString(authorNameColumn));
				}
				int authorAvatarColumn = cursor.getColumnIndex("author_avatar_path");
				if (authorAvatarColumn != -1) {
					item.setAuthorAvatar(cursor.getString(authorAvatarColumn));
				}
				// States 1 and 2 both map to true; 3 and any other value map to false.
				int isFavColumn = cursor.getColumnIndex("is_fav");
				if (isFavColumn != -1) {
					final int fav = cursor.getInt(isFavColumn);
					item.setFav(fav == 1 || fav == 2);
				}
				int imagePathColumn = cursor.getColumnIndex("image_path");
				if (imagePathColumn != -1) {
					item.setDataImagePath(cursor.getString(imagePathColumn));
				}
				int originalImagePathColumn = cursor.getColumnIndex("original_image_path");
				if (originalImagePathColumn != -1) {
					item.setOriginalImagePath(cursor.getString(originalImagePathColumn));
				}
				int articleTitleColumn = cursor.getColumnIndex("article_title");
				if (articleTitleColumn != -1) {
					item.setArticleTitle(cursor.getString(articleTitleColumn));
				}
				int articleContentColumn = cursor.getColumnIndex("article_content");
				if (articleContentColumn != -1) {
					item.setArticleContent(cursor.getString(articleContentColumn));
				}
				int articleAuthorNameColumn = cursor.getColumnIndex("article_author_name");
				if (articleAuthorNameColumn != -1) {
					item.setArticleAuthorName(cursor.getString(articleAuthorNameColumn));
				}
				int articleTimeColumn = cursor.getColumnIndex("article_time");
				if (articleTimeColumn != -1) {
					item.setArticleTime(cursor.getInt(articleTimeColumn));
				}
				int articleLinkColumn = cursor.getColumnIndex("article_link");
				if (articleLinkColumn != -1) {
					item.setArticleLink(cursor.getString(articleLinkColumn));
				}
				int retweetAuthorNameColumn = cursor.getColumnIndex("ref_author_name");
				if (retweetAuthorNameColumn != -1) {
					item.setRetweetAuthorName(cursor.getString(retweetAuthorNameColumn));
				}
				int articleDescColumn = cursor.getColumnIndex("ref_desc");
				if (articleDescColumn != -1) {
					item.setArticleDesc(cursor.getString(articleDescColumn));
				}
				int retweetContentColumn = cursor.getColumnIndex("ref_content");
				if (retweetContentColumn != -1) {
					item.setRetweetContent(cursor.getString(retweetContentColumn));
				}
				int favTimeColumn = cursor.getColumnIndex("fav_time");
				if (favTimeColumn != -1) {
					item.setFavTime(cursor.getLong(favTimeColumn));
				}
				int tplIdColumn = cursor.getColumnIndex("tpl_id");
				if (tplIdColumn != -1) {
					item.setTplId(cursor.getString(tplIdColumn));
				}
				int sectionTitleColumn = cursor.getColumnIndex("section_title");
				if (sectionTitleColumn != -1) {
					item.setSectionTitle(cursor.getString(sectionTitleColumn));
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
	 * Upserts one item keyed by section_id and item_id: it updates when that pair already has a
	 * row and inserts otherwise. The caller's favState replaces the is_fav value ItemValues wrote,
	 * and the method returns true whatever the insert or update did.
	 */
	public static boolean saveItem(Item item, int favState, Context context) {
		ContentValues values = ItemValues.toContentValues(item);
		values.put("is_fav", favState);
		String where = "section_id=? and item_id=?";
		String[] whereArgs = { item.getSectionId(), item.getItemId() };
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			// The existence check and the write share the class lock, so no other call in this
			// class can add the same pair in between.
			if (!itemExists(item.getSectionId(), item.getItemId(), db)) {// 如果没有重复，则插入
				db.insert("items", null, values);
			} else {
				db.update("items", values, where, whereArgs);
			}
		}
		return true;
	}
	
	public static void deleteItem(Item item, Context context){
		// Unlike saveItem, deletion also matches section_type, passed as its integer value in text
		// form.
		String where = "section_id=? and section_type=? and item_id=?";
		String[] whereArgs = { item.getSectionId(), String.valueOf(item.getSectionType().getValue()), item.getItemId() };
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			db.delete("items", where, whereArgs);
		}
	}

	/**
	 * Builds is_fav = 2 when favorites is true and is_fav = 3 otherwise, and returns at most 20
	 * rows, newest fav_time first.
	 */
	public static ArrayList queryFavItems(boolean favorites, Context context) {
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

	/**
	 * Removes every row whose is_fav is neither 2 nor 3; a row with NULL is_fav stays, because NOT
	 * IN against NULL is not true in SQL.
	 */
	public static void deleteUnfavItems(Context context) {
		synchronized (DatabaseHelper.class) {
			SQLiteDatabase db = DatabaseHelper.getDatabase(context);
			db.delete("items", "is_fav not in(3,2)", null);
		}
	}

	/**
	 * Inserts, in one transaction, each item whose section_id and item_id pair is not stored yet;
	 * rows already present are left unchanged, unlike in saveItem. A null or empty list does
	 * nothing.
	 */
	public static void saveItems(ArrayList items, Context context) throws AppException {
		if (items != null && !items.isEmpty()) {
			synchronized (DatabaseHelper.class) {
				SQLiteDatabase db = null;
				try {
					db = DatabaseHelper.getDatabase(context);
					db.beginTransaction();
					ContentValues values = null;
					for (Iterator i = items.iterator(); i.hasNext();) {
						Item item = (Item) i.next();
						if (!itemExists(item.getSectionId(), item.getItemId(), db)) {
							values = ItemValues.toContentValues(item);
							db.insert("items", null, values);
						}
					}
					db.setTransactionSuccessful();
				} catch (SQLiteException e) {
					// The SQLiteException is replaced by AppException; since
					// setTransactionSuccessful was skipped, endTransaction in finally rolls back
					// this call's inserts.
					throw new AppException("数据库异常，请重试！");
				} finally {
					// db is null only when getDatabase failed, and then no transaction was begun.
					if (db != null) {
						db.endTransaction();
					}
				}
			}
		}
	}

	/**
	 * Returns true when at least one row has this section_id and item_id pair; only the first row
	 * is stepped to.
	 */
	private static boolean itemExists(String sectionId,String itemId,SQLiteDatabase db){
		Cursor cursor = db.query("items", null, "section_id=? and item_id=?", 
				new String[] {sectionId,itemId}, null, null, null);
		boolean exists = cursor.moveToNext();
		cursor.close();
		return exists;
	}
}
