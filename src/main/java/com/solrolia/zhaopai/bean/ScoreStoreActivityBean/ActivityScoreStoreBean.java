/*
 * Holds one score-store entry: id, shop_content, shop_integral, shop_url and web_url as strings.
 * There are only getters, so the fields stay null unless filled by reflection, as Gson does.
 */
package com.solrolia.zhaopai.bean.ScoreStoreActivityBean;

public class ActivityScoreStoreBean {
    private String id;
    private String shop_content;
    private String shop_integral;
    private String shop_url;
    private String web_url;

    public String getId() {
        return id;
    }

    public String getShop_content() {
        return shop_content;
    }

    public String getShop_integral() {
        return shop_integral;
    }

    public String getShop_url() {
        return shop_url;
    }

    public String getWeb_url() {
        return web_url;
    }
}
