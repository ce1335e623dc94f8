/*
 * Holds one post in the discover feed as a mutable record: text, image, creation and photo times,
 * number-like counts, distance, address, article_vedio, is_new, ids and coordinates, all as
 * strings, plus a list of DiscoverTagInfo tags and one DiscoverLikeInfo. UserInfoActovityBean also
 * uses it as the element type of its photo list.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

import java.util.ArrayList;

public class DiscoverPhotoInfo {
    private String id;
    private String content;
    private String article_img;
    private String create_time;
    /**
     * support, nonsupport and comment_num are kept as strings; a caller doing arithmetic must
     * parse them and handle null or non-numeric text.
     */
    private String support;
    private String nonsupport;
    private String comment_num;
    private String photo_time;
    /**
     * distance is a ready-made string and is not computed here from longitude and latitude, which
     * this class only stores.
     */
    private String distance;
    private String address;
    private String article_vedio;
    /**
     * is_new is a string, not a boolean, so callers compare its text.
     */
    private String is_new;
    private String user_id;
    private String city_id;
    private String recommend;
    private String longitude;
    private String latitude;
    private ArrayList<DiscoverTagInfo> tag_info;
    private DiscoverLikeInfo like_info;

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

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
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

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public String getPhoto_time() {
        return photo_time;
    }

    public void setPhoto_time(String photo_time) {
        this.photo_time = photo_time;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getArticle_vedio() {
        return article_vedio;
    }

    public void setArticle_vedio(String article_vedio) {
        this.article_vedio = article_vedio;
    }

    public String getIs_new() {
        return is_new;
    }

    public void setIs_new(String is_new) {
        this.is_new = is_new;
    }

    /**
     * From user_id through latitude there are setters only, so these values can be stored but not
     * read back through this class.
     */
    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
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

    /**
     * Returns the stored list itself, so changes made through it show up in this object; it is
     * null until set.
     */
    public ArrayList<DiscoverTagInfo> getTag_info() {
        return tag_info;
    }

    public void setTag_info(ArrayList<DiscoverTagInfo> tag_info) {
        this.tag_info = tag_info;
    }

    /**
     * like_info is null until setLike_info is called or a mapper fills it.
     */
    public DiscoverLikeInfo getLike_info() {
        return like_info;
    }

    public void setLike_info(DiscoverLikeInfo like_info) {
        this.like_info = like_info;
    }
}
