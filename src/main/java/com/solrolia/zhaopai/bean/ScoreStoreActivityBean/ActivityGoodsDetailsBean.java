/*
 * Holds one store item's details: an array of image strings plus name, integral, number and
 * content. With no setters, values arrive only by reflection.
 */
package com.solrolia.zhaopai.bean.ScoreStoreActivityBean;

public class ActivityGoodsDetailsBean {
    private String[] image_list;
    private String shop_name;
    private String shop_integral;
    private String shop_number;
    private String shop_content;

    /**
     * Returns the stored array itself, so writes to it change this object.
     */
    public String[] getImage_list() {
        return image_list;
    }

    public String getShop_name() {
        return shop_name;
    }

    public String getShop_integral() {
        return shop_integral;
    }

    public String getShop_number() {
        return shop_number;
    }

    public String getShop_content() {
        return shop_content;
    }
}
