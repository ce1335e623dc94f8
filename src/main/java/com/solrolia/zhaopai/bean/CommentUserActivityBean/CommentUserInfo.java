/*
 * Holds one parsed like/dislike response for a post: the two counts in Number and the user lists
 * in LikeInfo, as filled by ParserCommentUserActivityBean.setCommentUserInfo.
 */
package com.solrolia.zhaopai.bean.CommentUserActivityBean;

/**
 * 获取指定动态的踩或赞的信息
 */
public class CommentUserInfo {
	/**
	 * Number here is the same-package class, not java.lang.Number.
	 */
	private Number number;
	private LikeInfo like_info;
	private String likeNum;
	public Number getNumber() {
		return number;
	}
	public void setNumber(Number number) {
		this.number = number;
	}
	public LikeInfo getLikeInfo() {
		return like_info;
	}
	public void setLikeInfo(LikeInfo like_info) {
		this.like_info = like_info;
	}
	public String getLikeNum() {
		return likeNum;
	}
	public void setLikeNum(String likeNum) {
		this.likeNum = likeNum;
	}
}
