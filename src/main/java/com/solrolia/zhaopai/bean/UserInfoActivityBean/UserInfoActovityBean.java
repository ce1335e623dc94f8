/*
 * Pairs a profile's UserInfoBean with the list of that profile's DiscoverPhotoInfo posts.
 * ParserUserInfoActivityBean fills both; if it hits a JSONException, any field it had not reached
 * stays null.
 */
package com.solrolia.zhaopai.bean.UserInfoActivityBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverPhotoInfo;

import java.util.ArrayList;

public class UserInfoActovityBean {
    private UserInfoBean user_info;
    private ArrayList<DiscoverPhotoInfo> photo_info;

    public UserInfoBean getUser_info() {
        return user_info;
    }

    public void setUser_info(UserInfoBean user_info) {
        this.user_info = user_info;
    }

    public ArrayList<DiscoverPhotoInfo> getPhoto_info() {
        return photo_info;
    }

    public void setPhoto_info(ArrayList<DiscoverPhotoInfo> photo_info) {
        this.photo_info = photo_info;
    }
}
