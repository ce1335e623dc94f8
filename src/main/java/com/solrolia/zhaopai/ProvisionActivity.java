/*
 * Shows the terms-of-use screen. onCreate injects the annotated layout and views, then initView
 * sets the title and reveals the back button, whose click finishes the activity.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_provision)
public class ProvisionActivity extends FragmentActivity {
	
	
	Context mContext;
	@ViewInject(R.id.title_tv)
	private TextView mTitleTv;//标题
	@ViewInject(R.id.back_iv)
	private ImageView mBackIv;//返回按钮
	
	
	@OnClick(R.id.back_iv)
	public void back(View view){
		this.finish();
	}
	
	
	
	
	/**
	 **************************** 下面是实现部分 **************************
	 */
	

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		// Must come before initView, which uses the injected title and back views.
		ViewUtils.inject(this);
		initView();
	}
	
	
	private void initView(){
		mTitleTv.setText("使用条款");
		mBackIv.setVisibility(View.VISIBLE);
	}
	
}
