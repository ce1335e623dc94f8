package com.solrolia.zhaopai.swipemenulistview;

public interface SwipeMenuCreator {
	void create(SwipeMenu menu);
}
