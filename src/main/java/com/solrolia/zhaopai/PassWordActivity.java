/*
 * Collects a new password twice and, depending on the isLogin extra, either forwards it for
 * registration or submits it as a password change. onCreate reads the phone and isLogin extras,
 * injects the layout and views, then lets initView title the screen. enter validates both fields
 * and branches on isLogin, calling getData for the change path. After a successful change it
 * starts EnterActivity and finishes itself plus the instances that EnterActivity and LoginActivity
 * expose statically.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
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

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_password)
public class PassWordActivity extends FragmentActivity {
	private String phone;
	/**
	 * True, which is also the default when the extra is absent, selects the registration path;
	 * false selects the password-change request.
	 */
	private Boolean isLogin = true;
	Context mContext;
	@ViewInject(R.id.title_tv)
	private TextView mTitleTv;// 标题
	@ViewInject(R.id.back_iv)
	private ImageView mBackIv;// 返回按钮
	@ViewInject(R.id.password_et)
	private EditText mPassWord;
	@ViewInject(R.id.password_twice_et)
	private EditText mPassWordTwice;
	LoadingDialog mLoadingDialog;
	/**
	 * Set in onCreate so other screens can reach this activity; it points at the most recently
	 * created instance.
	 */
	public static PassWordActivity instance = null;

	@OnClick(R.id.back_iv)
	public void back(View view) {
		this.finish();
	}

	@OnClick(R.id.enter_btn)
	public void enter(View view) {
		// matches() needs the whole text to be 6 to 16 word characters (letters, digits,
		// underscore), so "abc12" fails at five characters, "abc_123" passes, and any space fails.
		Pattern pattern = Pattern.compile("\\w{6,16}");
		if (pattern.matcher(mPassWord.getText().toString()).matches() && pattern.matcher(mPassWordTwice.getText().toString()).matches()) {
			// Reached only when both fields fit the pattern; unequal values show a mismatch toast
			// and nothing is sent or started.
			if (mPassWord.getText().toString().trim().equals(mPassWordTwice.getText().toString().trim())) {
				if (isLogin) {
					Intent intent = new Intent();
					intent.setClass(mContext, CompleteUserInfoActivity.class);
					intent.putExtra("phone", phone);
					intent.putExtra("password", mPassWord.getText().toString());
					intent.putExtra("password_confirm", mPassWordTwice.getText().toString());
					startActivity(intent);
				} else {
					getData();
				}

			} else {
				ToastUtil.showToastShort(mContext, "两次输入密码不一致！");
			}
		} else {
			ToastUtil.showToastShort(mContext, "请输入6-16位字符或数字！");
		}
	}

	/**
	 **************************** 下面是实现部分 **************************
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Extras are read before injection so that isLogin is already set when initView picks the
		// title.
		phone = getIntent().getStringExtra("phone");
		isLogin = getIntent().getBooleanExtra("isLogin", true);
		mContext = this;
		instance=this;
		// Applies the ContentView layout and fills the ViewInject fields; initView has to run
		// after this, since it uses the injected title and back views.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		if (isLogin) {
			mTitleTv.setText("注册");
		} else {
			mTitleTv.setText("修改密码");
		}
		mBackIv.setVisibility(View.VISIBLE);
	}

	/**
	 * Posts the phone as cellphone, the first field as password and the second as new_password;
	 * enter already required them equal, so both carry the same text.
	 */
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("cellphone",phone);
		params.addBodyParameter("password",mPassWord.getText().toString());
		params.addBodyParameter("new_password",mPassWordTwice.getText().toString());
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://backend.example/Api/Login/set_new_password", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {// 在请求之前被调用 ，UI线程
				super.onStart();
				mLoadingDialog = new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
				mLoadingDialog.show();
			}

			@Override
			public void onCancelled() {// 调用cancel()会执行该方法
				super.onCancelled();
				mLoadingDialog.dismiss();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				mLoadingDialog.dismiss();
				LogUtils.e("-------------responseInfo-------------->" + responseInfo.result);
				JSONObject jsonObject = JsonUtils.setJSONObject(responseInfo.result);
				try {
					// Success needs the status value to equal the string "0"; any other status
					// shows the server's msg in a toast and keeps the screen open.
					if (jsonObject.get("status").equals("0")){
						ToastUtil.showToastShort(PassWordActivity.this, "修改成功！");
						Intent intent=new Intent();
						intent.setClass(PassWordActivity.this,EnterActivity.class);
						startActivity(intent);
						PassWordActivity.this.finish();
						EnterActivity.instance.finish();
						LoginActivity.instance.finish();
						} else {
							ToastUtil.showToastShort(mContext, jsonObject.getString("msg"));
						}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingDialog.dismiss();
				ToastUtil.showToastShort(mContext, "网络连接错误！");
				LogUtils.e("------------msg--------------->" + msg);
			}
		});
	}
}
