/*
 * Parses a vote response into a DiscoverLikeList by reading the top-level support_info and
 * nonsupport_info arrays. Each entry keeps only its id and head_img, in supportInfo or
 * nonsupportInfo objects, and the two lists are stored on the result.
 */
package com.solrolia.zhaopai.bean.CommentUserActivityBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.nonsupportInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.supportInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserVoteBean {

	public static DiscoverLikeList setVoteInfo(String json) {
		DiscoverLikeList likeInfo = new DiscoverLikeList();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(json);
			// An empty string instead of an array means no entries and leaves that list null, not
			// empty.
			if (!jsonObject.getString("support_info").equals("")) {
				JSONArray supportArry = jsonObject.getJSONArray("support_info");
				ArrayList<supportInfo> supports = new ArrayList<supportInfo>();
				for (int i = 0; i < supportArry.length(); i++) {
					supportInfo support = new supportInfo();
					support.setId(supportArry.getJSONObject(i).getString("id"));
					support.setHead_img(supportArry.getJSONObject(i).getString(
							"head_img"));
					supports.add(support);
				}
				likeInfo.setSupportInfoList(supports);
			} else {
				likeInfo.setSupportInfoList(null);
			}
			if (!jsonObject.getString("nonsupport_info").equals("")) {
				JSONArray nonsupportArry = jsonObject
						.getJSONArray("nonsupport_info");
				ArrayList<nonsupportInfo> nonsupports = new ArrayList<nonsupportInfo>();
				for (int i = 0; i < nonsupportArry.length(); i++) {
					nonsupportInfo nonsupport = new nonsupportInfo();
					nonsupport.setId(nonsupportArry.getJSONObject(i).getString(
							"id"));
					nonsupport.setHead_img(nonsupportArry.getJSONObject(i)
							.getString("head_img"));
					nonsupports.add(nonsupport);
				}
				likeInfo.setNonsupportInfoList(nonsupports);
			} else {
				likeInfo.setNonsupportInfoList(null);
			}
		} catch (JSONException e) {
			// On a parse error the trace is printed and the possibly half-filled object is
			// returned, never null; for example, a bad nonsupport_info still leaves the support
			// list set.
			e.printStackTrace();
		}
		return likeInfo;
	}
}
