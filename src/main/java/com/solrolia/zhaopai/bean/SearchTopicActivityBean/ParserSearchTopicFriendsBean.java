/*
 * Parses a response string into a list of SearchTopicFriendsInfo, copying id, head_img, nickname
 * and title from each element of the data array. An empty-string data yields null. A JSONException
 * ends parsing, and the entries added so far are returned.
 */
package com.solrolia.zhaopai.bean.SearchTopicActivityBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserSearchTopicFriendsBean {
    public static ArrayList<SearchTopicFriendsInfo> setUserInfoActovityBean(String result) {
        SearchTopicFriendsInfo mSearchTopicFriendsInfo;
        ArrayList<SearchTopicFriendsInfo> friendsInfolist = new ArrayList<SearchTopicFriendsInfo>();

        try {
            JSONObject jsonObject = new JSONObject(result);
            // Data is compared as text so an empty-string placeholder is caught before
            // getJSONArray, which needs an array.
            if (!jsonObject.getString("data").equals("")){
                JSONArray array = jsonObject.getJSONArray("data");
                for (int i = 0; i < array.length(); i++) {
                    mSearchTopicFriendsInfo = new SearchTopicFriendsInfo();
                    JSONObject object = array.getJSONObject(i);
                    mSearchTopicFriendsInfo.setId(object.getString("id"));
                    mSearchTopicFriendsInfo.setHead_img(object.getString("head_img"));
                    mSearchTopicFriendsInfo.setNickname(object.getString("nickname"));
                    mSearchTopicFriendsInfo.setTitle(object.getString("title"));
                    friendsInfolist.add(mSearchTopicFriendsInfo);
                }
            }else{

                // Callers must therefore handle null for "no data" as well as an empty list.
                friendsInfolist = null;
            }
        } catch (JSONException e) {
            // Only printed; the caller receives the entries built before the failure.
            e.printStackTrace();
        }
        return friendsInfolist;
    }
}
