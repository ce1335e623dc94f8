/*
 * Parses a friends response into a FragmentFriendsData: no_friends plus a list of FriendsInfo with
 * nickname, id, head_img, city_id and title.
 */
package com.solrolia.zhaopai.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserFragmentFriendsBean {
	public static FragmentFriendsData setFragmentFriendsBean(String string) {
		FragmentFriendsData data = new FragmentFriendsData();
		try {
			JSONObject jsonObj = new JSONObject(string);
			// The returned object is never null. An empty data string, or a parse error before
			// this point, leaves both of its fields null.
			if (!jsonObj.getString("data").equals("")) {
				JSONObject dataObj = jsonObj.getJSONObject("data");
				data.setNo_friends(dataObj.getString("no_friends"));
				// An empty info string sets info to null. If a JSONException occurs inside the
				// loop, setInfo is never reached and info stays null, even though no_friends is
				// already set.
				if (!dataObj.getString("info").equals("")) {
					JSONArray infoArray = dataObj.getJSONArray("info");
					ArrayList<FriendsInfo> info = new ArrayList<FriendsInfo>();
					for (int i = 0; i < infoArray.length(); i++) {
						FriendsInfo mFriendsInfo = new FriendsInfo();
						JSONObject infoObj = infoArray.getJSONObject(i);
						mFriendsInfo.setNickname(infoObj.getString("nickname"));
						mFriendsInfo.setId(infoObj.getString("id"));
						mFriendsInfo.setHead_img(infoObj.getString("head_img"));
						mFriendsInfo.setCity_id(infoObj.getString("city_id"));
						mFriendsInfo.setTitle(infoObj.getString("title"));
						info.add(mFriendsInfo);
					}
					data.setInfo(info);
				} else {
					data.setInfo(null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}
