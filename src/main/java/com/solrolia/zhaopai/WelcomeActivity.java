/*
 * Runs the welcome screen: its buttons open the provision, home or login screens, or start a
 * third-party login through ShareSDK. For a third-party login, weixin or sina sets the type field
 * and then calls authorize, which asks the platform for the user's profile. The ShareSDK callbacks
 * post messages to the handler, and handleMessage shows a toast. On success it sends the profile
 * with type to the login endpoint, and gotoNext saves the returned account into shared preferences
 * and opens HomeActivity.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrolia.zhaopai.bean.EnterBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.UIUtils;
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
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Type;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ViewUtils.inject in onCreate applies this layout and binds each OnClick method below to its view
 * id.
 */
@ContentView(R.layout.activity_welcome)
public class WelcomeActivity extends FragmentActivity implements
		PlatformActionListener, Handler.Callback {
	/**
	 * Opens ProvisionActivity without finishing, so Back returns to this screen.
	 */
	@OnClick(R.id.welcome_use)
	public void use(View view) {
		Intent intent = new Intent();
		intent.setClass(this, ProvisionActivity.class);
		startActivity(intent);
	}

	/**
	 * Finishes after opening HomeActivity, so Back does not come back to the welcome screen.
	 */
	@OnClick(R.id.welcome_enter_use)
	public void enter(View view) {
		Intent intent = new Intent();
		intent.setClass(this, HomeActivity.class);
		startActivity(intent);
		finish();

	}

	@OnClick(R.id.welcome_weixin)
	public void weixin(View view) {
		// "2" marks a Wechat login; this value is sent as the type parameter and later saved as
		// LOGIN_TYPE.
		type = "2";
		authorize(new Wechat(this));
	}

	@OnClick(R.id.welcome_sina)
	public void sina(View view) {
		// "1" marks a SinaWeibo login, read the same way as the Wechat value.
		type = "1";
		authorize(new SinaWeibo(this));
	}

	@OnClick(R.id.welcome_zhaopai)
	public void zhaopai(View view) {
		Intent intent = new Intent();
		intent.setClass(this, EnterActivity.class);
		startActivity(intent);
	}

	/**
	 * Set only by weixin and sina before authorize, and read when the asynchronous login finishes;
	 * it stays null until one of them runs.
	 */
	private String type;

	// handler的动作消息值
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR = 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	/**
	 * Public static reference to the running activity, assigned in onCreate.
	 */
	public static WelcomeActivity instance = null;

	/**
	 * Built with this activity as its Callback, so SDK results are handled in handleMessage on the
	 * thread that ran onCreate, where toasts and dialogs can be shown.
	 */
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Initialised before any click can reach authorize or ShareSDK.getPlatform.
		ShareSDK.initSDK(this);
		instance = this;
		mContext = this;
		handler = new Handler(this);
		ViewUtils.inject(this);
	}

	LoadingDialog mLoadingDialog;
	Context mContext;

	/**
	 * Gson maps the whole response body onto EnterBean, including the nested data object and the
	 * token.
	 */
	private EnterBean parser(ResponseInfo<String> responseInfo) {
		Type type = new TypeToken<EnterBean>() {
		}.getType();
		Gson gson = new Gson();
		EnterBean mEnterBean = gson.fromJson(responseInfo.result, type);
		return mEnterBean;
	}

	/**
	 * Success requires status to equal the string "0": JSONObject.get returns a number for an
	 * unquoted 0, and a number never equals the string.
	 */
	private void gotoNext(ResponseInfo<String> responseInfo) {
		JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
		try {
			if (object.get("status").equals("0")) {
				EnterBean mEnterBean = parser(responseInfo);
				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.NICK_NAME,
						mEnterBean.getData().getNickname());
				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.ACCOUNT,
						mEnterBean.getData().getAccount());
				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.HEAD_IMG,
						mEnterBean.getData().getHead_img());
				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.BACKGROUND_IMG,
						mEnterBean.getData().getBackground_img());
				// Maps the server code back to a label: "0" stores "男", and any other value stores
				// "女", matching the "m" to "0" mapping in getOtherData.
				if (mEnterBean.getData().getSex().equals("0")) {
					AndOneApplication.getInstance().saveSharedPreferences(
							AndOneApplication.USER_SEX, "男");
				} else {
					AndOneApplication.getInstance().saveSharedPreferences(
							AndOneApplication.USER_SEX, "女");
				}
				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.TOKEN, mEnterBean.getToken());

				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.INTEGRAL,
						mEnterBean.getData().getIntegral());

				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.User_ID,
						mEnterBean.getData().getId());
				// The user count is reported only when a tid exists, using the user id just
				// written to preferences.
				String tid = UIUtils.getTid();
				if (tid != null) {
					SendUserCount.setUserCount(
							AndOneApplication.getInstance()
									.getValueFromSharedPreferences(
											AndOneApplication.User_ID, ""),
							tid);
				}
				Intent intent = new Intent();
				intent.setClass(this, HomeActivity.class);
				startActivity(intent);
				finish();
				// Records which platform was used, "1" or "2", from the type field.
				AndOneApplication.getInstance().saveSharedPreferences(
						AndOneApplication.LOGIN_TYPE, type);
			} else {
				ToastUtil.showToastShort(mContext, "登录失败，请重新登录！");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			ToastUtil.showToastShort(mContext, "登录失败，请重新登录！");
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/** 授权 */
	private void authorize(Platform plat) {
		if (plat.isValid()) {
			// 如果授权就删除授权资料
			plat.removeAccount();
		}
		plat.setPlatformActionListener(this);
		// true不使用SSO授权，false使用SSO授权
		plat.SSOSetting(true);
		// 获取用户资料
		plat.showUser(null);

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		// Only the user-info action continues. The platform is passed by name because
		// handleMessage looks it up again through ShareSDK.getPlatform.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { platform.getName(), res };
			handler.sendMessage(msg);
		}
	}

	private Platform platform;

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		// The stack trace is printed for every action, but the error toast is shown only for the
		// user-info action.
		t.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_AUTH_CANCEL: {
			// 取消授权
			Toast.makeText(this, R.string.auth_cancel, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_ERROR: {
			// 授权失败
			Toast.makeText(this, R.string.auth_error, Toast.LENGTH_SHORT)
					.show();
		}
			break;
		case MSG_AUTH_COMPLETE: {
			// 授权成功
			Object[] objs = (Object[]) msg.obj;
			String platform_name = (String) objs[0];
			HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
			platform = ShareSDK.getPlatform(platform_name);

			Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
					.show();
			// Name, icon, gender and id come from the platform's stored data after authorization,
			// not from the res map.
			getOtherData(platform.getDb().getUserName(), platform.getDb()
					.getUserIcon(), platform.getDb().getUserGender(), platform
					.getDb().getUserId());
		}
			break;
		}
		return false;
	}

	/**
	 * Builds a form POST. A null or "m" gender becomes "0", and anything else (for example "f")
	 * becomes "1".
	 */
	private void getOtherData(String name, String url, String sex, String userId) {
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("order_id", userId);
		params.addBodyParameter("image", url);
		params.addBodyParameter("type", type);
		params.addBodyParameter("nickname", name);
		if (sex == null) {
			params.addBodyParameter("sex", "0");
		} else {
			if (sex.equals("m")) {
				params.addBodyParameter("sex", "0");
			} else {
				params.addBodyParameter("sex", "1");
			}
		}

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST,
				"https://api.sample.example/Api/Login/regeister_login_order",
				params, new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						mLoadingDialog = new LoadingDialog(mContext,
								R.style.main_agreement_dialog_style)
								.setText("Loading");
						mLoadingDialog.show();
					}

					@Override
					public void onCancelled() {
						super.onCancelled();
						mLoadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// gotoNext may start HomeActivity and finish this activity before the
						// dialog is dismissed.
						gotoNext(responseInfo);
						mLoadingDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingDialog.dismiss();
						ToastUtil.showToastShort(mContext, "网络连接失败");
					}
				});
	}
}
