/*
 * Phone-and-password login screen: the enter button checks both fields, posts them as a form to
 * the login endpoint, and on a "0" status copies the returned profile and token into the
 * application's shared preferences, then opens HomeActivity and closes both itself and
 * WelcomeActivity. Two row clicks open LoginActivity, differing only in an isLogin flag of true or
 * false. A second path, initView(String) then setAlias, starts or stops JPush by the PUSH
 * preference and registers an alias through mHandler, whose callback retries timeouts a minute
 * later and then also moves on to HomeActivity. onCreate sets the static instance so other screens
 * can reach this activity.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.solrolia.zhaopai.bean.EnterBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.ExampleUtil;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_enter)
public class EnterActivity extends ZhaoPaiActivity {

	@ViewInject(R.id.title_tv)
	private TextView mTitleTv;
	@ViewInject(R.id.phone_et)
	private EditText mPhoneEt;
	@ViewInject(R.id.password_et)
	private EditText mPassWord;
	/**
	 * Created anew in each request's onStart and dismissed in onCancelled, onSuccess and
	 * onFailure, so those callbacks rely on onStart having run first.
	 */
	LoadingDialog mLoadingDialog;
	@ViewInject(R.id.back_iv)
	private ImageView mBackIv;
	Context mContext;
	/**
	 * Points at the most recently created activity; nothing in this class clears it.
	 */
	public static EnterActivity instance=null;
    /**
     * Only MSG_SET_ALIAS has a case in mHandler; a MSG_SET_TAGS message would reach the default
     * branch and only be logged.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;
	@OnClick(R.id.back_iv)
	public void back(View view){
		finish();
	}
	@OnClick(R.id.enter_bt)
	public void enter(View view){
		enter();
	}
	@OnClick(R.id.login_rl)
	public void login(View view){
		Intent intent=new Intent();
		// Both this and password() open LoginActivity; only the isLogin extra differs (true here,
		// false there), so the target screen picks its mode from it.
		intent.putExtra("isLogin", true);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	@OnClick(R.id.password_rl)
	public void password(View view){
		Intent intent=new Intent();
		intent.putExtra("isLogin", false);
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance=this;
		ViewUtils.inject(this);
		initView();
	}
	private void initView() {
		mTitleTv.setText("登录");
		mBackIv.setVisibility(View.VISIBLE);
	}
	
	private void enter() {
		// The phone is checked first, so an invalid phone with an empty password shows only the
		// phone message. The password is trimmed before its length check, so "   " counts as
		// empty. No request is sent unless both checks pass.
		String contentStr="";
		if(!OtherUtils.isMobileNO(mPhoneEt.getText().toString().trim())){
			contentStr="请输入正确的手机号码";
			ToastUtil.showToastShort(this, contentStr);
		}else if(mPassWord.getText().toString().trim().length()==0){
			contentStr="请输入密码或密码不能为空格！";
			ToastUtil.showToastShort(this, contentStr);
		}else{
			getData();
		}
	}
	private void getData() {
		RequestParams params=new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		// The fields are trimmed again, so the values sent match the ones just validated.
		params.addBodyParameter("account", mPhoneEt.getText().toString().trim());
		params.addBodyParameter("password", mPassWord.getText().toString().trim());
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,  "https://api.app-backend.example/Api/Login/login", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				mLoadingDialog = new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
				mLoadingDialog.show();
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
				mLoadingDialog.dismiss();
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Logs the request headers, the account and the raw response body at error level
				// before the response is handled.
				LogUtils.e(params.getHeaders().toString()+"--------account------------->"+mPhoneEt.getText().toString().trim()+"---------result-----------"+responseInfo.result);
				// gotoNext runs before the dismiss; it may start HomeActivity and finish this
				// activity, and the dialog is still dismissed afterwards.
				gotoNext(responseInfo);
				mLoadingDialog.dismiss();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure only closes the dialog; no message is shown and the user stays
				// on this screen.
				mLoadingDialog.dismiss();
			}
		});
	}
	private EnterBean parser(ResponseInfo<String> responseInfo) {
		Type type = new TypeToken<EnterBean>() {}.getType();
		Gson gson = new Gson();
		// Gson fills EnterBean from the same JSON text that gotoNext has already checked; fields
		// absent from the body keep their default values.
		EnterBean mEnterBean = gson.fromJson(responseInfo.result, type);
		return mEnterBean;
	}
	private void gotoNext(ResponseInfo<String> responseInfo) {
		JSONObject object=JsonUtils.setJSONObject(responseInfo.result);
		try {
			// The status must be the JSON string "0": org.json returns a numeric value as an
			// Integer or Long, which never equals the String "0". A missing "status" or "msg" key
			// makes get throw JSONException, which is caught below, so nothing is saved and there
			// is no navigation.
			if(object.get("status").equals("0")){
				EnterBean mEnterBean=parser(responseInfo);
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.NICK_NAME, mEnterBean.getData().getNickname());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.ACCOUNT, mEnterBean.getData().getAccount());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.HEAD_IMG, mEnterBean.getData().getHead_img());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.BACKGROUND_IMG, mEnterBean.getData().getBackground_img());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.CITY, mEnterBean.getData().getTitle());
				// Any sex value other than "0" is stored as the second label.
				if(mEnterBean.getData().getSex().equals("0")){
					AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_SEX, "男");
				}else{
					AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_SEX, "女");
				}
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.User_ID, mEnterBean.getData().getId());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.TOKEN, mEnterBean.getToken());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.INTEGRAL, mEnterBean.getData().getIntegral());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_NAME, mEnterBean.getData().getName());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_ADDRESS, mEnterBean.getData().getAddress());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_PHONE, mEnterBean.getData().getAddress_phone());
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_INTEREST, mEnterBean.getData().getInterest());
				// LOGIN_TYPE "3" is written only on this password path; the token check in
				// FristPageActivity leaves it as it was.
				AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.LOGIN_TYPE, "3");
				Intent intent=new Intent();
				intent.setClass(this,HomeActivity.class);
				startActivity(intent);
				finish();
				// Needs WelcomeActivity.instance to have been set by an earlier WelcomeActivity;
				// closing it keeps Back from returning to that screen.
				WelcomeActivity.instance.finish();
			}else{
				ToastUtil.showToastShort(mContext, object.get("msg").toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	private void initView(String mAlias){
		// PUSH is read with a default of true, so push starts unless the preference was saved as
		// false; the alias is requested in either case.
		if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.PUSH, true)) {
			JPushInterface.init(getApplicationContext());
		} else {
			JPushInterface.stopPush(getApplicationContext());
		}
		
		setAlias(mAlias);
	}
	/**
	 * Created with the activity on the main thread, so handleMessage and the JPush call run on the
	 * main looper.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.e("-------fristPage--------", "Set alias in handler.");
				// 调用 JPush 接口来设置别名。
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
	
			default:
				Log.e("-------fristPage--------", "Unhandled msg - " + msg.what);
			}
		}
	};
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				LogUtils.i(logs);
				break;
				
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				LogUtils.i(logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					// On 6002 with a connection, the same alias is posted again as MSG_SET_ALIAS
					// after 1000 * 60 = 60000 ms; with no network it is only logged.
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					LogUtils.i("No network");
				}
				break;
				
			default:
				logs = "Failed with errorCode = " + code;
				LogUtils.e(logs);
			}
			// Runs for every result code, including success and the retry case, so the activity
			// finishes right after a retry is scheduled. The delayed message is still delivered,
			// because it sits in the looper's queue rather than depending on the activity.
			Intent intent=new Intent();
			intent.setClass(EnterActivity.this, HomeActivity.class);
			EnterActivity.this.startActivity(intent);
			EnterActivity.this.finish();
		    WelcomeActivity.instance.finish();
		}
	};
	private void setAlias(String mAlias){
		String alias = mAlias;
		// An empty alias, or one rejected by ExampleUtil.isValidTagAndAlias, shows a toast and
		// returns without posting, so the callback never runs and there is no navigation.
		if (TextUtils.isEmpty(alias)) {
			Toast.makeText(this, "alias不能为空", Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			Toast.makeText(this, "alias格式不对", Toast.LENGTH_SHORT).show();
			return;
		}
		// 调用 Handler 来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		 // Paired with JPushInterface.onPause below, so JPush sees each resume and pause of this
		 // screen.
		 JPushInterface.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		
		 JPushInterface.onPause(this);
	}
}
