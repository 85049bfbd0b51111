/*
 * Maps an Item onto the items table's column names for the insert and update calls in ItemDao.
 */
package com.peldevo.tv.db;

import android.content.ContentValues;

import com.peldevo.tv.model.Item;

/**
 * Helper class for Items
 */
public final class ItemValues {
	
    /** Convert an item to ContentValues */
    public static ContentValues toContentValues(Item item) {
    	ContentValues values = new ContentValues();
    	
    	values.put("item_id", item.getItemId());
    	values.put("feed_name", item.getFeedName());
    	values.put("section_id", item.getSectionId());
    	values.put("time", item.getTime());
    	values.put("owner_id", item.getOwnerId());
    	values.put("media_id", item.getMediaId());
    	values.put("content", item.getContent());
    	// The item type and section type are stored as their integer values, which ItemDao turns
    	// back with ItemType.getItemType and SectionType.getSectionType.
    	values.put("item_type", item.getItemType().getValue());
    	values.put("section_type", item.getSectionType().getValue());
    	values.put("author_name", item.getAuthorName());
    	values.put("author_avatar_path", item.getAuthorAvatar());
    	// is_read is always written as 0, so a saveItem update on an existing row resets it to
    	// unread.
    	values.put("is_read", 0);
    	values.put("image_path", item.getImagePath());
    	values.put("original_image_path", item.getOriginalImagePath());
    	values.put("article_title", item.getArticleTitle());
    	values.put("article_content", item.getArticleContent());
    	values.put("article_author_name", item.getArticleAuthorName());
    	values.put("article_time", item.getArticleTime());
    	values.put("article_link", item.getArticleLink());
    	values.put("ref_author_name", item.getRetweetAuthorName());
    	values.put("ref_desc", item.getArticleDesc());
    	values.put("ref_content", item.getRetweetContent());
    	values.put("retweetImagePath", item.getImagePath());
    	values.put("fav_time", item.getFavTime());
    	values.put("tpl_id", item.getTplId());
    	values.put("section_title", item.getSectionTitle());
    	// The boolean is written as is; saveItem then replaces it with its favState argument,
    	// while saveItems stores it unchanged.
    	values.put("is_fav", item.isFav());
        return values;
    }
}
