/*
 * Marks reader articles read on the server and keeps a local queue of reads that could not be
 * sent, in the "reader_sync" SharedPreferences. savePendingRead appends an article id under a key
 * built from section id and type, getPendingReads returns every stored entry, and clearPendingRead
 * deletes one key. All three are static synchronized, so they do not interleave with each other.
 * The class also fetches a section's folders and turns the JSON into a Folder tree, lifting the
 * root folder's children to the top level.
 */
package com.peldevo.tv.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.model.Folder;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AppUtils;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.ScreenUtils;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderSync {

    /**
     * Function : save the id of an Item that is read but not yet synced
     */
    public static synchronized void savePendingRead(String sectionId, SectionType sectionType, String articleId, Context context) {
        // The key is "item_read_" + sectionId + "$" + type value, and ids are joined with '$'. For
        // example, section abc, type 3, stored "11" and new id "12" give key item_read_abc$3
        // holding "11$12". A repeated id is appended again.
        String key = "item_read_" + sectionId + "$" + sectionType.getValue();
        SharedPreferences sharedPrefs = context.getSharedPreferences("reader_sync", Context.MODE_PRIVATE);
        String readIds = sharedPrefs.getString(key, null);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        readIds = readIds != null ? readIds + "$" + articleId : articleId;
        editor.putString(key, readIds);
        // commit writes synchronously. The read-append-write sequence relies on the class lock so
        // that concurrent calls do not lose ids.
        editor.commit();
    }

    /**
     * Function :清除已读文章数组
     */
    public static synchronized void clearPendingRead(String key, Context context) {
        // key is the part after "item_read_", that is sectionId$type as written by
        // savePendingRead.
        String readKey = "item_read_" + key;
        SharedPreferences sharedPrefs = context.getSharedPreferences("reader_sync", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.remove(readKey);
        editor.commit();
    }

    /**
     * Function : 获取已读文章数组
     */
    public static synchronized HashMap getPendingReads(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("reader_sync", Context.MODE_PRIVATE);
        // Returns every entry in the store, keyed by full key including the item_read_ prefix.
        return (HashMap) sharedPrefs.getAll();
    }

    /**
     * Function :标记文章列表已读
     */
    public static boolean markArticlesRead(String apiSectionId, String articleIds, Context context) {
        // The type defaults to "1". An id such as "abc$3" is split into section abc and type 3,
        // the same form as the pending-read key suffix. articleIds is sent as given.
        String apiSectionType = "1";
        int dollarPos = apiSectionId.indexOf("$");
        if (dollarPos != -1) {
            apiSectionType = apiSectionId.substring(dollarPos + 1, apiSectionId.length());
            apiSectionId = apiSectionId.substring(0, dollarPos);
        }
        String url = "http://api.reader.example/i/reader/markarticleidlist.json?key=YOUR_API_KEY&sectionid=" + apiSectionId + "&sectiontype="
                + apiSectionType + "&articleidlist=" + articleIds;
        boolean result = false;

        // An AppException, a JSONException or a null body all leave result false.
        try {
            String jsonStr = HttpHelper.getWithDeviceInfoAndType(url, context);

            if (jsonStr != null) {
                JSONObject json = new JSONObject(jsonStr);
                result = json.getBoolean("result");
            }
        } catch (AppException | JSONException e) {
        }

        return result;
    }

    /**
     * 标记当前文章已读
     */
    public static boolean markCurrentArticleRead(String sectionId, SectionType sectionType, String articleId, Context context) {
        boolean result = false;
        // With no network no request is made and false is returned.
        if (AppUtils.isNetworkAvailable(context)) {
            String url = "http://api.reader.example/i/reader/markcurrentarticleread.json?key=YOUR_API_KEY&sectionid=" + sectionId + "&sectiontype="
                    + sectionType.getValue() + "&articleid=" + articleId;
            try {
                String jsonStr = HttpHelper.getWithDeviceInfoAndType(url, context);

                if (jsonStr != null) {
                    JSONObject json = new JSONObject(jsonStr);
                    result = json.getBoolean("result");
                }
            } catch (AppException | JSONException e) {
            }
        }
        return result;
    }

    /**
     * Function ： 获取folder信息
     * @throws AppException
     */
    public static List fetchFolders(Context context, Section section) throws AppException {
        SectionType sectionType = section.getSectionType();
        // Only the type of the given section is used. The section is replaced by the one
        // SectionManager finds for that type, and that section's id and type go into the URL.
        section = SectionManager.getInstance(context).findSectionByType(sectionType);
        String urlStr = "http://api.reader.example/i/reader/allfolder.json?key=YOUR_API_KEY&sectionid=" + section.getId() + "&devicetype="
                + ScreenUtils.getDeviceType(context) + "&sectiontype=" + section.getSectionType().getValue();

        String jsonStr = HttpHelper.getWithDeviceInfoAndType(urlStr, context);

        return parseFolders(jsonStr);
    }
    
    /**
     * Function :解析
     */
    private static List parseFolders(String jsonStr) {
        ArrayList list = new ArrayList();
        if ((jsonStr != null) && (!"[]".equals(jsonStr)) && (!"null".equals(jsonStr))) {
            try {
                JSONArray json = new JSONArray(jsonStr);
                // parseFolderTree fills and returns the empty list passed in, here with the
                // top-level folders.
                list = parseFolderTree(new ArrayList(), json);
          
                // 将根目录的子目录展开到顶层
                for (int i = 0; i < list.size(); i++) {
                    Folder folder = (Folder) list.get(i);
                    String folderName = folder.getFolderName();
                    // Only the first folder named "根目录", in any case, is flattened. Its self copy
                    // at index 0 is dropped, its children are inserted at its place, and the
                    // folder itself, now shifted, is removed. For example, [A, R, B] with R's list
                    // [R', X, Y] becomes [A, X, Y, R, B] after addAll, and removing index 1+2=3
                    // gives [A, X, Y, B].
                    if(folderName.equalsIgnoreCase("根目录")){
                        List subFolders = folder.getSubFolderList();
                        subFolders.remove(0);
                        list.addAll(i,subFolders);
                        list.remove(i + subFolders.size());
                        break;
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
    
    /**
     * Function : 解析所有folder树结构
     */
    private static ArrayList parseFolderTree(ArrayList folderList, JSONArray json) {
        // Appends the folders parsed from json to folderList and returns that same list. A
        // JSONException stops the loop but keeps the folders already added.
        if (json == null) {
            return folderList;
        }
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject folderJson = json.getJSONObject(i);
                Folder folder = new Folder();
                folder.setFolderId(StringUtils.getJsonString(folderJson, "folderid"));
                folder.setFolderName(StringUtils.getJsonString(folderJson, "name"));
                folder.setUnReadNum(StringUtils.getJsonString(folderJson, "unreadnumber"));
                if (!folderJson.isNull("SubFolder")) {
                    String subFolderText = folderJson.getString("SubFolder");
                    // A folder with a non-empty SubFolder gets a sub-list whose first entry is a
                    // copy of itself marked as a folder, followed by its children parsed
                    // recursively.
                    if ((subFolderText != null) && !subFolderText.equals("")) {
                        JSONArray subFolderJson = folderJson.getJSONArray("SubFolder");
                        ArrayList subFolders = new ArrayList();
                        Folder selfFolder = new Folder();
                        selfFolder.setFolderId(folder.getFolderId());
                        selfFolder.setFolderName(folder.getFolderName());
                        selfFolder.setUnReadNum(folder.getUnReadNum());
                        selfFolder.setFolder(true);
                        subFolders.add(selfFolder);

                        parseFolderTree(subFolders, subFolderJson);
                        folder.setSubFolderList(subFolders);
                    }
                }
                folderList.add(folder);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return folderList;
    }

}
