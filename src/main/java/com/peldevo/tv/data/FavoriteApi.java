/*
 * Keeps favorites in the local items table and reconciles them with the cloud. Local changes only
 * write a state through ItemDao. syncFavorites later pushes pending adds or removals, one request
 * per item. getFavorites pulls the newest cloud page into the table while skipping items pending
 * removal. The remaining reads page through local rows ordered by favorite time.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.db.ItemDao;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Logger;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收藏。本地表 items 的 is_fav：1 云端收藏（已同步），2 本机收藏（待上传），3 已取消（待从云端删除）
 */
public final class FavoriteApi {

    public static void addFavorite(Item item, Context context) {
        item.setFav(true);
        // The favorite time is stored in whole seconds, e.g. 1,234,567 ms becomes 1,234.
        item.setFavTime(System.currentTimeMillis() / 1000);
        ItemDao.saveItem(item, 2, context);
    }

    /**
     * 未登录时本机收藏直接删除，登录时记为待删除，由同步时从云端删除
     */
    public static void removeFavorite(Item item, Context context) {
        item.setFav(false);
        // A logged-in user's removal must still reach the cloud, so the row is kept with state 3
        // rather than deleted.
        if (AuthUtils.isLoggedIn(context)) {
            ItemDao.saveItem(item, 3, context);
        } else {
            ItemDao.deleteItem(item, context);
        }
    }

    /**
     * 上传待同步的收藏（true）或取消（false），每次最多 20 条。上传的收藏在 getFavorites 取回后变为 1
     */
    public static void syncFavorites(boolean favorites, Context context) {
        if (!AuthUtils.isLoggedIn(context)) {
            return;
        }
        // The account's section id comes from preferences and is null if the key is unset.
        String userSectionId = Preferences.getStringOr("peldevo_auth", null, context);
        String action = favorites ? "create" : "destroy";
        Iterator iterator = ItemDao.queryFavItems(favorites, context).iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            String url = "http://api.reader.example/i/favorites/" + action + ".json?key=YOUR_API_KEY&sectionid=" + userSectionId
                    + "&itemsectionid=" + StringUtils.urlEncode(item.getSectionId()) + "&itemsectiontype=" + item.getSectionType().getValue()
                    + "&status_id=" + StringUtils.urlEncode(item.getItemId()) + "&fav_time=" + item.getFavTime();
            try {
                JSONObject json = new JSONObject(HttpHelper.getWithDeviceInfoAndType(url, context));
                // Only a confirmed removal deletes the local row; a confirmed upload leaves the
                // row unchanged here.
                if (json.getBoolean("result") && !favorites) {
                    ItemDao.deleteItem(item, context);
                }
            } catch (AppException e) {
                // A network failure abandons the rest of the batch, leaving those rows as they
                // were for the next sync. A bad reply for one item is logged and the loop moves
                // on.
                return;
            } catch (JSONException e) {
                Logger.logError("Sync Favorites Error!", e.toString());
            }
        }
    }

    /**
     * 取云端最新收藏存入本地（待删除的除外），返回本地收藏的第一页
     */
    public static ArrayList getFavorites(String sectionId, Context context) throws AppException {
        // Items the user removed but the cloud still holds; saving the cloud copy over them would
        // undo the pending removal. Membership depends on Item.equals.
        ArrayList removed = ItemDao.queryFavItems(false, context);
        // A null maxId fetches only the newest page from the cloud.
        Iterator iterator = fetchFavorites(sectionId, null, context).iterator();
        while (iterator.hasNext()) {
            Item item = (Item) iterator.next();
            if (!removed.contains(item)) {
                ItemDao.saveItem(item, 1, context);
            }
        }
        return getFavoriteItems(0, context);
    }

    /**
     * 云端收藏，按收藏时间从新到旧；maxId 为上一页最后一条的收藏时间
     */
    public static ArrayList fetchFavorites(String sectionId, String maxId, Context context) throws AppException {
        String url = "http://api.reader.example/i/favorites/getfavorites.json?key=YOUR_API_KEY&sectionid=" + sectionId + "&sectiontype="
                + SectionType.CLOUD_FAVORITE.getValue() + "&count=20";
        if (maxId != null) {
            url += "&maxid=" + maxId;
        }
        String jsonStr = HttpHelper.getWithDeviceInfoAndType(url, context);
        ArrayList items = new ArrayList();
        try {
            JSONArray array = new JSONArray(jsonStr);
            // A parse failure stops here and returns the items built so far.
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonItem = array.getJSONObject(i);
                SectionType sectionType = SectionType.getSectionType(jsonItem.getInt("section_type"));
                Item item = FeedApi.parseItem(StringUtils.getJsonString(jsonItem, "section_id"),
                        StringUtils.getJsonString(jsonItem, "section_title"), sectionType, jsonItem, context);
                item.setFav(true);
                // getLong throws if fav_time is missing, ending the parse at that item.
                item.setFavTime(jsonItem.getLong("fav_time"));
                items.add(item);
            }
        } catch (JSONException e) {
            Logger.logError("Parse Favorites Error!", e.toString());
        }
        return items;
    }

    /**
     * 本地收藏（1 和 2），按收藏时间从新到旧，每页 20 条
     */
    public static ArrayList getFavoriteItems(int offset, Context context) {
        // The paging argument is the offset followed by 20, so offset 40 yields "40,20" for the
        // third page.
        return ItemDao.queryItems("is_fav in (1,2)", "fav_time desc", offset + ",20", context);
    }

    /**
     * 本地收藏中收藏时间早于 maxId 的 20 条
     */
    public static ArrayList getFavoritesBefore(String maxId, Context context) {
        // Null means no upper bound; a non-numeric maxId throws NumberFormatException.
        long max = maxId == null ? Long.MAX_VALUE : Long.parseLong(maxId);
        ArrayList items = new ArrayList();
        // All local favorites are loaded newest first and filtered here rather than limited in the
        // query.
        Iterator iterator = ItemDao.queryItems("is_fav in (1,2)", "fav_time desc", null, context).iterator();
        while (iterator.hasNext() && items.size() < 20) {
            Item item = (Item) iterator.next();
            // Strictly earlier only: with maxId "1000" and times 1200, 1000, 900, just the item at
            // 900 is taken. Collecting stops once 20 are held.
            if (item.getFavTime() < max) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * 收藏其他应用分享来的链接和文字
     */
    public static boolean addExternalFavorite(String link, String article, Context context) {
        String url = "http://api.reader.example/i/favorites/addlink.json?key=YOUR_API_KEY&sectionid="
                + Preferences.getStringOr("peldevo_auth", null, context);
        HashMap params = new HashMap();
        // A null link or article is left out of the post instead of being sent empty.
        if (link != null) {
            params.put("url", link);
        }
        if (article != null) {
            params.put("content", article);
        }
        try {
            JSONObject json = new JSONObject(HttpHelper.postWithDeviceInfo(url, params, context));
            return json.getBoolean("result");
        } catch (AppException e) {
        } catch (JSONException e) {
            Logger.logError("Add Link Error!", e.toString());
        }
        // Reached on a network failure, a bad reply or a missing result; only the parse failures
        // are logged.
        return false;
    }
}
