/*
 * Pairs a discover-feed item's author with its photo post. ParserActivityTopicTagBean always sets
 * both, filling the user fields with empty strings when user info is absent.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

public class DiscoverInfo {

    private DiscoverUserInfo user_info;
    private DiscoverPhotoInfo photo_info;

    public DiscoverUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(DiscoverUserInfo user_info) {
        this.user_info = user_info;
    }

    public DiscoverPhotoInfo getPhoto_info() {
        return photo_info;
    }

    public void setPhoto_info(DiscoverPhotoInfo photo_info) {
        this.photo_info = photo_info;
    }
}
