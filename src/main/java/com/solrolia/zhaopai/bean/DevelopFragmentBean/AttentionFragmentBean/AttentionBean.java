/*
 * Holds one attention-feed entry pairing author info with post content; the parser leaves either
 * null when the server sent an empty string for it.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean;

public class AttentionBean {

    private AttentionUserInfo user_info;
    private AttentionContent content;

    public AttentionUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(AttentionUserInfo user_info) {
        this.user_info = user_info;
    }

    public AttentionContent getContent() {
        return content;
    }

    public void setContent(AttentionContent content) {
        this.content = content;
    }
}
