/*
 * Top-level result of parsing the discover feed: the server's all_count string and the parsed
 * items, which stay null when info was empty or parsing failed.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

import java.util.ArrayList;

public class FragmentDiscoverBean {

    private String all_count;
    private ArrayList<DiscoverInfo> infoList;

    public String getAll_count() {
        return all_count;
    }

    public void setAll_count(String all_count) {
        this.all_count = all_count;
    }

    public ArrayList<DiscoverInfo> getInfoList() {
        return infoList;
    }

    public void setInfoList(ArrayList<DiscoverInfo> infoList) {
        this.infoList = infoList;
    }
}
