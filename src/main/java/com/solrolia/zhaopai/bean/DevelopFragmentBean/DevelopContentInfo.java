/*
 * Holds a post's id, text and image address as strings with getters and setters. like_num has only
 * a setter, so it cannot be read back through this class.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean;

public class DevelopContentInfo {
	private String id;
	private String content;
	private String article_img;
	private String like_num;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getArticle_img() {
		return article_img;
	}
	public void setArticle_img(String article_img) {
		this.article_img = article_img;
	}
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
}
