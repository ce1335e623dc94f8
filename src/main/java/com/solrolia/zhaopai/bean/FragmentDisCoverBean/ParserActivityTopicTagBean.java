/*
 * Parses the discover feed JSON into one FragmentDiscoverBean. It reads all_count, then walks the
 * info array and builds a DiscoverInfo for each element from user_info and photo_info. The
 * photo_info in turn yields tags and a DiscoverLikeInfo, whose like_list carries the supporter and
 * opposer avatars. Empty-string values for info, tag_info, support_info and nonsupport_info become
 * null rather than empty lists. Any JSONException is printed and swallowed, so the caller always
 * receives a bean but must check its fields for null.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserActivityTopicTagBean {

    /**
     * The item list is set only after the loop finishes, so a failure in any element leaves
     * infoList null while all_count may already be set. An unparsable string gives a bean with
     * both fields null.
     */
    public static FragmentDiscoverBean setFragmentDiscover(String jsonString) {
        FragmentDiscoverBean mFragmentDiscoverBean = new FragmentDiscoverBean();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            mFragmentDiscoverBean.setAll_count(jsonObj.getString("all_count"));
            // all_count and info are required keys, since getString throws on a missing one. An
            // empty-string info means no items and leads to a null list.
            if(!jsonObj.getString("info").equals("")) {
                JSONArray infoArray = jsonObj.getJSONArray("info");
                ArrayList<DiscoverInfo> discoverInfoList = new ArrayList<>();
                for (int i = 0; i < infoArray.length(); i++) {
                    DiscoverInfo mDiscoverInfo = new DiscoverInfo();
                    JSONObject jsonObjInfo = infoArray.getJSONObject(i);
                    //用户信息
                    JSONObject jsonObjUserInfo = jsonObjInfo.optJSONObject("user_info") != null ? jsonObjInfo.optJSONObject("user_info") : new JSONObject();//没有用户信息时各项为空
                    // optJSONObject returns null for a missing or non-object user_info, so the
                    // empty fallback makes every user field an empty string instead of throwing.
                    // For example, an item with user_info "" still gets a DiscoverUserInfo whose
                    // id is "".
                    DiscoverUserInfo mDiscoverUserInfo = new DiscoverUserInfo();
                    mDiscoverUserInfo.setId(jsonObjUserInfo.optString("id"));
                    mDiscoverUserInfo.setHead_img(jsonObjUserInfo.optString("head_img"));
                    mDiscoverUserInfo.setNickname(jsonObjUserInfo.optString("nickname"));
                    mDiscoverUserInfo.setTitle(jsonObjUserInfo.optString("title"));
                    mDiscoverInfo.setUser_info(mDiscoverUserInfo);
                    // photo_info is mandatory: getJSONObject throws if it is missing or not an
                    // object, which abandons the whole item list.
                    JSONObject jsonObjPhotoInfo = jsonObjInfo.getJSONObject("photo_info");
                    DiscoverPhotoInfo mDiscoverPhotoInfo = new DiscoverPhotoInfo();
                    mDiscoverPhotoInfo.setId(jsonObjPhotoInfo.getString("id") == null ? "" : jsonObjPhotoInfo.getString("id"));
                    mDiscoverPhotoInfo.setUser_id(jsonObjPhotoInfo.getString("user_id") == null ? "" : jsonObjPhotoInfo.getString("user_id"));
                    mDiscoverPhotoInfo.setContent(jsonObjPhotoInfo.getString("content") == null ? "" : jsonObjPhotoInfo.getString("content"));
                    mDiscoverPhotoInfo.setCity_id(jsonObjPhotoInfo.getString("city_id") == null ? "" : jsonObjPhotoInfo.getString("city_id"));
                    mDiscoverPhotoInfo.setArticle_img(jsonObjPhotoInfo.getString("article_img") == null ? "" : jsonObjPhotoInfo.getString("article_img"));
                    mDiscoverPhotoInfo.setCreate_time(jsonObjPhotoInfo.getString("create_time") == null ? "" : jsonObjPhotoInfo.getString("create_time"));
                    mDiscoverPhotoInfo.setSupport(jsonObjPhotoInfo.getString("support") == null ? "" : jsonObjPhotoInfo.getString("support"));
                    mDiscoverPhotoInfo.setNonsupport(jsonObjPhotoInfo.getString("nonsupport") == null ? "" : jsonObjPhotoInfo.getString("nonsupport"));
                    mDiscoverPhotoInfo.setRecommend(jsonObjPhotoInfo.getString("recommend") == null ? "" : jsonObjPhotoInfo.getString("recommend"));
                    mDiscoverPhotoInfo.setLongitude(jsonObjPhotoInfo.getString("longitude") == null ? "" : jsonObjPhotoInfo.getString("longitude"));
                    mDiscoverPhotoInfo.setLatitude(jsonObjPhotoInfo.getString("latitude") == null ? "" : jsonObjPhotoInfo.getString("latitude"));
                    mDiscoverPhotoInfo.setComment_num(jsonObjPhotoInfo.getString("comment_num") == null ? "" : jsonObjPhotoInfo.getString("comment_num"));
                    mDiscoverPhotoInfo.setPhoto_time(jsonObjPhotoInfo.getString("photo_time") == null ? "" : jsonObjPhotoInfo.getString("photo_time"));
                    mDiscoverPhotoInfo.setAddress(jsonObjPhotoInfo.getString("address") == null ? "" : jsonObjPhotoInfo.getString("address"));
                    // article_vedio is also read with getString, so the key must be present.
                    mDiscoverPhotoInfo.setArticle_vedio(jsonObjPhotoInfo.getString("article_vedio"));
                    //标签
                    if(jsonObjPhotoInfo.getString("tag_info").equals("")){
                        mDiscoverPhotoInfo.setTag_info(null);
                    }else {
                        // A non-empty tag_info must be an array of objects, each with id and
                        // label_name. A two-element array yields a two-entry tag list in the same
                        // order.
                        JSONArray tagInfoArray = jsonObjPhotoInfo.getJSONArray("tag_info");
                        ArrayList<DiscoverTagInfo> tagInfoList = new ArrayList<>();
                        for (int j = 0; j < tagInfoArray.length(); j++) {
                            DiscoverTagInfo mDiscoverTagInfo = new DiscoverTagInfo();
                            JSONObject object = tagInfoArray.getJSONObject(j);
                            mDiscoverTagInfo.setId(object.getString("id") == null ? "" : object.getString("id"));
                            mDiscoverTagInfo.setLabel_name(object.getString("label_name") == null ? "" : object.getString("label_name"));
                            tagInfoList.add(mDiscoverTagInfo);
                        }
                        mDiscoverPhotoInfo.setTag_info(tagInfoList);
                    }
                    //点赞信息
                    DiscoverLikeInfo mDiscoverLikeInfo = new DiscoverLikeInfo();
                    // like_info and its like_list are required objects, and like_num must be
                    // present. If any of these is missing, the call throws and parsing stops for
                    // every remaining item.
                    JSONObject LikeInfoObj = jsonObjPhotoInfo.getJSONObject("like_info");
                    mDiscoverLikeInfo.setLike_num(LikeInfoObj.getString("like_num"));
                    //点赞用户头像
                    DiscoverLikeList mDiscoverLikeList = new DiscoverLikeList();
                    JSONObject likeListObj = LikeInfoObj.getJSONObject("like_list");
                    // A support_info of "" means no supporters and gives a null list. Otherwise
                    // each array element contributes its id and head_img, in array order.
                    if (likeListObj.getString("support_info").equals("")) {
                        mDiscoverLikeList.setSupportInfoList(null);
                    } else {
                        ArrayList<supportInfo> supportInfoList = new ArrayList<>();
                        JSONArray supportInfoArray = likeListObj.getJSONArray("support_info");
                        for(int j=0;j<supportInfoArray.length();j++){
                            supportInfo mSupportInfo = new supportInfo();
                            mSupportInfo.setId(supportInfoArray.getJSONObject(j).getString("id"));
                            mSupportInfo.setHead_img(supportInfoArray.getJSONObject(j).getString("head_img"));
                            supportInfoList.add(mSupportInfo);
                        }
                        mDiscoverLikeList.setSupportInfoList(supportInfoList);
                    }
                    // Opposers follow the same rule as supporters: an empty string gives null, and
                    // an array gives one nonsupportInfo per element.
                    if(likeListObj.getString("nonsupport_info").equals("")){
                        mDiscoverLikeList.setNonsupportInfoList(null);
                    }else {
                        ArrayList<nonsupportInfo> nonsupportInfoList = new ArrayList<>();
                        JSONArray nonsupportInfoArray = likeListObj.getJSONArray("nonsupport_info");
                        for(int j=0;j<nonsupportInfoArray.length();j++){
                            nonsupportInfo mNonsupportInfo = new nonsupportInfo();
                            mNonsupportInfo.setId(nonsupportInfoArray.getJSONObject(j).getString("id"));
                            mNonsupportInfo.setHead_img(nonsupportInfoArray.getJSONObject(j).getString("head_img"));
                            nonsupportInfoList.add(mNonsupportInfo);
                        }
                        mDiscoverLikeList.setNonsupportInfoList(nonsupportInfoList);
                    }
                    // The like list is attached only after both halves are built, so the
                    // DiscoverLikeInfo always carries a DiscoverLikeList, even when both of its
                    // lists are null.
                    mDiscoverLikeInfo.setLike_list(mDiscoverLikeList);
                    mDiscoverPhotoInfo.setLike_info(mDiscoverLikeInfo);

                    mDiscoverInfo.setPhoto_info(mDiscoverPhotoInfo);

                    discoverInfoList.add(mDiscoverInfo);
                }
                mFragmentDiscoverBean.setInfoList(discoverInfoList);
            }else {
                mFragmentDiscoverBean.setInfoList(null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mFragmentDiscoverBean;
    }
}
