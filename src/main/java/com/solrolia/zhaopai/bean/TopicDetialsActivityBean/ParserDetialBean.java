/*
 * Builds a DetialInfo from a topic-detail response string. When user_info is not an empty string,
 * it fills the publisher's DiscoverUserInfo and then a DetialPhotoInfo from photo_info. The photo
 * info includes its tag list and a DiscoverLikeList of supporters and non-supporters taken from
 * photo_info.like_list. The DetialInfo is created up front and always returned, so a JSONException
 * leaves it holding whatever had been set before the failure, never null.
 */
package com.solrolia.zhaopai.bean.TopicDetialsActivityBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverTagInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverUserInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.nonsupportInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.supportInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserDetialBean {
    /**
     * Each setter runs right after its part is parsed, so on failure the returned object shows how
     * far parsing got; e.g. a missing photo_info key leaves user_info set and photo_info null.
     */
    public static DetialInfo setDetialInfo(String result) {
        DetialInfo mDetialInfo = new DetialInfo();
        try {
            JSONObject obj = new JSONObject(result);
            // This one check gates both parts: an empty-string user_info skips photo_info too,
            // returning a DetialInfo with both fields null.
            if (!obj.getString("user_info").equals("")){
                //图片发布人信息
                JSONObject userInfoObj = obj.optJSONObject("user_info");
                DiscoverUserInfo mDiscoverUserInfo = new DiscoverUserInfo();//图片发布者基本信息
                mDiscoverUserInfo.setId(userInfoObj.getString("id") == null?"":userInfoObj.getString("id"));
                mDiscoverUserInfo.setHead_img(userInfoObj.getString("head_img") == null?"":userInfoObj.getString("head_img"));
                mDiscoverUserInfo.setNickname(userInfoObj.getString("nickname") == null?"":userInfoObj.getString("nickname"));
                mDiscoverUserInfo.setTitle(userInfoObj.getString("title") == null?"":userInfoObj.getString("title"));
                mDetialInfo.setUser_info(mDiscoverUserInfo);
                //设置图片信息
                JSONObject photoInfoObj = obj.getJSONObject("photo_info");
                DetialPhotoInfo mDiscoverPhotoInfo = new DetialPhotoInfo();//图片评论基本信息
                mDiscoverPhotoInfo.setId(photoInfoObj.getString("id") == null?"":photoInfoObj.getString("id"));
                mDiscoverPhotoInfo.setUser_id(photoInfoObj.getString("user_id") == null?"":photoInfoObj.getString("user_id"));
                mDiscoverPhotoInfo.setContent(photoInfoObj.getString("content") == null?"":photoInfoObj.getString("content"));
                mDiscoverPhotoInfo.setCity_id(photoInfoObj.getString("city_id") == null?"":photoInfoObj.getString("city_id"));
                mDiscoverPhotoInfo.setArticle_img(photoInfoObj.getString("article_img") == null?"":photoInfoObj.getString("article_img"));
                // The bean's create_time is filled from the response key time, not from a
                // create_time key.
                mDiscoverPhotoInfo.setCreate_time(photoInfoObj.getString("time") == null?"":photoInfoObj.getString("time"));
                mDiscoverPhotoInfo.setSupport(photoInfoObj.getString("support") == null?"":photoInfoObj.getString("support"));
                mDiscoverPhotoInfo.setNonsupport(photoInfoObj.getString("nonsupport") == null?"":photoInfoObj.getString("nonsupport"));
                mDiscoverPhotoInfo.setRecommend(photoInfoObj.getString("recommend") == null?"":photoInfoObj.getString("recommend"));
                mDiscoverPhotoInfo.setLongitude(photoInfoObj.getString("longitude") == null?"":photoInfoObj.getString("longitude"));
                mDiscoverPhotoInfo.setLatitude(photoInfoObj.getString("latitude") == null?"":photoInfoObj.getString("latitude"));
                mDiscoverPhotoInfo.setLike_num(photoInfoObj.getString("like_num") == null?"":photoInfoObj.getString("like_num"));
                mDiscoverPhotoInfo.setAddress(photoInfoObj.getString("address") == null?"":photoInfoObj.getString("address"));
                mDiscoverPhotoInfo.setArticle_vedio(photoInfoObj.getString("article_vedio"));
                //设置标签的配置
                if (photoInfoObj.getString("tag_info").equals("")){
                    mDiscoverPhotoInfo.setTag_info(null);
                }else {
                    // Tags keep the array's order, and each must carry both id and label_name.
                    JSONArray tagArray = photoInfoObj.getJSONArray("tag_info");
                    ArrayList<DiscoverTagInfo> tagInfoList = new ArrayList<DiscoverTagInfo>();
                    for (int j = 0;j < tagArray.length();j++){
                        DiscoverTagInfo mDiscoverTagInfo = new DiscoverTagInfo();
                        JSONObject tagObj = tagArray.getJSONObject(j);
                        mDiscoverTagInfo.setId(tagObj.getString("id") == null?"":tagObj.getString("id"));
                        mDiscoverTagInfo.setLabel_name(tagObj.getString("label_name") == null?"":tagObj.getString("label_name"));
                        tagInfoList.add(mDiscoverTagInfo);
                    }
                    mDiscoverPhotoInfo.setTag_info(tagInfoList);
                }
                //喜欢和不喜欢
                DiscoverLikeList likeList = new DiscoverLikeList();
                // like_list must be an object inside photo_info; its two lists are parsed
                // independently, each null when its key holds an empty string.
                JSONObject likeListObj = photoInfoObj.getJSONObject("like_list");
                if (likeListObj.getString("support_info").equals("")){
                    likeList.setSupportInfoList(null);
                }else {
                    ArrayList<supportInfo> supportInfoList = new ArrayList<supportInfo>();
                    JSONArray supportInfoArray = likeListObj.getJSONArray("support_info");
                    for (int j = 0;j < supportInfoArray.length();j++){
                        supportInfo mSupportInfo = new supportInfo();
                        // Only id and head_img are taken from each supporter entry.
                        mSupportInfo.setId(supportInfoArray.getJSONObject(j).getString("id"));
                        mSupportInfo.setHead_img(supportInfoArray.getJSONObject(j).getString("head_img"));
                        supportInfoList.add(mSupportInfo);
                    }
                    likeList.setSupportInfoList(supportInfoList);
                }
                if (likeListObj.getString("nonsupport_info").equals("")){
                    likeList.setNonsupportInfoList(null);
                }else {
                    ArrayList<nonsupportInfo> nonsupportInfoList = new ArrayList<nonsupportInfo>();
                    JSONArray nonsupportInfoArray = likeListObj.getJSONArray("nonsupport_info");
                    for (int j = 0;j < nonsupportInfoArray.length();j++ ){
                        nonsupportInfo mNonsupportInfo = new nonsupportInfo();
                        // Reads the same two fields as for supporters, into nonsupportInfo.
                        mNonsupportInfo.setId(nonsupportInfoArray.getJSONObject(j).getString("id"));
                        mNonsupportInfo.setHead_img(nonsupportInfoArray.getJSONObject(j).getString("head_img"));
                        nonsupportInfoList.add(mNonsupportInfo);
                    }
                    likeList.setNonsupportInfoList(nonsupportInfoList);
                }
                // The like list and then the photo info are attached only once every nested part
                // has parsed, so any earlier failure leaves photo_info null.
                mDiscoverPhotoInfo.setLike_list(likeList);
                mDetialInfo.setPhoto_info(mDiscoverPhotoInfo);
            }
        } catch (JSONException e) {
            // Printed only; the partly filled DetialInfo is still returned.
            e.printStackTrace();
        }
        return mDetialInfo;
    }
}
