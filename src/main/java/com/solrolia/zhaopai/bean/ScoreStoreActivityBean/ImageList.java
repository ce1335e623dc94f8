/*
 * Holds one private string value; the class declares no way to read or change it.
 */
package com.solrolia.zhaopai.bean.ScoreStoreActivityBean;

public class ImageList {

    private String value;

}
