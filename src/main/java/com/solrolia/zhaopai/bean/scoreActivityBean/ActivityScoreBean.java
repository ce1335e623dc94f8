/*
 * Holds store and fund strings plus a task_list, whose list field holds the individual task
 * entries.
 */
package com.solrolia.zhaopai.bean.scoreActivityBean;

public class ActivityScoreBean {
    private String store;
    private String fund;
    private task_list task_list;

    public String getStore() {
        return store;
    }

    public String getFund() {
        return fund;
    }

    public task_list getTask_list() {
        return task_list;
    }
}
