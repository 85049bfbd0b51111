/*
 * Lists section kinds, each with a display name and an integer code, and classifies them with
 * predicates that test only the code. Codes are not unique here: NORMAL and BEINGS_GROUP both use
 * 0. As a result, getSectionKind(0) returns NORMAL because it is declared first, and BEINGS_GROUP
 * also passes isXGNormal. Several methods return SectionType codes rather than SectionKind codes.
 */
package com.peldevo.tv.model;

import java.util.ArrayList;

/**
 * 频道的具体种类，细分后的SectionType
 */
public enum SectionKind {
    SINA("新浪微博", 4),
    SINA_DEFINED("新浪微博", 41),
    QQ("腾讯微博", 5),
    QQ_DEFINED("腾讯微博", 51),
    QQ_SPACE("QQ空间", 52),
    SOHU("搜狐微博", 6),
    NETEASE("网易微博", 7),
    KAIXIN("开心网", 8),
    PELDEVO("鲜果社区", 3),
    XIANGUORSS("鲜果阅读器", 1),
    XIANGUOFOLDER("鲜果目录", 11),
    XIANGUOFEED("鲜果频道", 12),
    GOOGLEREADER("Google Reader", 2),
    GOOGLEREADERFOLDER("Google Reader", 21),
    GOOGLEREADERFEED("Google Reader", 22),
    NORMAL("鲜果社区", 0),
    TAG("鲜果社区", 31),
    
    SOCIAL_GROUP(null, -1),
    BEINGS_GROUP(null, 0),
    
    USER_DEFINED(null, -10),
    PELDEVO_ACCOUNT("鲜果帐号", 10),
    
    FAVORITE("收藏夹", 999),
    
    NULL("", -2);
    
    /**
     * Display name; null for SOCIAL_GROUP, BEINGS_GROUP and USER_DEFINED.
     */
    private final String name;
    private final int value;

    SectionKind(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }
    
    public final int getValue() {
        return value;
    }
    
    
    /**
     * Returns the same name field as getName.
     */
    public final String getTweetName() {
        return name;
    }
    
    /**
     * Covers values 3 through 8, which includes PELDEVO, plus SOCIAL_GROUP at -1.
     */
    public final boolean isWeibo() {
        // SINA_DEFINED (41) and QQ_DEFINED (51) fall outside this range; isWeiboDefined tests for
        // them.
        if (value > 2 && value <= 8 || value == -1) {
            return true;
        }
        return false;
    }
    
    public final boolean isXGNormal() {
        if (value == 0 || value == 31) {
            return true;
        }
        return false;
    }
    
    /**
     * Scans constants in declaration order and returns the first match, or null when no constant
     * has the code. Example: 9 returns null because this enum has no code 9.
     */
    public static SectionKind getSectionKind(int value) {
        SectionKind ret = null;
        for (SectionKind st : SectionKind.values()) {
            if (st.value == value) {
                ret = st;
                break;
            }
        }
        return ret;
    }
    
    public final boolean isXGReader() {
        if (value == 1 || value == 11 || value == 12) {
            return true;
        }
        return false;
    }
    
    public final boolean isGGReader() {
        if (value == 2 || value == 21 || value == 22) {
            return true;
        }
        return false;
    }
    
    public final boolean isReader() {
        return isXGReader() || isGGReader();
    }
    
    /**
     * True only for the folder and feed codes, not for the root reader codes 1 and 2.
     */
    public final boolean isReaderShortCut() {
        if (value == 11 || value == 12 || value == 21 || value == 22) {
            return true;
        }
        return false;
    }

    public final boolean isWeiboDefined() {
        if (value == 41 || value == 51) {
            return true;
        }
        return false;
    }
    
    /**
     * Besides SINA_DEFINED and QQ_DEFINED, this set also includes XIANGUOFEED (12) and QQ_SPACE
     * (52), but not XIANGUOFOLDER (11) or GOOGLEREADERFEED (22).
     */
    public final boolean isUserDefined() {
        if (value == 51 || value == 12 || value == 41 || value == 52) {
            return true;
        }
        return false;
    }
    
    /**
     * The result is a SectionType value, not a SectionKind value. Anything other than the Sina or
     * QQ values maps to PELDEVO (3).
     */
    public final int getUserDefinedParentValue() {
        // Every branch below overwrites this starting value.
        int parentValue = SectionType.QQ.value;
        if (value == 41 || value == 4) {
            parentValue = SectionType.SINA.value;
        }else if (value == 51 || value == 5) {
            parentValue = SectionType.QQ.value;
        }else {
            parentValue = SectionType.PELDEVO.value;
        }
        return parentValue;
    }
    
    /**
     * 所有支持的第三方微博
     */
    public static ArrayList getAllWeiboSectionTypes() {
        // Builds a new list on each call, in the order SINA, QQ, SOHU, NETEASE, KAIXIN, PELDEVO,
        // so callers may change it freely.
        ArrayList list = new ArrayList();
        list.add(SINA);
        list.add(QQ);
        list.add(SOHU);
        list.add(NETEASE);
        list.add(KAIXIN);
        list.add(PELDEVO);
        return list;
    }
}
