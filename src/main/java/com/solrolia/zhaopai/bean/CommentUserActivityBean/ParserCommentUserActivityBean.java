/*
 * Turns a like/dislike response string into a CommentUserInfo. The single static method reads the
 * number object into a Number, then reads the two user arrays of the like_info object into Support
 * and Nonsupport lists inside a LikeInfo, and attaches both to the result.
 */
package com.solrolia.zhaopai.bean.CommentUserActivityBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserCommentUserActivityBean {

	public static CommentUserInfo setCommentUserInfo(String json) {
		CommentUserInfo userInfo = new CommentUserInfo();
		JSONObject jsonObject;
		try {
			// Any JSONException from here on, such as a missing key, jumps to the catch; fields
			// set before it stay set, so a response without like_info still yields a result whose
			// Number is filled and whose LikeInfo is null.
			jsonObject = new JSONObject(json);

			JSONObject numberObj = jsonObject.getJSONObject("number");
			Number number = new Number();
			number.setSupport(numberObj.getString("support"));
			number.setNonsupport(numberObj.getString("nonsupport"));
			userInfo.setNumber(number);

			JSONObject likeInfoObj = jsonObject.getJSONObject("like_info");
			LikeInfo likeInfo = new LikeInfo();
			// An empty string in place of the array means no supporters; the list is then set to
			// null rather than to an empty list, so readers must check for null.
			if (!likeInfoObj.getString("support").equals("")) {
				JSONArray supportArry = likeInfoObj.getJSONArray("support");
				ArrayList<Support> supports = new ArrayList<Support>();
				for (int i = 0; i < supportArry.length(); i++) {
					Support support = new Support();
					support.setId(supportArry.getJSONObject(i).getString("id"));
					support.setHead_img(supportArry.getJSONObject(i).getString(
							"head_img"));
					support.setNickname(supportArry.getJSONObject(i).getString(
							"nickname"));
					support.setTitle(supportArry.getJSONObject(i).getString(
							"title"));
					supports.add(support);
				}
				likeInfo.setSupport(supports);
			} else {
				likeInfo.setSupport(null);
			}
			if (!likeInfoObj.getString("nonsupport").equals("")) {
				JSONArray nonsupportArry = likeInfoObj
						.getJSONArray("nonsupport");
				ArrayList<Nonsupport> nonsupports = new ArrayList<Nonsupport>();
				for (int i = 0; i < nonsupportArry.length(); i++) {
					Nonsupport nonsupport = new Nonsupport();
					nonsupport.setId(nonsupportArry.getJSONObject(i).getString(
							"id"));
					nonsupport.setHead_img(nonsupportArry.getJSONObject(i)
							.getString("head_img"));
					nonsupport.setNickname(nonsupportArry.getJSONObject(i)
							.getString("nickname"));
					nonsupport.setTitle(nonsupportArry.getJSONObject(i)
							.getString("title"));
					nonsupports.add(nonsupport);
				}
				likeInfo.setNonsupport(nonsupports);
			} else {
				likeInfo.setNonsupport(null);
			}
			userInfo.setLikeInfo(likeInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userInfo;
	}
}
