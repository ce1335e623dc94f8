/*
 * Wraps a list of TagInfo in a data field that has a getter but no setter.
 */
package com.solrolia.zhaopai.bean;

import java.util.ArrayList;

public class ActivityPublishHotTag {
	private ArrayList<TagInfo> data;
	public ArrayList<TagInfo> getData() {
		return data;
	}
}
