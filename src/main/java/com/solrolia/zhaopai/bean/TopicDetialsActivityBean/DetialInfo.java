/*
 * Holds one topic detail: who published the image and the image's DetialPhotoInfo.
 * ParserDetialBean leaves both null when user_info is an empty string, and may leave photo_info
 * null if parsing fails after user_info is set.
 */
package com.solrolia.zhaopai.bean.TopicDetialsActivityBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverUserInfo;

public class DetialInfo {
    private DiscoverUserInfo user_info;//图片发布人信息

    public DiscoverUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(DiscoverUserInfo user_info) {
        this.user_info = user_info;
    }
    private DetialPhotoInfo photo_info;//图片信息

    public DetialPhotoInfo getPhoto_info() {
        return photo_info;
    }

    public void setPhoto_info(DetialPhotoInfo photo_info) {
        this.photo_info = photo_info;
    }
}
