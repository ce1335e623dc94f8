/*
 * Parses a JSON object whose like_list key holds the users who did and did not support an item
 * into a DiscoverLikeList. It uses the same rules as the like_list nested inside each photo on the
 * discover and user pages: a list given as "" becomes null, and any other value must be an array
 * of objects with id and head_img.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParserLikeListBean {
    /**
     * Returns null only when like_list is "". A missing or malformed key is caught instead, so the
     * caller then gets a non-null DiscoverLikeList holding only the lists parsed before the
     * failure; null and empty therefore mean different things.
     */
    public static DiscoverLikeList setDevelopInfo (String json)
    {
        DiscoverLikeList mDiscoverLikeList = new DiscoverLikeList();
        try {
            JSONObject dataObject = new JSONObject(json);
            if(!dataObject.getString("like_list").equals(""))//如果like_list有内容则解析，否则返回null
            {
                JSONObject likeListObj = dataObject.getJSONObject("like_list");
                if(likeListObj.getString("support_info").equals("")) //判断赞的list 是否为空
                {
                    mDiscoverLikeList.setSupportInfoList(null);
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
                    // The nonsupport list is parsed after this one, so a failure there leaves this
                    // list set but the nonsupport list unset.
                    mDiscoverLikeList.setSupportInfoList(supportInfoList);
                }
                if(likeListObj.getString("nonsupport_info").equals("")) //判断不赞的list 是否为空
                {
                    mDiscoverLikeList.setNonsupportInfoList(null);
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
                    mDiscoverLikeList.setNonsupportInfoList(nonsupportInfoList);
                }

            }else
            {
                mDiscoverLikeList = null;//like_list 为空时返回null
            }

        }catch (JSONException e) {
            e.printStackTrace();
        }
        return  mDiscoverLikeList;
    }
}
