/*
 * Holds one tag attached to a post, its id and label_name as strings; DiscoverPhotoInfo and
 * DetialPhotoInfo keep lists of these.
 */
package com.solrolia.zhaopai.bean.FragmentDisCoverBean;

public class DiscoverTagInfo {
    private String id;
    private String label_name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLabel_name() {
        return label_name;
    }

    public void setLabel_name(String label_name) {
        this.label_name = label_name;
    }
}
