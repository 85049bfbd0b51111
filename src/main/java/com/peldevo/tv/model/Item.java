/*
 * Holds one feed entry, whether tweet, retweet or article, with its author, section, image and
 * topic data, and builds the strings used to show and share it. Several setters read sectionType,
 * so it must be set first: setOriginalImagePath and setAuthorAvatar append size suffixes only for
 * QQ and QQ_DEFINED, and setImagePath and setImageSize also read itemType and screen size.
 * setImageSize scales server dimensions to the same bound that setImagePath requests from the
 * image proxy, so stored size and fetched image agree. Items are equal by itemId and sectionType
 * and sort by a mix of score and image height.
 */
package com.peldevo.tv.model;

import android.content.Context;
import android.text.Html;

import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.StringUtils;
import com.peldevo.tv.util.TimeFormatter;

import java.io.Serializable;

public class Item implements Serializable, Cloneable, Comparable<Item> {
    private static final long serialVersionUID = 1L;

    private String itemId;

    /**
     * Stored as an int and passed as is to TimeFormatter.formatRelativeTime by
     * getCreateTimeDisplay.
     */
    private int time;

    private String content;

    private boolean isFav;

    private boolean isRead;

    private String feedName;

    private String retweetAuthorName;

    private String retweetContent;

    private String articleTitle;

    private String articleDesc;

    private String articleContent;

    private String articleLink;

    private String articleAuthorName;

    private long articleTime;

    /**
     * Display URL: derived by setImagePath or stored directly by setDataImagePath; hasImage tests
     * this field, not originalImagePath.
     */
    private String imagePath;

    private SectionType sectionType;

    private ItemType itemType;

    private Box box;

    /**
     * Main sort key in compareTo; higher scores come first.
     */
    private int score;

    /**
     * May hold two ids joined by '$'; getFirstSectionId returns the part before it.
     */
    private String sectionId;

    private String sectionTitle;

    private String authorName;

    private String authorAvatar;

    private long favTime;

    private String tplId;

    private String cursorId;

    /**
     * Source image URL; for QQ and QQ_DEFINED it carries the /2000 suffix added by
     * setOriginalImagePath, and setImagePath builds imagePath from it.
     */
    private String originalImagePath;

    /**
     * -1 means no size known; setImageSize replaces both values together, which
     * canGetImageSizeFromServer checks.
     */
    private int imageHeight = -1;
    
    private int imageWidth = -1;

    private String mediaId;

    private String ownerId;

    private float readingOffset;
    
    /**
     * Non-null marks this item as a topic; getTopicSection builds a Section from it.
     */
    private TopicItem topicItem;

    private String authorId;
    
    /**
     * Returns null without an original image; otherwise a proxy URL bounded to height 220 on
     * NORMAL screens and 300 on others. Unlike setImagePath it treats QQ sections like any other.
     */
    public String getCoverImagePath(Context context) {
        String path = null;
        if (ScreenUtils.getScreenSize(context) == ScreenSize.NORMAL) {
            if (originalImagePath != null && !originalImagePath.equals("")) {
                path = "http://proxy.example/proxyImg.php?u=" + StringUtils
                        .urlEncode(originalImagePath) + "&h=220";
            }
        } else if (originalImagePath != null && !originalImagePath.equals("")) {
            path = "http://proxy.example/proxyImg.php?u=" + StringUtils
                    .urlEncode(originalImagePath) + "&h=300";
        }
        return path;
    }

    /**
     * Both are -1 until setImageSize gets non-zero dimensions, so true means a scaled size is
     * stored.
     */
    public boolean canGetImageSizeFromServer() {
        return imageHeight != -1 && imageWidth != -1;
    }
    public String getSectionId() {
        return sectionId;
    }

    /**
     * Cuts at the first '$': "12$34" gives "12"; an id without '$' is returned whole. sectionId
     * must be set.
     */
    public String getFirstSectionId() {
        if (sectionId.contains("$")) {
            return sectionId.substring(0, sectionId.indexOf("$"));
        }
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getItemId() {
        return itemId;
    }

    public SectionType getSectionType() {
        return sectionType;
    }

    public void setSectionType(SectionType sectionType) {
        this.sectionType = sectionType;
    }

    public String getFeedName() {
        return feedName;
    }

    public void setFeedName(String feedName) {
        this.feedName = feedName;
    }

    public int getTime() {
        return time;
    }

    public String getContent() {
        return content;
    }

    public ItemType getItemType() {
        return itemType;
    }

    public boolean isFav() {
        return isFav;
    }

    public int getScore() {
        return score;
    }

    public String getRetweetAuthorName() {
        return retweetAuthorName;
    }

    public void setRetweetContent(String retweetContent) {
        this.retweetContent = retweetContent;
    }

    public String getArticleDesc() {
        return articleDesc;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public void setFav(boolean isFav) {
        this.isFav = isFav;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setRetweetAuthorName(String retweetAuthorName) {
        this.retweetAuthorName = retweetAuthorName;
    }

    public void setArticleDesc(String articleDesc) {
        this.articleDesc = articleDesc;
    }

    /**
     * Leaves imagePath as it was when there is no original path. QQ types append /460 to the
     * original; others request a proxy copy bounded by width for non-TWEET_TEXT items (250 on
     * NORMAL screens, 420 otherwise) and by height for TWEET_TEXT items (500 or 600).
     */
    public void setImagePath(Context context) {
        if (originalImagePath == null || originalImagePath.equals("")) return;
        if ((sectionType == SectionType.QQ)
                || (sectionType == SectionType.QQ_DEFINED)) {
            imagePath = originalImagePath + "/460";
        } else {
            if (ScreenUtils.getScreenSize(context) == ScreenSize.NORMAL) {
                if (itemType != ItemType.TWEET_TEXT) {
                    imagePath = "http://proxy.example/proxyImg.php?u="
                            + StringUtils.urlEncode(originalImagePath)
                            + "&w=250";
                } else {
                    imagePath = "http://proxy.example/proxyImg.php?u="
                            + StringUtils.urlEncode(originalImagePath)
                            + "&h=500";
                }
            } else {
                if (itemType != ItemType.TWEET_TEXT) {
                    imagePath = "http://proxy.example/proxyImg.php?u="
                            + StringUtils.urlEncode(originalImagePath)
                            + "&w=420";
                } else {
                    imagePath = "http://proxy.example/proxyImg.php?u="
                            + StringUtils.urlEncode(originalImagePath)
                            + "&h=600";
                }
            }
        }
    }

    /**
     * Stores a finished URL, bypassing the derivation in setImagePath.
     */
    public void setDataImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public String getOriginalImagePath() {
        return originalImagePath;
    }

    /**
     * The suffix depends on sectionType at call time, so setting the type afterwards leaves the
     * path without /2000; null is stored unchanged.
     */
    public void setOriginalImagePath(String originalImagePath) {
        if ((sectionType == SectionType.QQ)
                || (sectionType == SectionType.QQ_DEFINED)) {
            if (originalImagePath != null) {
                originalImagePath = originalImagePath + "/2000";
            }
        }
        this.originalImagePath = originalImagePath;
    }

    public void setBox(Box box) {
        this.box = box;
    }

    public Box getBox() {
        return box;
    }

    /**
     * Higher score sorts first, and every 20 units of image height difference weigh like one score
     * point, using integer division: with equal scores and heights 100 here and 300 there, the
     * result is 200 / 20 = 10, so the taller item comes first.
     */
    @Override
    public int compareTo(Item item) {
        return (item.score - score)
                + (item.imageHeight - imageHeight) / 20;
    }

    /**
     * A fixed prefix marks retweets, detected by a non-null retweetContent.
     */
    public String getCreateTimeDisplay() {
        if (retweetContent != null) {
            return "转发于" + TimeFormatter.formatRelativeTime(time);
        } else {
            return TimeFormatter.formatRelativeTime(time);
        }
    }

    /**
     * Identity is itemId plus sectionType, so one id under two section types gives two distinct
     * items; hashCode sums the same two fields, and both need them set.
     */
    public boolean equals(Object object) {
        if (object == null) return false;
        Item itemB = (Item) object;
        return (itemId.equals(itemB.itemId) && (sectionType == itemB.sectionType));
    }

    public int hashCode() {
        return itemId.hashCode() + sectionType.hashCode();
    }

    public String getArticleTitle() {
        return articleTitle;
    }

    public void setArticleTitle(String articleTitle) {
        this.articleTitle = articleTitle;
    }

    public String getArticleContent() {
        return articleContent;
    }

    public void setArticleContent(String articleContent) {
        this.articleContent = articleContent;
    }

    public String getArticleAuthorName() {
        return articleAuthorName;
    }

    public void setArticleAuthorName(String articleAuthorName) {
        this.articleAuthorName = articleAuthorName;
    }

    public long getArticleTime() {
        return articleTime;
    }

    public void setArticleTime(long articleTime) {
        this.articleTime = articleTime;
    }

    public String getArticleLink() {
        return articleLink;
    }

    public void setArticleLink(String articleLink) {
        this.articleLink = articleLink;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * Falls back to feedName, then to the empty string, and writes the fallback into authorName,
     * so a later setFeedName no longer changes the result; the share methods read the field
     * directly and see the fallback only after this has run.
     */
    public String getAuthorName() {
        if ((authorName == null) && (feedName != null)) {
            authorName = feedName;
        } else if (authorName == null) {
            authorName = "";
        }
        return authorName;
    }

    /**
     * The /50 suffix depends on sectionType at call time, so set the type first; null is stored
     * unchanged.
     */
    public void setAuthorAvatar(String authorAvatar) {
        if (authorAvatar != null && ((sectionType == SectionType.QQ)
                || (sectionType == SectionType.QQ_DEFINED))) {
            authorAvatar = authorAvatar + "/50";
        }
        this.authorAvatar = authorAvatar;
    }

    public String getAuthorAvatar() {
        return authorAvatar;
    }

    public String getShareContent() {
        String shareContent = "";

        if (itemType != ItemType.ARTICLE) {
            if (sectionId.equals("1138207")) {
                shareContent += "#" + authorName + "#";
            }

            shareContent += getContent();
            if (retweetContent != null) {
                shareContent += "RT//@" + retweetAuthorName + ":"
                        + retweetContent;
            }
        } else {
            String title = "【" + articleTitle + "】 ";
            String from = "( 分享自 @新闻阅读器 )";
            String link = " ";
    
            if (articleLink != null) link = link + articleLink + " ";
    
            // Worked example: a one-character title makes 4 characters, the attribution 14 and a
            // 20-character link 22, so 40 minus 20 / 2 = 30, leaving 120 - 30 - 3 = 87 characters
            // of description.
            int shareStyleLength = title.length() + from.length() + link.length();
            int maxLength = 120;
            // Only half the link's length counts against the budget.
            if (articleLink != null) shareStyleLength -= (articleLink.length() / 2);
            maxLength -= shareStyleLength;
            // Reserves the three characters of the "..." appended after the description.
            maxLength -= 3;
            // Clamped so substring gets a valid end; with no room the description is empty but
            // "... " is still added.
            if (maxLength < 0) maxLength = 0;
            String desc = articleDesc == null ? "" : articleDesc;
            int desLength = (desc.length() < maxLength) ? desc.length()
                    : maxLength;
            shareContent = title + desc.substring(0, desLength) + "... "
                    + link + from;
        }

        return shareContent;
    }

    public String getShareTitle() {
        if (getArticleTitle() == null) {
            return "分享微博";
        }

        return "[分享]" + getArticleTitle();
    }

    public String getShareArticleContent() {
        String author = "";
        String content = "";
        String from = "<br /><br />(来自新闻阅读器)";
        String link = "";

        if (itemType == ItemType.TWEET_TEXT) {
            // Reads the authorName field, not getAuthorName, so no feedName fallback applies here.
            author = "@" + authorName;
            content = author + "：" + getContent();

            if (retweetContent != null) {
                content = content + "RT//@" + retweetAuthorName + "："
                        + retweetContent;
            }
        } else {
            if (articleContent != null) {
                content = articleContent;
            }
        }

        if (articleLink != null) {
            link = " " + articleLink + " ";
            content += link + from;
        }

        content = Html.fromHtml(content).toString();
        return content;
    }

    public String getRetweetContent() {
        return retweetContent;
    }

    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean isRead) {
        this.isRead = isRead;
    }

    public void setFavTime(long favTime) {
        this.favTime = favTime;
    }

    public long getFavTime() {
        return favTime;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    /**
     * False until setImagePath or setDataImagePath has produced a non-empty URL.
     */
    public boolean hasImage() {
        return (imagePath != null) && (!"".equals(imagePath));
    }

    public String getSectionTitle() {
        return sectionTitle;
    }

    public void setSectionTitle(String sectionTitle) {
        this.sectionTitle = sectionTitle;
    }

    public String getCursorId() {
        return cursorId;
    }

    public void setCursorId(String cursorId) {
        this.cursorId = cursorId;
    }

    /**
     * Zero in either dimension leaves the stored size unchanged. Otherwise one rate shrinks both
     * to the bound setImagePath requests, never enlarging: a 1000 by 600 article image on a NORMAL
     * screen gets rate 0.25, so 250 wide and 150 high.
     */
    public void setImageSize(Context context, int imageHeight, int imageWidth) {
        if ((imageHeight != 0) && (imageWidth != 0)) {
            float rate = 1;
            if ((sectionType == SectionType.QQ)
                    || (sectionType == SectionType.QQ_DEFINED)) {
                if (imageWidth > 460) {
                    rate = 460 / (float)imageWidth;
                }
            } else {
                if (ScreenUtils.getScreenSize(context) == ScreenSize.NORMAL) {
                    if (itemType != ItemType.TWEET_TEXT) {
                        if (imageWidth > 250) {
                            rate = 250 / (float)imageWidth;
                        }
                    } else {
                        if (imageHeight > 500) {
                            rate = 500 / (float)imageHeight;
                        }
                    }
                } else {
                    if (itemType != ItemType.TWEET_TEXT) {
                        if (imageWidth > 420) {
                            rate = 420 / (float)imageWidth;
                        }
                    } else {
                        if (imageHeight > 600) {
                            rate = 600 / (float)imageHeight;
                        }
                    }
                }
            }
            // Height is truncated and width rounded up, so the stored width is never below the
            // scaled value.
            this.imageHeight = (int) (rate * imageHeight);
            this.imageWidth = (int) Math.ceil(rate * imageWidth);
        }
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public float getReadingOffset() {
        return readingOffset;
    }

    public void setReadingOffset(float readingOffset) {
        this.readingOffset = readingOffset;
    }
    
    public boolean isTopic() {
        return topicItem != null;
    }
    
    /**
     * Builds a new Section on each call from topicItem, typed TOPIC so its cover image comes from
     * the topic image; returns null when the item is no topic.
     */
    public Section getTopicSection() {
        if (topicItem == null) 
            return null;
        else {
            Section section = new Section();
            section.setId(topicItem.getTopicId());
            section.setSectionType(SectionType.TOPIC);
            section.setTitle(topicItem.getTopicTitle());
            section.setTopicTagIds(topicItem.getTopicTagIds());
            section.setTopicTagNames(topicItem.getTopicTagNames());
            section.setTopicImage(topicItem.getTopicImage());
            section.setTopicDescription(topicItem.getTopicDescription());
            return section;
        }
        
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public TopicItem getTopicItem() {
        return topicItem;
    }

    public void setTopicItem(TopicItem topicItem) {
        this.topicItem = topicItem;
    }
    
    private boolean isAuthorAlive;
    
    private boolean isTopicHead;

    public boolean isAuthorAlive() {
        return isAuthorAlive;
    }

    public void setAuthorAlive(boolean isAuthorAlive) {
        this.isAuthorAlive = isAuthorAlive;
    }

    public boolean isTopicHead() {
        return isTopicHead;
    }

    public void setTopicHead(boolean isTopicHead) {
        this.isTopicHead = isTopicHead;
    }
    
    
}
