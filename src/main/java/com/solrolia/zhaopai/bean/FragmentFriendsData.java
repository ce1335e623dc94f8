/*
 * Holds the friends-page result built by ParserFragmentFriendsBean: the no_friends string and the
 * list of friends, which may be null.
 */
package com.solrolia.zhaopai.bean;

import java.util.ArrayList;

public class FragmentFriendsData {
	private String no_friends;
	private ArrayList<FriendsInfo> info;

	public String getNo_friends() {
		return no_friends;
	}

	public void setNo_friends(String no_friends) {
		this.no_friends = no_friends;
	}

	public ArrayList<FriendsInfo> getInfo() {
		return info;
	}

	public void setInfo(ArrayList<FriendsInfo> info) {
		this.info = info;
	}
}
