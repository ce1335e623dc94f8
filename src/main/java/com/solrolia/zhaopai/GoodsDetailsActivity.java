/*
 * Shows one reward item fetched from the server and lets the user move on to redeem it if their
 * points cover the price. onCreate injects the views and calls initView, which reads the item id,
 * image URL, name, price text and point balance from the launching intent, sizes the gallery and
 * calls getData. getData posts the token and item id; a successful response goes through gotoNext
 * and parser into setToView, which fills the gallery and texts and sets the numeric price that
 * exchange compares against the balance.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.ScoreStoreActivityBean.ActivityGoodsDetailsBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.UIUtils;
import com.solrolia.zhaopai.view.MyPagerGalleryView;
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

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_goods_details)
public class GoodsDetailsActivity extends ZhaoPaiActivity {
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    Context mContext;
    @ViewInject(R.id.name_tv)
    private TextView mNameTv;
    @ViewInject(R.id.adgallery)
    private MyPagerGalleryView adgallery;
    @ViewInject(R.id.ovalLayout1)
    private LinearLayout ovalLayout1;
    @ViewInject(R.id.score_count)
    private TextView mScoreCount;
    @ViewInject(R.id.goods_count)
    private TextView mGoodsCount;
    @ViewInject(R.id.goods_info)
    private TextView mGoodsInfo;
    /**
     * Local drawables handed to the gallery together with the image URLs from the response.
     */
    private int[] imageId = new int[]{R.drawable.img10,
            R.drawable.img11, R.drawable.img12};
    private String[] urlImageList = {
            "http://c.hiphotos.baidu.com/image/pic/item/37d12f2eb9389b504d70aa558635e5dde7116e2d.jpg",
            "http://g.hiphotos.baidu.com/image/pic/item/9825bc315c6034a8f82c7e87c8134954082376ee.jpg",
            "http://e.hiphotos.baidu.com/image/pic/item/b21c8701a18b87d6db1f8818040828381f30fd5c.jpg",};
    /**
     * Three labels, one per entry in imageId, passed to the gallery as its text list.
     */
    private String[] txtViewpager = {"1", "2", "3"};
    /**
     * Copied from the launching intent in initView and forwarded unchanged to the exchange screen;
     * id is also posted as shop_id.
     */
    private String id, url, content, score;
    /**
     * score_int is the point balance from the intent (0 when the extra is missing); goods_score is
     * the item price parsed in setToView and stays 0 until the details arrive or when parsing
     * fails.
     */
    private int score_int, goods_score;
    ActivityGoodsDetailsBean mActivityGoodsDetailsBean;
    /**
     * Created anew in each request's onStart, so the later callbacks dismiss the dialog of that
     * same request.
     */
    private LoadingDialog mLoadingDialog;

    @OnClick(R.id.back_iv)
    public void back(View v) {
        finish();
    }

    @OnClick(R.id.exchange)
    public void exchange(View v) {
        // Example: price "500" and balance 300 gives 500 <= 300 false, so the toast shows; a tap
        // before the details load compares 0 with the balance, so any non-negative balance passes.
        if (goods_score <= score_int) {
            Intent intent = new Intent();
            intent.setClass(mContext, GoodsExchangeActivity.class);
            intent.putExtra("id", id);
            intent.putExtra("url", url);
            intent.putExtra("content", content);
            intent.putExtra("score", score);
            startActivity(intent);
        } else {
            ToastUtil.showToastShort(mContext, "积分不够，去攒些积分吧！");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Must run before initView, which uses the injected views.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {
        mActivityGoodsDetailsBean = new ActivityGoodsDetailsBean();
        id = getIntent().getStringExtra("id");
        url = getIntent().getStringExtra("url");
        content = getIntent().getStringExtra("content");
        score = getIntent().getStringExtra("score");
        score_int = getIntent().getIntExtra("score_int", 0);
        mTitleTv.setText("详情");
        mBackIv.setVisibility(View.VISIBLE);
        // Gives the gallery a square of screen width by screen width, e.g. 1080 by 1080 on a
        // 1080-pixel-wide screen.
        int width = UIUtils.getScreenWidth(mContext);
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(width, width);
        adgallery.setLayoutParams(layoutParams3);
        // The request starts only after the extras are read and the views set up.
        getData();
    }

    /**
     * Starts the gallery on the given URLs, with ovalLayout1 holding the focused and normal dot
     * drawables.
     */
    private void doIsConnected(String[] urlImageList) {
        adgallery.start(getApplicationContext(), urlImageList, imageId, 3000, ovalLayout1,
                R.drawable.dot_focused, R.drawable.dot_normal, null, txtViewpager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStop() {
// 加入现在是不可见状态 立即暂停图片的轮询
        adgallery.stopTimer();
        super.onStop();
    }

    @Override
    protected void onRestart() {
// 暂停结束 继续开始轮询显示
        adgallery.startTimer();
        super.onRestart();
    }
    private void getData() {
        RequestParams params = new RequestParams();
        // Body parameters are sent form-encoded.
        params.setContentType("application/x-www-form-urlencoded");
        // Token comes from shared preferences, empty when none is stored.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("shop_id", id);
        LogUtils.e("--------shop_id--------" + id);
        LogUtils.e("--------MARKE_DETIAL_URL--------https://api.shop.example/Api/Marke/marke_detail");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shop.example/Api/Marke/marke_detail", params,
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
                        gotoNext(responseInfo);
                        // Dismissed after gotoNext; JSON errors are caught inside gotoNext, so
                        // this line still runs for those.
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * The TypeToken supplies the bean type for Gson, which maps the JSON fields of the data string
     * onto a new bean.
     */
    private ActivityGoodsDetailsBean parser(String result) {
        Type type = new TypeToken<ActivityGoodsDetailsBean>() {
        }.getType();
        Gson gson = new Gson();
        ActivityGoodsDetailsBean mActivityGoodsDetailsBean = gson.fromJson(result, type);
        return mActivityGoodsDetailsBean;
    }

    @SuppressWarnings("unchecked")
    private void gotoNext(ResponseInfo<String> responseInfo) {
        // Anything but status "0" is ignored and the screen keeps its layout defaults; getString
        // throws when a key is absent, which the catch below only prints.
        JSONObject result = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (result.getString("status").equals("0")) {
                // An empty data string means no item, so nothing is parsed or shown.
                if (!result.getString("data").equals("")) {
                    ActivityGoodsDetailsBean mActivityGoodsDetailsBean = parser(result.getString("data"));
                    setToView(mActivityGoodsDetailsBean);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value is shown as the server sent it; only the price is also turned into a number for
     * the check in exchange.
     */
    private void setToView(ActivityGoodsDetailsBean mActivityGoodsDetailsBean) {
        doIsConnected(mActivityGoodsDetailsBean.getImage_list());
        mNameTv.setText(mActivityGoodsDetailsBean.getShop_name());
        mScoreCount.setText(mActivityGoodsDetailsBean.getShop_integral());
        mGoodsCount.setText(mActivityGoodsDetailsBean.getShop_number());
        mGoodsInfo.setText(mActivityGoodsDetailsBean.getShop_content());
        try {
            // A non-numeric or missing price becomes 0, e.g. "abc" yields goods_score 0.
            goods_score = Integer.parseInt(mActivityGoodsDetailsBean.getShop_integral());
        } catch (Exception e) {
            goods_score = 0;
        }

    }

}
