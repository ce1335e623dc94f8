/*
 * Converts a JSON response into a list of RecommendBean, one per element of its "data" array. For
 * each element it stores the like count, copies user_info into RecommendUserInfo and content_info
 * into RecommendContentInfo, and sets either to null when the server sent an empty string. Any
 * JSONException is printed and the list built so far is returned.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean.RecommendFragmentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserRecommendBean {
    /**
     * A string that is not valid JSON, or that lacks a "data" array, gives an empty list; a
     * failure on element k keeps elements 0 to k-1.
     */
    public static ArrayList<RecommendBean> setDevelopInfo(String jsonString) {
        ArrayList<RecommendBean> recommendBeanList = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONArray array = jsonObj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                RecommendBean mRecommendBean = new RecommendBean();
                JSONObject obj = array.getJSONObject(i);
                // rem_num is filled from the element's like_num key, and getString throws if that
                // key is missing.
                mRecommendBean.setRem_num(obj.getString("like_num"));
                // The key must exist. User fields use optString, so a missing id, head_img,
                // nickname or title becomes an empty string.
                if(!obj.getString("user_info").equals("")) {
                    JSONObject object = obj.getJSONObject("user_info");
                    RecommendUserInfo mRecommendUserInfo = new RecommendUserInfo();
                    mRecommendUserInfo.setId(object.optString("id"));
                    mRecommendUserInfo.setHead_img(object.optString("head_img"));
                    mRecommendUserInfo.setNickname(object.optString("nickname"));
                    mRecommendUserInfo.setTitle(object.optString("title"));
                    mRecommendBean.setUser_info(mRecommendUserInfo);
                }else {
                    mRecommendBean.setUser_info(null);
                }
                if(!obj.getString("content_info").equals("")) {
                    JSONObject content = obj.getJSONObject("content_info");
                    RecommendContentInfo mRecommendContentInfo = new RecommendContentInfo();
                    // All twelve content fields use getString, so content_info must carry every
                    // one of these keys or parsing stops at this element.
                    mRecommendContentInfo.setId(content.getString("id"));
                    mRecommendContentInfo.setCity_id(content.getString("city_id"));
                    mRecommendContentInfo.setContent(content.getString("content"));
                    mRecommendContentInfo.setArticle_img(content.getString("article_img"));
                    mRecommendContentInfo.setUser_id(content.getString("user_id"));
                    mRecommendContentInfo.setCreate_time(content.getString("create_time"));
                    mRecommendContentInfo.setSupport(content.getString("support"));
                    mRecommendContentInfo.setNonsupport(content.getString("nonsupport"));
                    mRecommendContentInfo.setRecommend(content.getString("recommend"));
                    mRecommendContentInfo.setLongitude(content.getString("longitude"));
                    mRecommendContentInfo.setLatitude(content.getString("latitude"));
                    mRecommendContentInfo.setAddress(content.getString("address"));
                    mRecommendBean.setContent_info(mRecommendContentInfo);
                }else {
                    mRecommendBean.setContent_info(null);
                }
                recommendBeanList.add(mRecommendBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return recommendBeanList;
    }
}
