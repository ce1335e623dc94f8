/*
 * Turns the user-page JSON text into a FragmentMainBean. The user_info object becomes a
 * MainUserInfo, and each element of the photo_info array becomes a DiscoverPhotoInfo built with
 * the same tag and like rules as the discover page. User info is parsed and stored on the bean
 * before the photos are read. A failure among the photos therefore keeps the profile, while a
 * failure in the profile skips the photos entirely. A top-level value of "" stands for an empty
 * section and is stored as null, and any JSONException is printed and the partly filled bean
 * returned.
 */
package com.solrolia.zhaopai.bean.MainFragmentBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverPhotoInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverTagInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.nonsupportInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.supportInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户页面解析类
 */
public class ParserFragmentMainBean {
    /**
     * Never returns null, but either part of the returned bean may be null, both for a "" section
     * and for a section that failed to parse. For example, {"user_info":"","photo_info":""} gives
     * a bean whose two getters both return null.
     */
    public static FragmentMainBean setFragmentMainBean(String json)
    {
        FragmentMainBean mFragmentMainBean = new FragmentMainBean();
        try {
            JSONObject dataObject = new JSONObject(json);
            // Both top-level keys are required. A missing user_info or photo_info throws here or
            // below and is caught, which leaves the unset parts at null.
            if(!dataObject.getString("user_info").equals(""))//判断userinfo是否为空，
            {

                JSONObject userInfoObj = dataObject.optJSONObject("user_info");//获得用户信息 json对象
                MainUserInfo mainUserInfo = new MainUserInfo();
                // Every profile field is required, and background_img and the counts are stored as
                // read. A missing key throws before the MainUserInfo is attached, so the bean's
                // user info stays null.
                mainUserInfo.setBackground_img(userInfoObj.getString("background_img"));
                mainUserInfo.setHead_img(userInfoObj.getString("head_img")==null?"":userInfoObj.getString("head_img"));
                mainUserInfo.setNickname(userInfoObj.getString("nickname")==null?"":userInfoObj.getString("nickname"));
                mainUserInfo.setTitle(userInfoObj.getString("title") == null?"":userInfoObj.getString("title"));
                mainUserInfo.setIntegral(userInfoObj.getString("integral"));
                mainUserInfo.setSave_num(userInfoObj.getString("save_num"));
                mainUserInfo.setFriend_num_yes(userInfoObj.getString("friend_num_yes"));
                mainUserInfo.setFriend_num_no(userInfoObj.getString("friend_num_no"));
                mainUserInfo.setArtcile_num(userInfoObj.getString("artcile_num"));
                mainUserInfo.setIntegral_num(userInfoObj.getString("integral_num"));
                mainUserInfo.setIs_noread(userInfoObj.getString("is_noread"));
                mFragmentMainBean.setMainUserInfo(mainUserInfo); //set 用户信息
            }
            else
            {
                mFragmentMainBean.setMainUserInfo(null); //set 用户信息 into null
            }

            if(!dataObject.getString("photo_info").equals(""))
            {
                JSONArray phtotArray = dataObject.getJSONArray("photo_info");
                // Photos keep the array order. The list is attached only after the loop, so one
                // bad photo drops the whole list while the profile set above stays.
                ArrayList<DiscoverPhotoInfo> photoInfoList = new ArrayList<DiscoverPhotoInfo>();
                for(int i=0;i<phtotArray.length();i++)
                {
                    JSONObject photoInfoObj = phtotArray.getJSONObject(i);//获得phtotArray中单个图片所有信息 的json对象


                    DiscoverPhotoInfo mDiscoverPhotoInfo = new DiscoverPhotoInfo();//实体化一个图片信息单元
                    // Only a subset of the discover-page photo fields is read here; user_id,
                    // city_id, recommend, photo_time and distance are never set by this parser.
                    mDiscoverPhotoInfo.setId(photoInfoObj.getString("id")==null?"":photoInfoObj.getString("id"));
                    mDiscoverPhotoInfo.setSupport(photoInfoObj.getString("support")==null?"":photoInfoObj.getString("support"));
                    mDiscoverPhotoInfo.setAddress(photoInfoObj.getString("address")==null?"":photoInfoObj.getString("address"));
                    mDiscoverPhotoInfo.setNonsupport(photoInfoObj.getString("nonsupport")==null?"":photoInfoObj.getString("nonsupport"));
                    mDiscoverPhotoInfo.setContent(photoInfoObj.getString("content")==null?"":photoInfoObj.getString("content"));
                    mDiscoverPhotoInfo.setArticle_img(photoInfoObj.getString("article_img")==null?"":photoInfoObj.getString("article_img"));
                    mDiscoverPhotoInfo.setCreate_time(photoInfoObj.getString("create_time")==null?"":photoInfoObj.getString("create_time"));
                    mDiscoverPhotoInfo.setLongitude(photoInfoObj.getString("longitude")==null?"":photoInfoObj.getString("longitude"));
                    mDiscoverPhotoInfo.setLatitude(photoInfoObj.getString("latitude")==null?"":photoInfoObj.getString("latitude"));
                    mDiscoverPhotoInfo.setComment_num(photoInfoObj.getString("comment_num")==null?"":photoInfoObj.getString("comment_num"));
                    mDiscoverPhotoInfo.setArticle_vedio(photoInfoObj.getString("article_vedio"));
                    // is_new is the only optional photo key. has() guards it, and when it is
                    // absent setIs_new is not called at all.
                    if(photoInfoObj.has("is_new"))
                    {
                        mDiscoverPhotoInfo.setIs_new(photoInfoObj.getString("is_new"));
                    }
                    // As on the discover page, a tag_info of "" stores a null tag list instead of
                    // an empty one.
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
                    // like_info and its like_list are required objects for every photo, and
                    // like_num stays a string.
                    JSONObject likeInfoObj = photoInfoObj.getJSONObject("like_info");
                    mDiscoverLikeInfo.setLike_num(likeInfoObj.getString("like_num"));

                    //======================like 赞和不赞用户集合实体化=====================//
                    DiscoverLikeList likeList = new DiscoverLikeList();
                    JSONObject likeListObj = likeInfoObj.getJSONObject("like_list");

                    // Each user list is null for "" and otherwise an array of objects with id and
                    // head_img. For example, three supporters and a nonsupport_info of "" give a
                    // support list of size three and a null nonsupport list.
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
                    // The photo is added only once its tags and likes are complete, so the list
                    // never holds a half-built DiscoverPhotoInfo.
                    mDiscoverPhotoInfo.setLike_info(mDiscoverLikeInfo);
                    photoInfoList.add(mDiscoverPhotoInfo);
                }
                mFragmentMainBean.setPhoto_info(photoInfoList);
            }else
            {
                mFragmentMainBean.setPhoto_info(null);
            }
        }catch (JSONException e) {
            // The exception is printed and swallowed, and the returned bean keeps whatever was
            // attached before the failing key.
            e.printStackTrace();
        }
        return  mFragmentMainBean;
    }


}
