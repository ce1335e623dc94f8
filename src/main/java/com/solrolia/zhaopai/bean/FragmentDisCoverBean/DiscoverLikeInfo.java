/*
 * Like data for a photo: the count string from like_info's like_num and a DiscoverLikeList holding
 * the avatars of users who supported or opposed it.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

public class DiscoverLikeInfo {

    private String like_num;
    private DiscoverLikeList like_list;

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public DiscoverLikeList getLike_list() {
        return like_list;
    }

    public void setLike_list(DiscoverLikeList like_list) {
        this.like_list = like_list;
    }
}
