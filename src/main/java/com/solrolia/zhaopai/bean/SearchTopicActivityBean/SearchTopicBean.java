/*
 * Pairs the publisher's DiscoverUserInfo with a topic's SearchTopicContent for one search result;
 * ParserSearchTopicBean sets either one to null when the response gave an empty string instead.
 */
package com.solrolia.zhaopai.bean.SearchTopicActivityBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverUserInfo;

public class SearchTopicBean {
    DiscoverUserInfo user_info;//图片发布人信息

    public DiscoverUserInfo getUser_info() {
        return user_info;
    }

    public void setUser_info(DiscoverUserInfo user_info) {
        this.user_info = user_info;
    }

    SearchTopicContent content;//话题信息

    public SearchTopicContent getContent() {
        return content;
    }

    public void setContent(SearchTopicContent content) {
        this.content = content;
    }
}
