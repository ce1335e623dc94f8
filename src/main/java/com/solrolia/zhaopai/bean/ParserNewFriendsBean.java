/*
 * Parses the top-level info array of a response, not one nested under data, into FriendsInfo
 * entries for the new-friends list.
 */
package com.solrolia.zhaopai.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserNewFriendsBean {
	public static ArrayList<FriendsInfo> setUserInfoActovityBean(String string) {
		ArrayList<FriendsInfo> friendsInfolist = new ArrayList<FriendsInfo>();
		try {
			JSONObject dataObject = new JSONObject(string);
			// An empty info string returns null, while an empty array returns an empty list. On a
			// JSONException the entries parsed before the failing one are returned.
			if (!dataObject.getString("info").equals("")) {
				JSONArray friendsInfoArray = dataObject.getJSONArray("info");
				for (int i = 0; i < friendsInfoArray.length(); i++) {
					FriendsInfo friendsInfo = new FriendsInfo();
					JSONObject friendsInfoObj = friendsInfoArray.getJSONObject(i);
					friendsInfo.setId(friendsInfoObj.getString("id"));
					friendsInfo.setHead_img(friendsInfoObj.getString("head_img"));
					friendsInfo.setNickname(friendsInfoObj
							.getString("nickname"));
					friendsInfo.setCity_id(friendsInfoObj
							.getString("city_id"));
					friendsInfo.setTitle(friendsInfoObj
							.getString("title"));
					friendsInfolist.add(friendsInfo);
				}
			}else{
				friendsInfolist=null;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return friendsInfolist;
	}
}
