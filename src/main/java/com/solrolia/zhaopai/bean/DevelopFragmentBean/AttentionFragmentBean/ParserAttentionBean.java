/*
 * Turns a JSON response into a list of AttentionBean, one per element of its "info" array. Each
 * element's user_info and content objects are copied into AttentionUserInfo and AttentionContent,
 * and an empty-string value for either becomes null in the bean. Parse errors are printed and
 * swallowed, so callers always get a list, possibly empty or cut short.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserAttentionBean {
    /**
     * Returns a new list on each call. If the JSON fails at element k, the beans for elements 0 to
     * k-1 are kept and the rest are dropped.
     */
    public static ArrayList<AttentionBean> setDevelopInfo(String jsonString) {
        ArrayList<AttentionBean> attentionBeansList = new ArrayList<>();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            JSONArray array = jsonObj.getJSONArray("info");
            for (int i = 0; i < array.length(); i++) {
                AttentionBean mAttentionBean = new AttentionBean();
                JSONObject obj = array.getJSONObject(i);
                // getString throws when the key is missing, so user_info must be present even
                // though its inner fields are read with optString, which yields "" for absent
                // ones.
                if(!obj.getString("user_info").equals("")) {
                    JSONObject object = obj.getJSONObject("user_info");
                    AttentionUserInfo mAttentionUserInfo = new AttentionUserInfo();
                    mAttentionUserInfo.setId(object.optString("id"));
                    mAttentionUserInfo.setHead_img(object.optString("head_img"));
                    mAttentionUserInfo.setNickname(object.optString("nickname"));
                    mAttentionUserInfo.setTitle(object.optString("title"));
                    mAttentionBean.setUser_info(mAttentionUserInfo);
                }else {
                    mAttentionBean.setUser_info(null);
                }
                if(!obj.getString("content").equals("")) {
                    JSONObject content = obj.getJSONObject("content");
                    AttentionContent mAttentionContent = new AttentionContent();
                    // Unlike user info, every content field uses getString, so one missing key
                    // throws and ends parsing of the whole list.
                    mAttentionContent.setId(content.getString("id"));
                    mAttentionContent.setContent(content.getString("content"));
                    mAttentionContent.setArticle_img(content.getString("article_img"));
                    mAttentionContent.setUser_id(content.getString("user_id"));
                    mAttentionContent.setCreate_time(content.getString("create_time"));
                    mAttentionContent.setTime(content.getString("time"));
                    mAttentionContent.setLike_num(content.getString("like_num"));
                    mAttentionContent.setSupport(content.getString("support"));
                    mAttentionContent.setNonsupport(content.getString("nonsupport"));
                    mAttentionBean.setContent(mAttentionContent);
                }else {
                    mAttentionBean.setContent(null);
                }
                attentionBeansList.add(mAttentionBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return attentionBeansList;
    }
}
