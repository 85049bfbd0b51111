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
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReaderSync {

    /**
     * Function : save the id of an Item that is read but not yet synced
     */
    public static synchronized void savePendingRead(String sectionId, SectionType sectionType, String articleId, Context context) {
        String key = "item_read_" + sectionId + "$" + sectionType.getValue();
        SharedPreferences sharedPrefs = context.getSharedPreferences("reader_sync", 0);
        String haveReadItemIdAry = sharedPrefs.getString(key, null);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        haveReadItemIdAry = haveReadItemIdAry != null ? haveReadItemIdAry + "$" + articleId : articleId;
        ed.putString(key, haveReadItemIdAry);
        ed.commit();
    }

    /**
     * Function :清除已读文章数组
     */
    public static synchronized void clearPendingRead(String key, Context context) {
        String readKey = "item_read_" + key;
        SharedPreferences sharedPrefs = context.getSharedPreferences("reader_sync", 0);
        SharedPreferences.Editor ed = sharedPrefs.edit();
        ed.remove(readKey);
        ed.commit();
    }

    /**
     * Function : 获取已读文章数组
     */
    public static synchronized HashMap getPendingReads(Context context) {
        SharedPreferences sharedPrefs = context.getSharedPreferences("reader_sync", 0);
        Map map = sharedPrefs.getAll();
        return (HashMap) map;
    }

    /**
     * Function :标记文章列表已读
     */
    public static boolean markArticleIdList(String apiSectionId, String articleIdsListStr, Context context) {
        String apiSectionType = "1";
        int sharpPos = apiSectionId.indexOf("$");
        if (sharpPos != -1) {
            apiSectionType = apiSectionId.substring(sharpPos + 1, apiSectionId.length());
            apiSectionId = apiSectionId.substring(0, sharpPos);
        }
        String urlStrBuilder = "http://api.reader.example/i/reader/markarticleidlist.json?key=YOUR_API_KEY&sectionid=" + apiSectionId + "&sectiontype="
                + apiSectionType + "&articleidlist=" + articleIdsListStr;
        boolean result = false;

        try {
            String jsonStr = HttpHelper.getWithDeviceInfoAndType(urlStrBuilder, context);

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
        if (AppUtils.isNetworkAvailable(context)) {
            String urlStrBuilder = "http://api.reader.example/i/reader/markcurrentarticleread.json?key=YOUR_API_KEY&sectionid=" + sectionId + "&sectiontype="
                    + sectionType.getValue() + "&articleid=" + articleId;
            try {
                String jsonStr = HttpHelper.getWithDeviceInfoAndType(urlStrBuilder, context);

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
        List list = new ArrayList();
        SectionType sectionType = section.getSectionType();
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
                list = parseFolderTree(new ArrayList(), json);
          
                // 将根目录的子目录展开到顶层
                for (int i = 0; i < list.size(); i++) {
                    Folder folder = (Folder) list.get(i);
                    String folderName = folder.getFolderName();
                    if(folderName.equalsIgnoreCase("根目录")){
                        List subFolderLst = folder.getSubFolderList();
                        subFolderLst.remove(0);
                        list.addAll(i,subFolderLst);
                        list.remove(i + subFolderLst.size());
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
        if (json == null) {
            return folderList;
        }
        try {
            for (int i = 0; i < json.length(); i++) {
                JSONObject jo = json.getJSONObject(i);
                Folder gfolder = new Folder();
                gfolder.setFolderId(StringUtils.getJsonString(jo, "folderid"));
                gfolder.setFolderName(StringUtils.getJsonString(jo, "name"));
                gfolder.setUnReadNum(StringUtils.getJsonString(jo, "unreadnumber"));
                if (!jo.isNull("SubFolder")) {
                    String strFolderTree = jo.getString("SubFolder");
                    if ((strFolderTree != null) && !strFolderTree.equals("")) {
                        JSONArray treeJson = jo.getJSONArray("SubFolder");
                        ArrayList folderAlst = new ArrayList();
                        Folder subGFolder = new Folder();
                        subGFolder.setFolderId(gfolder.getFolderId());
                        subGFolder.setFolderName(gfolder.getFolderName());
                        subGFolder.setUnReadNum(gfolder.getUnReadNum());
                        subGFolder.setFolder(true);
                        folderAlst.add(subGFolder);

                        parseFolderTree(folderAlst, treeJson);
                        gfolder.setSubFolderList(folderAlst);
                    }
                }
                folderList.add(gfolder);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return folderList;
    }

}
