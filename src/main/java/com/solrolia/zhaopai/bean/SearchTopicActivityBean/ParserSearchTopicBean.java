/*
 * Turns a search-topic response string into a list of SearchTopicBean entries, one per element of
 * its data array. For each element it fills a DiscoverUserInfo from user_info and a
 * SearchTopicContent from content, copying every field as a string. Either part is left null when
 * the response holds an empty string in its place. A JSONException at any point stops parsing, and
 * the caller gets whatever entries were added before it.
 */
package com.solrolia.zhaopai.bean.SearchTopicActivityBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverUserInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSearchTopicBean {
    /**
     * Returns null when data is an empty array, and an empty list when data is missing or not an
     * array because getJSONArray throws first. Otherwise it returns the entries parsed up to the
     * first failure.
     */
    public static ArrayList<SearchTopicBean> setDevelopInfo(String result) {

        SearchTopicBean mSearchTopicBean;
        ArrayList<SearchTopicBean> SearchTopicBeanList = new ArrayList<SearchTopicBean>();
        try {
            JSONObject obj = new JSONObject(result);
            JSONArray array = obj.getJSONArray("data");
            // An empty data array yields null rather than an empty list, so callers must check for
            // null; e.g. a response with data:[] returns null.
            if (array.length() == 0||obj.getString("data").equals("")) {
                SearchTopicBeanList = null;
            } else {

                for (int i = 0; i < array.length(); i++) {
                    mSearchTopicBean = new SearchTopicBean();
                    JSONObject arrayObj = array.getJSONObject(i);
                    // A literal empty string in place of the user_info object means no publisher
                    // info, recorded as null on the bean.
                    if (arrayObj.getString("user_info").equals("")){
                        mSearchTopicBean.setUser_info(null);
                    }else {
                        JSONObject userInfoObj  = arrayObj.getJSONObject("user_info");
                        DiscoverUserInfo mDiscoverUserInfo = new DiscoverUserInfo();//图片发布者基本信息
                        mDiscoverUserInfo.setId(userInfoObj.getString("id") == null?"":userInfoObj.getString("id"));
                        mDiscoverUserInfo.setHead_img(userInfoObj.getString("head_img") == null?"":userInfoObj.getString("head_img"));
                        mDiscoverUserInfo.setNickname(userInfoObj.getString("nickname") == null?"":userInfoObj.getString("nickname"));
                        mDiscoverUserInfo.setTitle(userInfoObj.getString("title") == null?"":userInfoObj.getString("title"));
                        mSearchTopicBean.setUser_info(mDiscoverUserInfo);
                    }
                    // The same empty-string rule applies to content, so a result can carry a
                    // publisher but no topic.
                    if (arrayObj.getString("content").equals("")){
                        mSearchTopicBean.setContent(null);
                    }else{
                        JSONObject contentObj = arrayObj.getJSONObject("content");
                        SearchTopicContent mSearchTopicContent = new SearchTopicContent();//话题信息
                        // Each key read here must exist, since getString throws on a missing key,
                        // and that abandons this element and every later one.
                        mSearchTopicContent.setCity_id(contentObj.getString("city_id"));
                        mSearchTopicContent.setContent(contentObj.getString("content"));
                        mSearchTopicContent.setId(contentObj.getString("id"));
                        mSearchTopicContent.setTime(contentObj.getString("time"));
                        mSearchTopicContent.setSupport(contentObj.getString("support"));
                        mSearchTopicContent.setCreate_time(contentObj.getString("create_time"));
                        mSearchTopicContent.setLongitude(contentObj.getString("longitude"));
                        mSearchTopicContent.setNonsupport(contentObj.getString("nonsupport"));
                        mSearchTopicContent.setUser_id(contentObj.getString("user_id"));
                        mSearchTopicContent.setLatitude(contentObj.getString("latitude"));
                        mSearchTopicContent.setRecommend(contentObj.getString("recommend"));
                        mSearchTopicContent.setArticle_img(contentObj.getString("article_img"));
                        mSearchTopicContent.setList_num(contentObj.getString("list_num"));
                        mSearchTopicBean.setContent(mSearchTopicContent);
                    }
                    SearchTopicBeanList.add(mSearchTopicBean);
                }
            }
        } catch (JSONException e) {
            // The exception is only printed; the list returned below keeps the elements added
            // before the failure.
            e.printStackTrace();
        }
        return SearchTopicBeanList;
    }
}
