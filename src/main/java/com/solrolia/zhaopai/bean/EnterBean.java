/*
 * Carries a login-style response: a token string plus a nested Data record with the account's
 * profile, from account and nickname to address_phone and interest.
 */
package com.solrolia.zhaopai.bean;

/**
 * Neither class has setters or constructors, so values reach these private fields only by
 * reflection, as a JSON mapper like Gson does; otherwise every getter returns null. Values such as
 * sex and integral are strings, not typed values.
 */
public class EnterBean {
	private String token;
	private Data data;
	public String getToken() {
		return token;
	}
	public Data getData() {
		return data;
	}
	public static class Data {
		private String id;
		private String account;
		private String nickname;
		private String head_img;
		private String background_img;
		private String title;
		private String sex;
		private String integral;
		private String name;
		private String address;
		private String address_phone;
		private String interest;
		public String getId() {
			return id;
		}
		public String getAccount() {
			return account;
		}
		public String getNickname() {
			return nickname;
		}
		public String getHead_img() {
			return head_img;
		}
		public String getBackground_img() {
			return background_img;
		}
		public String getTitle() {
			return title;
		}
		public String getSex() {
			return sex;
		}
		public String getIntegral() {
			return integral;
		}
		public String getName() {
			return name;
		}
		public String getAddress() {
			return address;
		}
		public String getAddress_phone() {
			return address_phone;
		}
		public String getInterest() {
			return interest;
		}
	}
}
