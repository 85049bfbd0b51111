/*
 * Talks to the account service for login, registration and third-party login. Each sends one
 * request through HttpHelper and turns the reply's user object into a UserInfo via parseUser.
 * Network failures propagate as AppException. A false result or malformed JSON becomes null,
 * except in register, where a false result throws with the server's message. Following a section
 * is handed to FollowSectionThread so the caller does not wait.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.UserInfo;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.StringUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PeldeVo帐号：登录、注册、第三方帐号登录、关注官方帐号
 */
public final class UserApi {

    /**
     * 用户名或密码错误时返回 null
     */
    public static UserInfo login(String username, String password, Context context) throws AppException {
        HashMap params = new HashMap();
        params.put("username", username);
        params.put("password", password);
        String jsonText = HttpHelper.postWithDeviceInfo("http://api.newsreader.example/i/user/login.json?key=YOUR_API_KEY", params, context);
        try {
            JSONObject json = new JSONObject(jsonText);
            // A false result means rejected credentials and gives null, as does a reply that is
            // not valid JSON.
            if (json.getBoolean("result")) {
                UserInfo userInfo = parseUser(json.getJSONObject("user"));
                // parseUser reads no password, so the one just used is attached to the result.
                // Unlike register, login does not save the user.
                userInfo.setPassword(password);
                return userInfo;
            }
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * 注册成功即登录，头像可以为空。失败时抛出服务器给的原因
     */
    public static UserInfo register(String email, String username, String password, byte[] avatar, Context context) throws AppException {
        String url = "http://api.newsreader.example/i/user/register.json?key=YOUR_API_KEY&username=" + StringUtils.urlEncode(username)
                + "&email=" + StringUtils.urlEncode(email) + "&password=" + StringUtils.urlEncode(password);
        // Username, email and password travel in the query string. Only the avatar bytes go in the
        // upload body, as avatar.png with type image/png.
        String jsonText = HttpHelper.uploadWithDeviceInfo(url, "avatar", avatar, "avatar.png", "image/png", context);
        try {
            JSONObject json = new JSONObject(jsonText);
            if (!json.getBoolean("result")) {
                // This AppException is not caught by the JSONException handler below, so it
                // reaches the caller.
                throw new AppException(StringUtils.getJsonString(json, "error"));
            }
            UserInfo userInfo = parseUser(json.getJSONObject("user"));
            userInfo.setPassword(password);
            AuthUtils.saveUser(userInfo, context);
            return userInfo;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 用第三方帐号的授权登录，返回PeldeVo帐号和该第三方帐号的栏目，失败时返回 null
     */
    public static Object[] snsLogin(String[] secrets, SectionType sectionType, Context context) throws AppException {
        // secrets must hold at least two entries: the first is sent as secret and the second as
        // secretkey.
        String url = "http://api.newsreader.example/i/user/snsaccountlogin.json?key=YOUR_API_KEY&secret=" + StringUtils.urlEncode(secrets[0])
                + "&secretkey=" + StringUtils.urlEncode(secrets[1]) + "&sectiontype=" + sectionType.getValue();
        String jsonText = HttpHelper.getWithDeviceInfoAndType(url, context);
        try {
            JSONObject json = new JSONObject(jsonText);
            if (!json.getBoolean("result")) {
                return null;
            }
            UserInfo userInfo = parseUser(json.getJSONObject("user"));
            Section section = new Section();
            section.setId(StringUtils.getJsonString(json, "sns_section_id"));
            section.setScreenName(StringUtils.getJsonString(json, "screen_name"));
            String avatar = StringUtils.getJsonString(json, "avatar");
            // For QQ only, "/50" is appended to the avatar URL before it is stored.
            if (sectionType == SectionType.QQ) {
                avatar = avatar + "/50";
            }
            section.setAvatar(avatar);
            section.setTitle(sectionType.getName());
            section.setSectionType(sectionType);
            // Callers read the pair by position: index 0 is the UserInfo, index 1 the third-party
            // Section.
            return new Object[] { userInfo, section };
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 用刚绑定的帐号关注官方帐号，成功后记下 accountFollow_栏目id，不再询问
     */
    public static void followSection(String sectionId, int sectionType, Context context) {
        // The application context is passed so the thread does not keep a reference to the calling
        // activity.
        new FollowSectionThread(sectionId, sectionType, context.getApplicationContext()).start();
    }

    private static UserInfo parseUser(JSONObject user) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserId(StringUtils.getJsonString(user, "userid"));
        userInfo.setSectionId(StringUtils.getJsonString(user, "sectionid"));
        userInfo.setUserName(StringUtils.getJsonString(user, "username"));
        userInfo.setScreenName(StringUtils.getJsonString(user, "screen_name"));
        userInfo.setAvatar(StringUtils.getJsonString(user, "avatar"));
        // Every user parsed here is marked as a PELDEVO account, whichever service was used to log
        // in.
        userInfo.setSectionType(SectionType.PELDEVO);
        return userInfo;
    }
}
