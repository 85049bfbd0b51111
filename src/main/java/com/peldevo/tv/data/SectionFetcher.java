/*
 * Requests section information from the news API over HTTP and turns the JSON replies into Section
 * objects. fetchSection and loginSnsSection build a request URL from the section type and
 * credentials, send it through HttpHelper, and fill a Section with the returned id, screen name
 * and avatar plus the type's own title and type. fetchRecommendedSections and parseSectionList
 * read a possibly nested list of sections. fillCoverItem picks a cover article from section data
 * that is already loaded, and fetchHotSectionCover fills and stores the hot section's cover. Parse
 * failures give null, false or a partial list; network failures propagate from fetchSection and
 * loginSnsSection but are absorbed in the other methods.
 */
package com.peldevo.tv.data;

import android.content.Context;
import android.util.Log;

import com.peldevo.image.ImageLoader;
import com.peldevo.tv.base.AppException;
import com.peldevo.tv.base.StoragePaths;
import com.peldevo.tv.model.HotSection;
import com.peldevo.tv.model.Item;
import com.peldevo.tv.model.Section;
import com.peldevo.tv.model.SectionData;
import com.peldevo.tv.model.SectionType;
import com.peldevo.tv.util.AuthUtils;
import com.peldevo.tv.util.HttpHelper;
import com.peldevo.tv.util.ImageUtils;
import com.peldevo.tv.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * section加载类
 */
public final class SectionFetcher {
	/**
	 * Get section details from server. This method returns a section object. 
	 * <p/>
	 * {@link Section#getSectionType()} and {@link Section#getTitle()} will be updated.
	 *
	 * @param sectionType {@code SectionType} value.
	 * @param userName authorization username.
	 * @param password authorization password.
	 * @param context calling context.
	 * @return full constructed section, {@code null} if failure.
	 * @throws AppException if the request fails.
	 */
	public static Section fetchSection(
	        SectionType sectionType, 
	        final String userName, 
	        final String password, 
	        Context context) throws AppException {
		// The encoded forms stay null unless both username and password are given, and only the
		// default branch below uses them.
		String userNameEncoded = null;
		String passwordEncoded = null;
		if (userName != null && password != null) {
			userNameEncoded = StringUtils.urlEncode(userName);
			passwordEncoded = StringUtils.urlEncode(password);
		}
		String url = null;
		HashMap params = null;
		// The section type decides how credentials travel: PELDEVO and XIANGUORSS post them
		// unencoded in a form body, GOOGLEREADER puts only the encoded password in the query, and
		// every other type puts both encoded values in the query.
		switch (sectionType) {
		case PELDEVO:
		case XIANGUORSS:
			// the account name and password go in the POST body, not in the url
			url = "http://api.newsreader.example/i/section/add.json?key=YOUR_API_KEY&sectiontype=" + sectionType.getValue();
			params = new HashMap();
			params.put("username", userName);
			params.put("password", password);
			break;
		case GOOGLEREADER:
			url = "http://api.newsreader.example/i/section/add.json?key=YOUR_API_KEY&sectiontype=" + sectionType.getValue() + "&secret=" + StringUtils.urlEncode(password);
			break;
		default:
			url = "http://api.newsreader.example/i/section/add.json?key=YOUR_API_KEY&sectiontype=" + sectionType.getValue() + "&secret=" + userNameEncoded + "&secretkey=" + passwordEncoded;
			break;
		}
		// A non-null params map selects POST, otherwise a GET is sent; an AppException from either
		// call leaves the method before any parsing.
		Section section = parseSectionInfo(params != null ? HttpHelper.postWithDeviceInfo(url, params, context)
				: HttpHelper.getWithDeviceInfoAndType(url, context));
		// parseSectionInfo fills only id, screen name and avatar, so the title and type come from
		// the requested sectionType.
		if (section != null) {
			section.setTitle(sectionType.getName());
			section.setSectionType(sectionType);
		}
		return section;
	}

	/**
	 * Logs in by GET with both credentials in the query and builds the Section from the reply's
	 * sns_section_id, screen_name and avatar. Returns null when the reply is not a JSON object;
	 * request failures propagate as AppException.
	 */
	public static Section loginSnsSection(SectionType sectionType, String secret, String secretKey, Context context) throws AppException {
		StringBuilder sb = new StringBuilder("http://api.newsreader.example/i/user/snslogin.json?key=YOUR_API_KEY");
		sb.append("&secret=").append(StringUtils.urlEncode(secret));
		sb.append("&secretkey=").append(StringUtils.urlEncode(secretKey));
		sb.append("&sectiontype=").append(sectionType.value);
		String url = sb.toString();

		Section section = null;
		String jsonText = HttpHelper.getWithDeviceInfoAndType(url, context);
		try {
			section = new Section();
			JSONObject obj = new JSONObject(jsonText);
			String sectionId = StringUtils.getJsonString(obj, "sns_section_id");
			String screenName = StringUtils.getJsonString(obj, "screen_name");
			String avatar = StringUtils.getJsonString(obj, "avatar");
			// For SectionType.QQ the avatar value gets "/50" appended, so an avatar of "img/7"
			// becomes "img/7/50".
			if (sectionType == SectionType.QQ) {
				avatar = avatar + "/50";
			}
			section.setId(sectionId);
			section.setScreenName(screenName);
			section.setAvatar(avatar);
			section.setTitle(sectionType.getName());
			section.setSectionType(sectionType);
			
		} catch (JSONException e) {
			section = null;
		}
		
		return section;
	}
	
	/**
	 * get all recommended sections from server.
	 * 
	 * @return contents of default sections, {@link ArrayList} instance.
	 */
	public static ArrayList fetchRecommendedSections(Context context) {
		// The account parameter is added only when a user id is stored, so without one the request
		// carries no account.
		String userId = AuthUtils.getUserId(context);
		String url = "http://api.newsreader.example/i/user/recommend.json?key=YOUR_API_KEY" + 
				(userId != null ? 
						("&xianguoaccount=" + userId) : "");

		String jsonText = null;
		try {
			// A failed request yields an empty list instead of an exception, so callers never
			// handle AppException here.
			jsonText = HttpHelper.getWithDeviceInfo(url, context);
		} catch (AppException e) {
			return new ArrayList();
		}
		
		return parseSectionList(jsonText);
	}

	// parsing utils
	
	private static ArrayList parseSectionList(String jsonText) {
		// Parses a JSON array of section objects. On any JSONException it returns the sections
		// parsed so far, so a malformed third entry gives a list of the first two.
		ArrayList recommends = new ArrayList();
		Section section = null;
		try {
			if (jsonText == null || jsonText.length() == 0) {
				return recommends;
			}
			
			JSONArray array = new JSONArray(jsonText);
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObj = array.getJSONObject(i);
				section = new Section();
				section.setTitle(StringUtils.getJsonString(jsonObj, "section_title"));
				section.setId(StringUtils.getJsonString(jsonObj, "sectionid"));
				section.setAvatar(StringUtils.getJsonString(jsonObj, "avatar"));
				section.setScreenName(StringUtils.getJsonString(jsonObj, "screen_name"));
				section.setSectionType(SectionType.getSectionType(jsonObj.getInt("sectiontype")));
				// The topic image and description are copied only when topic_tags is a non-empty
				// array; tag ids and titles fill parallel arrays with matching indexes.
				if (!jsonObj.isNull("topic_tags")) {
					JSONArray topicTags = jsonObj.getJSONArray("topic_tags");
					if (topicTags != null && topicTags.length() > 0) {
						String[] tagNames = new String[topicTags.length()];
						String[] topicTagIds = new String[topicTags.length()];
						for(int j = 0; j < topicTags.length(); j++) {
							final JSONObject obj = topicTags.getJSONObject(j);
							topicTagIds[j] = StringUtils.getJsonString(obj, "id");
							tagNames[j] = StringUtils.getJsonString(obj, "title");
						}
						String imageUrl = StringUtils.getJsonString(jsonObj,"img");
						String desc = StringUtils.getJsonString(jsonObj, "description");
						section.setTopicImage(imageUrl);
						section.setTopicDescription(desc);
						section.setTopicTagIds(topicTagIds);
						section.setTopicTagNames(tagNames);
					}
				}
				if (!jsonObj.isNull("SubSection")) {
					// SubSection's data field holds the nested array as a string and goes through
					// this same method, so malformed nested text yields only that nested list's
					// partial result while the outer loop continues.
					section.setSubSetionList(parseSectionList(jsonObj.getJSONObject("SubSection").getString("data")));
				}
				recommends.add(section);
			}

			return recommends;

		} catch (JSONException e) {
			Log.e(null, "parseDefaultSectionList Error!", e);
			return recommends;
		}
	}

	/**
	 * 解析服务器返回的栏目信息，失败时返回 null
	 */
	private static Section parseSectionInfo(String jsonText) {
		// Only the first element of the reply array is read; an empty array, unparseable text or a
		// missing section_type integer all end in null.
		Section section = new Section();
		try {
			JSONArray array = new JSONArray(jsonText);
			if (array.length() > 0) {
				JSONObject jsonObj = array.getJSONObject(0);
				final String sectionId = StringUtils.getJsonString(jsonObj,"section_id");
				final String screenName = StringUtils.getJsonString(jsonObj, "screenName");
				String avatar = StringUtils.getJsonString(jsonObj, "avatar");
				// The QQ check here reads section_type from the reply, not the type that was
				// requested.
				if (jsonObj.getInt("section_type") == SectionType.QQ.getValue()) {
					avatar = avatar + "/50";
				}
				section.setId(sectionId);
				section.setScreenName(screenName);
				section.setAvatar(avatar);
				return section;
			}
		} catch (JSONException e) {
		}
		return null;
	}

	/**
	 * Sets the section's cover title, image path and content from its loaded data and returns
	 * true. It returns false without changes when the section or data is null, has no pages, or is
	 * the HOT_SECTION. An existing cover is replaced only when newItemCount is non-zero: with a
	 * cover title set and newItemCount 0, the method returns false.
	 */
	public static boolean fillCoverItem(Section section, SectionData sectionData, int newItemCount, Context context) {
		if (section != null && sectionData != null && sectionData.getPages() != null &&
	 			sectionData.getPages().size() != 0 && section.getSectionType() != SectionType.HOT_SECTION) {
			boolean hasCover = false;
			if (section.getCoverItemTitle() != null || section.getCoverItemContent() != null) {
				hasCover = true;
			}
			if (newItemCount != 0 || !hasCover) {
				List currentPageItemList = (List) sectionData.getPages().get(0);
				Item coverItem = null;
				Item item = null;
				// Scans as many items as the first page holds and takes the first with an image;
				// with a five-item first page whose third item has an image, that third item
				// becomes the cover.
				for (int i = 0; i < currentPageItemList.size(); i++) {
					item = sectionData.getItem(i);
					if (item.hasImage()) {
						coverItem = item;
						break;
					}
				}

				//如果第一页都没有图片，分区封面则取section的第一条新闻
				if (coverItem == null) {
					coverItem = sectionData.getItem(0);
				}
				// The image path is stored even when image display is off; only the download into
				// the cache depends on that setting.
				String coverImagePath = coverItem.getCoverImagePath(context);
				// download and cache cover image
				boolean showImages = ImageUtils.showsImages(context);
				if (showImages) {
					ImageLoader.downloadToCache(coverImagePath);
				}
				
				section.setCoverItemTitle(coverItem.getArticleTitle());
				section.setCoverItemImage(coverImagePath);
				section.setCoverItemContent(coverItem.getContent());
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 获取最热trends
	 */
	public static boolean fetchHotSectionCover(HotSection section, Context context) {
		// Reads only the first trend of the reply, copies its title, description and image to the
		// hot section, and saves it through StoragePaths. Network errors, JSON errors and an empty
		// array return false.
		String userId = AuthUtils.getUserId(context);
		String url = "http://api.newsreader.example/i/trends/hot.json?key=YOUR_API_KEY" + 
				(userId != null ? ("&xianguoaccount=" + userId) : "");
		try {
			String jsonText = HttpHelper.getWithDeviceInfoAndType(url, context);
			JSONArray array = new JSONArray(jsonText);
			if (array.length() > 0) {
				JSONObject jsonObj = array.getJSONObject(0);
				section.setCoverItemTitle(StringUtils.getJsonString(jsonObj, "title"));
				section.setCoverItemContent(StringUtils.getJsonString(jsonObj, "description"));
				section.setCoverItemImage(StringUtils.getJsonString(jsonObj, "img"));
				StoragePaths.saveHotSection(section, context);
				return true;
			}
		} catch (AppException e) {
			// ignore
		} catch (JSONException e) {
			// ignore
		}
		return false;
	}

}
