/*
 * Holds the profile part of the user page as the raw strings the server sends.
 * ParserFragmentMainBean fills it from keys of the same names, with no parsing into numbers or
 * booleans.
 */
package com.solrolia.zhaopai.bean.MainFragmentBean;

public class MainUserInfo {
    private String nickname;//用户昵称
    private String head_img;//用户头像地址
    private String background_img;//背景图地址
    /**
     * Counts such as integral, save_num and the friend numbers stay strings, so callers that
     * compare or add them must parse them first and handle a non-numeric value.
     */
    private String integral;//积分
    private String title;//积分称号
    private String save_num;//收藏数量
    private String friend_num_yes;//好友数量
    private String friend_num_no;//待添加好友数量
    /**
     * The field and its JSON key share this spelling, so the key string in ParserFragmentMainBean
     * must keep it to match the server.
     */
    private String artcile_num;//	照片数量
    private String integral_num;//	积分数量
    /**
     * Kept as the server's string. The parser requires this key, and without it the whole
     * MainUserInfo is dropped from the bean.
     */
    private String is_noread;//是否有未读消息

    public String getIs_noread() {
        return is_noread;
    }

    public void setIs_noread(String is_noread) {
        this.is_noread = is_noread;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public String getBackground_img() {
        return background_img;
    }

    public void setBackground_img(String background_img) {
        this.background_img = background_img;
    }

    public String getIntegral() {
        return integral;
    }

    public void setIntegral(String integral) {
        this.integral = integral;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSave_num() {
        return save_num;
    }

    public void setSave_num(String save_num) {
        this.save_num = save_num;
    }

    public String getFriend_num_yes() {
        return friend_num_yes;
    }

    public void setFriend_num_yes(String friend_num_yes) {
        this.friend_num_yes = friend_num_yes;
    }

    public String getArtcile_num() {
        return artcile_num;
    }

    public void setArtcile_num(String artcile_num) {
        this.artcile_num = artcile_num;
    }

    public String getIntegral_num() {
        return integral_num;
    }

    public void setIntegral_num(String integral_num) {
        this.integral_num = integral_num;
    }

    public String getFriend_num_no() {
        return friend_num_no;
    }

    public void setFriend_num_no(String friend_num_no) {
        this.friend_num_no = friend_num_no;
    }
}
