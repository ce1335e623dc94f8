/*
 * Lets the user edit a profile (nickname, age, sex, interest, city and, when a contact name is
 * already saved, contact name, phone and address), pre-filled from shared preferences and an
 * optional new avatar picture. Tapping next shows a loading dialog and then takes one of two
 * paths: with no picked picture it posts the form straight away; with one it first uploads the
 * file through UploadUserIconUtil, whose onUploadDone callback stores the returned value in
 * article_img and then posts the form. A success status saves the edited values back to
 * preferences, returns EDIT_USER_INFO_CODE with the picture path, and finishes. Every end path of
 * the request dismisses the shared loading dialog.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog.CancelButtonEvent;
import com.solrolia.zhaopai.dialog.PositiveButtonEvent;
import com.solrolia.zhaopai.dialog.SexDialog;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.UploadUserIconUtil;
import com.solrolia.zhaopai.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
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

import java.util.Map;

@ContentView(R.layout.activity_edit_user_info)
public class EditUserInfoActivity extends ZhaoPaiActivity implements UploadUserIconUtil
        .OnUploadProcessListener {

    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.next_img)
    private ImageView nextImg;
    @ViewInject(R.id.user_icon)
    private CircleImageView mUserIcon;
    @ViewInject(R.id.nickname_tv)
    private EditText mNickNameTv;
    @ViewInject(R.id.age_et)
    private EditText mAgeEt;
    @ViewInject(R.id.sex_tv)
    private TextView mSexTv;
    @ViewInject(R.id.love_et)
    private EditText mLoveEt;
    @ViewInject(R.id.city_tv)
    private TextView mCityTv;
    /**
     * Shown only when a non-empty USER_NAME is stored in preferences, so the contact name, phone
     * and address fields stay hidden for users who never saved a name.
     */
    @ViewInject(R.id.address_lin)
    private LinearLayout mAddressLin;
    @ViewInject(R.id.user_name_ev)
    private EditText mUserNameEv;
    @ViewInject(R.id.phone_ev)
    private EditText mPhoneEv;
    @ViewInject(R.id.address_ev)
    private EditText mAddressEv;

    /**
     * Result code passed to setResult after a successful save, together with the picture path
     * under "user_icon".
     */
    public static final int EDIT_USER_INFO_CODE = 8;
    /**
     * Avatar source taken from the launching intent and handed to bitmapUtils.display; name
     * likewise pre-fills the nickname field.
     */
    private String head_img;
    private String name;
    /**
     * Stays null until AddressActivity returns a city; while null, publishPicture leaves city_id
     * out of the request.
     */
    private String city_id = null;

    /**
     * Empty unless the upload succeeds, in which case it holds the "data" value of the upload
     * response; it is posted as article_img in both cases.
     */
    private String article_img = "";//相片路径
    Context mContext;
    /**
     * One request code serves both the camera and the address screen; onActivityResult tells their
     * results apart by resultCode alone.
     */
    private int REQUEST_CODE = 1;
    /**
     * Display value of the sex choice, also the fallback when no USER_SEX is stored;
     * publishPicture turns it into the numeric user_sex.
     */
    private String mSex = "男";
    /**
     * Local file of a newly picked picture; an empty string means none was picked, and next() then
     * skips the upload.
     */
    public String path = "";

    BitmapUtils bitmapUtils;

    @OnClick(R.id.back_iv)
    public void back(View view){
        finish();
    }

    @OnClick(R.id.next_img)
    public void next(View view){
        // A fresh dialog is created on each tap and stored in the field so the upload and request
        // callbacks can dismiss it.
        mLoadingDialog = new LoadingDialog(mContext,
                R.style.main_agreement_dialog_style).setText("Loading");
        mLoadingDialog.show();
        // Example: no picture picked gives path "" with length 0, so the form is posted directly
        // with article_img still "".
        if (path.length() == 0){
            publishPicture();
        }else {
            toUploadFile();
        }
    }

    @OnClick(R.id.user_icon)
    public void usericon(View view){
        Intent intent = new Intent();
        intent.setClass(this,CameraActivity.class);
        intent.putExtra("isCamera", 2);
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing CameraActivity in the task is brought forward
        // and the activities above it are closed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @OnClick(R.id.sex_lin)
    public void sex(View view){
        selectSex();
    }

    @OnClick(R.id.city_rel)
    public void city(View view){
        Intent intent = new Intent();
        intent.setClass(mContext,AddressActivity.class);
        // The current city text is passed along so the address screen receives the present
        // selection.
        intent.putExtra("city", mCityTv.getText().toString().trim());
        startActivityForResult(intent, REQUEST_CODE);
    }

    LoadingDialog mLoadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        head_img = getIntent().getStringExtra("head_img");
        name = getIntent().getStringExtra("name");
        mContext = this;
        // Must run before initView, which reads the injected views.
        ViewUtils.inject(this);

        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView(){

        // Placeholder and failure images plus RGB_565 decoding apply to the avatar loaded below.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        mTitleTv.setText("编辑个人信息");
        mBackIv.setVisibility(View.VISIBLE);
        nextImg.setVisibility(View.VISIBLE);

        mCityTv.setText(AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.CITY,""));
        mNickNameTv.setText(name);
        // Age defaults to "0" when none is stored; interest and city default to empty text.
        mAgeEt.setText(AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.USER_AGE,"0"));
        // The assignment inside setText keeps mSex equal to the stored value, so selectSex and
        // publishPicture start from it.
        mSexTv.setText(mSex = AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.USER_SEX,mSex));
        mLoveEt.setText(AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.USER_INTEREST,""));
        bitmapUtils.display(mUserIcon,head_img);

        // The same empty-USER_NAME test reappears in publishPicture and in the success callback,
        // so visibility, posting and saving of the contact fields stay consistent.
        if (AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.USER_NAME,"").equals("")){
            mAddressLin.setVisibility(View.GONE);
        }else{
            mAddressLin.setVisibility(View.VISIBLE);
            mUserNameEv.setText(AndOneApplication.getInstance()
                    .getValueFromSharedPreferences(AndOneApplication.USER_NAME,""));
            mPhoneEv.setText(AndOneApplication.getInstance()
                    .getValueFromSharedPreferences(AndOneApplication.USER_PHONE,""));
            mAddressEv.setText(AndOneApplication.getInstance()
                    .getValueFromSharedPreferences(AndOneApplication.USER_ADDRESS,""));
        }
    }

    private void selectSex(){
        SexDialog sexDialog = new SexDialog(mContext,R.style.main_agreement_dialog_style);
        // The current choice is handed to the dialog; its cancel button sets "男" and its positive
        // button sets "女", each updating the label at once.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE){
            // Any other result code, for example when the user backs out of either screen, leaves
            // the fields unchanged.
            switch (resultCode){
                case 1:
                    path = data.getExtras().getString("path");
                    // The picked file is decoded and shown immediately as a preview; it is sent
                    // only later, when next is tapped.
                    mUserIcon.setImageBitmap(BitmapFactory.decodeFile(path));
                    break;
                case AddressActivity.ADDRESS_CODE:
                    mCityTv.setText(data.getExtras().getString("city"));
                    // Kept for publishPicture; the city text itself is saved to preferences only
                    // after a successful post.
                    city_id = data.getExtras().getString("city_id");
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Upload progress is not shown; this and initUpload have empty bodies that satisfy the
     * listener interface.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    private void toUploadFile() {
        String filename = "img";
        // The uploader is shared, so the listener is set again on every upload so that its
        // callbacks reach this activity.
        UploadUserIconUtil uploadUtil = UploadUserIconUtil.getInstance();;
        uploadUtil.setOnUploadProcessListener(this);
        String requestURL = "https://api.service.example/Api/Uploadphoto/upload_afile";
        Map<String, String> params = null;
        // Sends the picked file with "img" as the file name argument and no extra parameters; the
        // result arrives in onUploadDone.
        uploadUtil.uploadFile(path, filename, requestURL, params);
    }

    @Override
    public void initUpload(int fileSize) {

    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        LogUtils.e("--------message-----------" + message);
        JSONObject jsonObject = JsonUtils.setJSONObject(message);
        try {
            // Matches only when status is the JSON string "0"; a numeric 0 would be read as an
            // Integer and would not equal "0".
            if (jsonObject.get("status").equals("0")){
                article_img = jsonObject.get("data").toString();
                // Chains into the form post, so the dialog stays up until that request ends.
                publishPicture();
            }else {
                mLoadingDialog.dismiss();
                ToastUtil.showToastShort(mContext, "上传失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mLoadingDialog.dismiss();
            ToastUtil.showToastShort(mContext, "上传失败");
        }

    }

    private void publishPicture(){
        RequestParams params = new RequestParams();
        // The fields are sent as a URL-encoded form body; the token from preferences authenticates
        // the request.
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token",
                AndOneApplication.getInstance()
                        .getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        params.addBodyParameter("nickname",mNickNameTv.getText().toString().trim());
        // Example: mSex "男" gives user_sex "0", and any other value, including "女", gives "1".
        int sex = 1;
        if (mSex.equals("男")){
            sex = 0;
        }
        params.addBodyParameter("user_sex",sex+"");
        if (city_id != null){
            params.addBodyParameter("city_id",city_id);
        }
        params.addBodyParameter("age",mAgeEt.getText().toString().trim());
        // Contact fields are posted only under the same stored-name condition that made them
        // visible in initView.
        if (!AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.USER_NAME,"").equals("")){
            params.addBodyParameter("name",mUserNameEv.getText().toString().trim());
            params.addBodyParameter("address",mAddressEv.getText().toString().trim());
            params.addBodyParameter("address_phone",mPhoneEv.getText().toString().trim());
        }
        params.addBodyParameter("interest",mLoveEt.getText().toString().trim());
        params.addBodyParameter("article_img",article_img);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.service.example/Api/Personal/personal_all_change",
                params,new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("---------responseInfo--------" + responseInfo.result);
                        JSONObject jsonObject = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            // Same string comparison as onUploadDone: only a string "0" status
                            // counts as success.
                            if (jsonObject.get("status").equals("0")){
                                ToastUtil.showToastShort(mContext, "上传成功！");
                                Intent intent = new Intent();
                                // path may be empty when no new picture was picked, so the caller
                                // can receive an empty "user_icon".
                                intent.putExtra("user_icon",path);
                                setResult(EDIT_USER_INFO_CODE,intent);
                                AndOneApplication.getInstance()
                                        .saveSharedPreferences(AndOneApplication.CITY,
                                                mCityTv.getText().toString().trim());
                                AndOneApplication.getInstance()
                                        .saveSharedPreferences(AndOneApplication.NICK_NAME, mNickNameTv
                                        .getText().toString().trim());
                                AndOneApplication.getInstance()
                                        .saveSharedPreferences(AndOneApplication.USER_SEX, mSex);
                                AndOneApplication.getInstance()
                                        .saveSharedPreferences(AndOneApplication.USER_AGE,
                                                mAgeEt.getText().toString().trim());
                                AndOneApplication.getInstance()
                                        .saveSharedPreferences(AndOneApplication.USER_INTEREST,
                                                mLoveEt.getText().toString().trim());
                                // Reads the old USER_NAME before overwriting it; saving an empty
                                // name field hides the contact section the next time the screen
                                // opens.
                                if (!AndOneApplication.getInstance()
                                        .getValueFromSharedPreferences(AndOneApplication.USER_NAME
                                        ,"").equals("")){
                                    mAddressLin.setVisibility(View.VISIBLE);
                                    AndOneApplication.getInstance()
                                            .saveSharedPreferences(AndOneApplication.USER_NAME,
                                                    mUserNameEv.getText().toString().trim());
                                    AndOneApplication.getInstance()
                                            .saveSharedPreferences(AndOneApplication.USER_PHONE,
                                                    mPhoneEv.getText().toString().trim());
                                    AndOneApplication.getInstance()
                                            .saveSharedPreferences(AndOneApplication.USER_ADDRESS,
                                                    mAddressEv.getText().toString().trim());
                                }
                                // Result was set above, so finishing returns it to the caller.
                                finish();
                            }else{
                                // On a rejected post the server's "msg" is shown and the screen
                                // stays open so the user can edit and retry.
                                ToastUtil.showToastShort(mContext, jsonObject.get("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs after either branch and after a parse error, so the dialog closes
                        // even when the response cannot be read.
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the dialog; no message is shown and the
                        // form keeps its values.
                        mLoadingDialog.dismiss();
                    }
                });
    }
}
