/*
 * Holds the avatar lists of users who supported and who opposed a photo.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

import java.util.ArrayList;

/**
 * 点赞用户头像
 */
public class DiscoverLikeList {

    /**
     * This list is null, not empty, when the server sent an empty string for support_info; the
     * same rule applies to the nonsupport list.
     */
    private ArrayList<supportInfo> supportInfoList;
    private ArrayList<nonsupportInfo> nonsupportInfoList;

    public ArrayList<supportInfo> getSupportInfoList() {
        return supportInfoList;
    }

    public void setSupportInfoList(ArrayList<supportInfo> supportInfoList) {
        this.supportInfoList = supportInfoList;
    }

    public ArrayList<nonsupportInfo> getNonsupportInfoList() {
        return nonsupportInfoList;
    }

    public void setNonsupportInfoList(ArrayList<nonsupportInfo> nonsupportInfoList) {
        this.nonsupportInfoList = nonsupportInfoList;
    }
}
