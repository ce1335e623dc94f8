/*
 * Keeps the users on each side of a vote as two lists; ParserCommentUserActivityBean leaves a list
 * null, not empty, when the response gave an empty string for it.
 */
package com.solrolia.zhaopai.bean.CommentUserActivityBean;

import java.util.ArrayList;

public class LikeInfo {
	private ArrayList<Support> support;
	private ArrayList<Nonsupport> nonsupport;
	public ArrayList<Support> getSupport() {
		return support;
	}
	public void setSupport(ArrayList<Support> support) {
		this.support = support;
	}
	public ArrayList<Nonsupport> getNonsupport() {
		return nonsupport;
	}
	public void setNonsupport(ArrayList<Nonsupport> nonsupport) {
		this.nonsupport = nonsupport;
	}
}
