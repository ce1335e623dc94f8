/*
 * Holds one recommended-feed entry: the post content, the author info and a count string taken
 * from the server's like_num. ParserRecommendBean sets content_info or user_info to null when the
 * server sent an empty string for them.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean.RecommendFragmentBean;

public class RecommendBean {
    private RecommendContentInfo content_info;
    private RecommendUserInfo user_info;
    private String rem_num;

    public RecommendContentInfo getContent_info() {
        return content_info;
    }

    public void setContent_info(RecommendContentInfo content_info) {
        this.content_info = content_info;
    }

    public RecommendUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(RecommendUserInfo user_info) {
        this.user_info = user_info;
    }

    public String getRem_num() {
        return rem_num;
    }

    public void setRem_num(String rem_num) {
        this.rem_num = rem_num;
    }
}
