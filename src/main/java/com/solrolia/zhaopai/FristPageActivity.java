/*
 * Launch screen that chooses the next activity. On a first run, read from the "isFirstIn" flag in
 * the "fristIn" preferences, it shows three inflated guide pages, and the last page posts message
 * 2 to open WelcomeActivity. Otherwise a stored token is sent to the token-login endpoint: success
 * refreshes the saved profile and posts message 1 for HomeActivity, a non-"0" status shows a toast
 * and posts message 2, and a network failure posts message 1. With no stored token it waits 1500
 * ms and then posts message 2. handleMessage on the shared handler does all the navigation, so
 * each outcome comes down to a message code.
 */
package com.solrolia.zhaopai;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.jpush.android.api.JPushInterface;

import com.solrolia.zhaopai.bean.EnterBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_frist_page)
public class FristPageActivity extends FragmentActivity implements Handler.Callback{

	@ViewInject(R.id.viewFlipper)
	private ViewPager viewFlipper;
	/**
	 * Holds the three pages in order; the adapter's positions index straight into it.
	 */
	private List<View> viewList;
	private Handler handler;
	/**
	 * Assigned from getBoolean before it is read, so it is never null when tested.
	 */
	Boolean isFirstIn = false;
	LoadingDialog mLoadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses this activity as the Callback on the main looper, so handleMessage runs on the UI
		// thread.
		handler = new Handler(this);
		ViewUtils.inject(this);
		isFirstLogin();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		 JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		 JPushInterface.onPause(this);
	}
	private void isFirstLogin() {								//判断 是否记住用户信息的用户 登录或者第一次登陆
		// Only read here; the default of true means that when no flag is saved, the guide-page
		// branch is taken.
		SharedPreferences preferences =getSharedPreferences("fristIn", 0);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if(isFirstIn){
			LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
			View page1=mInflater.inflate(R.layout.page1, null);
			View page2=mInflater.inflate(R.layout.page2, null);
			View page3=mInflater.inflate(R.layout.page3, null);
			page3.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Waits 1000 ms, then message 2 opens WelcomeActivity and closes this screen.
					handler.sendEmptyMessageDelayed(2, 1000);
				}
			});
			viewList = new ArrayList<View>();
			viewList.add(page1);
			viewList.add(page2);
			viewList.add(page3);
			PagerAdapter mPa = new PagerAdapter() {
				@Override
				public boolean isViewFromObject(View arg0, Object arg1) {
					// instantiateItem returns the position as the page key, so the key is turned
					// back into an index. For the third page the key is 2, toString gives "2", and
					// arg0 must be viewList.get(2), the same view that was added to the container.
					return arg0 == viewList.get(Integer.parseInt(arg1.toString()));//获取标签的id数字
				}
				@Override
				public int getCount() {
					return viewList.size();
				}
				@Override
				public void destroyItem(ViewGroup container, int position, Object object) {
					// Removes the view by the same index that instantiateItem added it at, so a
					// page is never in the container twice.
					container.removeView(viewList.get(position));
				}
				@Override
				public Object instantiateItem(ViewGroup container, int position) {
					container.addView(viewList.get(position));
					return position;
				}
				@Override
				public CharSequence getPageTitle(int position) {
					return null;
				}
			};
		
			viewFlipper.setAdapter(mPa);
		}else{
			// The empty-string default means a missing token has length 0, so it goes to
			// WelcomeActivity after 1500 ms.
			if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
				getData(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
			}else{
				handler.sendEmptyMessageDelayed(2, 1500);
			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		Intent intent=new Intent();
		// Code 1 opens HomeActivity and code 2 opens WelcomeActivity, and both finish this
		// activity; any other code only returns false.
		switch (msg.what) {
		case 1:
			intent.setClass(FristPageActivity.this, HomeActivity.class);
			startActivity(intent);
			finish();
			break;
		case 2:
			intent.setClass(FristPageActivity.this, WelcomeActivity.class);
			FristPageActivity.this.startActivity(intent);
			finish();
			break;
		}
		// Returning false lets Handler.handleMessage run after this callback; the base Handler
		// does nothing there.
		return false;
	}
	private void getData(String mToken) {
		RequestParams params=new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token", mToken);
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.app-backend.example/Api/User/get_user_login_info_for_token", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog = new LoadingDialog(FristPageActivity.this, R.style.main_agreement_dialog_style).setText("Loading");
				mLoadingDialog.show();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				mLoadingDialog.dismiss();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				gotoNext(responseInfo);
				mLoadingDialog.dismiss();
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingDialog.dismiss();
				// On a network failure the app goes to HomeActivity with whatever profile is
				// already stored, without asking for a new login.
				handler.sendEmptyMessage(1);
			}
		});
	}
	private EnterBean parser(ResponseInfo<String> responseInfo) {
		Type type = new TypeToken<EnterBean>() {}.getType();
		Gson gson = new Gson();
		EnterBean mEnterBean = gson.fromJson(responseInfo.result, type);
		return mEnterBean;
	}
	private void gotoNext(ResponseInfo<String> responseInfo) {
		JSONObject object=JsonUtils.setJSONObject(responseInfo.result);
		try {
			// As in EnterActivity, the status must be the string "0", and a missing key throws
			// JSONException, which is handled below.
			if(object.get("status").equals("0")){
				EnterBean mEnterBean=parser(responseInfo);
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.NICK_NAME, mEnterBean.getData().getNickname());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.ACCOUNT, mEnterBean.getData().getAccount());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.HEAD_IMG, mEnterBean.getData().getHead_img());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.BACKGROUND_IMG, mEnterBean.getData().getBackground_img());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.CITY, mEnterBean.getData().getTitle());
				if(mEnterBean.getData().getSex().equals("0")){
					AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_SEX, "男");
				}else{
					AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_SEX, "女");
				}
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.User_ID, mEnterBean.getData().getId());
				// The stored token is replaced with the one returned, so the next start sends the
				// newest token.
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.TOKEN, mEnterBean.getToken());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.INTEGRAL, mEnterBean.getData().getIntegral());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_NAME, mEnterBean.getData().getName());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_ADDRESS, mEnterBean.getData().getAddress());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_PHONE, mEnterBean.getData().getAddress_phone());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_INTEREST, mEnterBean.getData().getInterest());
				// sendEmptyMessageAtTime takes an absolute SystemClock.uptimeMillis() time. Once
				// the device has been up more than 1500 ms, message 1 is already due, rather than
				// being due 1500 ms from now. The finish() that follows does not remove it from
				// the handler's queue.
				handler.sendEmptyMessageAtTime(1, 1500);
				finish();
			}else{
				ToastUtil.showToastShort(this, object.get("msg").toString());
				// After a rejected token the server's msg is shown and message 2 sends the user to
				// WelcomeActivity; handleMessage calls finish() again.
				handler.sendEmptyMessage(2);
				finish();
			}
		} catch (JSONException e) {
			// A JSON error only prints the stack trace and posts no message, so this activity
			// stays open, and onSuccess still dismisses the dialog.
			e.printStackTrace();
		}
	}
}
