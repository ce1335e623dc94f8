/*
 * Holds an id and head_img pair; id can be set, but only head_img can be read back.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

public class nonsupportInfo {
    private String id;
    private String head_img;

    public void setId(String id) {
        this.id = id;
    }

    public String getHead_img() {
        return head_img;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }
}
