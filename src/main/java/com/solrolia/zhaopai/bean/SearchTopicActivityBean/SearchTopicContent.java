/*
 * Holds one post returned by a topic search: id, content, time, article_img, the same ids, counts
 * and coordinates as the other post records, and list_num, all strings. Only id, content, time and
 * article_img can be read back; the rest have setters alone.
 */
package com.solrolia.zhaopai.bean.SearchTopicActivityBean;

public class SearchTopicContent {
    private String id;
    private String content;
    private String time;
    private String article_img;
    private String city_id;
    private String support;
    /**
     * time and create_time are separate fields, and nothing in this class keeps them in step.
     */
    private String create_time;
    private String longitude;
    private String nonsupport;
    private String user_id;
    private String latitude;
    private String recommend;
    /**
     * list_num is a string; code that uses it as a number must parse it first.
     */
    private String list_num;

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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getArticle_img() {
        return article_img;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setNonsupport(String nonsupport) {
        this.nonsupport = nonsupport;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setList_num(String list_num) {
        this.list_num = list_num;
    }
}
