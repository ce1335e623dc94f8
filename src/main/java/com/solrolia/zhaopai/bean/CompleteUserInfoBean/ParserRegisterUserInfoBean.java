/*
 * Parses the response to a profile submission into a Data. setData reads the token from the data
 * object, then copies each listed user_info field as a string into a RegisterUserInfo, which is
 * attached only after all of those fields are read.
 */
package com.solrolia.zhaopai.bean.CompleteUserInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交完善信息解析类
 */
public class ParserRegisterUserInfoBean {
	public static Data setData(String json) {
		Data data = new Data();
		JSONObject object;
		try {
			object = new JSONObject(json);
			// An empty string for data makes the method return null instead of a Data, so callers
			// must handle null as well as a partly filled object.
			if (!object.getString("data").equals(""))
			{
				JSONObject dataObj = object.getJSONObject("data");
				data.setToken(dataObj.getString("token"));
				RegisterUserInfo mRegisterUserInfo = new RegisterUserInfo();
				// An empty user_info still returns the token, with user_info set to null.
				if (!dataObj.getString("user_info").equals("")) {
					JSONObject userInfoObj = dataObj.getJSONObject("user_info");
					mRegisterUserInfo.setId(userInfoObj.getString("id"));
					mRegisterUserInfo.setAccount(userInfoObj
							.getString("account"));
					mRegisterUserInfo.setNickname(userInfoObj
							.getString("nickname"));
					mRegisterUserInfo.setPassword(userInfoObj
							.getString("password"));
					mRegisterUserInfo.setPhone(userInfoObj.getString("phone"));
					mRegisterUserInfo.setCity_id(userInfoObj
							.getString("city_id"));
					mRegisterUserInfo.setHead_img(userInfoObj
							.getString("head_img"));
					mRegisterUserInfo.setSex(userInfoObj.getString("sex"));
					mRegisterUserInfo.setBackground_img(userInfoObj
							.getString("background_img"));
					mRegisterUserInfo.setIntegral(userInfoObj
							.getString("integral"));
					mRegisterUserInfo.setLast_login_time(userInfoObj
							.getString("last_login_time"));
					mRegisterUserInfo.setLast_login_ip(userInfoObj
							.getString("last_login_ip"));
					mRegisterUserInfo.setLogin_count(userInfoObj
							.getString("login_count"));
					mRegisterUserInfo.setCreate_time(userInfoObj
							.getString("create_time"));
					mRegisterUserInfo.setUpdate_time(userInfoObj
							.getString("update_time"));
					mRegisterUserInfo.setType(userInfoObj.getString("type"));
					mRegisterUserInfo.setStatus(userInfoObj.getString("status"));
					mRegisterUserInfo
							.setIs_del(userInfoObj.getString("is_del"));
					mRegisterUserInfo.setTitle(userInfoObj.getString("title"));
					data.setUser_info(mRegisterUserInfo);
				} else {
					data.setUser_info(null);
				}
			}
			else {
				data = null;
			}
		} catch (JSONException e) {
			// On a JSONException the stack trace is printed and the current Data is returned;
			// since setUser_info runs last, a missing key such as title leaves the token set and
			// user_info unset.
			e.printStackTrace();
		}
		return data;
	}
}
