/*
 * Maps seven SectionType ordinals, SINA through RENREN, to switch keys 1 to 7, and every other
 * type keeps the default 0. Each assignment sits in its own try, so a NoSuchFieldError for one
 * constant leaves only that slot at 0.
 */
package com.peldevo.tv.activity;

import com.peldevo.tv.model.SectionType;

/**
 * SectionType 到 switch 序号的映射
 */
final class SectionTypeSwitchMap {
	/* synthetic */static final int[] map = new int[SectionType.values().length];

	static {
		try {
			map[SectionType.SINA.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[SectionType.QQ.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[SectionType.SOHU.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[SectionType.NETEASE.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[SectionType.KAIXIN.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[SectionType.GOOGLEREADER.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			map[SectionType.RENREN.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
	}
}
