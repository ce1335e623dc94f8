/*
 * Converts a feed response string into a list of DevelopInfo entries, one per element of the info
 * array. For each element it reads time, then reads the user_info object into a DiscoverUserInfo
 * and the content object, with its type and nested info, into DevelopContent and
 * DevelopContentInfo.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserDynamicBean {
	public static ArrayList<DevelopInfo> setDevelopInfo(String json) {
		ArrayList<DevelopInfo> infoList = new ArrayList<DevelopInfo>();
		JSONObject dataObject;
		try {
			dataObject = new JSONObject(json);
			// A missing or non-array info key throws at once, so the returned list is empty, not
			// null.
			JSONArray infoArray = dataObject.getJSONArray("info");
			for (int i = 0; i < infoArray.length(); i++) {
				DevelopInfo mDevelopInfo = new DevelopInfo();
				JSONObject developInfoObj = infoArray.getJSONObject(i);
				// time
				mDevelopInfo.setTime(developInfoObj.getString("time"));

				// user_info
				if (!developInfoObj.getString("user_info").equals("")) {
					JSONObject userInfoObj = developInfoObj
							.getJSONObject("user_info");
					DiscoverUserInfo mDiscoverUserInfo = new DiscoverUserInfo();
					// id
					mDiscoverUserInfo.setId(userInfoObj.optString("id"));
					// head_img
					mDiscoverUserInfo.setHead_img(userInfoObj.optString("head_img"));
					// nickname
					mDiscoverUserInfo.setNickname(userInfoObj.optString("nickname"));
					// title
					mDiscoverUserInfo.setTitle(userInfoObj.optString("title"));
					mDevelopInfo.setUser_info(mDiscoverUserInfo);
				} else {
					mDevelopInfo.setUser_info(null);
				}
				// content
				if (!developInfoObj.getString("content").equals("")) {
					JSONObject contentObj = developInfoObj
							.getJSONObject("content");
					DevelopContent mDevelopContent = new DevelopContent();
					// type
					mDevelopContent.setType(contentObj.getString("type"));
					// info
					if (!contentObj.getString("info").equals("")) {
						JSONObject infoObj = contentObj.getJSONObject("info");
						DevelopContentInfo mDevelopContentInfo = new DevelopContentInfo();
						mDevelopContentInfo.setId(infoObj.getString("id"));
						mDevelopContentInfo.setContent(infoObj
								.getString("content"));
						mDevelopContentInfo.setArticle_img(infoObj
								.getString("article_img"));
						mDevelopContentInfo.setLike_num(infoObj
								.getString("like_num"));

						mDevelopContent.setInfo(mDevelopContentInfo);
						mDevelopInfo.setContent(mDevelopContent);
					} else {
						mDevelopContent.setInfo(null);
					}
				} else {
					mDevelopInfo.setContent(null);
				}
				infoList.add(mDevelopInfo);
			}
		} catch (JSONException e) {
			// An entry is added only after all its reads succeed, so a failure in the third
			// element returns the first two and drops the rest.
			e.printStackTrace();
		}

		return infoList;
	}
}
