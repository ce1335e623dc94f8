/*
 * Holds one post as shown in a topic's detail view: text, image, article_vedio, address, times,
 * counts, coordinates and ids as strings, plus a list of DiscoverTagInfo tags and one
 * DiscoverLikeList. Every field has a setter, but only content, article_img, create_time, support,
 * nonsupport, address, article_vedio, the tags and like_list have getters.
 */
package com.solrolia.zhaopai.bean.TopicDetialsActivityBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverTagInfo;

import java.util.ArrayList;

public class DetialPhotoInfo {
    private String id;
    private String user_id;
    private String content;
    private String city_id;
    private String article_img;
    private String create_time;
    private String support;
    private String nonsupport;
    private String recommend;
    private String longitude;
    private String latitude;
    /**
     * like_num is a string separate from like_list, and nothing here keeps the two in step.
     */
    private String like_num;
    private String address;
    private String article_vedio;
    private ArrayList<DiscoverTagInfo> tag_info;
    private DiscoverLikeList like_list;

    /**
     * id, user_id, city_id, recommend, longitude, latitude and like_num have setters only, so they
     * cannot be read back through this class.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public void setArticle_img(String article_img) {
        this.article_img = article_img;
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

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setArticle_vedio(String article_vedio) {
        this.article_vedio = article_vedio;
    }

    public void setTag_info(ArrayList<DiscoverTagInfo> tag_info) {
        this.tag_info = tag_info;
    }

    public void setLike_list(DiscoverLikeList like_list) {
        this.like_list = like_list;
    }

    public String getContent() {
        return content;
    }

    public String getArticle_img() {
        return article_img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getSupport() {
        return support;
    }

    public String getNonsupport() {
        return nonsupport;
    }

    public String getAddress() {
        return address;
    }

    public String getArticle_vedio() {
        return article_vedio;
    }

    /**
     * Returns the stored list itself, so changes made through it show up here; it is null until
     * set.
     */
    public ArrayList<DiscoverTagInfo> getTag_info() {
        return tag_info;
    }

    /**
     * like_list is a single DiscoverLikeList object, not a collection of them, and is null until
     * set.
     */
    public DiscoverLikeList getLike_list() {
        return like_list;
    }
}
