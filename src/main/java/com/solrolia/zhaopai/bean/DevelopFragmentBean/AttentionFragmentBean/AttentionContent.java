/*
 * Holds one post's id, text, image address, time, agree and disagree counts, author id, creation
 * time and like count, all as strings. The first six fields have getters and setters. user_id,
 * create_time and like_num have setters only, so they cannot be read back here.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean;

public class AttentionContent {
    private String id;
    private String content;
    private String article_img;
    private String time;
    /**
     * support and nonsupport are kept as text, so they can go straight into a TextView but must be
     * parsed before any math.
     */
    private String support;
    private String nonsupport;
    private String user_id;
    private String create_time;
    private String like_num;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getArticle_img() {
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getNonsupport() {
        return nonsupport;
    }

    public void setNonsupport(String nonsupport) {
        this.nonsupport = nonsupport;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }
}
