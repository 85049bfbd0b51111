/*
 * Syncs the local section list with the server. syncSections encodes the local list with
 * encodeSectionList, posts it with the stored list version and account id, and parses the returned
 * section tree with parseSections. mergeSectionState then copies per-section local state onto the
 * matching server sections. After a successful reply, syncSections clears the section_to_sync and
 * section_list_empty_sync_confirm preferences that SectionManager sets. A network or JSON failure
 * throws before they are cleared, so the flags stay set for the next attempt.
 */
package com.peldevo.tv.data;

import android.content.Context;

import com.peldevo.tv.base.AppException;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.model.SyncResult;
import com.peldevo.tv.util.Base64;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.Preferences;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用来部分栏目同步
 */
public final class SectionSyncer {

	/**
	 * Flattens the list into one JSON array of sectionid and sectiontype objects, with each
	 * sub-section following its parent and carrying an added parentid. The array is returned
	 * Base64 encoded. A null or empty list returns null, so syncSections then sends no idlist.
	 */
	public static String encodeSectionList(ArrayList list) throws JSONException {
		String sectionString = null;
		// convert to JSON string
		if (list != null && !list.isEmpty()) {
			JSONArray sectionArray = new JSONArray();
			for (Section section : (ArrayList<Section>) list) {
				JSONObject sectionObject = new JSONObject();
				sectionObject.put("sectionid", section.getId());
				sectionObject.put("sectiontype", section.getSectionType().getValue());
				sectionArray.put(sectionObject);
				
				ArrayList subSections = section.getSubSectionList();
				if (subSections != null) {
					// append all childs to the array
					for (Section subSection : (ArrayList<Section>) subSections) {
						sectionObject = new JSONObject();
						sectionObject.put("sectionid", subSection.getId());
						sectionObject.put("sectiontype", subSection.getSectionType().getValue());
						sectionObject.put("parentid", section.getId());
						sectionArray.put(sectionObject);
					}
				}
			}
			String listText = sectionArray.toString();
			sectionString = new String(Base64.encode(listText.getBytes(), 0));
		}
		return sectionString;
	}
	
	/**
	 * 同步栏目，从服务器端获取栏目列表，并合并本地栏目列表中各个栏目的状态，
	 * 如封面、图片下载标志等。
	 *
	 * @param context 上下文环境
	 * @param localSectionList 待同步的本地栏目列表
	 * @param userId user id for sync purpose
	 * @return server returned sections with local section states merged.
	 * @throws AppException
	 * @throws JSONException
	 */
	public synchronized static SyncResult syncSections(
	        Context context, 
	        ArrayList localSectionList, 
	        String userId) throws AppException, JSONException {
		// A missing stored version gives null, and the request then carries no sectionversion.
		String sectionListVersion = Preferences.getStringOr("section_list_version", null, context);
		return syncSections(context, localSectionList, userId, sectionListVersion);
	}

	/**
	 * 部分同步，根据保存的栏目列表版本，只获取最新的栏目列表，
	 * 并更新本地栏目列表 
	 */
	public synchronized static SyncResult syncSections(
	        Context context, 
	        ArrayList localSectionList, 
	        String userId, 
	        String sectionListVersion) 
	        throws AppException, JSONException {
		// an empty local list that the user has not confirmed is sent without a list version
		if ((localSectionList == null || localSectionList.isEmpty()) &&
		        !Preferences.getBoolean("section_list_empty_sync_confirm", context)) {
			sectionListVersion = null;
		}
		
		// Each parameter is sent only when present: idlist needs a non-empty list, sectionversion
		// a version, and xianguoaccount a non-empty user id.
		HashMap params = new HashMap();
		String encodedList = encodeSectionList(localSectionList);
		if (encodedList != null) {
			params.put("idlist", encodedList);
		}
		if (sectionListVersion != null) {
			params.put("sectionversion", sectionListVersion);
		}
		if (userId != null && userId.length() > 0) {
			params.put("xianguoaccount", userId);
		}
		
		String jsonText = HttpHelper.postWithDeviceInfo("http://api.newsreader.example/i/section/syncsections.json?key=YOUR_API_KEY", params, context);

		ArrayList sectionList = new ArrayList();
		// The reply must be a JSON object. A null data field leaves the list empty, and
		// sectionversion is copied as given.
		JSONObject jsonObj = new JSONObject(jsonText);

		if (!jsonObj.isNull("data")) {
			sectionList = parseSections(context, jsonObj.getJSONArray("data"));
		}
		String listVersion = StringUtils.getJsonString(jsonObj, "sectionversion");

		SyncResult result = new SyncResult();
		result.setSectionList(sectionList);
		result.setSectionListVersion(listVersion);
		
		Preferences.putBoolean("section_to_sync", false, context);
		Preferences.putBoolean("section_list_empty_sync_confirm", false, context);
		// merge local section states into the server list
		result.setSectionList(mergeSectionState(localSectionList, result.getSectionList()));
		return result;
	}
	
	/**
	 * 服务器将本地不存在的部分栏目信息都清空，通过这个函数将本地存在的栏目信息赋给
	 * 之恢复之后的栏目信息里面
	 * 
	 * @param localSections 本地的栏目
	 * @param serverSections 从服务器获取的栏目
	 * @return 合并后的栏目
	 */
	private static ArrayList mergeSectionState(ArrayList localSections, ArrayList serverSections) {
		// Local sections are keyed by the id followed directly by the type value, so id "42" with
		// type value 7 gives "427"; only top-level local sections are keyed.
		HashMap localSectionMap = new HashMap();
		
		if (localSections != null) {
			for (Section section : (ArrayList<Section>) localSections) {
				localSectionMap.put(section.getId() + section.getSectionType().getValue(), section);
			}
		}
		
		ArrayList<Section> result = new ArrayList<Section>();
		// The server list sets both order and membership, so local sections it omits are dropped.
		// A matching section gets the cover title, image and content, the picture-download flag,
		// toUpdate and updating copied from the local section. Server sections with no local match
		// are marked toUpdate.
		for (Section section : (ArrayList<Section>) serverSections) {
			String key = section.getId() + section.getSectionType().getValue();
			if (localSectionMap.containsKey(key)) {
				Section oldSection = (Section) localSectionMap.get(key);
				section.setCoverItemContent(oldSection.getCoverItemContent());
				section.setCoverItemImage(oldSection.getCoverItemImage());
				section.setCoverItemTitle(oldSection.getCoverItemTitle());
				section.setEnablePictureDownload(oldSection.isEnablePictureDownload());
				section.setToUpdate(oldSection.isToUpdate());
				section.setUpdating(oldSection.isUpdating());
				
			} else {
				section.setToUpdate(true);
			}
			
			result.add(section);
		}
		return result;
	}
	
	/**
	 * Builds sections recursively from a JSON array; a SubSection object with a data array becomes
	 * the sub-section list. Unlike SectionFetcher's parser, a JSONException here propagates to
	 * syncSections, and img is read even when there are no topic tags.
	 */
	private static ArrayList parseSections(
	        Context context, 
	        JSONArray sectionArray) 
	        throws JSONException {
		ArrayList<Section> sectionList = new ArrayList<Section>();
		
		for (int i = 0; i < sectionArray.length(); i++) {
			Section section = new Section();
			
			JSONObject jsonSection = sectionArray.getJSONObject(i);
			section.setId(StringUtils.getJsonString(jsonSection, "sectionid"));
			SectionType type = SectionType.getSectionType(jsonSection.getInt("sectiontype"));
			section.setSectionType(type);
			section.setTitle(StringUtils.getJsonString(jsonSection, "section_title"));
			section.setScreenName(StringUtils.getJsonString(jsonSection, "screen_name"));
			
			String avatar = StringUtils.getJsonString(jsonSection, "avatar");
			//qq avatar
			if (type == SectionType.QQ || type == SectionType.QQ_DEFINED) {
				avatar += "/50";
			}
			section.setAvatar(avatar);
			
			String status = StringUtils.getJsonString(jsonSection, "type");
			// 2表示在更
			if ("2".equals(status)) {
			    section.setIsAlive(true);
			} else {
			    section.setIsAlive(false);
			}
			
			if (!jsonSection.isNull("topic_tags")) {
				JSONArray topicTags = jsonSection.getJSONArray("topic_tags");
				if (topicTags != null && topicTags.length() > 0) {
					String[] tags = new String[topicTags.length()];
					String[] topicTagIds = new String[topicTags.length()];
					for(int j = 0; j < topicTags.length(); j++) {
						final JSONObject obj = topicTags.getJSONObject(j);
						topicTagIds[j] = StringUtils.getJsonString(obj, "id");
						tags[j] = StringUtils.getJsonString(obj, "title");
					}
					section.setTopicTagIds(topicTagIds);
					section.setTopicTagNames(tags);
				}
			}
			section.setTopicImage(StringUtils.getJsonString(jsonSection, "img"));
			
			if (!jsonSection.isNull("SubSection")) {
				JSONObject groupJson = jsonSection.getJSONObject("SubSection");
				if (groupJson != null && !groupJson.isNull("data")) {
					section.setSubSetionList(
					        parseSections(context, groupJson.getJSONArray("data")));
				}
			}
			
			sectionList.add(section);
		}
		return sectionList;
	}
}
