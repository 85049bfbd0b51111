/*
 * Lists section types, each with a display name and a distinct integer code, so getSectionType
 * maps codes back one-to-one. The predicates group codes into social, normal, reader and
 * user-defined families. getOptSectionTypeValue and getCustomInterfaceType fold derived types into
 * the code of a parent type. The value field is public, and other classes read it directly as well
 * as through getValue.
 */
package com.peldevo.tv.model;

import java.util.ArrayList;

/**
 * 频道的种类，包含频道ID
 */
public enum SectionType {
    SINA("新浪微博", 4),
    SINA_DEFINED("新浪微博", 41),
    QQ("腾讯微博", 5),
    QQ_DEFINED("腾讯微博", 51),
    QQ_SPACE("QQ空间", 52),
    SOHU("搜狐微博", 6),
    NETEASE("网易微博", 7),
    KAIXIN("开心网", 8),
    RENREN("人人网", 9),
    PELDEVO("鲜果社区", 3),
    XIANGUORSS("鲜果阅读器", 1),
    XIANGUOFOLDER("鲜果目录", 11),
    XIANGUOFEED("鲜果频道", 12),
    GOOGLEREADER("Google Reader", 2),
    GOOGLEREADERFOLDER("Google Reader", 21),
    GOOGLEREADERFEED("Google Reader", 22),
    NORMAL("鲜果社区", 0),
    TAG("鲜果社区", 31),
    GROUP("分组", 100),
    TOPIC("话题", 32),
    
    BEINGS_GROUP(null, 1003),
    SOCIAL_GROUP("社交网络", 1002),
    
    USER_DEFINED(null, -10),
    PELDEVO_ACCOUNT("鲜果帐号", 10),
    
    LOCAL_FAVORITE("收藏夹", 999),
    CLOUD_FAVORITE("收藏夹", 1000),
    HOT_SECTION("今日热点", 1001),
    NULL("", -2);
    
    private final String name;
    /**
     * Public so that code such as SectionKind can read constants like SectionType.QQ.value
     * directly.
     */
    public final int value;

    SectionType(String name, int value) {
        this.name = name;
        this.value = value;
    }

    public final String getName() {
        return name;
    }
    
    public final int getValue() {
        return value;
    }
    
    
    public final String getTweetName() {
        return name;
    }
    
    /**
     * Covers values 3 through 9, which includes PELDEVO (3), KAIXIN (8) and RENREN (9).
     */
    public final boolean isWeibo() {
        if (value > 2 && value <= 9) {
            return true;
        }
        return false;
    }
    
    /**
     * Counts TOPIC, GROUP and HOT_SECTION as normal Peldevo sections, along with NORMAL and TAG.
     */
    public final boolean isXGNormal() {
        if (value == 0 || value == 31 || value == 32 || value == 100 || value == 1001) {
            return true;
        }
        return false;
    }
    
    /**
     * Linear scan that returns null for unknown codes. Example: -1 returns null, because
     * SOCIAL_GROUP uses 1002 here.
     */
    public static SectionType getSectionType(int value) {
        SectionType ret = null;
        for (SectionType st : SectionType.values()) {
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
     * True only for folder and feed codes, not for the root reader codes 1 and 2.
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
     * Same code set as SectionKind.isUserDefined: 41, 51, 12 and 52.
     */
    public final boolean isUserDefined() {
        if (value == 51 || value == 12 || value == 41 || value == 52) {
            return true;
        }
        return false;
    }
    
    /**
     * The initial QQ value is always overwritten. Anything other than Sina or QQ values maps to
     * PELDEVO (3).
     */
    public final int getUserDefinedParentValue() {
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
     * Folds derived types into a parent code and passes all other codes through unchanged.
     * Examples: XIANGUOFEED 12 gives 1, GROUP 100 gives 3, and QQ_SPACE 52 gives 51, not 5. SINA 4
     * stays 4 and HOT_SECTION 1001 stays 1001. The default branch replaces the starting value
     * whenever no case matches.
     */
    public final int getOptSectionTypeValue() {
        int optSectionTypeValue = SectionType.XIANGUORSS.value;
        switch (value) {
        case 100: 
            optSectionTypeValue = SectionType.PELDEVO.value;
            break;
        case 11:
            optSectionTypeValue = SectionType.XIANGUORSS.value;
            break;
        case 12:
            optSectionTypeValue = SectionType.XIANGUORSS.value;
            break;
        case 21:
            optSectionTypeValue = SectionType.GOOGLEREADER.value;
            break;
        case 22:
            optSectionTypeValue = SectionType.GOOGLEREADER.value;
            break;
        case 31:
            optSectionTypeValue = SectionType.PELDEVO.value;
            break;
        case 32:
            optSectionTypeValue = SectionType.PELDEVO.value;
            break;
        case 41:
            optSectionTypeValue = SectionType.SINA.value;
            break;
        case 51:
            optSectionTypeValue = SectionType.QQ.value;
            break;
        case 52:
            optSectionTypeValue = SectionType.QQ_DEFINED.value;
            break;
        default: // id = value
            optSectionTypeValue = value;
        }
        return optSectionTypeValue;
    }
    
    /**
     * Takes a raw code. 41 gives 4, 51 gives 5, 52 gives 51, and every other code, plain SINA 4
     * included, gives NORMAL's 0. Unlike getOptSectionTypeValue, this method does not pass other
     * codes through.
     */
    public static int getCustomInterfaceType(int sectionType) {
        int interfaceSectionType = SectionType.NORMAL.value;
        if (sectionType == SectionType.SINA_DEFINED.value) {
            interfaceSectionType = SectionType.SINA.value;
        }else if (sectionType == SectionType.QQ_DEFINED.value) {
            interfaceSectionType = SectionType.QQ.value;
        }else if (sectionType == SectionType.QQ_SPACE.value) {
            interfaceSectionType = SectionType.QQ_DEFINED.value;
        }
        return interfaceSectionType;
    }
    
    /**
     * 所有支持的第三方微博
     */
    public static ArrayList getAllWeiboSectionTypes() {
        // New list on each call, in the order SINA, QQ, NETEASE, PELDEVO, RENREN, KAIXIN; compared
        // with SectionKind's list it has RENREN and no SOHU.
        ArrayList list = new ArrayList();
        list.add(SectionType.SINA);
        list.add(SectionType.QQ);
        list.add(SectionType.NETEASE);
        list.add(SectionType.PELDEVO);
        list.add(SectionType.RENREN);
        list.add(SectionType.KAIXIN);
        return list;
    }
}
