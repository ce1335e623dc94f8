/*
 * One entry of the dynamic feed: its time, the posting user as a DiscoverUserInfo and its
 * DevelopContent, built by ParserDynamicBean.setDevelopInfo. user_info and content are null when
 * the response gave empty strings for them.
 */
package com.solrolia.zhaopai.bean.DevelopFragmentBean;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverUserInfo;

public class DevelopInfo {
	private  String all_num;
	private DevelopContent content;
	private String time;
	private DiscoverUserInfo user_info;
	public String getAll_num() {
		return all_num;
	}
	public void setAll_num(String all_num) {
		this.all_num = all_num;
	}
	public DevelopContent getContent() {
		return content;
	}
	public void setContent(DevelopContent content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public DiscoverUserInfo getUser_info() {
		return user_info;
	}
	public void setUser_info(DiscoverUserInfo user_info) {
		this.user_info = user_info;
	}
}
