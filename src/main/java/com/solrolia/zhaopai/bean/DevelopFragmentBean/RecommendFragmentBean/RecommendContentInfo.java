/*
 * Holds one recommended post as a plain mutable record: its id, text, image, address, author and
 * city ids, creation time, counts and coordinates, all as strings. The first four fields have both
 * getters and setters; the rest have setters only.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean.RecommendFragmentBean;

public class RecommendContentInfo {
    private String id;
    private String content;
    private String article_img;
    private String address;
    private String city_id;
    private String user_id;
    private String create_time;
    private String support;
    private String nonsupport;
    private String recommend;
    private String longitude;
    private String latitude;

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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * From city_id down to latitude only setters exist, so these values can be stored but not read
     * back through this class. Number-like values such as support, nonsupport, longitude and
     * latitude stay strings, so any arithmetic needs parsing first.
     */
    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public void setNonsupport(String nonsupport) {
        this.nonsupport = nonsupport;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }
}
