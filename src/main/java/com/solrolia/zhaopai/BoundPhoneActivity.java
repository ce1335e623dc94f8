/*
 * Links a phone number and password to the current account. The user enters a number and requests
 * an SMS code, which starts a sixty-second countdown on the code button. The user then submits the
 * number and password along with the stored token. On success the server returns a new token,
 * which replaces the stored one before the screen closes, so BoundActivity's refresh on resume
 * sees the phone as linked. Before each request, the number must pass OtherUtils.isMobileNO;
 * before submitting, the password must also be non-empty after trimming.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;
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

@ContentView(R.layout.activity_bound_phone)
public class BoundPhoneActivity extends FragmentActivity {
    /**
     * Created in getData's onStart and dismissed in that request's callbacks; the code request
     * shows no dialog.
     */
    LoadingDialog mLoadingDialog;
    Context mContext;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.phone_et)
    private EditText mPhoneEt;
    @ViewInject(R.id.password_et)
    private EditText password_et;
    @ViewInject(R.id.get_code_tv)
    private TextView mGetCodeTv;
    /**
     * Countdown for the code button; a new one is created for each valid code request.
     */
    private TimeCount time;

    @OnClick(R.id.back_iv)
    public void back(View view) {
        this.finish();
    }

    @OnClick(R.id.enter_tv)
    public void enter(View view) {
        enter();
    }

    @OnClick(R.id.get_code_tv)
    public void getCode(View view) {
        // 如果手机号码符合格式调用验证码接口
        if (OtherUtils.isMobileNO(mPhoneEt.getText().toString().trim())) {
            // The countdown and the disabled button start before the request is sent and do not
            // depend on its result. The button comes back only when the timer's onFinish runs.
            time = new TimeCount(60000, 1000);
            time.start();
            getCodeData();
            mGetCodeTv.setClickable(false);
        } else {
            ToastUtil.showToastShort(mContext, "请输入正确的手机号码");
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mTitleTv.setText("绑定手机号");
        mBackIv.setVisibility(View.VISIBLE);
    }

    // 提交
    private void enter() {
        if (OtherUtils.isMobileNO(mPhoneEt.getText().toString().trim())) {
            // The password is checked only for being non-empty after trimming. The number check
            // runs first, so a bad number is reported even when the password is also empty.
            if (password_et.getText().toString().trim().length() > 0) {
                getData();
            } else {
                ToastUtil.showToastShort(BoundPhoneActivity.this, "请输入密码");
            }
        } else {
            ToastUtil.showToastShort(BoundPhoneActivity.this, "请输入正确的手机号码");
        }
    }

    // 网络请求验证码
    private void getCodeData() {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        // Only the trimmed number is posted; no token is sent with the code request.
        params.addBodyParameter("telephone", mPhoneEt.getText().toString()
                .trim());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.backend.example/Api/SendMsg/user_account_register", params,
                new RequestCallBack<String>() {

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
                        LogUtils.e("-------------responseInfo-------------->"
                                + responseInfo.result);
                        JSONObject jsonObject = JsonUtils
                                .setJSONObject(responseInfo.result);
                        try {
                            // Status "0" shows a fixed waiting message; any other status shows the
                            // server's msg.
                            if (jsonObject.get("status").equals("0")) {
                                ToastUtil.showToastShort(mContext, "正在获取验证码");
                            } else {
                                ToastUtil.showToastShort(mContext,
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Transport failures are only logged, so the user sees no message while
                        // the countdown keeps running.
                        LogUtils.e("------------msg--------------->" + msg);

                    }
                });

    }

    // 网络请求
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter(
                "token",
                AndOneApplication.getInstance().getValueFromSharedPreferences(
                        AndOneApplication.TOKEN, ""));// token值
        // The trimmed number and password are posted together with the stored token.
        params.addBodyParameter("cellphone", mPhoneEt.getText().toString()
                .trim());
        params.addBodyParameter("password", password_et.getText().toString()
                .trim());
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.backend.example/Api/Personal/personal_completion_third", params,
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
                        JSONObject jsonObject = JsonUtils
                                .setJSONObject(responseInfo.result);
                        try {
                            // On status "0", the token inside data overwrites the stored one
                            // before finish, so later requests, including BoundActivity's refresh,
                            // use the new token. Any other status shows the server's message and
                            // keeps the screen open.
                            if (jsonObject.get("status").equals("0")) {
                                ToastUtil.showToastShort(mContext, "绑定成功！");
                                JSONObject jsonObject2 = JsonUtils
                                        .setJSONObject(jsonObject
                                                .getString("data"));
                                AndOneApplication.getInstance()
                                        .saveSharedPreferences(
                                                AndOneApplication.TOKEN,
                                                jsonObject2.getString("token"));
                                finish();
                            } else {
                                ToastUtil.showToastShort(mContext,
                                        jsonObject.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // finish only schedules the close, so this dismissal still runs on the
                        // success path.
                        mLoadingDialog.dismiss();

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.e("------------msg--------------->" + msg);
                        mLoadingDialog.dismiss();
                        ToastUtil.showToastShort(mContext, "网络连接错误！");
                    }
                });

    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        /**
         * With the values getCode passes, 60000 ms in total and 1000 ms steps, the button text
         * counts down once per second.
         */
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Re-enables the button so a new code can be requested.
            mGetCodeTv.setText("重新验证");
            mGetCodeTv.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            mGetCodeTv.setClickable(false);
            // Integer division drops the fraction, so 42500 ms left shows as 42秒.
            mGetCodeTv.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
