/*
 * Shows the main layout, letting ViewUtils bind annotated views after ZhaoPaiActivity's onCreate
 * has run.
 */
package com.solrolia.zhaopai;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_main)
public class MainActivity extends ZhaoPaiActivity {
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
	}
}
