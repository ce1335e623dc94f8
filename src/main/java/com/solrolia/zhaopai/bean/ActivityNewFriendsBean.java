/*
 * Wraps a list of FriendsInfo in a data field that has a getter but no setter.
 */
package com.solrolia.zhaopai.bean;

import java.util.ArrayList;

public class ActivityNewFriendsBean {
	private ArrayList<FriendsInfo> data;
	public ArrayList<FriendsInfo> getData() {
		return data;
	}
}
