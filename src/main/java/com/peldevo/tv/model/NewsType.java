/*
 * Maps news kinds to integer codes 0 to 3; getNewsType decodes a code, returning ARTICLE for 0 and
 * for any value outside 1 to 3.
 */
package com.peldevo.tv.model;

public enum NewsType {
	ARTICLE(0), WEIBO_TEXT(1), WEIBO_IMAGE(2), WEIBO_LINK(3);

	private int value;

	public final int getValue() {
		return value;
	}
	
	public static NewsType getNewsType(int value) {
		if (value == NewsType.WEIBO_TEXT.getValue()) {
			return NewsType.WEIBO_TEXT;
		} else if (value == NewsType.WEIBO_IMAGE.getValue()) {
			return NewsType.WEIBO_IMAGE;
		} else if (value == NewsType.WEIBO_LINK.getValue()) {
			return NewsType.WEIBO_LINK;
		} else {
			return NewsType.ARTICLE;
		}
	}

	private NewsType(int value) {
		this.value = value;
	}
}
