/*
 * Holds the parsed user page: the user's profile and the list of that user's photos, reusing
 * DiscoverPhotoInfo from the discover page.
 */
package com.solrolia.zhaopai.bean.MainFragmentBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverPhotoInfo;

import java.util.ArrayList;

public class FragmentMainBean {
    private MainUserInfo mainUserInfo;//用户信息
    /**
     * Null when the server sends photo_info as "".
     */
    private ArrayList<DiscoverPhotoInfo> photo_info;

    public MainUserInfo getMainUserInfo() {
        return mainUserInfo;
    }

    public void setMainUserInfo(MainUserInfo mainUserInfo) {
        this.mainUserInfo = mainUserInfo;
    }

    public ArrayList<DiscoverPhotoInfo> getPhoto_info() {
        return photo_info;
    }

    public void setPhoto_info(ArrayList<DiscoverPhotoInfo> photo_info) {
        this.photo_info = photo_info;
    }
}
