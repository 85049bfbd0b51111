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
        ArrayList arrayList = StoragePaths.loadSectionGroups(context);
        return (arrayList == null || arrayList.isEmpty()) ? parseSectionGroups(HttpHelper.getWithDeviceInfoAndType("http://api.feedhub.example/i/section/showall.json?key=YOUR_API_KEY", context), null, context) : arrayList;
    }

    public static void prefetchSectionGroups(Context context) {
        Context applicationContext = context.getApplicationContext();
        new SectionGroupUpdateThread(Preferences.getString("sectionTypeVersion", applicationContext), applicationContext).start();
    }

    public static List searchSectionGroups(String keyword, Context context) throws AppException {
        String url = "http://api.feedhub.example/i/section/search.json?key=YOUR_API_KEY&keyword=" + StringUtils.urlEncode(keyword);
        ArrayList arrayList = new ArrayList();
        String withDeviceInfoAndType = HttpHelper.getWithDeviceInfoAndType(url, context);
        if (withDeviceInfoAndType != null && !withDeviceInfoAndType.contains("\"no result\"")) {
            try {
                JSONArray jSONArray = new JSONArray(withDeviceInfoAndType);
                for (int i = 0; i < jSONArray.length(); i++) {
                    SectionGroup sectionGroup = new SectionGroup();
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    sectionGroup.setSectionId(jSONObject.getString("section_id"));
                    sectionGroup.setTitle(jSONObject.getString("title"));
                    sectionGroup.setAvatar(jSONObject.getString("avatar"));
                    sectionGroup.setSectionType(SectionType.getSectionType(jSONObject.getInt("section_type")));
                    arrayList.add(sectionGroup);
                }
            } catch (JSONException e) {
                Logger.logError("Parse Search Section List Error!", e.toString());
            }
        }
        return arrayList;
    }

    public static List fetchUserDefinedGroups(String str, int i, int i2, String str2, Context context) throws AppException {
        int articleNum = GridLayoutHelper.getArticleNum(context);
        String url = "http://api.feedhub.example/i/section/userdefined.json?key=YOUR_API_KEY&keyword=" + StringUtils.urlEncode(str) + "&type=" + i + "&pi=" + i2 + "&count=" + articleNum + "&sectionid=" + str2;
        ArrayList arrayList = new ArrayList();
        String withDeviceInfoAndType = HttpHelper.getWithDeviceInfoAndType(url, context);
        return (withDeviceInfoAndType == null || withDeviceInfoAndType.contains("\"no result\"")) ? arrayList : parseUserDefinedGroups(i, withDeviceInfoAndType);
    }

    private static ArrayList parseUserDefinedGroups(int i, String str) {
        ArrayList arrayList = new ArrayList();
        try {
            JSONArray jSONArray = new JSONArray(str);
            for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                SectionGroup sectionGroup = new SectionGroup();
                JSONObject jSONObject = jSONArray.getJSONObject(i2);
                String string = jSONObject.getString("section_id");
                String string2 = jSONObject.getString("id");
                int i3 = jSONObject.getInt("section_type");
                if (i3 != 0) {
                    sectionGroup.setSectionId(string + "$" + string2);
                } else {
                    sectionGroup.setSectionId(string2);
                }
                sectionGroup.setTitle(jSONObject.getString("title"));
                String string3 = jSONObject.getString("avatar");
                if (i3 == 51) {
                    string3 = string3 + "/50";
                }
                sectionGroup.setAvatar(string3);
                if (jSONObject.has("verified")) {
                    sectionGroup.setVerified(jSONObject.getBoolean("verified"));
                }
                sectionGroup.setSectionType(SectionType.getSectionType(i3));
                int i4 = jSONObject.has("followers_count") ? jSONObject.getInt("followers_count") : 0;
                String string4 = jSONObject.getString("description");
                String str2 = string4 == null ? "" : string4;
                if (i4 != 0) {
                    if (i == 5 || i == 4) {
                        str2 = i4 + "粉丝." + str2;
                    } else if (i == 0) {
                        str2 = i4 + "人关注." + str2;
                    }
                }
                sectionGroup.setDescription(str2);
                arrayList.add(sectionGroup);
            }
        } catch (JSONException e) {
            Logger.logError("Parse Search Section List Error!", e.toString());
        }
        return arrayList;
    }

    static ArrayList parseSectionGroups(String httpResult, String version, Context context) {
        ArrayList arrayList = new ArrayList();
        if(httpResult != null && httpResult.length() != 0 && !httpResult.equals("\"ok\"")) {
            String sectionTypeVersion = null;
            try {
                JSONObject json = new JSONObject(httpResult);
                sectionTypeVersion = json.getString("sectionversion");
                if(sectionTypeVersion != null && sectionTypeVersion.equals(version)) {
                    return arrayList;
                }
                JSONArray data = json.getJSONArray("data");
                if(data.length() < 2) {
                    return arrayList;
                }
                arrayList = parseSectionGroupArray(data);
            } catch(JSONException e) {
                Logger.logError("Parse Section List Error!", e.toString());
                return arrayList;
            }
            Preferences.putString("sectionTypeVersion", sectionTypeVersion, context);
            StoragePaths.saveSectionGroups(arrayList, context);
        }
        return arrayList;
    }

    private static ArrayList parseSectionGroupArray(JSONArray jObjArray) throws JSONException {
        ArrayList arrayList = new ArrayList();
        if(jObjArray != null) {
            try {
                for(int i = 0; i < jObjArray.length(); ++i) {
                    JSONObject sectionObj = jObjArray.getJSONObject(i);
                    SectionGroup sectionGroup = new SectionGroup();
                    sectionGroup.setTitle(sectionObj.getString("title"));
                    sectionGroup.setAvatar(sectionObj.getString("avatar"));
                    String sectionId = sectionObj.getString("section_id");
                    sectionGroup.setSectionId(sectionId);
                    int sectionType = sectionObj.getInt("section_type");
                    if("-1".equals(sectionId) && -1 == sectionType) {
                        sectionGroup.setSectionType(SectionType.SOCIAL_GROUP);
                    } else {
                        sectionGroup.setSectionType(SectionType.getSectionType(sectionType));
                    }
                    sectionGroup.setDescription(sectionObj.getString("description"));
                    sectionGroup.setTopicImage(StringUtils.getJsonString(sectionObj, "img"));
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
                    arrayList.add(sectionGroup);
                    if(!sectionObj.isNull("SubSection")) {
                        ArrayList subGroups = parseSectionGroupArray(sectionObj.getJSONArray("SubSection"));
                        sectionGroup.setSubSectionGroupList(subGroups);
                    }
                    if(sectionType == 1) {
                        sectionGroup.setSectionType(SectionType.PELDEVO_ACCOUNT);
                        sectionGroup.setSubSectionGroupList(getAccountSubGroups());
                    }
                }
            } catch(JSONException e) {
                e.printStackTrace();
                throw e;
            }
        }
        return arrayList;
    }

    public static ArrayList getAccountSubGroups() {
        ArrayList arrayList = new ArrayList();
        SectionGroup mGroup = new SectionGroup();
        mGroup.setAvatar("http://feedhub.example/static/v2/images/bang/logo.png");
        mGroup.setTitle(SectionType.PELDEVO.getName());
        mGroup.setSectionType(SectionType.PELDEVO);
        SectionGroup sGroup = new SectionGroup();
        sGroup.setAvatar("http://feedhub.example/static/v2/images/bang/logo.png");
        sGroup.setTitle(SectionType.XIANGUORSS.getName());
        sGroup.setSectionType(SectionType.XIANGUORSS);
        arrayList.add(mGroup);
        arrayList.add(sGroup);
        return arrayList;
    }
}
