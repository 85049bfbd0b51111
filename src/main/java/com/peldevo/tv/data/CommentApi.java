/*
 * Reads and posts comments on one item through the reader service. Both calls append the same
 * query from buildParams, send it with HttpHelper and parse the JSON reply. Network failures
 * surface as AppException from HttpHelper. Malformed JSON is logged and yields a partial list or
 * false.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.model.Comment;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Logger;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文章评论。sectionId/sectionType 是用来评论的帐号栏目
 */
public final class CommentApi {

    /**
     * 评论列表，最新的在前
     */
    public static List getComments(String sectionId, int sectionType, Item item, Context context) throws AppException {
        String url = "http://api.reader.example/i/comments/show.json?key=YOUR_API_KEY" + buildParams(sectionId, sectionType, item);
        String jsonStr = HttpHelper.getWithDeviceInfoAndType(url, context);
        ArrayList comments = new ArrayList();
        try {
            // If parsing fails partway, the loop stops and the comments parsed before the bad
            // entry are still returned. An unparsable body gives an empty list.
            JSONArray array = new JSONArray(jsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonComment = array.getJSONObject(i);
                Comment comment = new Comment();
                comment.setContent(StringUtils.getJsonString(jsonComment, "content"));
                // getLong throws when "time" is absent, so one comment without a time ends the
                // whole parse at that point.
                comment.setCreateTime(jsonComment.getLong("time"));
                // A null or missing user leaves the author fields unset instead of failing the
                // comment.
                if (!jsonComment.isNull("user")) {
                    JSONObject user = jsonComment.getJSONObject("user");
                    comment.setAuthorId(StringUtils.getJsonString(user, "id"));
                    comment.setAuthorName(StringUtils.getJsonString(user, "username"));
                    comment.setAuthorAvatarPath(StringUtils.getJsonString(user, "avatar"));
                }
                comments.add(comment);
            }
        } catch (JSONException e) {
            Logger.logError("Parse Comment List Error!", e.toString());
        }
        return comments;
    }

    public static boolean postComment(String sectionId, int sectionType, Item item, String content, Context context) throws AppException {
        String url = "http://api.reader.example/i/comments/create.json?key=YOUR_API_KEY" + buildParams(sectionId, sectionType, item);
        HashMap params = new HashMap();
        params.put("comment", content);
        try {
            JSONObject json = new JSONObject(HttpHelper.postWithDeviceInfo(url, params, context));
            // getBoolean throws if "result" is absent, which lands in the catch and yields false.
            return json.getBoolean("result");
        } catch (JSONException e) {
            Logger.logError("Post Comment Error!", e.toString());
        }
        return false;
    }

    private static String buildParams(String sectionId, int sectionType, Item item) {
        // Only the item id is URL-encoded; the section id goes in as given.
        String params = "&sectionid=" + sectionId + "&sectiontype=" + sectionType + "&status_id=" + StringUtils.urlEncode(item.getItemId());
        // RENREN sections also need the item owner's id, sent as objuid.
        if (sectionType == SectionType.RENREN.getValue()) {
            params += "&objuid=" + item.getOwnerId();
        }
        return params;
    }
}
