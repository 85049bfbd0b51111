/*
 * Maps item kinds to integer codes; getItemType decodes a code, with 0 and any unknown value
 * falling back to ARTICLE.
 */
package com.peldevo.tv.model;

public enum ItemType {
	ARTICLE(0), TWEET_TEXT(1), TWEET_LINK(2);

	private int value;

	public final int getValue() {
		return value;
	}
	
	public static ItemType getItemType(int value) {
		if (value == ItemType.TWEET_TEXT.getValue()) {
			return ItemType.TWEET_TEXT;
		} else if (value == ItemType.TWEET_LINK.getValue()) {
			return ItemType.TWEET_LINK;
		} else {
			return ItemType.ARTICLE;
		}
	}

	private ItemType(int value) {
		this.value = value;
	}
	
}
