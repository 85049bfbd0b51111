/*
 * Builds request URLs for the feed API, fetches them through HttpHelper and turns the JSON replies
 * into Item objects; it also posts and forwards statuses and marks items read. fetchSectionItems
 * picks an endpoint and query parameters from the section's type, its id (split at '$' for some
 * types) and an optional tag. It then hands the reply to parseReaderItems for reader sections or
 * to parseSectionItems for all others. parseSectionItems calls parseItem once per element, and
 * parseItem uses parseLinkContent and parseImageInfo to fill article and image fields on that same
 * Item. Each parser also stores a per-type cursor id on every item it builds.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.ConfigException;
import com.peldevo.tv.base.ScreenSize;
import com.peldevo.tv.model.ComplexSection;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.ItemType;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.TopicItem;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Logger;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FeedApi {

    /**
     * Sets the read flag before starting the background sync, so later calls for the same item
     * return at once and start no second thread. The local flag stays set whether or not the
     * server call succeeds.
     */
    public static void markItemRead(Item item, Context context) {
        if (!item.isRead()) {
            item.setRead(true);
            new ReadSyncThread(item, context).start();
        }
    }

    /**
     * Function : 获取栏目文章
     * 
     * @throws AppException
     */
    public static List fetchSectionItems(Section section, String maxContinuation, String sinceId, Integer count, Context context) throws AppException {
        // One GET URL is built here in a fixed order: first the endpoint and section parameters
        // chosen by type, then paging, count, article kind, thumbnail size and the show-content
        // flag.
        StringBuilder builder = new StringBuilder();
        SectionType sectionType = section.getSectionType();
        int sectionTypeValue = sectionType.getValue();
        String sectionId = section.getId();
        String folderId = "";
        // For reader shortcut and user-defined weibo sections the id carries a second value after
        // the first '$'. For example "abc$7" gives sectionId "abc" and folderId "7"; without a '$'
        // folderId stays empty. The split sectionId is also the one later passed to
        // parseReaderItems.
        if (sectionType.isReaderShortCut() || sectionType.isWeiboDefined()) {
            int pos = sectionId.indexOf('$');
            if (pos != -1) {
                folderId = section.getId().substring(pos + 1);
                sectionId = section.getId().substring(0, pos);
            }
        }

        // Only a ComplexSection carries a tag. For any other section tagId stays null, so weibo
        // sections fall to the last endpoint below and topics send no subtag.
        String tagId = null;
        if (section instanceof ComplexSection) {
            tagId = ((ComplexSection) section).getTagId();
        }

        // Plain reader sections send their own type value. Shortcuts are handled in the next
        // branch and send the type value of the reader they belong to, plus the folder id.
        if (sectionType.isReader() && (sectionType.isReaderShortCut() == false)) {

            builder.append("http://api.reader.example/i/reader/articlelistwithfolder.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=")
                    .append(sectionTypeValue);
        } else if (sectionType.isReaderShortCut()) {

            // Any shortcut that is not an XG reader shortcut is sent with the GOOGLEREADER type
            // value.
            if (sectionType.isXGReader()) {
                builder.append("http://api.reader.example/i/reader/articlelistwithfolder.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=")
                        .append(SectionType.XIANGUORSS.getValue());
                builder.append("&folderid=").append(folderId);
            } else {
                builder.append("http://api.reader.example/i/reader/articlelistwithfolder.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=")
                        .append(SectionType.GOOGLEREADER.getValue());
                builder.append("&folderid=").append(folderId);
            }

        } else if (sectionType.isWeibo()) {
            // 微博获取方式不同
            if ("0".equals(tagId)) {
                // Tag "0" and every unmatched tag, null included, use the same status get
                // endpoint.
                builder.append("http://api.reader.example/i/status/get.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeValue);
            } else if ("1".equals(tagId)) { // home timeline
                builder.append("http://api.reader.example/i/status/hometimeline.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeValue);
            } else if ("2".equals(tagId)) { // mentions
                builder.append("http://api.reader.example/i/status/mentions.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeValue);
            } else if ("3".equals(tagId)) { // favorites
                builder.append("http://api.reader.example/i/favorites/getfavorites.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeValue);
            } else { // other
                builder.append("http://api.reader.example/i/status/get.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeValue);
            }
        } else if (sectionType.isWeiboDefined()) {
            // Here the value after '$' is sent as userid rather than folderid, against the home
            // timeline endpoint.
            builder.append("http://api.reader.example/i/status/hometimeline.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&userid=")
                    .append(folderId).append("&sectiontype=").append(sectionTypeValue);
        } else if (sectionType == SectionType.HOT_SECTION) {
            // The hot section is keyed by the signed-in user id alone, with no section id or
            // section type.
            String userId = AuthUtils.getUserId(context);
            builder.append("http://api.reader.example/i/trends/hotstatus.json?key=YOUR_API_KEY&xianguoaccount=").
                    append(userId);
        } else if (sectionType == SectionType.TOPIC) {
            builder.append("http://api.reader.example/i/trends/get.json?key=YOUR_API_KEY&sectionid=").append(sectionId);
            // The subtag is sent only when the section supplied a tag.
            if (tagId != null) {
                builder.append("&subtag=").append(tagId);
            }
        } else {
            builder.append("http://api.reader.example/i/status/get.json?key=YOUR_API_KEY&sectionid=").append(sectionId).append("&sectiontype=").append(sectionTypeValue);

            // Group sections add the account only when AuthUtils returns a non-null user id.
            if (sectionType == SectionType.GROUP) {
                String userId = AuthUtils.getUserId(context);
                if (userId != null) {
                    builder.append("&xianguoaccount=").append(userId);
                }
            }
        }

        // 分页处理，区分google reader
        if (maxContinuation != null) {
            // maxContinuation takes precedence over sinceId when both are given, so one request
            // either pages backward or refreshes, never both. Google reader sections use continue
            // and timestamp; all other types use maxid and sinceid.
            if (section.getSectionType().isGGReader()) {
                builder.append("&continue=").append(maxContinuation);
            } else {
                builder.append("&maxid=").append(maxContinuation);
            }
        } else if (sinceId != null) {
            // 刷新处理,区分google reader
            if (section.getSectionType().isGGReader()) {
                builder.append("&timestamp=").append(sinceId);
            } else {
                builder.append("&sinceid=").append(sinceId);
            }
        }

        // 处理文章条数
        if (count != null) {
            // A null count leaves the count parameter out entirely.
            builder.append("&count=").append(count);
        }

        // 处理文章类型
        if ((sectionType == SectionType.XIANGUOFOLDER) || (sectionType == SectionType.GOOGLEREADERFOLDER)) {
            // Folder-level sections send flag=1 and single-feed sections flag=2; every other type
            // sends no flag.
            builder.append("&flag=1");
        } else if ((sectionType == SectionType.XIANGUOFEED) || (sectionType == SectionType.GOOGLEREADERFEED)) {
            builder.append("&flag=2");
        }

        // NORMAL screens ask for isThumb=1, LARGE screens for 2, and any other size for 0.
        if (ScreenUtils.getScreenSize(context) == ScreenSize.NORMAL) {
            builder.append("&isThumb=1");
        } else if (ScreenUtils.getScreenSize(context) == ScreenSize.LARGE) {
            builder.append("&isThumb=2");
        } else {
            builder.append("&isThumb=0");
        }

        builder.append("&isshowcontent=1");

        String urlStr = builder.toString();
        // HttpHelper returns the raw body as a string. Both parsers treat null, "[]" and "null" as
        // an empty result.
        String jsonStr = HttpHelper.getWithDeviceInfoAndType(urlStr, context);

        // Reader types go to parseReaderItems with the id already split at '$'. Every other type
        // goes to parseSectionItems, which reads the id and title from the section itself.
        if (sectionType.isReader()) {
            return parseReaderItems(jsonStr, sectionId, sectionType, context);
        } else {
            return parseSectionItems(jsonStr, section, context);
        }

    }

    /**
     * Function : 解析json文件获取栏目文章
     */
    private static List parseReaderItems(String jsonStr, String sectionId, SectionType sectionType, Context context) {
        // JSON errors are only printed, so the returned list holds the items parsed before the
        // failing element. For example, if the third element has no createtime, the first two
        // items are returned.
        List list = new ArrayList();
        if ((jsonStr != null) && (!"[]".equals(jsonStr)) && (!"null".equals(jsonStr))) {
            try {
                JSONArray jsonItems = new JSONArray(jsonStr);
                for (int i = 0; i < jsonItems.length(); i++) {
                    JSONObject jsonItem = jsonItems.getJSONObject(i);
                    Item item = new Item();
                    item.setSectionId(sectionId);
                    item.setSectionType(sectionType);
                    item.setTime(jsonItem.getInt("createtime"));
                    item.setItemId(StringUtils.getJsonString(jsonItem, "articleid"));
                    item.setFeedName(StringUtils.getJsonString(jsonItem, "feedname"));
                    item.setArticleTitle(StringUtils.getJsonString(jsonItem, "title"));
                    item.setArticleDesc(StringUtils.getJsonString(jsonItem, "description"));
                    item.setArticleLink(StringUtils.getJsonString(jsonItem, "originalurl"));
                    item.setArticleContent(StringUtils.getJsonString(jsonItem, "content"));
                    item.setOriginalImagePath(StringUtils.getJsonString(jsonItem, "thumbnailurl"));
                    item.setImagePath(context);

                    // Google reader items keep the server's continuation token as their cursor;
                    // other reader items use their article id.
                    if (sectionType.isGGReader()) {
                        item.setCursorId(StringUtils.getJsonString(jsonItem, "continuation"));
                    } else {
                        item.setCursorId(StringUtils.getJsonString(jsonItem, "articleid"));
                    }

                    item.setItemType(ItemType.ARTICLE);

                    String isfav = StringUtils.getJsonString(jsonItem, "is_fav");
                    String isread = StringUtils.getJsonString(jsonItem, "isread");

                    // Only the exact string "1" counts as favourite or read; any other value gives
                    // false.
                    item.setFav("1".equals(isfav));
                    item.setRead("1".equals(isread));
                    list.add(item);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    private static ArrayList parseSectionItems(String jsonString, Section section, Context context) throws ConfigException {
        // Only JSONException is caught here, so the ConfigException below and any other exception
        // reach the caller. A JSON failure is logged and the items parsed so far are returned.
        ArrayList items = new ArrayList();
        try {
            if ((jsonString == null) || ("[]".equals(jsonString)) || "null".equals(jsonString)) {
                return items;
            }

            // A body that is exactly the JSON string "invalid_access_token", quotes included, is
            // raised as a ConfigException telling the user to re-add the channel.
            if ("\"invalid_access_token\"".equals(jsonString)) {
                throw new ConfigException("认证失效,请重新添加此频道！");
            }
            JSONArray statuses = new JSONArray(jsonString);
            for (int i = 0; i < statuses.length(); i++) {
                JSONObject jsonItem = statuses.getJSONObject(i);
                // Each element is parsed with the section's id, title and type. A JSONException
                // from any element ends the loop.
                Item item = parseItem(section.getId(), section.getTitle(), section.getSectionType(), jsonItem, context);
                items.add(item);
            }
        } catch (JSONException e) {
            Logger.logError("Parse Status List Error!", e.toString());
        }
        return items;
    }

    /**
     * Fills one Item from a status object in a fixed order: optional topic, section fields, time
     * and cursor, content, link and item type, image, owner and author, then retweet. The retweet
     * step may overwrite image, article fields and type set earlier. Missing required keys such as
     * time raise JSONException to the caller.
     */
    public static Item parseItem(String sectionId, String sectionTitle, SectionType sectionType, JSONObject jsonItem, Context context) throws JSONException {
        Item item = new Item();
        // A topic is attached only when section_type is the string "32" and a topics object is
        // present.
        if ((!jsonItem.isNull("section_type")) && ("32".equals(StringUtils.getJsonString(jsonItem, "section_type"))) && (!jsonItem.isNull("topics"))) {
            JSONObject topic = jsonItem.getJSONObject("topics");
            TopicItem topicItem = new TopicItem();
            topicItem.setTopicId(StringUtils.getJsonString(topic, "section_id"));
            topicItem.setTopicTitle(StringUtils.getJsonString(topic, "title"));
            topicItem.setTopicImage(StringUtils.getJsonString(topic, "img"));
            topicItem.setTopicDescription(StringUtils.getJsonString(topic, "description"));
            JSONArray topicTags;
            if (!topic.isNull("topic_tags")) {
                topicTags = topic.getJSONArray("topic_tags");
                // Tag ids and names are filled into parallel arrays by index and set only when the
                // tag list is non-empty.
                if ((topicTags != null) && (topicTags.length() > 0)) {
                    String[] topicTagNames = new String[topicTags.length()];
                    String[] topicTagIds = new String[topicTags.length()];
                    for (int k = 0; k < topicTags.length(); k++) {
                        JSONObject topicTag = topicTags.getJSONObject(k);
                        topicTagIds[k] = StringUtils.getJsonString(topicTag, "id");
                        topicTagNames[k] = StringUtils.getJsonString(topicTag, "title");
                    }
                    topicItem.setTopicTagIds(topicTagIds);
                    topicItem.setTopicTagNames(topicTagNames);
                }
            }
            item.setTopicItem(topicItem);
        }

        item.setSectionId(sectionId);
        item.setSectionTitle(sectionTitle);
        item.setSectionType(sectionType);
        item.setTime(jsonItem.getInt("time"));
        item.setItemId(StringUtils.getJsonString(jsonItem, "id"));
        // 设置游标id
        if (sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED
                || sectionType == SectionType.TAG
                || sectionType == SectionType.TOPIC
                || sectionType == SectionType.HOT_SECTION) {
            // These types page by time, so the cursor is the item's time as text; for example,
            // time 1700 gives cursor "1700". NETEASE reads cursor_id, KAIXIN and RENREN read next,
            // and all other types reuse the item id.
            item.setCursorId(String.valueOf((item.getTime())));
        } else if (sectionType == SectionType.NETEASE) {
            item.setCursorId(StringUtils.getJsonString(jsonItem, "cursor_id"));
        } else if (sectionType == SectionType.KAIXIN) {
            item.setCursorId(StringUtils.getJsonString(jsonItem, "next"));
        } else if (sectionType == SectionType.RENREN) {
            item.setCursorId(StringUtils.getJsonString(jsonItem, "next"));
        } else {
            item.setCursorId(item.getItemId());
        }

        String content = StringUtils.getJsonString(jsonItem, "content");
        // A missing content becomes an empty string, so an item's content is never null here.
        item.setContent(content == null ? "" : content);
        item.setMediaId(StringUtils.getJsonString(jsonItem, "media_id"));
        // parseLinkContent below may replace this link with the link object's own originalurl.
        item.setArticleLink(StringUtils.getJsonString(jsonItem, "originalurl"));

        // 设置文章是文本还是含有链接文章
        if (!jsonItem.isNull("linkcontent")) {
            JSONObject linkContent = jsonItem.getJSONObject("linkcontent");
            if (!linkContent.isNull("title")) {
                parseLinkContent(linkContent, item, context);
                item.setItemType(ItemType.ARTICLE);
            } else {
                item.setItemType(ItemType.TWEET_TEXT);
            }
        } else {
            item.setItemType(ItemType.TWEET_TEXT);
        }

        // parseImageInfo reads the image object with getJSONObject, which throws JSONException
        // when the key is absent and so ends parsing of this item.
        parseImageInfo(context, item, jsonItem);
        item.setOwnerId(StringUtils.getJsonString(jsonItem, "owner_id"));
        if (!jsonItem.isNull("user")) {
            JSONObject user = jsonItem.getJSONObject("user");
            item.setAuthorName(StringUtils.getJsonString(user, "username"));
            item.setAuthorId(StringUtils.getJsonString(user, "id"));

            item.setAuthorAvatar(StringUtils.getJsonString(user, "avatar"));
            // authorAlive is true only when the user type is the string "2".
            item.setAuthorAlive("2".equals(StringUtils.getJsonString(user, "type")));
        }

        // A retweet is read only when retweeted_status is non-null and its text form is non-empty.
        if ((!jsonItem.isNull("retweeted_status")) && (jsonItem.getString("retweeted_status").length() != 0)) {
            JSONObject retweet = jsonItem.getJSONObject("retweeted_status");
            if (!retweet.isNull("user")) {
                JSONObject user = retweet.getJSONObject("user");
                item.setRetweetAuthorName(StringUtils.getJsonString(user, "username"));
            }

            // Reading the retweet's image overwrites the image fields already set from the outer
            // status.
            parseImageInfo(context, item, retweet);
            String retweetContent =  StringUtils.getJsonString(retweet, "content"); 
            // Runs of whitespace collapse to one space, so "a\n\n  b" becomes "a b". A null
            // content stays null.
            item.setRetweetContent(retweetContent != null ? retweetContent.replaceAll("\\s+", " ") : retweetContent);
            if (!retweet.isNull("linkcontent")) { 
                JSONObject retweetLinkContent = retweet.getJSONObject("linkcontent");
                if (!retweetLinkContent.isNull("title")) {
                    // A titled retweet link overwrites the article fields and marks the item
                    // TWEET_LINK, replacing whichever type was chosen above.
                    parseLinkContent(retweetLinkContent, item, context);
                    item.setItemType(ItemType.TWEET_LINK);
                }
            }
        }

        // When the user object supplied no name, or was absent, doings_source is used as the
        // author name.
        if ((item.getAuthorName() == null) || (item.getAuthorName().equals(""))) {
            item.setAuthorName(StringUtils.getJsonString(jsonItem, "doings_source"));
        }

        return item;
    }

    /**
     * Copies title, link, content and description from a link object onto the item, replacing any
     * earlier values. A null description becomes an empty string, so the replace below always has
     * a string to work on.
     */
    private static void parseLinkContent(JSONObject linkContent, Item item, Context context) {
        item.setArticleTitle(StringUtils.getJsonString(linkContent, "title"));
        item.setArticleLink(StringUtils.getJsonString(linkContent, "originalurl"));
        item.setArticleContent(StringUtils.getJsonString(linkContent, "content"));
        String description = StringUtils.getJsonString(linkContent, "description");
        description = description == null ? "" : description;
        // On device type 5, runs of ideographic spaces (U+3000) are removed from the description.
        if (ScreenUtils.getDeviceType(context) == 5) {
            description = description.replaceAll("[\u3000]+", "");
        }
        item.setArticleDesc(description);
    }

    /**
     * Sets the original image URL from the image object, then calls setImagePath. The size is set
     * only when height is present, and width is then read as well.
     */
    private static void parseImageInfo(Context context, Item item, JSONObject jsonItem) throws JSONException {
        // 设置图片信息
        JSONObject pic = jsonItem.getJSONObject("image");
        item.setOriginalImagePath(StringUtils.getJsonString(pic, "originalurl"));
        item.setImagePath(context);
        if (!pic.isNull("height")) {
            item.setImageSize(context, pic.getInt("height"), pic.getInt("width"));
        }
    }

    /**
     * 发布微博
     * 
     */
    public static boolean postStatus(List sections, String status, byte[] picData, String picUrl, Context context)
            throws AppException {

        // When a picture is attached but the text is null or blank, a fixed default text is sent
        // in its place.
        if (((picData != null) || (picUrl != null)) && ((status == null) || ("".equals(status.trim())))) {
            status = "分享图片";
        }
        // Joins section ids with commas and drops the trailing comma. For example, ids a and b
        // give "a,b," and then "a,b"; an empty list gives an empty string.
        String sectionIds = "";
        Iterator iterator = sections.iterator();
        while (iterator.hasNext()) {
            sectionIds += ((Section) iterator.next()).getId() + ",";
        }
        if(sectionIds.length()>0){
            sectionIds = sectionIds.substring(0,sectionIds.length()-1);
        }
        // A missing picture URL is sent as an empty picurl parameter. picData is uploaded as a
        // separate part named picture.
        String pic = picUrl == null ? "" : StringUtils.urlEncode(picUrl);
        String resultStr = HttpHelper
                .uploadWithDeviceInfo("http://api.reader.example/i/statuses/update.json?key=YOUR_API_KEY&idlist=" + sectionIds + "&status="
                        + StringUtils.urlEncode(status) + "&picurl=" + pic, "picture", picData, "pic.png",
                        "image/png", context);

        // Returns true only when the reply parses and result is true. Any exception while parsing,
        // such as a non-JSON body, is logged and gives false.
        try {
            JSONObject json = new JSONObject(resultStr);
            if (json.getBoolean("result") == true) {
                return true;
            }
        } catch (Exception e) {
            Logger.logError("Post Status Error!", e.toString());
        }

        return false;
    }

    /**
     * 转发微博
     * 
     */
    public static boolean forwardStatus(String sectionId, SectionType sectionType, Item item,
            String status, Context context) throws AppException {
        // status_id is the item's id, and the status text is URL-encoded; the section id is
        // appended as given.
        String url = "http://api.reader.example/i/statuses/forward.json?key=YOUR_API_KEY&sectionid=" + sectionId + "&sectiontype="
                + sectionType.getValue() + "&status_id=" + item.getItemId() + "&status="
                + StringUtils.urlEncode(status);

        // RENREN forwards also need the owner id, and the media id when the item has one.
        if (sectionType == SectionType.RENREN) {
            url += "&objuid=" + item.getOwnerId();
            url += item.getMediaId() == null ? "" : "&mediaid=" + item.getMediaId();
        }

        String resultStr = HttpHelper.getWithDeviceInfoAndType(url, context);

        // Only JSONException is caught, so an AppException from the request reaches the caller. A
        // false or unparsable result gives false.
        try {
            JSONObject json = new JSONObject(resultStr);
            if (json.getBoolean("result") == true) {
                return true;
            }
        } catch (JSONException e) {
            Logger.logError("Post Status Error!", e.toString());
        }

        return false;
    }

}
