package com.solrolia.zhaopai.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items shown beside one row when it is dragged left. */
public class SwipeMenu {
	final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		items.add(item);
	}
}
