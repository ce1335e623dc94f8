/*
 * Finishes sign-up: it collects an avatar image, nickname, sex and city, adds the phone and
 * passwords that the launching intent carries, and registers the account. Submitting checks the
 * fields, then uploads the avatar through UploadRegisterUtil. Only when onUploadDone reads an
 * image reference from the upload response does it post the registration form. A successful
 * registration response is parsed, the user fields go to shared preferences, earlier screens are
 * finished and the home screen opens. The avatar path is a static field reset in onCreate, and
 * whichever callback ends the chain dismisses the loading dialog opened before the upload.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.CompleteUserInfoBean.Data;
import com.solrolia.zhaopai.bean.CompleteUserInfoBean.ParserRegisterUserInfoBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog.CancelButtonEvent;
import com.solrolia.zhaopai.dialog.PositiveButtonEvent;
import com.solrolia.zhaopai.dialog.SexDialog;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.UIUtils;
import com.solrolia.zhaopai.utils.UploadRegisterUtil;
import com.solrolia.zhaopai.view.CircleImageView;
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
 * The layout comes from ContentView, and the ViewInject fields and OnClick handlers are bound only
 * when ViewUtils.inject runs in onCreate, so the view fields are null before that call.
 */
@ContentView(R.layout.activity_complete_user_info)
public class CompleteUserInfoActivity extends ZhaoPaiActivity implements UploadRegisterUtil.OnUploadProcessListener{

    // 标题
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    // 用户头像
    @ViewInject(R.id.user_icon)
    private CircleImageView mUserIcon;
    // 用户昵称
    @ViewInject(R.id.nickname_tv)
    private EditText mNickNameTv;
    // 性别
    @ViewInject(R.id.sex_tv)
    private TextView mSexTv;
    // 所在城市
    @ViewInject(R.id.city_tv)
    private TextView mCityTv;

    // 上一界面传递过来的值
    // 手机号
    private String phone;
    // 密码
    private String password;
    // 确认密码
    private String password_confirm;
    // 上传的时候存储的路径
    public static String path = "";
    // 头像
    private String article_img = "";
    // 注册接口地址
    private final static String HOST = "https://api.app.example/Api/Login/register";
    // 上传地址
    private final static String HOST_uploadFile = "https://api.app.example/Api/Uploadphoto/upload_afile";
    /**
     * The avatar picker and the address picker share this request code, so onActivityResult tells
     * their results apart by resultCode alone: 2 for an image, AddressActivity.ADDRESS_CODE for a
     * city.
     */
    private int REQUEST_CODE = 1;
    // 性别
    private String mSex = "男";
    // 上下文
    Context mContext;
    // 城市id
    private String city_id;
    @OnClick(R.id.user_icon)
    public void userIcon(View v){
        // The chosen file's path comes back through onActivityResult with resultCode 2 under the
        // "path" extra.
        Intent i = new Intent();
        i.setClass(this, CameraActivity.class);
        i.putExtra("isCamera", 3);
        // With CLEAR_TOP, if CameraActivity is already in the task, the activities above it are
        // closed rather than a second copy being stacked.
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(i, REQUEST_CODE);
    }

    @OnClick(R.id.sex)
    public void sex(View v) {
        selectSex();
    }

    @OnClick(R.id.city)
    public void city(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, AddressActivity.class);
        // The city currently shown is handed over under the "city" key; the reply carries both a
        // display name and a city_id.
        intent.putExtra("city", mCityTv.getText().toString().trim());
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Acts as the submit button: it checks avatar, nickname, sex and city in that order, and the
     * first empty one shows its toast and stops. Only the nickname is trimmed, so a nickname made
     * only of spaces fails, while the sex and city texts are checked as they are.
     */
    @OnClick(R.id.exit)
    public void exit(View v){
        if(path.equals("")){
            ToastUtil.showToastShort(mContext, "请选择头像");
        } else if (mNickNameTv.getText().toString().trim().length() == 0) {
            ToastUtil.showToastShort(mContext, "请填写昵称");
        } else if (mSexTv.getText().toString().length() == 0) {
            ToastUtil.showToastShort(mContext, "请选择性别");
        } else if(mCityTv.getText().toString().length() == 0) {
            ToastUtil.showToastShort(mContext, "请选择所在城市");
        } else {
            // Registration is not sent here; it starts from onUploadDone once the avatar upload
            // has returned an image reference.
            toUploadFile();
        }

    }
    // 加载框
    LoadingDialog mLoadingDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Each value is null if the previous screen did not put it in the intent, and it is posted
        // to the server as it stands.
        phone = getIntent().getStringExtra("phone");
        password = getIntent().getStringExtra("password");
        password_confirm = getIntent().getStringExtra("password_confirm");
        // Because path is static it outlives this instance, so it is cleared here to force a fresh
        // avatar pick before submit can pass its first check.
        path = "";

        mContext = this;
        // Injection must run before initView, which writes to mTitleTv.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initView() {
        mTitleTv.setText("完善个人资料");
    }

    /**
     * 选择性别
     */
    private void selectSex() {
        // The cancel button always picks 男 and the positive button always picks 女. mSex starts as
        // 男, but mSexTv stays empty until one button is pressed, so submit still asks for a sex.
        SexDialog sexDialog = new SexDialog(mContext,R.style.main_agreement_dialog_style);
        sexDialog.setSex(mSex).setCannelButton(new CancelButtonEvent() {
            @Override
            public void OnClick() {
                mSex = "男";
                mSexTv.setText(mSex);
            }
        }).setPositiveButton(new PositiveButtonEvent() {

            @Override
            public void OnClick() {
                mSex = "女";
                mSexTv.setText(mSex);
            }
        });
        sexDialog.show();
    }

    private void getData(){

        // 实例化RequestParams
        RequestParams params = new RequestParams();
        // 参数的类型
        params.setContentType("application/x-www-form-urlencoded");
        // 昵称
        params.addBodyParameter("nickname", mNickNameTv.getText().toString().trim());
        // 密码
        params.addBodyParameter("password", password);
        // 确认密码
        params.addBodyParameter("password_confirm", password_confirm);
        // 性别
        if (mSex.equals("男")){
            // Sex is sent as a code, with 男 as "0" and anything else as "1"; gotoNext maps the
            // server's value back the same way.
            params.addBodyParameter("user_sex", "0");
        } else {
            params.addBodyParameter("user_sex", "1");
        }
        // 手机号
        params.addBodyParameter("cell_phone", phone);
        // 城市id
        params.addBodyParameter("user_city", city_id);
        // 头像
        params.addBodyParameter("head_img",article_img);

        // 实例化HttpUtils
        HttpUtils http = new HttpUtils();

        // The request is asynchronous. Each ending callback (cancel, success, failure) dismisses
        // the dialog created in toUploadFile, so this runs only after that method.
        http.send(HttpRequest.HttpMethod.POST,
                HOST,
                params,
                new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {

                        LogUtils.e("---------------article_img-----------------" + article_img);
                        // 响应中含有token，不写入日志
                        LogUtils.e("------------responseInfo.result--------------");

                        // gotoNext may finish this activity, and the dialog is dismissed after it
                        // in either outcome.
                        gotoNext(responseInfo);

                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // No message is shown on failure; tapping submit again uploads the avatar
                        // again before retrying.
                        mLoadingDialog.dismiss();
                    }
                });
    }

    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject jSONObject = JsonUtils.setJSONObject(responseInfo.result);

        try {
            // get returns an Object, so only the string "0" counts as success; a numeric 0 would
            // be an Integer and falls to the else branch.
            if (jSONObject.get("status").equals("0")) {
                // Stored values are wiped first so that no field from an earlier session survives
                // alongside the new account's values.
                AndOneApplication.getInstance().clearSharedPreferences();
                // 取得bean
                Data data = ParserRegisterUserInfoBean.setData(responseInfo.result);
                // 储存token
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.TOKEN, data.getToken());
                // 昵称
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.NICK_NAME, data.getUser_info().getNickname());
                // 储存账号
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.ACCOUNT, data.getUser_info().getAccount());
                // 储存头像
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.HEAD_IMG, data.getUser_info().getHead_img());
                // 存背景图
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.BACKGROUND_IMG, data.getUser_info().getBackground_img());
                // 储存城市
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.CITY, data.getUser_info().getTitle());

                // 存性别
                if (data.getUser_info().getSex().equals("0")) {
                    // A server sex of "0" is stored as 男 and any other value as 女.
                    AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_SEX, "男");
                } else {
                    AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_SEX, "女");
                }
                // 储存用户id
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.User_ID, data.getUser_info().getId());

                // 积分
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.INTEGRAL, data.getUser_info().getIntegral());

                // Each earlier screen is closed through its static instance. Any exception is
                // swallowed, so a failure here skips the remaining finish calls but not the rest
                // of the login steps.
                try {
                    WelcomeActivity.instance.finish();
                    EnterActivity.instance.finish();
                    LoginActivity.instance.finish();
                    PassWordActivity.instance.finish();
                } catch (Exception e){}

                // 登录方式
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.LOGIN_TYPE, "3");

                // 上报用户统计
                String phone_num = UIUtils.getTid();
                // The count is reported only when UIUtils.getTid returns a value, and it uses the
                // user id saved just above.
                if (phone_num != null) {
                    SendUserCount.setUserCount(
                            AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, ""),
                            phone_num);
                }

                // 主界面
                Intent intent = new Intent();
                intent.setClass(mContext, HomeActivity.class);
                startActivity(intent);
                // Finishing removes this form from the back stack, so Back from the home screen
                // does not return to it.
                finish();
            } else {
                // The server's msg is shown, and onSuccess still dismisses the dialog afterwards.
                ToastUtil.showToastShort(mContext, jSONObject.get("msg").toString());
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CODE) {
            Bundle extras;
            switch (resultCode) {

                case 2:
                    extras = data.getExtras();
                    path = extras.getString("path");
                    // The picked file is decoded only to preview it; the upload later reads the
                    // same path.
                    mUserIcon.setImageBitmap(BitmapFactory.decodeFile(path));
                    break;

                case AddressActivity.ADDRESS_CODE:
                    extras = data.getExtras();
                    mCityTv.setText(extras.getString("city"));
                    city_id = extras.getString("city_id");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片
     */
    private void toUploadFile(){
        // A new dialog is made on each submit, and mLoadingDialog is what every later upload and
        // registration callback dismisses.
        mLoadingDialog = new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
        mLoadingDialog.show();
        String fileKey = "img";
        // The uploader is a shared instance, so the listener is set again on each submit to send
        // its callbacks to this activity.
        UploadRegisterUtil uploadUtil = UploadRegisterUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); //设置监听器监听上传状态
        uploadUtil.uploadFile( path,
                fileKey,
                HOST_uploadFile,
                null);
    }

    // 上传服务器响应回调
    @Override
    public void onUploadDone(int responseCode, String message) {
        LogUtils.e("--------message-----------" + message);

        JSONObject jSONObject = JsonUtils.setJSONObject(message);
        try {
            // On success, "data" becomes the head_img value for registration and the dialog stays
            // open until the registration request ends; an error status or bad JSON closes it and
            // shows 上传失败.
            if (jSONObject.get("status").equals("0")) {
                article_img = jSONObject.get("data").toString();

                getData();

            } else {
                mLoadingDialog.dismiss();
                ToastUtil.showToastShort(mContext, "上传失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
            ToastUtil.showToastShort(mContext, "上传失败");
        }
    }


    /**
     * Progress and file-size callbacks from the upload listener do nothing here, so the dialog
     * text stays at "Loading" throughout.
     */
    @Override
    public void onUploadProcess(int uploadSize) {
    }

    @Override
    public void initUpload(int fileSize) {
    }

}
