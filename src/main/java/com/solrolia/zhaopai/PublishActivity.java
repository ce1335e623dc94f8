/*
 * Publishes a photo or a video with a caption, up to three tags, a location address and a city id.
 * onCreate reads the media from the intent and starts two POST requests: one loads the city list,
 * and its success starts location, while the other fills the nine hot-tag labels. Hot-tag taps and
 * results from SearchTagActivity fill three tag slots through setTag, and tagId joins their ids
 * with colons. next() validates the input and starts an upload chain. A video is uploaded first,
 * its done callback uploads the thumbnail, and the image done callback calls publishPicture. The
 * shared mLoadingDialog field is replaced at each stage and dismissed when the chain ends or
 * fails.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.ActivityPublishHotTag;
import com.solrolia.zhaopai.bean.CityInfo;
import com.solrolia.zhaopai.bean.ParserCityBean;
import com.solrolia.zhaopai.bean.TagId;
import com.solrolia.zhaopai.bean.TagInfo;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.discover.DiscoverFragment;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.solrolia.zhaopai.utils.UploadUtil;
import com.solrolia.zhaopai.utils.UploadVideoUtil;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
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
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_publish)
public class PublishActivity extends FragmentActivity implements UploadUtil.OnUploadProcessListener,UploadVideoUtil.OnUploadProcessListener{

    /**
     * The nine hot-tag labels. Label N maps to TagInfoList index N-1 in both setTagsToText and the
     * tagN click handlers.
     */
    @ViewInject(R.id.tag_1)
    private TextView mTag1;
    @ViewInject(R.id.tag_2)
    private TextView mTag2;
    @ViewInject(R.id.tag_3)
    private TextView mTag3;
    @ViewInject(R.id.tag_4)
    private TextView mTag4;
    @ViewInject(R.id.tag_5)
    private TextView mTag5;
    @ViewInject(R.id.tag_6)
    private TextView mTag6;
    @ViewInject(R.id.tag_7)
    private TextView mTag7;
    @ViewInject(R.id.tag_8)
    private TextView mTag8;
    @ViewInject(R.id.tag_9)
    private TextView mTag9;
    @ViewInject(R.id.info_ed)
    private EditText mInfoEd;

    @ViewInject(R.id.where_tv)
    private TextView mWhereTv;
    @ViewInject(R.id.img_iv)
    private ImageView mImgIv;

    /**
     * The three selected-tag slots. setTag treats a slot as free when its trimmed text is empty,
     * so the text, not visibility, decides where the next tag goes.
     */
    @ViewInject(R.id.publish_tag_1)
    private TextView mPublishTag1;

    @ViewInject(R.id.publish_tag_2)
    private TextView mPublishTag2;

    @ViewInject(R.id.publish_tag_3)
    private TextView mPublishTag3;

    @ViewInject(R.id.video_icon)
    private ImageView videoIcon;

    @ViewInject(R.id.text)
    private TextView mText;

    /**
     * This default is sent if no usable fix arrives. The location listener or the catch block in
     * initLocation replaces it.
     */
    private String address = "未知地点";
    private String lat; // 纬度
    private String lng; // 经度
    private String city; //  城市
    /**
     * SearchTagActivity and TellOthersActivity share this request code, so onActivityResult tells
     * them apart only by resultCode.
     */
    private int REQUEST_CODE = 1;
    private Boolean isPhoto = true;

    /**
     * Stays empty until an image upload returns status "0". publishPicture adds article_img and
     * article_vedio only when this is non-empty.
     */
    private String article_img = "";
    private String article_vedio;

    /**
     * Ids of the three selected slots, with "" meaning an empty slot. setTag uses them to reject
     * duplicates, and tagId skips the empty ones.
     */
    private String mTagId1 = "";
    private String mTagId2 = "";
    private String mTagId3 = "";

    private Uri mImageUri;
    ArrayList<TagId> tagId;
    /**
     * In video mode initView stores the saved thumbnail file path here, so the image upload step
     * sends the thumbnail as the cover.
     */
    public static String mImagePath;
    public static String videoPath;

    public LocationClient mLocationClient;
    public GeofenceClient mGeofenceClient;
    public MyLocationListener mMyLocationListener;
    ArrayList<TagInfo> TagInfoList;
    ArrayList<CityInfo> mCityInfo;
    LoadingDialog mLoadingDialog;
    Context mContext;
    public Vibrator mVibrator;

    /**
     * Caption length at the previous afterTextChanged call, used to tell typing from deletion.
     */
    private int mInfoEdLong = 0 ;

    /**
     * what 1 comes from the catch blocks of both upload-done callbacks; it dismisses the dialog
     * and shows a network failure toast. what 2 is posted 2000 ms after initView and hides the
     * mText hint.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mLoadingDialog.dismiss();
                    ToastUtil.showToastShort(mContext, "     上传失败 \n 无网络连接或者网速太慢！");
                    break;
                case 2 :
                    mText.setVisibility(View.GONE);
                    break;
            }
        }
    };

    @OnClick(R.id.back_ll)
    public void back(View view) {
        finish();
    }


    @OnClick(R.id.next_ll)
    public void next(View view) {

        // The checks run in this order, so an empty caption is reported before missing tags.
        // Length counts UTF-16 chars of the trimmed text, so 125 is the largest accepted length.
        if (mInfoEd.getText().toString().trim().length() == 0) {
            ToastUtil.showToastShort(mContext, "内容不能为空");
        } else if (mInfoEd.getText().toString().trim().length() > 125) {
            ToastUtil.showToastShort(mContext, "输入内容不能大于125个字！");
        } else if (tagId().length() == 0) {
            ToastUtil.showToastShort(mContext, "标签不能为空");
        } else {
            // Each tap creates a new dialog and stores it in the shared field. Later upload and
            // publish callbacks dismiss whichever dialog is stored there.
            mLoadingDialog = new LoadingDialog(mContext,
                    R.style.main_agreement_dialog_style).setText("Loading");
            mLoadingDialog.show();
            // The photo path runs image upload, then publish. The video path runs video upload,
            // then thumbnail upload, then publish.
            if(isPhoto){
                toUploadFile();
            }else {
                toUploadVideoFile();
            }

        }
    }


    @OnClick(R.id.publish_tag_1)
    public void publishTag1(View view) {
        // Clearing the text frees the slot for setTag. Resetting the id lets the same tag be
        // chosen again.
        mPublishTag1.setText(null);
        mPublishTag1.setVisibility(View.GONE);
        mTagId1 = "";
    }

    @OnClick(R.id.publish_tag_2)
    public void publishTag2(View view) {
        mPublishTag2.setText(null);
        mPublishTag2.setVisibility(View.GONE);
        mTagId2 = "";
    }

    @OnClick(R.id.publish_tag_3)
    public void publishTag3(View view) {
        mPublishTag3.setText(null);
        mPublishTag3.setVisibility(View.GONE);
        mTagId3 = "";

    }


    @OnClick(R.id.tag_1)
    public void tag1(View view) {
        // Labels stay empty until updateTag succeeds, so a tap before then does nothing. Otherwise
        // the label text and the id at the same list index go to setTag.
        if (mTag1.getText().toString().length() > 0) {
            setTag(mTag1.getText().toString().trim(), TagInfoList.get(0).getId());
        }
    }

    @OnClick(R.id.tag_2)
    public void tag2(View view) {
        if (mTag2.getText().toString().length() > 0) {
            setTag(mTag2.getText().toString().trim(), TagInfoList.get(1).getId());
        }
    }

    @OnClick(R.id.tag_3)
    public void tag3(View view) {
        if (mTag3.getText().toString().length() > 0) {
            setTag(mTag3.getText().toString().trim(), TagInfoList.get(2).getId());
        }
    }

    @OnClick(R.id.tag_4)
    public void tag4(View view) {
        if (mTag4.getText().toString().length() > 0) {
            setTag(mTag4.getText().toString().trim(), TagInfoList.get(3).getId());
        }
    }

    @OnClick(R.id.tag_5)
    public void tag5(View view) {
        if (mTag5.getText().toString().length() > 0) {
            setTag(mTag5.getText().toString().trim(), TagInfoList.get(4).getId());
        }
    }

    @OnClick(R.id.tag_6)
    public void tag6(View view) {
        if (mTag6.getText().toString().length() > 0) {
            setTag(mTag6.getText().toString().trim(), TagInfoList.get(5).getId());
        }
    }

    @OnClick(R.id.tag_7)
    public void tag7(View view) {
        if (mTag7.getText().toString().length() > 0) {
            setTag(mTag7.getText().toString().trim(), TagInfoList.get(6).getId());
        }
    }

    @OnClick(R.id.tag_8)
    public void tag8(View view) {
        if (mTag8.getText().toString().length() > 0) {
            setTag(mTag8.getText().toString().trim(), TagInfoList.get(7).getId());
        }
    }

    @OnClick(R.id.tag_9)
    public void tag9(View view) {
        if (mTag9.getText().toString().length() > 0) {
            setTag(mTag9.getText().toString().trim(), TagInfoList.get(8).getId());
        }
    }

    @OnClick(R.id.other_tag)
    public void otherTag(View view) {
        Intent intent = new Intent();
        intent.setClass(PublishActivity.this, SearchTagActivity.class);
        // The chosen tag comes back through onActivityResult under SearchTagActivity.TAG_CODE.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // inject must run before initView, which touches the injected views. getCityId and
        // updateTag only start requests; their results arrive later in callbacks.
        super.onCreate(savedInstanceState);
        mContext = this;
        ViewUtils.inject(this);
        mCityInfo = new ArrayList<CityInfo>();
        initView();
        getCityId();
        updateTag();
    }

    private void initLocation() {
        try {
            // Called from the city-list success callback, so location starts only after that
            // request succeeds. Any exception here falls back to a placeholder address and a
            // nationwide city name.
            mLocationClient = new LocationClient(mContext);
            mGeofenceClient = new GeofenceClient(mContext);
            mMyLocationListener = new MyLocationListener();
            mLocationClient.registerLocationListener(mMyLocationListener); //注册监听函数
            //震动
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Options are applied before start so the first request already uses them.
            InitLocation();
            mLocationClient.start();
        }catch (Exception e){
            address = "未知";
            city = "全国";
            mWhereTv.setText(address);
        }
    }

    private void initView() {
        // The hint is shown for two seconds, after which handler message 2 hides it.
        mText.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(2,2000);
        isPhoto = getIntent().getBooleanExtra("isPhoto",true);
        if(isPhoto){
            // The crop path is parsed as a URI for display. The same string is later uploaded as a
            // file path.
            mImagePath = getIntent().getStringExtra("crop_image_uri");
            mImageUri = Uri.parse(mImagePath);
            mImgIv.setImageURI(mImageUri);
            videoIcon.setVisibility(View.GONE);
        }else {
            videoPath = getIntent().getStringExtra("videoPath");
            // A frame from the video is saved to a file so it can be uploaded as the cover image.
            // getOneBitmap is called again to fill the preview.
            Bitmap bitmap = OtherUtils.getOneBitmap(videoPath);
            mImagePath = OtherUtils.saveFile(bitmap,mContext);
            mImgIv.setImageBitmap(OtherUtils.getOneBitmap(videoPath));
            videoIcon.setVisibility(View.VISIBLE);
        }


        mInfoEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString();
                // Both branches open TellOthersActivity when the text just grew and its last char
                // is an ASCII or full-width at sign. Typing "hi" to "hi@" goes from 2 to 3 and
                // ends in '@', so it opens. Deleting "hi@x" to "hi@" goes from 4 to 3, so it does
                // not.
                if((mInfoEdLong < text.length() && text.length() == 1 && text.equals("@")) ||(mInfoEdLong < text.length() && text.length() == 1 && text.equals("＠")) )
                {
                    Intent intent = new Intent();
                    intent.setClass(mContext,TellOthersActivity.class);
                    startActivityForResult(intent,REQUEST_CODE);
                }else if((mInfoEdLong < text.length() && text.length() > 0 && text.substring(text.length() - 1,text.length()).equals("@"))||(mInfoEdLong < text.length() && text.length() > 0 &&  text.substring(text.length() - 1,text.length()).equals("＠"))){
                    Intent intent = new Intent();
                    intent.setClass(mContext,TellOthersActivity.class);
                    startActivityForResult(intent,REQUEST_CODE);
                }
                // The length is saved after the check, so the next edit is compared with this one.
                mInfoEdLong = text.length();
            }
        });

    }

    /**
     * Loads the city list that publishPicture uses to turn the located province into city_id
     * through OtherUtils.getStringId.
     */
    private void getCityId() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app-server.example/Api/City/index", new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();

                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        ToastUtil.showToastShort(mContext, "城市列表获取失败");
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Location starts as soon as any response arrives, before the status is
                        // checked.
                        initLocation();
                        LogUtils.e("------------responseInfo.result--------------" + responseInfo.result);
                        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            // get returns an Object, so the check is true only when status is the
                            // JSON string "0", not the number 0.
                            if (object.get("status").equals("0")) {
                                mCityInfo = ParserCityBean.setCityInfo(responseInfo.result);
                            } else {
                                ToastUtil.showToastShort(mContext, object.get("msg").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        ToastUtil.showToastShort(mContext, "城市列表获取失败");
                    }
                });

    }

    private void updateTag() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // The token is read from shared preferences; if none is stored, "" is sent.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app-server.example/Api/Uploadphoto/upload_tags", params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // This dialog covers tag loading. next() later replaces the field with its
                        // own dialog.
                        mLoadingDialog = new LoadingDialog(mContext,
                                R.style.main_agreement_dialog_style).setText("Loading");
                        mLoadingDialog.show();
                        LogUtils.e("------------------>" + params.getEntity().getContentType());
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("---------responseInfo--------" + responseInfo.result);
                        // Labels are filled before the dialog is dismissed. A parse error is
                        // caught inside gotoNext.
                        gotoNext(responseInfo);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();

                    }
                });
    }

    /**
     * Gson maps the whole response body onto ActivityPublishHotTag, whose data list holds the hot
     * tags.
     */
    private ActivityPublishHotTag parserTag(ResponseInfo<String> responseInfo) {
        Type type = new TypeToken<ActivityPublishHotTag>() {
        }.getType();
        Gson gson = new Gson();
        ActivityPublishHotTag mActivityPublishHotTag = gson.fromJson(responseInfo.result, type);
        return mActivityPublishHotTag;
    }


    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                ActivityPublishHotTag mActivityPublishHotTag = parserTag(responseInfo);
                // The list is kept in a field so the tap handlers can look up ids by position.
                TagInfoList = mActivityPublishHotTag.getData();
                setTagsToText(TagInfoList);
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs at least nine entries. With fewer, get throws IndexOutOfBoundsException partway
     * through, leaving the later labels unfilled.
     */
    private void setTagsToText(ArrayList<TagInfo> TagInfoList) {
        mTag1.setText(TagInfoList.get(0).getLabel_name());
        mTag2.setText(TagInfoList.get(1).getLabel_name());
        mTag3.setText(TagInfoList.get(2).getLabel_name());
        mTag4.setText(TagInfoList.get(3).getLabel_name());
        mTag5.setText(TagInfoList.get(4).getLabel_name());
        mTag6.setText(TagInfoList.get(5).getLabel_name());
        mTag7.setText(TagInfoList.get(6).getLabel_name());
        mTag8.setText(TagInfoList.get(7).getLabel_name());
        mTag9.setText(TagInfoList.get(8).getLabel_name());
    }

    /**
     * An id already held by any slot is ignored. Otherwise the first slot with empty text gets the
     * tag. For example, if slot 1 was cleared while slots 2 and 3 are full, the next tag fills
     * slot 1. With all three full, a limit toast is shown.
     */
    private void setTag(String tag, String id) {
        if (id.equals(mTagId1) || id.equals(mTagId2) || id.equals(mTagId3)) {
            return;
        }
        if (mPublishTag1.getText().toString().trim().length() <= 0) {
            mPublishTag1.setText(tag);
            mTagId1 = id;
            mPublishTag1.setVisibility(View.VISIBLE);
        } else if (mPublishTag2.getText().toString().trim().length() <= 0) {
            if(!id.equals(mTagId1)) {
                mPublishTag2.setText(tag);
                mTagId2 = id;
                mPublishTag2.setVisibility(View.VISIBLE);
            }
        } else if (mPublishTag3.getText().toString().trim().length() <= 0) {
            if(!id.equals(mTagId1) && !id.equals(mTagId2)) {
                mPublishTag3.setText(tag);
                mTagId3 = id;
                mPublishTag3.setVisibility(View.VISIBLE);
            }
        } else {
            ToastUtil.showToastShort(mContext, "只能添加3个标签哦！");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode picks which of the two child activities answered.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                case SearchTagActivity.TAG_CODE:
                    String tag = data.getExtras().getString("tag");
                    String id = data.getExtras().getString("id");
                    setTag(tag, id);
                    break;
                case TellOthersActivity.TELL_OTHERS_CODE:
                    // The returned "city" extra is appended to the caption, and the cursor moves
                    // to the end. setText runs the TextWatcher again, which updates mInfoEdLong to
                    // the new length.
                    String city = mInfoEd.getText().toString() + data.getExtras().getString("city") ;
                    mInfoEd.setText(city);
                    mInfoEd.setSelection(city.length());
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Location stops only when the activity is finishing, not on an ordinary pause.
        if (isFinishing() && mLocationClient != null) {// 离开时停止定位
            mLocationClient.stop();
        }
    }

    /**
     * Progress callbacks are required by the interface but do nothing here.
     */
    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    /**
     * Last upload step for both modes. On status "0" the returned data becomes article_img and
     * publishing starts. Any exception, including an unparsable message, is routed to handler
     * message 1.
     */
    @Override
    public void onUploadDone(int responseCode, String message) {
        LogUtils.e("--------message-----------" + message);
        JSONObject object = JsonUtils.setJSONObject(message);
        try{
            if(object.get("status").equals("0")){
                article_img = object.get("data").toString();
                publishPicture();
            }else {
                mLoadingDialog.dismiss();
                ToastUtil.showToastShort(mContext, "上传失败！");
            }
        }catch (Exception e){
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }


    @Override
    public void onUploadVideoProcess(int uploadSize) {

    }

    @Override
    public void initVideoUpload(int fileSize) {

    }

    /**
     * Stores the returned video reference, then uploads the thumbnail at mImagePath. The chain
     * then continues in onUploadDone.
     */
    @Override
    public void onUploadVideoDone(int responseCode, String message) {
        LogUtils.e("--------message-----------" + message);
        JSONObject object = JsonUtils.setJSONObject(message);
        try{
            if(object.get("status").equals("0")){
                article_vedio = object.get("data").toString();
                toUploadFile();
            }else {
                mLoadingDialog.dismiss();
                ToastUtil.showToastShort(mContext, "上传失败！");
            }
        }catch (Exception e){
            e.printStackTrace();
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Each fix stores longitude and latitude as strings. Only a GPS or network fix updates the
     * address and sets city to the province. It also stops the client, so the 1000 ms scans end at
     * the first such fix.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            lng = location.getLongitude() + "";
            lat = location.getLatitude() + "";
            LogUtils.e("--------Latitude--------" + location.getLatitude() + "-------Longitude--------" + location.getLongitude());
            // 网络或GPS定位结果更新地址并停止定位
            if (location.getLocType() == BDLocation.TypeGpsLocation || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                address = location.getAddrStr();
                city = location.getProvince();
                mWhereTv.setText(address);
                LogUtils.e("--------Province--------" + location.getProvince() + "-------AddrStr--------" + location.getAddrStr());
                mLocationClient.stop();
            }
        }
    }

    /**
     * High-accuracy mode, bd09ll coordinates, a 1000 ms scan interval and address lookup, so
     * getAddrStr and getProvince return values in the listener.
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        int span = 1000;
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }


    /**
     * Joins the non-empty ids with ":", so a gap never makes a doubled or trailing separator. Ids
     * "5","","9": tags becomes "5" and h1 ":"; the empty second slot moves ":" into h2; the result
     * is "5:9". Ids "","7","9" give "7:9", "","","9" gives "9", and "5","7","9" gives "5:7:9".
     */
    private String tagId() {
        String tags;
        String h1;
        String h2;
        if(mTagId1.equals("")){
            tags = "";
            h1 = "";
            h2 = "";
        }else {
            tags = mTagId1;
            h1 = ":";
            h2 = "";
        }
        if(mTagId2.equals("")){
            tags += "";
            // 第二个标签为空时，第一个与第三个标签之间仍需分隔符
            h2 = h1;
            h1 = "";
        }else {
            tags += h1 + mTagId2;
            h2 = ":";
        }
        if(mTagId3.equals("")){
            tags += "";
        }else {
            tags += h2 + mTagId3;
        }
        return tags;
    }

    /**
     * Video and image go to the same endpoint under the same "img" file key. Only the util class
     * and the callback methods differ.
     */
    private void toUploadVideoFile() {
        String fileKey = "img";
        UploadVideoUtil uploadUtil = UploadVideoUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
        uploadUtil.uploadFile( videoPath,fileKey, "https://api.app-server.example/Api/Uploadphoto/upload_afile", null);
    }

    private void toUploadFile() {
        String fileKey = "img";
        UploadUtil uploadUtil = UploadUtil.getInstance();
        uploadUtil.setOnUploadProcessListener(this); // 设置监听器监听上传状态
        uploadUtil.uploadFile( mImagePath,fileKey, "https://api.app-server.example/Api/Uploadphoto/upload_afile", null);
    }

    /**
     * Final request. lng and lat stay null if no fix arrived, and city_id is looked up from the
     * province stored in city.
     */
    private void publishPicture() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("content", mInfoEd.getText().toString().trim());
        params.addBodyParameter("longitude", lng);
        params.addBodyParameter("latitude", lat);
        params.addBodyParameter("address", address);
        params.addBodyParameter("city_id", OtherUtils.getStringId(mCityInfo, city));
        params.addBodyParameter("tags", tagId());
        LogUtils.e("-------------------------" + tagId());
        // The media fields are added only after a successful image upload has set article_img.
        if(article_img.length() != 0){
            params.addBodyParameter("article_img", article_img);
            params.addBodyParameter("article_vedio", article_vedio);
        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app-server.example/Api/Uploadphoto/upload_photo", params, new RequestCallBack<String>() {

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
                        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            // On success this screen closes and CameraActivity.instance is also
                            // finished. The try block keeps a failure there from skipping the
                            // dismiss below.
                            if (object.get("status").equals("0")) {
                                ToastUtil.showToastShort(mContext, "上传成功！");
                                finish();
                                try {
                                    CameraActivity.instance.finish();
                                }catch (Exception e){

                                }
                            } else {
                                // On a non-zero status the server's msg field is shown, and the
                                // dialog is still dismissed below.
                                ToastUtil.showToastShort(mContext, object.get("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();

                    }
                });
    }

}
