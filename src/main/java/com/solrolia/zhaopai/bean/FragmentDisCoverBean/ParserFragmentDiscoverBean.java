/*
 * Turns the discover-page JSON text into a FragmentDiscoverBean tree in one static pass. Each
 * element of the info array becomes a DiscoverInfo holding a DiscoverUserInfo and a
 * DiscoverPhotoInfo. The photo holds its DiscoverTagInfo list and a DiscoverLikeInfo, whose
 * DiscoverLikeList carries the supportInfo and nonsupportInfo users. The server marks an empty
 * list with the empty string instead of an array, so each list key is first read as a string and
 * compared with "" before it is read as an array. An empty list is stored as null, not as an empty
 * list, and no state is kept between calls.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现页解析类
 */
public class ParserFragmentDiscoverBean {
    /**
     * Builds a FragmentDiscoverBean from the discover-page JSON. The keys all_count and info are
     * required, and so are photo_info, tag_info, like_info and like_list in each album.
     * A missing key throws JSONException, which is caught below, so the caller gets a partly
     * filled bean instead of an exception.
     */
    public static FragmentDiscoverBean setFragmentDiscover(String json)
    {
        // The bean is created before parsing so that a JSONException still leaves something to
        // return. all_count is set first, so it survives a failure later in the albums.
        FragmentDiscoverBean mFragmentDiscoverBean = new FragmentDiscoverBean();
        ArrayList<DiscoverInfo> discoverInfoList ;
        try {
            JSONObject dataObject = new JSONObject(json);
            mFragmentDiscoverBean.setAll_count(dataObject.getString("all_count"));//set 发现页的相册总数量
            // An info of "" means the page has no albums and gives a null info list rather than an
            // empty one, so readers of getInfoList must check for null.
            if(!dataObject.getString("info").equals(""))//如果发现页有内容，set 内容list ，否则info为空
            {
                JSONArray infoArray = dataObject.getJSONArray("info");//获得info
                discoverInfoList = new ArrayList<DiscoverInfo>();//实体化一个info发现页相册list
                // Albums keep the server's order, one DiscoverInfo per element of info.
                for(int i =0 ;i<infoArray.length();i++)//遍历每个相册
                {
                    DiscoverInfo mDiscoverInfo = new DiscoverInfo();//实体化一个相册 信息集合
                    JSONObject infoObj = infoArray.getJSONObject(i);//获得infoArray中单个相册所有信息 的json对象
                    // A user_info that is missing or not a JSON object, such as "", leaves the
                    // publisher's fields empty.
                    JSONObject userInfoObj = infoObj.optJSONObject("user_info") != null ? infoObj.optJSONObject("user_info") : new JSONObject();//获得相册中发布人信息的所有信息 json对象
                    // optString returns "" for an absent key, so each publisher field is either
                    // the server value or "", and a partial user_info never aborts the album.
                    DiscoverUserInfo mDiscoverUserInfo = new DiscoverUserInfo();//实体化一个发布人信息
                    mDiscoverUserInfo.setId(userInfoObj.optString("id"));
                    mDiscoverUserInfo.setHead_img(userInfoObj.optString("head_img"));
                    mDiscoverUserInfo.setNickname(userInfoObj.optString("nickname"));
                    mDiscoverUserInfo.setTitle(userInfoObj.optString("title"));
                    mDiscoverInfo.setUser_info(mDiscoverUserInfo); //set 发布人信息
                    //=================  发布人信息over ===========================//


                    JSONObject photoInfoObj = infoObj.getJSONObject("photo_info");//获得相册中单个图片的所有信息 json对象
                    // Unlike user_info, photo_info and every field copied from it below are
                    // required. getString throws on a missing key, which ends the whole parse
                    // through the catch at the bottom.
                    DiscoverPhotoInfo mDiscoverPhotoInfo = new DiscoverPhotoInfo();//实体化一个图片信息单元
                    mDiscoverPhotoInfo.setId(photoInfoObj.getString("id")==null?"":photoInfoObj.getString("id"));
                    mDiscoverPhotoInfo.setUser_id(photoInfoObj.getString("user_id")==null?"":photoInfoObj.getString("user_id"));
                    mDiscoverPhotoInfo.setContent(photoInfoObj.getString("content")==null?"":photoInfoObj.getString("content"));
                    mDiscoverPhotoInfo.setCity_id(photoInfoObj.getString("city_id")==null?"":photoInfoObj.getString("city_id"));
                    mDiscoverPhotoInfo.setArticle_img(photoInfoObj.getString("article_img")==null?"":photoInfoObj.getString("article_img"));
                    mDiscoverPhotoInfo.setCreate_time(photoInfoObj.getString("create_time")==null?"":photoInfoObj.getString("create_time"));
                    mDiscoverPhotoInfo.setSupport(photoInfoObj.getString("support")==null?"":photoInfoObj.getString("support"));
                    mDiscoverPhotoInfo.setNonsupport(photoInfoObj.getString("nonsupport")==null?"":photoInfoObj.getString("nonsupport"));
                    mDiscoverPhotoInfo.setRecommend(photoInfoObj.getString("recommend")==null?"":photoInfoObj.getString("recommend"));
                    mDiscoverPhotoInfo.setLongitude(photoInfoObj.getString("longitude")==null?"":photoInfoObj.getString("longitude"));
                    mDiscoverPhotoInfo.setLatitude(photoInfoObj.getString("latitude")==null?"":photoInfoObj.getString("latitude"));
                    mDiscoverPhotoInfo.setComment_num(photoInfoObj.getString("comment_num")==null?"":photoInfoObj.getString("comment_num"));
                    mDiscoverPhotoInfo.setPhoto_time(photoInfoObj.getString("photo_time")==null?"":photoInfoObj.getString("photo_time"));
                    mDiscoverPhotoInfo.setDistance(photoInfoObj.getString("distance")==null?"":photoInfoObj.getString("distance"));
                    mDiscoverPhotoInfo.setAddress(photoInfoObj.getString("address")==null?"":photoInfoObj.getString("address"));
                    mDiscoverPhotoInfo.setArticle_vedio(photoInfoObj.getString("article_vedio")==null?"":photoInfoObj.getString("article_vedio"));
                    // A tag_info of "" stores null for the tag list. Any other value must be an
                    // array of objects that each have id and label_name.
                    if(photoInfoObj.getString("tag_info").equals(""))//判断是否有图片标签
                        mDiscoverPhotoInfo.setTag_info(null);
                    else
                    {
                        JSONArray tagArray = photoInfoObj.getJSONArray("tag_info");//获得标签list
                        ArrayList<DiscoverTagInfo> tagInfoList = new ArrayList<DiscoverTagInfo>();//声明一个标签集合
                        for(int j=0;j<tagArray.length();j++)//标签的循环次数
                        {
                            DiscoverTagInfo mDiscoverTagInfo = new DiscoverTagInfo();//实例化图片标签
                            JSONObject tagObj = tagArray.getJSONObject(j);//获得标签json对象

                            mDiscoverTagInfo.setId(tagObj.getString("id")== null?"":tagObj.getString("id"));
                            mDiscoverTagInfo.setLabel_name(tagObj.getString("label_name")== null?"":tagObj.getString("label_name"));
                            tagInfoList.add(mDiscoverTagInfo);//将标签加入集合
                        }
                        mDiscoverPhotoInfo.setTag_info(tagInfoList);//标签集合set进相册
                    }

                    //----------------图片信息中 like信息BEAN ----------------------//
                    DiscoverLikeInfo mDiscoverLikeInfo = new DiscoverLikeInfo();//声明like信息集合DiscoverLikeInfo
                    // like_info and the like_list inside it are required objects, and like_num is
                    // kept as the server's string without being parsed as a number.
                    JSONObject likeInfoObj = photoInfoObj.getJSONObject("like_info");
                    mDiscoverLikeInfo.setLike_num(likeInfoObj.getString("like_num"));

                    //======================like 赞和不赞用户集合实体化=====================//
                    DiscoverLikeList likeList = new DiscoverLikeList();
                    JSONObject likeListObj = likeInfoObj.getJSONObject("like_list");

                    // support_info and nonsupport_info follow the same rule as tag_info: "" gives
                    // a null list, and anything else must be an array of objects with id and
                    // head_img. For example, a support_info holding two users and a
                    // nonsupport_info equal to "" give a support list of size two and a null
                    // nonsupport list.
                    if(likeListObj.getString("support_info").equals("")) //判断赞的list 是否为空
                    {
                        likeList.setSupportInfoList(null);
                    }else//不为空set 赞的信息集合
                    {
                        ArrayList<supportInfo> supportInfoList = new ArrayList<supportInfo>();
                        JSONArray supportInfoArray = likeListObj.getJSONArray("support_info");
                        for(int j = 0;j<supportInfoArray.length();j++)
                        {
                            supportInfo mSupportInfo = new supportInfo();
                            mSupportInfo.setId(supportInfoArray.getJSONObject(j).getString("id"));
                            mSupportInfo.setHead_img(supportInfoArray.getJSONObject(j).getString("head_img"));
                            supportInfoList.add(mSupportInfo);
                        }
                        likeList.setSupportInfoList(supportInfoList);
                    }
                    if(likeListObj.getString("nonsupport_info").equals("")) //判断不赞的list 是否为空
                    {
                        likeList.setNonsupportInfoList(null);
                    }else//不为空set 不赞的信息集合
                    {
                        ArrayList<nonsupportInfo> nonsupportInfoList = new ArrayList<nonsupportInfo>();
                        JSONArray nonsupportInfoArray = likeListObj.getJSONArray("nonsupport_info");//获取不赞用户信息对象串

                        for(int j=0;j<nonsupportInfoArray.length();j++)
                        {
                            nonsupportInfo mNonsupportInfo = new nonsupportInfo();
                            mNonsupportInfo.setId(nonsupportInfoArray.getJSONObject(j).getString("id"));
                            mNonsupportInfo.setHead_img(nonsupportInfoArray.getJSONObject(j).getString("head_img"));
                            nonsupportInfoList.add(mNonsupportInfo);
                        }
                        likeList.setNonsupportInfoList(nonsupportInfoList);
                    }
                    //======================like 赞和不赞用户集合实体化=====================//
                    mDiscoverLikeInfo.setLike_list(likeList);
                    // The like data is attached to the photo, and the photo to the album, only
                    // after both user lists are built, so a half-built DiscoverInfo is never added
                    // to the list.
                    mDiscoverPhotoInfo.setLike_info(mDiscoverLikeInfo);
                    mDiscoverInfo.setPhoto_info(mDiscoverPhotoInfo);
                    discoverInfoList.add(mDiscoverInfo);//将每一张相册放入相册集合list
                }
                // Set only after the loop ends, so a JSONException in any one album leaves the
                // info list unset and drops every album, not just the bad one. For example, with
                // three albums and a missing like_info in the third, the caller sees only
                // all_count.
                mFragmentDiscoverBean.setInfoList(discoverInfoList);//set 发现页单个相册list
            }else
            {
                mFragmentDiscoverBean.setInfoList(null);//set 发现页单个相册list 为null
            }

        }catch (JSONException e) {
            // The exception is only printed, and the method still returns the bean with whatever
            // fields were set before the failing key.
            e.printStackTrace();
        }
        return  mFragmentDiscoverBean;
    }
}
