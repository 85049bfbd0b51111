/*
 * Fetches a page of friends or followers for a section from a remote JSON endpoint and turns the
 * reply into UserInfo objects. Both public methods supply only the endpoint and share fetchUsers,
 * which builds the query from the section and page, sends it through HttpHelper and hands the body
 * to parseUserList. The parser maps the request's section type to the type stored on each user. It
 * swallows JSON errors, so callers get the users read before a failure, possibly an empty list.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.UserInfo;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FriendApi {
    public static ArrayList getFriends(Section section, int page, Context context) throws AppException {
        String url = "http://api.feedreader.example/i/friendships/friends.json?key=YOUR_API_KEY";
        return fetchUsers(url, section, page, context);
    }

    public static ArrayList getFollowers(Section section, int page, Context context) throws AppException {
        String url = "http://api.feedreader.example/i/friendships/followers.json?key=YOUR_API_KEY";
        return fetchUsers(url, section, page, context);
    }

    private static ArrayList fetchUsers(String url, Section section, int page, Context context) throws AppException {
        // The base URL already carries a query string, so every added parameter starts with an
        // ampersand.
        StringBuilder urlBuilder = new StringBuilder(url);
        SectionType sectionType = section.getSectionType();
        String sectionId;
        String userId;
        
        // own-account sections are identified by the stored auth value
        if (sectionType.isXGNormal()) {
            sectionId = Preferences.getStringOr("peldevo_auth", null, context);
            userId = section.getId();
        } else {
            sectionId = section.getFirstSectionId();
            userId = section.getSecondSectionId();
        }
        
        // If no auth value is stored, sectionId is null and StringBuilder appends the text "null"
        // here.
        urlBuilder.append("&sectionid=").append(sectionId);
        urlBuilder.append("&sectiontype=").append(sectionType.getOptSectionTypeValue());
        // When the section has no second id, the userid parameter is left out entirely rather than
        // sent empty.
        if (userId != null) {
            urlBuilder.append("&userid=").append(userId);
        }
        // The caller's page number is passed through unchanged as pi, and each request asks for 20
        // users.
        urlBuilder.append("&pi=").append(page);
        urlBuilder.append("&count=20");
        
        String response = HttpHelper.getWithDeviceInfoAndType(urlBuilder.toString(), context);
        return parseUserList(sectionId, sectionType, response);
    }

    private static ArrayList parseUserList(String firstSectionId, SectionType sectionType, String response) {
        // Own-account types become NORMAL, SINA becomes SINA_DEFINED, QQ becomes QQ_DEFINED, and
        // any other type passes through unchanged; for example, a QQ request yields users typed
        // QQ_DEFINED.
        SectionType optSectionType = sectionType.isXGNormal() ? SectionType.NORMAL : (sectionType == SectionType.SINA) ? SectionType.SINA_DEFINED : (sectionType == SectionType.QQ) ? SectionType.QQ_DEFINED : sectionType;
        
        ArrayList list = new ArrayList();
        try {
            JSONObject json = new JSONObject(response);
            JSONArray users = json.getJSONArray("list");
            for (int i = 0; i < users.length(); i++) {
                JSONObject userJson = users.getJSONObject(i);
                UserInfo user = new UserInfo();
                
                String userId = StringUtils.getJsonString(userJson, "id");
                // When the mapped type reports isXGNormal, each user's own id becomes its section
                // id; otherwise every user shares the section id the request was sent with.
                if (optSectionType.isXGNormal())
                    user.setSectionId(userId);
                else
                    user.setSectionId(firstSectionId);
                
                user.setSectionType(optSectionType);
                user.setUserId(userId);
                user.setScreenName(StringUtils.getJsonString(userJson, "screen_name"));
                
                String avatar = StringUtils.getJsonString(userJson, "avatar");
                // The original request type is tested, so both QQ and QQ_DEFINED requests get
                // "/50" added to non-empty avatar URLs; an empty avatar stays empty.
                if ((sectionType == SectionType.QQ || sectionType == SectionType.QQ_DEFINED) && !"".equals(avatar)) 
                    avatar += "/50";
                        
                user.setAvatar(avatar);
                // Only a type field equal to the string "2" marks the user alive; any other or
                // missing value gives false.
                user.setAlive("2".equals(StringUtils.getJsonString(userJson, "type")));
                list.add(user);
            }
            return list;
        } catch (JSONException e) {
            return list;
        }
    }

}
