/*
 * Holds one push message's content and time strings, readable only.
 */
package com.solrolia.zhaopai.bean.PushBean;

public class PushInfo {
    private String content;
    private String time;

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}
