/*
 * A feedback screen with a title bar. The back button closes the keyboard and leaves, and the
 * top-right text view works as a submit button. Non-blank trimmed text is posted with the stored
 * token. If the server reports success, a toast is shown and the screen closes; otherwise the
 * server's message is shown.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.UIUtils;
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

@ContentView(R.layout.activity_idea)
public class IdeaActivity extends ZhaoPaiActivity {
    /**
     * Set to this activity in onCreate and used for toasts, the keyboard helpers and the loading
     * dialog.
     */
    Context mContext;
    @ViewInject(R.id.add_friends_tv)
    private TextView mAddFriendstv;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.idea_et)
    private EditText mIdeaEt;
    private LoadingDialog mLoadingDialog;

    @OnClick(R.id.back_iv)
    public void back(View v) {
        // The keyboard is hidden before finishing, because initView opens it as soon as the screen
        // is shown.
        UIUtils.hideSoftInput(mContext);
        finish();
    }

    /**
     * Text that is only whitespace is rejected locally and never sent.
     */
    @OnClick(R.id.add_friends_tv)
    public void submit(View v) {
        if (mIdeaEt.getText().toString().trim().length() > 0) {
            // The trimmed text is sent, so leading and trailing whitespace never reaches the
            // server.
            getInsertData(mIdeaEt.getText().toString().trim());
        } else {
            ToastUtil.showToastShort(mContext, "不可以为空哦-_-!");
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
        // The title bar's views are shared and start hidden, so the back button and the submit
        // text are made visible here; the keyboard opens at once for typing.
        mTitleTv.setText("意见反馈");
        mBackIv.setVisibility(View.VISIBLE);
        mAddFriendstv.setVisibility(View.VISIBLE);
        UIUtils.showSoftInput(mContext);
    }

    /**
     * Sends the token and the content as a form POST; a loading dialog is shown in onStart and
     * dismissed on success, failure or cancel.
     */
    private void getInsertData(String content) {
        RequestParams requestParams = new RequestParams();
        requestParams.setContentType("application/x-www-form-urlencoded");
        requestParams.addBodyParameter("token", AndOneApplication.getInstance().
                getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        requestParams.addBodyParameter("content",content);

        // 创建一个 httpUtils
        HttpUtils httpUtils = new HttpUtils();

        // 发送一个 post 请求
        httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.photoapp.example/Api/Personal/personal_feedback",
                requestParams,
                new RequestCallBack<String>() {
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
                        LogUtils.e("-------------------" + responseInfo.result);
                        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            // Status "0" means accepted: a toast confirms it and the screen
                            // closes. Any other status shows the server's msg field and keeps the
                            // text so the user can try again.
                            if(object.getString("status").equals("0")){
                                ToastUtil.showToastShort(mContext, "我们会尽快处理哒！");
                                finish();
                            }else{
                                ToastUtil.showToastShort(mContext, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissal comes after the JSON handling, so it also runs when a
                        // JSONException was caught.
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                    }
                });
    }
}
