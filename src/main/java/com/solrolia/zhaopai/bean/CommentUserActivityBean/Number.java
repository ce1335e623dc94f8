/*
 * Holds the support and nonsupport counts as strings copied unchanged from the response's number
 * object, so callers must parse them before any arithmetic.
 */
package com.solrolia.zhaopai.bean.CommentUserActivityBean;

public class Number {
	private String support;
	private String nonsupport;
	public String getNonsupport() {
		return nonsupport;
	}
	public void setNonsupport(String nonsupport) {
		this.nonsupport = nonsupport;
	}
	public String getSupport() {
		return support;
	}
	public void setSupport(String support) {
		this.support = support;
	}
}
