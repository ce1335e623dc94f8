/*
 * Holds one user account record, with every value stored as a string, counts and times included.
 * The first eight fields, id through title, have both getters and setters. The other eleven,
 * password through is_del, have setters only, so they can be filled but not read back through this
 * class.
 */
package com.solrolia.zhaopai.bean.CompleteUserInfoBean;

public class RegisterUserInfo {
	private String id;
	private String account;
	private String nickname;
	private String head_img;
	private String sex;
	private String background_img;
	/**
	 * integral is held as text, so it must be parsed before any arithmetic.
	 */
	private String integral;
	private String title;
	private String password;
	private String phone;
	private String city_id;
	private String last_login_time;
	private String last_login_ip;
	/**
	 * login_count is text as well; reading it as a number needs parsing and a plan for a
	 * non-numeric value.
	 */
	private String login_count;
	private String create_time;
	private String update_time;
	private String type;
	private String status;
	private String is_del;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getHead_img() {
		return head_img;
	}
	public void setHead_img(String head_img) {
		this.head_img = head_img;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBackground_img() {
		return background_img;
	}
	public void setBackground_img(String background_img) {
		this.background_img = background_img;
	}
	public String getIntegral() {
		return integral;
	}
	public void setIntegral(String integral) {
		this.integral = integral;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	/**
	 * From password on, each field has only a setter.
	 */
	public void setPassword(String password) {
		this.password = password;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public void setLast_login_time(String last_login_time) {
		this.last_login_time = last_login_time;
	}
	public void setLast_login_ip(String last_login_ip) {
		this.last_login_ip = last_login_ip;
	}
	public void setLogin_count(String login_count) {
		this.login_count = login_count;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public void setIs_del(String is_del) {
		this.is_del = is_del;
	}
}
