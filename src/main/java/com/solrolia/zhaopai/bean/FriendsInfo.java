/*
 * Holds one friend entry: id, head_img, nickname, title and city_id, all strings.
 */
package com.solrolia.zhaopai.bean;

public class FriendsInfo {
	private String id;
	private String head_img;
	private String nickname;
	private String title;
	private String city_id;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getHead_img() {
		return head_img;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * city_id has only a setter, so it can be stored but not read back through this class.
	 */
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
}
