package com.peldevo.tv.activity;

import com.peldevo.tv.model.SectionType;

/**
 * SectionType 到 switch 序号的映射
 */
final class SectionTypeSwitchMap {
	/* synthetic */static final int[] map = new int[SectionType.values().length];

	static {
		// Maps enum ordinals to 1-based switch case numbers; unmapped types stay 0. Each entry has
		// its own guard, so a missing constant leaves the rest of the table intact.
		try {
			map[SectionType.SINA.ordinal()] = 1;
		} catch (NoSuchFieldError nosuchfielderror) {
		}
		try {
			map[SectionType.QQ.ordinal()] = 2;
		} catch (NoSuchFieldError nosuchfielderror1) {
		}
		try {
			map[SectionType.SOHU.ordinal()] = 3;
		} catch (NoSuchFieldError nosuchfielderror2) {
		}
		try {
			map[SectionType.NETEASE.ordinal()] = 4;
		} catch (NoSuchFieldError nosuchfielderror3) {
		}
		try {
			map[SectionType.KAIXIN.ordinal()] = 5;
		} catch (NoSuchFieldError nosuchfielderror4) {
		}
		try {
			map[SectionType.GOOGLEREADER.ordinal()] = 6;
		} catch (NoSuchFieldError nosuchfielderror5) {
		}
		try {
			map[SectionType.RENREN.ordinal()] = 7;
		} catch (NoSuchFieldError nosuchfielderror6) {
		}
	}
}
