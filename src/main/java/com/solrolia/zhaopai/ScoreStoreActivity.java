/*
 * Shows a list of items that can be exchanged for points, loaded by one form-encoded POST that
 * carries the saved token. onCreate reads the user's point balance from the "score" extra, binds
 * the views and calls initView, which builds the adapter over an empty list and sends the first
 * request; a pull-to-refresh clears the adapter and sends it again. The reply goes through
 * gotoNext, which parses the "data" array with Gson and appends it to the adapter when "status" is
 * "0". Tapping a row opens either a web page or a detail screen. A row's button opens the exchange
 * screen only when the balance covers that item's cost.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.ScoreStoreActivityBean.ActivityScoreStoreBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.UIUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_score)
public class ScoreStoreActivity extends ZhaoPaiActivity {

    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;

    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;

    @ViewInject(R.id.cativity_score_list)
    private ListView mList;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;


    /**
     * The activity itself, set in onCreate before anything else uses it; the dialog, the adapter,
     * image loading and the row intents all take it as their context.
     */
    Context mContext;

    /**
     * Starts as the list the adapter is built on, but each successful reply points this field at a
     * freshly parsed list, so after the first load it is no longer the list the adapter shows.
     */
    ArrayList<ActivityScoreStoreBean> mActivityScoreStoreBeanList;

    mListAdapter listAdapter;
    /**
     * The user's point balance taken from the "score" extra, 0 when absent; each row's button
     * compares it with the item's cost, and detail screens receive it as "score_int".
     */
    private int score;

    @OnClick(R.id.back_iv)
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        score = getIntent().getIntExtra("score", 0);
        // Fills the @ViewInject fields from the layout; initView reads those fields, so it must
        // run after this call.
        ViewUtils.inject(this);
        initView();
    }

    private void initView() {

        // The adapter needs a non-null list of its own from the start; getCount reads its size
        // directly.
        mActivityScoreStoreBeanList = new ArrayList<>();
        mTitleTv.setText("积分商城");
        mBackIv.setVisibility(View.VISIBLE);
        listAdapter = new mListAdapter(mContext, R.layout.activity_score_store_list_contenter, mActivityScoreStoreBeanList);
        mList.setAdapter(listAdapter);
        mSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Empties the adapter's list before the new request so the reply's items replace
                // the old rows instead of being appended after them.
                listAdapter.clear();
                getData();
                // The request is asynchronous, so the spinner stops as soon as it is sent; while
                // it runs, the loading dialog opened in onStart shows progress instead.
                mSrl.setRefreshing(false);
            }
        });
        getData();
    }

    /**
     * Holds the dialog of the latest request: each onStart creates and shows a new one, and
     * cancel, success and failure dismiss whichever dialog is held at that moment.
     */
    private LoadingDialog mLoadingDialog;

    /**
     * The reply arrives later through the callback, and only onSuccess touches the list, via
     * gotoNext; a failure just closes the dialog and leaves the rows as they were.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // The stored login token, or an empty string when none has been saved.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shop-service.example/Api/Marke/marke_list", params,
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
                        // The list is updated before the dialog closes, so the new rows are
                        // already there when it disappears.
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
     * A TypeToken is used because the generic list type is erased at runtime; for example, a data
     * string of "[{...},{...}]" gives a two-item list.
     */
    private ArrayList<ActivityScoreStoreBean> parser(String data) {
        Type type = new TypeToken<ArrayList<ActivityScoreStoreBean>>() {
        }.getType();
        Gson gson = new Gson();
        ArrayList<ActivityScoreStoreBean> mActivityScoreStoreBeanList = gson.fromJson(data, type);
        return mActivityScoreStoreBeanList;
    }

    /**
     * Reads "status" and "data" as strings. For a reply like {"status":"0","data":[{...},{...}]},
     * getString returns the array's JSON text, parser turns it into two beans, and addAll appends
     * them. Any other status changes nothing. A missing key throws JSONException, which is only
     * printed, so the rows stay unchanged.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.getString("status").equals("0")) {
                if (!object.getString("data").equals("")) {
                    mActivityScoreStoreBeanList = parser(object.getString("data"));
                    listAdapter.addAll(mActivityScoreStoreBeanList);
                    listAdapter.notifyDataSetChanged();
                } else {
                    // Only this field is cleared; the adapter keeps its own list reference, so the
                    // rows already shown remain.
                    mActivityScoreStoreBeanList = null;
                    listAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 返回屏幕宽度（像素）
     */
    private int initTabLineWidth() {
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        return dpMetrics.widthPixels;
    }

    /**
     * An ArrayAdapter whose count and rows come from the same list instance given to super, so the
     * add, addAll and clear calls made through the adapter are what these methods see.
     */
    class mListAdapter extends ArrayAdapter<ActivityScoreStoreBean> {
        private final LayoutInflater mInflater;
        private final Context mContext;
        private ArrayList<ActivityScoreStoreBean> objects = null;

        public mListAdapter(Context context, int resource, ArrayList<ActivityScoreStoreBean> objects) {
            super(context, resource, objects);
            this.mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows rather than throwing.
            return objects == null ? 0 : objects.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A row view is inflated and bound once; recycled views reuse the holder kept in their
            // tag, so every field below must be set again for the new position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_score_store_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.mNameTv.setText(objects.get(position).getShop_content());

            // The cost is displayed as the string the server sent; it is parsed as a number only
            // when the button is pressed.
            holder.mScoreCount.setText(objects.get(position).getShop_integral());

            int width = UIUtils.getScreenWidth(mContext);
            // Makes the item image a square as wide as the screen, for example 1080 by 1080 pixels
            // on a 1080-pixel-wide display.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            holder.mGoodsIcon.setLayoutParams(layoutParams);

            BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
            bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
            bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);   //配置加载失败的图片
            bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);    //配置bitmap的显示模式

            // The image loads asynchronously; the loading drawable set above is shown until it
            // arrives and stays in place if the load fails.
            bitmapUtils.display(holder.mGoodsIcon, objects.get(position).getShop_url());


            holder.mLin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent inetnt = new Intent();
                    // A non-empty web_url takes precedence: the item then opens as a web page
                    // titled "找拍活动", and the detail screen is used only when the URL is empty.
                    if (objects.get(position).getWeb_url().length() > 0) {
                        inetnt.setClass(mContext, AboutRenZheActivity.class);
                        inetnt.putExtra("webUrl", objects.get(position).getWeb_url());
                        inetnt.putExtra("title", "找拍活动");
                        startActivity(inetnt);
                    } else {
                        inetnt.setClass(mContext, GoodsDetailsActivity.class);
                        inetnt.putExtra("id", objects.get(position).getId());
                        inetnt.putExtra("url", objects.get(position).getShop_url());
                        inetnt.putExtra("content", objects.get(position).getShop_content());
                        inetnt.putExtra("score", objects.get(position).getShop_integral());
                        // The detail screen gets the user's balance as an int under "score_int",
                        // because "score" already carries the item's cost as a string.
                        inetnt.putExtra("score_int", score);
                        startActivity(inetnt);
                    }
                }
            });

            holder.mGetScoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the cost string cannot be parsed, integral stays 0, so the check below
                    // passes and the exchange screen opens.
                    int integral = 0;
                    try {
                        integral = Integer.parseInt(objects.get(position).getShop_integral());
                    } catch (Exception e) {

                    }
                    // For example, with a balance of 120, a cost of "100" opens the exchange
                    // screen, while "150" shows the not-enough-points toast instead.
                    if (score >= integral) {
                        Intent inetnt = new Intent();
                        inetnt.setClass(mContext, GoodsExchangeActivity.class);
                        inetnt.putExtra("id", objects.get(position).getId());
                        inetnt.putExtra("url", objects.get(position).getShop_url());
                        inetnt.putExtra("content", objects.get(position).getShop_content());
                        inetnt.putExtra("score", objects.get(position).getShop_integral());
                        startActivity(inetnt);
                    } else {
                        ToastUtil.showToastShort(mContext, "积分不够，去赞一些积分吧！");
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds one row's child views, injected from the inflated row and stored in its tag so
         * recycled rows skip the lookups.
         */
        private class ViewHolder {

            @ViewInject(R.id.name_tv)
            private TextView mNameTv;

            @ViewInject(R.id.score_count)
            private TextView mScoreCount;

            @ViewInject(R.id.goods_icon)
            private ImageView mGoodsIcon;

            @ViewInject(R.id.get_score_btn)
            private Button mGetScoreBtn;

            @ViewInject(R.id.lin)
            private LinearLayout mLin;
        }
    }
}
