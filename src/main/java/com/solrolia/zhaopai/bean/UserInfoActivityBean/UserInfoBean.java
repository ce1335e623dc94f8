/*
 * Holds the profile header that Gson reads from a user_info object: is_friend, nickname, title,
 * counts, integral and the two image strings.
 */
package com.solrolia.zhaopai.bean.UserInfoActivityBean;

/**
 * Every field is a string, including is_friend and counts such as artcile_num and friend_num_yes,
 * so callers compare or parse text. Without setters, values arrive only through Gson.
 */
public class UserInfoBean {
    private String is_friend;
    private String nickname;
    private String title;
    private String artcile_num;
    private String save_num;
    private String friend_num_yes;
    private String integral;
    private String head_img;
    private String background_img;

    public String getIs_friend() {
        return is_friend;
    }

    public String getNickname() {
        return nickname;
    }

    public String getTitle() {
        return title;
    }

    public String getArtcile_num() {
        return artcile_num;
    }

    public String getSave_num() {
        return save_num;
    }

    public String getFriend_num_yes() {
        return friend_num_yes;
    }

    public String getIntegral() {
        return integral;
    }

    public String getHead_img() {
        return head_img;
    }

    public String getBackground_img() {
        return background_img;
    }
}
