/*
 * Holds one task entry: id, title, end_number, num, integral, is_end and info, all strings,
 * readable only.
 */
package com.solrolia.zhaopai.bean.scoreActivityBean;

public class list {
    private String id;
    private String title;
    private String end_number;
    private String num;
    private String integral;
    /**
     * is_end is text, not a boolean, and end_number and num are strings too, so comparing them
     * needs parsing.
     */
    private String is_end;
    private String info;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getEnd_number() {
        return end_number;
    }

    public String getNum() {
        return num;
    }

    public String getIntegral() {
        return integral;
    }

    public String getIs_end() {
        return is_end;
    }

    public String getInfo() {
        return info;
    }
}
