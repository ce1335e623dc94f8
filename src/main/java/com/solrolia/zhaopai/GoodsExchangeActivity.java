/*
 * Collects contact details to redeem a reward item and submits the order to the server. initView
 * reads the item id, image URL, name and price text from the launching intent and shows the
 * picture, name and price. A tap on the exchange button runs exchange, which checks the name,
 * phone and address fields in turn and only calls getData once all three pass. gotoNext then
 * reports the result and, on success, stores the entered contact details in shared preferences
 * through the application object.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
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

@ContentView(R.layout.activity_goods_exchange)
public class GoodsExchangeActivity extends ZhaoPaiActivity {
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    Context mContext;
    @ViewInject(R.id.goods_icon)
    private ImageView mGoodsIcon;
    @ViewInject(R.id.name_tv)
    private TextView mNameTv;
    @ViewInject(R.id.score_count)
    private TextView mScoreCount;
    @ViewInject(R.id.name_et)
    private EditText mNameEt;
    @ViewInject(R.id.phone_et)
    private EditText mPhoneEt;
    @ViewInject(R.id.address_et)
    private EditText mAddressEt;
    /**
     * Set from the intent extras passed by the details screen; id becomes shop_id in the request.
     */
    private String id, url, content, score;
    /**
     * Created in each request's onStart and dismissed by the matching callback.
     */
    private LoadingDialog mLoadingDialog;

    @OnClick(R.id.back_iv)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.exchange)
    public void exchange(View v) {
        exchange();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Views must be injected before initView reads or fills them.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        score = getIntent().getStringExtra("score");
        mTitleTv.setText("兑换");
        mBackIv.setVisibility(View.VISIBLE);
        final BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext
                .getApplicationContext());
        // The same loading drawable is shown while the picture downloads and if it fails.
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        // RGB_565 keeps two bytes per pixel and no alpha channel.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        bitmapUtils.display(mGoodsIcon, url);
        mNameTv.setText(content);
        mScoreCount.setText(score);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast shows per tap; values
     * are trimmed, so a name of spaces counts as empty.
     */
    private void exchange() {
        if (mNameEt.getText().toString().trim().length() <= 0) {
            ToastUtil.showToastShort(mContext, "请输入联系人姓名");
        } else {
            // The phone number is accepted or rejected by OtherUtils.isMobileNO.
            if (!OtherUtils.isMobileNO(mPhoneEt.getText().toString().trim())) {
                ToastUtil.showToastShort(mContext, "请输入正确的手机号");
            } else {
                if (mAddressEt.getText().toString().trim().length() <= 0) {
                    ToastUtil.showToastShort(mContext, "请输入邮寄地址");
                } else {
                    getData();
                }
            }
        }
    }

    /**
     * Posts the token, item id and trimmed contact fields; no content type is set here, unlike the
     * details request.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("shop_id", id);
        params.addBodyParameter("name", mNameEt.getText().toString().trim());
        params.addBodyParameter("cellphone", mPhoneEt.getText().toString().trim());
        params.addBodyParameter("address", mAddressEt.getText().toString().trim());
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/Api/Marke/market_get", params,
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
                        // The dialog is closed after gotoNext whatever the status, since JSON
                        // errors are caught inside gotoNext.
                        gotoNext(responseInfo);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject result = JsonUtils.setJSONObject(responseInfo.result);
        try {
            // Status "0" means success; other statuses show the server's msg text, and a missing
            // key throws and is only printed.
            if (result.getString("status").equals("0")) {
                ToastUtil.showToastShort(mContext, "兑换成功！");
                // The fields are read again at response time, so whatever they hold when the reply
                // arrives is what gets saved.
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_NAME, mNameEt.getText().toString().trim());
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_PHONE, mPhoneEt.getText().toString().trim());
                AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_ADDRESS, mAddressEt.getText().toString().trim());
            } else {
                ToastUtil.showToastShort(mContext, result.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
