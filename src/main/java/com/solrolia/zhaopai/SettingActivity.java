/*
 * Shows the avatar, name and city passed in as extras "head_img", "name" and "city", and opens a
 * sub-screen from each settings row. Profile editing goes through EditUserInfoActivity for a
 * result. On its return the avatar is decoded from the returned file path, and name and city are
 * read from shared preferences. Exit clears the shared preferences and finishes both the home
 * screen and this one.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 设置
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends ZhaoPaiActivity {
	Context mContext;
	
	/**
	 * Request code for the profile editor; onActivityResult reacts only to it.
	 */
	private int REQUEST_CODE = 1;
	
	@ViewInject(R.id.user_icon)
	private CircleImageView mUserIcon;
	
	@ViewInject(R.id.title_tv)
	private TextView mTitleTv;
	
	@ViewInject(R.id.back_iv)
	private ImageView mBackIv;
	
	@ViewInject(R.id.name_tv)
	private TextView mNameTv;
	
	@ViewInject(R.id.address_tv)
	private TextView mAddressTv;
	
	BitmapUtils bitmapUtils;
	
	private String head_img,name,city;
	
	@OnClick(R.id.back_iv)
	public void back (View view) {
		finish();
	}
	/**
	 * Sends the values this screen received at start; those fields are not changed in
	 * onActivityResult.
	 */
	@OnClick(R.id.user_info_layout_two)
	public void userInfo(View view){
		Intent intent = new Intent();
		intent.setClass(mContext, EditUserInfoActivity.class);
		intent.putExtra("head_img", head_img);
		intent.putExtra("name", name);
		intent.putExtra("city", city);
		SettingActivity.this.startActivityForResult(intent, REQUEST_CODE);
	}
	
	@OnClick(R.id.bound_layout)
	public void bound(View view){
		Intent intent = new Intent();
		intent.setClass(mContext, BoundActivity.class);
		startActivity(intent);
	}
	
	
	@OnClick(R.id.push_layout)
	public void push(View view){
		Intent intent = new Intent();
		intent.setClass(mContext, PushActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.feed_back_layout)
	public void idea(View view){
		Intent intent = new Intent();
		intent.setClass(mContext, IdeaActivity.class);
		startActivity(intent);
	}
	
	
	
	@OnClick(R.id.about_zhaopai_layout)
	public void about(View view){
		Intent intent = new Intent();
		intent.setClass(mContext, AboutZhaoPaiActivity.class);
		startActivity(intent);
	}
	
	@OnClick(R.id.using_provision_layout)
	public void use(View view){
		Intent intent = new Intent();
		intent.setClass(mContext, ProvisionActivity.class);
		startActivity(intent);
	}
	
	
	/**
	 * Clears stored preferences, then finishes the home screen through its static instance field
	 * and afterwards this activity.
	 */
	@OnClick(R.id.btn_exit)
	public void exit(View view){
		AndOneApplication.getInstance().clearSharedPreferences();
		HomeActivity.instance.finish();
		finish();
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = SettingActivity.this;
		// Extras are read before injection and initView, which displays them.
		Intent intent =getIntent();
		this.head_img = intent.getStringExtra("head_img");
		this.name = intent.getStringExtra("name");
		this.city = intent.getStringExtra("city");
		ViewUtils.inject(this);
		initView();
	}
	
	private void initView() {
		// Loading and failure both show the loading drawable. RGB_565 uses 2 bytes per pixel
		// instead of 4 and drops alpha, so a 200x200 avatar takes 80,000 bytes instead of 160,000.
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		mTitleTv.setText("设置");
		mBackIv.setVisibility(View.VISIBLE);
		bitmapUtils.display(mUserIcon, head_img);
		mNameTv.setText(name);
		mAddressTv.setText(city);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the editor's request code and its EDIT_USER_INFO_CODE result are handled; any other
		// result code falls through the switch and leaves the screen as it was.
		if(requestCode == REQUEST_CODE){
			switch (resultCode) {
			case EditUserInfoActivity.EDIT_USER_INFO_CODE:
				Bundle bundle= data.getExtras();
				String user_icon_path = bundle.getString("user_icon");           //得到新Activity 关闭后返回的数据
				// An empty path means no new avatar; otherwise the file is decoded at full size
				// into the view.
				if (user_icon_path.length() > 0) mUserIcon.setImageBitmap(BitmapFactory.decodeFile(user_icon_path));
				mNameTv.setText(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.NICK_NAME, ""));
				// Name falls back to "" and city to a fixed default text when nothing is stored.
				mAddressTv.setText(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.CITY,"全国"));
				break;
			
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
