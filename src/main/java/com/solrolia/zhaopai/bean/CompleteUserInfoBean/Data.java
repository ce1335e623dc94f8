/*
 * Holds the token and RegisterUserInfo parsed by ParserRegisterUserInfoBean.setData from a profile
 * submission response; user_info is null when that field was an empty string.
 */
package com.solrolia.zhaopai.bean.CompleteUserInfoBean;

/**
 * 填写或修改信息存放的数据
 */
public class Data {
	private String token;
	private RegisterUserInfo user_info;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public RegisterUserInfo getUser_info() {
		return user_info;
	}

	public void setUser_info(RegisterUserInfo user_info) {
		this.user_info = user_info;
	}
}
