/*
 * Pairs a type string with a DevelopContentInfo payload. Nothing here ties the type value to what
 * the payload holds.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean;

public class DevelopContent {
	private String type;
	private DevelopContentInfo info;
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public DevelopContentInfo getInfo() {
		return info;
	}
	public void setInfo(DevelopContentInfo info) {
		this.info = info;
	}
}
