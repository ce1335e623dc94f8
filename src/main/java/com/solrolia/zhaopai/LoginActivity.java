/*
 * Verifies a phone number by SMS code, in registration mode or password-recovery mode chosen by
 * the boolean "isLogin" intent extra. The get-code click validates the number, starts a 60-second
 * countdown that keeps the button disabled, and posts the number to a send-message endpoint. The
 * next click posts the number and the typed code to a check endpoint and, when status is "0",
 * opens PassWordActivity carrying the mode and the phone. The mode flag decides the title and
 * every endpoint URL, so it is read in onCreate before any view setup or request.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证手机号码
 *
 */
@ContentView(R.layout.activity_login)
public class LoginActivity extends FragmentActivity {
	/*验证码**/
	private TimeCount time;

	/**
	 * Points at the most recently created instance; it is assigned in onCreate.
	 */
	public static LoginActivity instance = null;
	@ViewInject(R.id.get_code_tv)
	private TextView mGetCodeTv;
	@ViewInject(R.id.code_et)
	private EditText mCodeEt;
	@ViewInject(R.id.back_iv)
	private ImageView mBackIv;
	@ViewInject(R.id.phone_et)
	private EditText mPhoneEt;
	@ViewInject(R.id.title_tv)
	private TextView mTitleTv;
	Context mContext;
	/**
	 * True selects registration and false selects password recovery; onCreate replaces it with the
	 * intent extra, which defaults to true when absent.
	 */
	private Boolean isLogin = true;
	LoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		instance = this;
		isLogin = getIntent().getBooleanExtra("isLogin", true);
		// Sets the layout from @ContentView, fills the @ViewInject fields and binds the @OnClick
		// methods; initView reads those fields, so it must come after this call.
		ViewUtils.inject(this);
		initView();
	}

	private void initView() {
		// The title reads "注册" (register) in registration mode and "找回密码" (recover password)
		// otherwise.
		if (isLogin) {
			mTitleTv.setText("注册");
		} else {
			mTitleTv.setText("找回密码");
		}
		mBackIv.setVisibility(View.VISIBLE);
	}

	@OnClick(R.id.next_btn)
	public void enter(View v) {
		enter();
	}

	@OnClick(R.id.get_code_tv)
	public void getCode(View v) {
		// Nothing is sent and no countdown starts unless the trimmed number passes
		// OtherUtils.isMobileNO; otherwise a toast asks for a correct number.
		if (OtherUtils.isMobileNO(mPhoneEt.getText().toString().trim())) {
			// The timer runs for 60000 ms with 1000 ms ticks; the button stays unclickable until
			// onFinish, so tapping cannot start a second timer while one runs.
			time = new TimeCount(60000, 1000);
			time.start();
			getData();
			mGetCodeTv.setClickable(false);
		} else {
			ToastUtil.showToastShort(mContext, "请输入正确的手机号码");
		}
	}

	@OnClick(R.id.back_iv)
	public void back(View v) {
		finish();
	}

	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label becomes "重新验证" (verify again) and the button
			// accepts taps again.
			mGetCodeTv.setText("重新验证");
			mGetCodeTv.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			mGetCodeTv.setClickable(false);
			// The label shows whole seconds left by integer division, e.g. 42500 ms gives "42秒";
			// clickable is reset on each tick so the button stays disabled.
			mGetCodeTv.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Only the phone number is checked locally; the typed code is sent as is and judged by the
	 * server.
	 */
	private void enter() {
		if (OtherUtils.isMobileNO(mPhoneEt.getText().toString().trim())) {
			startLoading();
		} else {
			ToastUtil.showToastShort(mContext, "请输入正确的手机号码");
		}
	}

	/**
	 * 获取验证码
	 */
	@SuppressWarnings("deprecation")
	private void getData() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", mPhoneEt.getText().toString()	.trim());
		HttpUtils http = new HttpUtils();
		String url ;
		// Registration and recovery use different send-message endpoints; the request body is the
		// same for both.
		if (isLogin) {
			url = "https://api.snapshare.example/Api/SendMsg/user_account_register";
		} else {
			url = "https://api.snapshare.example/Api/SendMsg/restore_the_password";
		}
		http.send(HttpRequest.HttpMethod.POST,url ,
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.e("-------------responseInfo-------------->" + responseInfo.result);
							JSONObject json = JsonUtils.setJSONObject(responseInfo.result);
							try {
								// Success needs status to equal the string "0"; any other value,
								// including a numeric 0, shows the server's msg instead.
								if (json.get("status").equals("0")) {
									ToastUtil.showToastShort(mContext, "正在获取验证码");
								} else {
									ToastUtil.showToastShort(mContext, json.getString("msg"));}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("------------msg--------------->" + msg);
					}
				});
	}

	@SuppressWarnings("deprecation")
	private void startLoading() {
		RequestParams params = new RequestParams();
		params.addBodyParameter("telephone", mPhoneEt.getText().toString()
				.trim());
		// The code goes in the "verify" field beside the same trimmed phone number.
		params.addBodyParameter("verify",mCodeEt.getText().toString().trim() );
		String url ;
		if (isLogin) {
			url = "https://api.snapshare.example/Api/Login/check_register_phone_msg";
		} else {
			url = "https://api.snapshare.example/Api/Login/check_restore_the_password";
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, url
				, params, new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						LogUtils.e("-------------responseInfo-------------->"
								+ responseInfo.result);
						JSONObject json = JsonUtils.setJSONObject(responseInfo.result);
							try {
								// When the code is verified, the mode and the trimmed phone are
								// passed on to PassWordActivity; this screen is not finished and
								// stays underneath it.
								if (json.get("status").equals("0")) {
									Intent intent = new Intent();
									intent.setClass(mContext, PassWordActivity.class);
									intent.putExtra("isLogin", isLogin);
									intent.putExtra("phone", mPhoneEt.getText().toString().trim());
									startActivity(intent);
								} else {
									ToastUtil.showToastShort(mContext, json.getString("msg"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure is only logged; no toast tells the user.
						LogUtils.e("------------msg--------------->" + msg);
					}
				});
	}

}
