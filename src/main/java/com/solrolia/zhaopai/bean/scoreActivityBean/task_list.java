/*
 * Wraps the list of task entries; getList returns that list, or null.
 */
package com.solrolia.zhaopai.bean.scoreActivityBean;

import java.util.ArrayList;

public class task_list {
    private ArrayList<list> list;

    public ArrayList<list> getList() {
        return list;
    }
}
