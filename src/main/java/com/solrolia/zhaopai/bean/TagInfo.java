/*
 * Holds a tag's id and label_name as strings, readable only.
 */
package com.solrolia.zhaopai.bean;

public class TagInfo {
	private String id;
	private String label_name;
	public String getId() {
		return id;
	}
	public String getLabel_name() {
		return label_name;
	}
}
