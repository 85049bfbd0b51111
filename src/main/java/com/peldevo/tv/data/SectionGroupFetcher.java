/*
 * Loads, searches and parses the section-group catalogue from a remote JSON API into lists of
 * SectionGroup. fetchSectionGroups serves the list cached by StoragePaths and goes to the network
 * only when that cache is null or empty. prefetchSectionGroups instead hands the stored catalogue
 * version to a background SectionGroupUpdateThread. Both paths end in parseSectionGroups, which
 * skips work when the server's version matches the stored one, and otherwise records the new
 * version in Preferences and saves the parsed list. Search and user-defined lookups build flat
 * lists and return an empty list on a "no result" body.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.SectionGroup;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.GridLayoutHelper;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Logger;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SectionGroupFetcher {
    public static List fetchSectionGroups(Context context) throws AppException {
        ArrayList sectionGroups = StoragePaths.loadSectionGroups(context);
        // The null version passed here never equals the server's version, so a fresh response is
        // always parsed and persisted unless its data array is too short or the JSON fails.
        return (sectionGroups == null || sectionGroups.isEmpty()) ? parseSectionGroups(HttpHelper.getWithDeviceInfoAndType("http://api.feedhub.example/i/section/showall.json?key=YOUR_API_KEY", context), null, context) : sectionGroups;
    }

    public static void prefetchSectionGroups(Context context) {
        // The thread keeps its context after this method returns, so it is given the application
        // context rather than the caller's.
        Context applicationContext = context.getApplicationContext();
        // The stored "sectionTypeVersion" lets the thread send the current version; the thread
        // treats a null or empty value as no version and requests the full list.
        new SectionGroupUpdateThread(Preferences.getString("sectionTypeVersion", applicationContext), applicationContext).start();
    }

    public static List searchSectionGroups(String keyword, Context context) throws AppException {
        // The keyword is URL-encoded so spaces and non-ASCII characters survive in the query
        // string.
        String url = "http://api.feedhub.example/i/section/search.json?key=YOUR_API_KEY&keyword=" + StringUtils.urlEncode(keyword);
        ArrayList sectionGroups = new ArrayList();
        String response = HttpHelper.getWithDeviceInfoAndType(url, context);
        // A null response, or a body containing the quoted "no result" marker, yields an empty
        // list without any parsing.
        if (response != null && !response.contains("\"no result\"")) {
            try {
                JSONArray array = new JSONArray(response);
                for (int i = 0; i < array.length(); i++) {
                    SectionGroup sectionGroup = new SectionGroup();
                    JSONObject json = array.getJSONObject(i);
                    sectionGroup.setSectionId(json.getString("section_id"));
                    sectionGroup.setTitle(json.getString("title"));
                    sectionGroup.setAvatar(json.getString("avatar"));
                    sectionGroup.setSectionType(SectionType.getSectionType(json.getInt("section_type")));
                    sectionGroups.add(sectionGroup);
                }
            } catch (JSONException e) {
                // A malformed element ends the loop, but groups added before it are still
                // returned, so callers may get a partial list.
                Logger.logError("Parse Search Section List Error!", e.toString());
            }
        }
        return sectionGroups;
    }

    public static List fetchUserDefinedGroups(String keyword, int type, int page, String sectionId, Context context) throws AppException {
        // The page size sent as "count" is the article count the grid layout reports, the same
        // page size SectionLoader requests.
        int articleNum = GridLayoutHelper.getArticleNum(context);
        String url = "http://api.feedhub.example/i/section/userdefined.json?key=YOUR_API_KEY&keyword=" + StringUtils.urlEncode(keyword) + "&type=" + type + "&pi=" + page + "&count=" + articleNum + "&sectionid=" + sectionId;
        ArrayList sectionGroups = new ArrayList();
        String response = HttpHelper.getWithDeviceInfoAndType(url, context);
        // The list created above is returned only in the empty cases; otherwise
        // parseUserDefinedGroups builds its own list.
        return (response == null || response.contains("\"no result\"")) ? sectionGroups : parseUserDefinedGroups(type, response);
    }

    /**
     * The requested type only chooses the description prefix, while each entry's own section_type
     * decides the id and avatar shape. A JSON error returns whatever was parsed before it.
     */
    private static ArrayList parseUserDefinedGroups(int type, String response) {
        ArrayList sectionGroups = new ArrayList();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                SectionGroup sectionGroup = new SectionGroup();
                JSONObject json = array.getJSONObject(i);
                String sectionId = json.getString("section_id");
                String userId = json.getString("id");
                int sectionType = json.getInt("section_type");
                // Entries that are not NORMAL get a compound id: section_id "12" and id "345" give
                // "12$345". NORMAL entries use the id field alone.
                if (sectionType != SectionType.NORMAL.getValue()) {
                    sectionGroup.setSectionId(sectionId + "$" + userId);
                } else {
                    sectionGroup.setSectionId(userId);
                }
                sectionGroup.setTitle(json.getString("title"));
                String avatar = json.getString("avatar");
                // QQ_DEFINED avatars get "/50" appended to their URL, so "…/a" becomes "…/a/50".
                if (sectionType == SectionType.QQ_DEFINED.getValue()) {
                    avatar = avatar + "/50";
                }
                sectionGroup.setAvatar(avatar);
                // "verified" is optional; when it is absent the SectionGroup keeps its default.
                if (json.has("verified")) {
                    sectionGroup.setVerified(json.getBoolean("verified"));
                }
                sectionGroup.setSectionType(SectionType.getSectionType(sectionType));
                // A missing followers_count counts as 0, and 0 suppresses the prefix below.
                int followersCount = json.has("followers_count") ? json.getInt("followers_count") : 0;
                String jsonDescription = json.getString("description");
                String description = jsonDescription == null ? "" : jsonDescription;
                if (followersCount != 0) {
                    // QQ and SINA requests get one label and NORMAL requests another; other types
                    // keep the plain description. For example, 120 followers on a NORMAL request
                    // gives "120人关注." followed by the description.
                    if (type == SectionType.QQ.getValue() || type == SectionType.SINA.getValue()) {
                        description = followersCount + "粉丝." + description;
                    } else if (type == SectionType.NORMAL.getValue()) {
                        description = followersCount + "人关注." + description;
                    }
                }
                sectionGroup.setDescription(description);
                sectionGroups.add(sectionGroup);
            }
        } catch (JSONException e) {
            Logger.logError("Parse Search Section List Error!", e.toString());
        }
        return sectionGroups;
    }

    /**
     * Package-private so SectionGroupUpdateThread can call it. It returns an empty list, without
     * storing anything, for a null or empty body, a body of exactly "\"ok\"", an unchanged
     * version, fewer than two data entries, or any JSON error.
     */
    static ArrayList parseSectionGroups(String httpResult, String version, Context context) {
        ArrayList sectionGroups = new ArrayList();
        if(httpResult != null && httpResult.length() != 0 && !httpResult.equals("\"ok\"")) {
            String sectionTypeVersion = null;
            try {
                JSONObject json = new JSONObject(httpResult);
                sectionTypeVersion = json.getString("sectionversion");
                // For example, a stored version "7" and a server version "7" give an empty list;
                // the update thread then keeps the current list.
                if(sectionTypeVersion != null && sectionTypeVersion.equals(version)) {
                    return sectionGroups;
                }
                JSONArray data = json.getJSONArray("data");
                // A data array with zero or one entry is treated as unusable, so nothing is saved
                // and the old version stays.
                if(data.length() < 2) {
                    return sectionGroups;
                }
                sectionGroups = parseSectionGroupArray(data);
            } catch(JSONException e) {
                Logger.logError("Parse Section List Error!", e.toString());
                return sectionGroups;
            }
            // This point is reached only after a full successful parse, so a failed response never
            // advances the stored version, and the next request asks again.
            Preferences.putString("sectionTypeVersion", sectionTypeVersion, context);
            StoragePaths.saveSectionGroups(sectionGroups, context);
        }
        return sectionGroups;
    }

    /**
     * Recurses into each "SubSection" array, and a null array gives an empty list. A JSONException
     * is printed and rethrown, so parseSectionGroups discards the whole result instead of keeping
     * a partial tree.
     */
    private static ArrayList parseSectionGroupArray(JSONArray array) throws JSONException {
        ArrayList sectionGroups = new ArrayList();
        if(array != null) {
            try {
                for(int i = 0; i < array.length(); ++i) {
                    JSONObject sectionObj = array.getJSONObject(i);
                    SectionGroup sectionGroup = new SectionGroup();
                    sectionGroup.setTitle(sectionObj.getString("title"));
                    sectionGroup.setAvatar(sectionObj.getString("avatar"));
                    String sectionId = sectionObj.getString("section_id");
                    sectionGroup.setSectionId(sectionId);
                    int sectionType = sectionObj.getInt("section_type");
                    // Only the pair of section_id "-1" and section_type -1 maps to SOCIAL_GROUP;
                    // any other id with type -1 goes through getSectionType.
                    if("-1".equals(sectionId) && -1 == sectionType) {
                        sectionGroup.setSectionType(SectionType.SOCIAL_GROUP);
                    } else {
                        sectionGroup.setSectionType(SectionType.getSectionType(sectionType));
                    }
                    sectionGroup.setDescription(sectionObj.getString("description"));
                    sectionGroup.setTopicImage(StringUtils.getJsonString(sectionObj, "img"));
                    // Tag ids and names are filled in parallel, so index j in both arrays
                    // describes the same tag. A null or empty "topic_tags" leaves both unset.
                    if(!sectionObj.isNull("topic_tags")) {
                        JSONArray tagArray = sectionObj.getJSONArray("topic_tags");
                        if(tagArray != null && tagArray.length() > 0) {
                            String[] tmpTopicTagNames = new String[tagArray.length()];
                            String[] tmpTopicTagIds = new String[tagArray.length()];
                            for(int j = 0; j < tagArray.length(); ++j) {
                                JSONObject tagObject = tagArray.getJSONObject(j);
                                tmpTopicTagIds[j] = StringUtils.getJsonString(tagObject, "id");
                                tmpTopicTagNames[j] = StringUtils.getJsonString(tagObject, "title");
                            }
                            sectionGroup.setTopicTagIds(tmpTopicTagIds);
                            sectionGroup.setTopicTagNames(tmpTopicTagNames);
                        }
                    }
                    // The group is added before its subsections are parsed; because the list holds
                    // the same object, setting subsections afterwards still shows up in the list.
                    sectionGroups.add(sectionGroup);
                    if(!sectionObj.isNull("SubSection")) {
                        ArrayList subGroups = parseSectionGroupArray(sectionObj.getJSONArray("SubSection"));
                        sectionGroup.setSubSectionGroupList(subGroups);
                    }
                    // XIANGUORSS entries are retyped as PELDEVO_ACCOUNT, and any parsed SubSection
                    // list is replaced by the fixed two-entry list from getAccountSubGroups.
                    if(sectionType == SectionType.XIANGUORSS.getValue()) {
                        sectionGroup.setSectionType(SectionType.PELDEVO_ACCOUNT);
                        sectionGroup.setSubSectionGroupList(getAccountSubGroups());
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return sectionGroups;
    }

    /**
     * Builds a new list on each call with two groups in a fixed order, PELDEVO then XIANGUORSS,
     * sharing one avatar URL and titled by their enum names. No section id is set on either group.
     */
    public static ArrayList getAccountSubGroups() {
        ArrayList sectionGroups = new ArrayList();
        SectionGroup peldevoGroup = new SectionGroup();
        peldevoGroup.setAvatar("http://feedhub.example/static/v2/images/bang/logo.png");
        peldevoGroup.setTitle(SectionType.PELDEVO.getName());
        peldevoGroup.setSectionType(SectionType.PELDEVO);
        SectionGroup readerGroup = new SectionGroup();
        readerGroup.setAvatar("http://feedhub.example/static/v2/images/bang/logo.png");
        readerGroup.setTitle(SectionType.XIANGUORSS.getName());
        readerGroup.setSectionType(SectionType.XIANGUORSS);
        sectionGroups.add(peldevoGroup);
        sectionGroups.add(readerGroup);
        return sectionGroups;
    }
}
