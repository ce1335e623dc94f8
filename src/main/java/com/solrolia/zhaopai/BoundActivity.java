/*
 * Shows which of the user's sign-in methods (Sina Weibo, WeChat, phone) are already linked, and
 * lets the user link the others. Each time the screen resumes, it posts the stored token and
 * restyles the three bind buttons from the returned statuses. Weibo and WeChat linking go through
 * ShareSDK: a button sets the shared type field, authorize asks the platform for user info, the
 * listener callbacks post messages to the handler, and handleMessage sends the platform user id to
 * the third-party binding endpoint. Phone linking opens BoundPhoneActivity, and the refresh on
 * return picks up its result.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.solrolia.zhaopai.common.AndOneApplication;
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

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

//账号绑定，新浪或微信绑定之后不可以解除绑定
@ContentView(R.layout.activity_bound)
public class BoundActivity extends ZhaoPaiActivity implements
        PlatformActionListener, Handler.Callback {
    /**
     * Created in each request's onStart and dismissed by that request's completion callbacks. A
     * newer request replaces the reference.
     */
    LoadingDialog mLoadingDialog;
    Context mContext;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.login_type_tv)
    private TextView mLoginTypeTv;
    @ViewInject(R.id.sina_tv)
    private TextView mSinaTv;
    @ViewInject(R.id.weixin_tv)
    private TextView mWeiXinTv;
    @ViewInject(R.id.zhaopai_tv)
    private TextView mZhaoPaiTv;
    /**
     * Text, background and clickability of the three bind buttons are set from the server statuses
     * in goNext, and again after a successful third-party binding.
     */
    @ViewInject(R.id.bound_sina_btn)
    private TextView bound_sina_btn;
    @ViewInject(R.id.bound_weixin_btn)
    private TextView bound_weixin_btn;
    @ViewInject(R.id.bound_zhaopai_btn)
    private TextView bound_zhaopai_btn;
    /**
     * Raw status strings from the last status response. "1" means the method is still unlinked;
     * any other value is shown as linked.
     */
    String weiBoType;
    String weiXinType;
    String phoneType;

    @OnClick(R.id.back_iv)
    public void back(View view) {
        BoundActivity.this.finish();
    }


    //绑定新浪微博
    @OnClick(R.id.bound_sina_btn)
    public void boundSina(View view) {
        ShareSDK.initSDK(BoundActivity.this);
        // Type is stored before authorization starts because the result arrives later through
        // handleMessage. getOtherData then reads it both to tell the server which platform this is
        // and to pick which button to mark.
        type = "1";
        Platform weibo = ShareSDK.getPlatform(SinaWeibo.NAME);
        authorize(weibo);
    }

    //绑定微信
    @OnClick(R.id.bound_weixin_btn)
    public void boundWeixin(View view) {

        ShareSDK.initSDK(BoundActivity.this);
        // Value "2" later makes getOtherData mark the WeChat button as linked.
        type = "2";
        Platform weChat = ShareSDK.getPlatform(Wechat.NAME);
        authorize(weChat);
    }

    //绑定手机
    @OnClick(R.id.bound_zhaopai_btn)
    public void boundZhaopai(View view) {
        // Phone linking is done on the next screen. Its result shows up here when this screen
        // resumes and getData refreshes the statuses.
        Intent intent = new Intent();
        intent.setClass(mContext, BoundPhoneActivity.class);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The handler is bound to the main thread's looper because onCreate runs there. Platform
        // callbacks are therefore turned into messages and handled on the UI thread, where the
        // toasts and the follow-up request are issued.
        handler = new Handler(BoundActivity.this);
        // Injection fills the @ViewInject fields and wires the @OnClick methods, so it must run
        // before initView touches any of those views.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here rather than in onCreate means the statuses are reloaded whenever the user
        // comes back, for example after binding a phone number.
        getData();
    }

    private void initView() {
        // 登录类型: 1为新浪微博，2为微信用户，其他为手机
        mTitleTv.setText("账号绑定");
        mBackIv.setVisibility(View.VISIBLE);
        // The saved login type defaults to an empty string when absent, which falls into the
        // phone-account branch.
        String type = AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.LOGIN_TYPE,
                        "");
        if (type.equals("1")) {
            mLoginTypeTv.setText("新浪微博");
        } else if (type.equals("2")) {
            mLoginTypeTv.setText("微信");
        } else {
            mLoginTypeTv.setText("手机账号");
        }
    }

    // 网络请求
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // The stored session token is the only body field; the server answers with the user's
        // three binding statuses.
        params.addBodyParameter(
                "token",
                AndOneApplication.getInstance().getValueFromSharedPreferences(
                        AndOneApplication.TOKEN, ""));// token值
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.backend.example/Api/Personal/personal_bundling",
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // The loading dialog stays up for the whole request and is closed in each
                        // of the three completion callbacks.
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
                        LogUtils.e("---------------------------"
                                + responseInfo.result);
                        goNext(responseInfo);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A failed request only closes the dialog, so the buttons keep whatever
                        // state the layout or the previous refresh left them in.
                        mLoadingDialog.dismiss();

                    }
                });
    }

    // 解析绑定状态并更新按钮
    private void goNext(ResponseInfo<String> responseInfo) {
        // Buttons change only when the top-level status equals the string "0"; otherwise nothing
        // is updated. The data field is itself parsed as a JSON object holding weibo_status,
        // weixin_status and phone_status.
        JSONObject jsonObject = JsonUtils.setJSONObject(responseInfo.result);
        JSONObject dataJsonObject;
        try {
            if (jsonObject.get("status").equals("0")) {
                dataJsonObject = JsonUtils.setJSONObject(jsonObject
                        .getString("data"));
                weiBoType = dataJsonObject.getString("weibo_status");
                weiXinType = dataJsonObject.getString("weixin_status");
                phoneType = dataJsonObject.getString("phone_status");
                // For example, weibo_status "1" gives the button the active background, the text
                // 绑定 and clickability. A value of "2" or any other value gives the linked style,
                // the text 已绑定 and disabled taps, so a linked method cannot be started again from
                // here.
                if (weiBoType.equals("1")) {
                    bound_sina_btn
                            .setBackgroundResource(R.drawable.activity_topic_details_btn_bg);
                    bound_sina_btn.setText("绑定");
                    bound_sina_btn.setClickable(true);
                } else {
                    bound_sina_btn
                            .setBackgroundResource(R.drawable.activity_bound_hasbound_btn_bg);
                    bound_sina_btn.setText("已绑定");
                    bound_sina_btn.setClickable(false);
                }
                if (weiXinType.equals("1")) {
                    bound_weixin_btn
                            .setBackgroundResource(R.drawable.activity_topic_details_btn_bg);
                    bound_weixin_btn.setText("绑定");
                    bound_weixin_btn.setClickable(true);
                } else {
                    bound_weixin_btn
                            .setBackgroundResource(R.drawable.activity_bound_hasbound_btn_bg);
                    bound_weixin_btn.setText("已绑定");
                    bound_weixin_btn.setClickable(false);
                }
                if (phoneType.equals("1")) {
                    bound_zhaopai_btn
                            .setBackgroundResource(R.drawable.activity_topic_details_btn_bg);
                    bound_zhaopai_btn.setText("绑定");
                    bound_zhaopai_btn.setClickable(true);
                } else {
                    bound_zhaopai_btn
                            .setBackgroundResource(R.drawable.activity_bound_hasbound_btn_bg);
                    bound_zhaopai_btn.setText("已绑定");
                    bound_zhaopai_btn.setClickable(false);
                }
            }
        } catch (JSONException e) {
            // A missing key ends parsing at that point, so buttons already restyled keep their new
            // state and the rest keep their old one.
            e.printStackTrace();
        }

    }

    // 授权登录以及回调
    private Platform platform;
    private Handler handler;
    /**
     * Set by whichever bind button was tapped last and read only after authorization completes, so
     * it decides both the type sent to the server and which button is marked linked.
     */
    private String type;// Type: 1为新浪微博，2为微信用户

    // 授权操作
    private void authorize(Platform plat) {
        // A null platform makes the tap do nothing: no listener is set and no request starts.
        if (plat != null) {
            plat.setPlatformActionListener(this);
            // true不使用SSO授权，false使用SSO授权
            plat.SSOSetting(true);
            // showUser(null) asks the platform for the current account's user info. Its results
            // come back through onComplete, onError or onCancel with action ACTION_USER_INFOR.
            plat.showUser(null);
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
                // 授权完成
                Toast.makeText(this, R.string.auth_complete, Toast.LENGTH_SHORT)
                        .show();
                // 用第三方账号的用户ID进行绑定
                Object[] objs = (Object[]) msg.obj;
                // msg.obj is the two-element array built in onComplete: the platform name first,
                // then the user-info map. Both sides must keep this order.
                String name = (String) objs[0];
                @SuppressWarnings("unchecked")
                HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                platform = ShareSDK.getPlatform(name);
                // The platform's stored user id is what gets sent to the server as order_id.
                String uid = platform.getDb().getUserId();
                getOtherData(uid);

            }
            break;
            default:
                break;
        }
        // Returning false lets the Handler also run its own handleMessage, which does nothing by
        // default.
        return false;
    }

    /**
     * Message codes shared by the listener callbacks and handleMessage; each callback posts one
     * and handleMessage switches on it.
     */
    private static final int MSG_SMSSDK_CALLBACK = 1;// SMSSDK回调消息
    private static final int MSG_AUTH_CANCEL = 2;// SSO授权取消
    private static final int MSG_AUTH_ERROR = 3;// SSO授权错误
    private static final int MSG_AUTH_COMPLETE = 4;// SSO授权完成

    @Override
    public void onComplete(Platform platform, int action,
                           HashMap<String, Object> hashMap) {
        // Only user-info results are forwarded; other actions reported to this listener are
        // ignored here.
        if (action == Platform.ACTION_USER_INFOR) {
            // 发消息
            Message msg = new Message();
            msg.what = MSG_AUTH_COMPLETE;
            msg.obj = new Object[]{platform.getName(), hashMap};
            // Posting to the handler moves the rest of the work onto the thread that created it,
            // whatever thread the platform calls back on.
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        // Only user-info errors produce a toast, but the stack trace below is printed for every
        // action.
        if (action == Platform.ACTION_USER_INFOR) {
            // 错误处理
            handler.sendEmptyMessage(MSG_AUTH_ERROR);
        }
        //错误收集
        throwable.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (action == Platform.ACTION_USER_INFOR) {
            // 取消授权
            handler.sendEmptyMessage(MSG_AUTH_CANCEL);
        }
    }

    // 非手机号码的请求
    private void getOtherData(String openId) {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter(
                "token",
                AndOneApplication.getInstance().getValueFromSharedPreferences(
                        AndOneApplication.TOKEN, ""));// token值
        // Posts the token, the platform user id as order_id, and the stored type ("1" for Weibo,
        // "2" for WeChat).
        params.addBodyParameter("order_id", openId);
        params.addBodyParameter("type", type);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.backend.example/Api/Personal/personal_third_bundling", params,
                new RequestCallBack<String>() {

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
                        LogUtils.e("------------"
                                + responseInfo.result);
                        JSONObject jsonObject = JsonUtils
                                .setJSONObject(responseInfo.result);
                        try {
                            // On status "0" the server's message is shown and only the bound
                            // platform's button is restyled. Any type other than "1" marks the
                            // WeChat button. Other statuses just show the message.
                            if (jsonObject.get("status").equals("0")) {
                                ToastUtil.showToastShort(BoundActivity.this,
                                        jsonObject.getString("msg"));
                                if (type.equals("1")) {
                                    //type是1的时候绑定的是新浪
                                    bound_sina_btn
                                            .setBackgroundResource(R.drawable.activity_bound_hasbound_btn_bg);
                                    bound_sina_btn.setText("已绑定");
                                    bound_sina_btn.setClickable(false);
                                } else {
                                    //type是2的时候绑定的是微信
                                    bound_weixin_btn
                                            .setBackgroundResource(R.drawable.activity_bound_hasbound_btn_bg);
                                    bound_weixin_btn.setText("已绑定");
                                    bound_weixin_btn.setClickable(false);
                                }

                            } else {
                                ToastUtil.showToastShort(BoundActivity.this,
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Dismissal runs after parsing, including after a JSONException has been
                        // caught.
                        mLoadingDialog.dismiss();


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures close the dialog and show a generic network error;
                        // the buttons stay as they were.
                        mLoadingDialog.dismiss();
                        ToastUtil.showToastShort(mContext, "网络连接失败");
                    }
                });

    }

}
