/*
 * Lets the user pick a city. onCreate shows the current city from the "city" extra and attaches an
 * empty adapter. getData then posts to the city endpoint and, when status is "0", parses the body
 * into CityInfo items and adds them to the list. Tapping a row sends that city's name and id back
 * to the caller and closes the screen. A loading dialog stays up from request start until success,
 * failure or cancel.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.CityInfo;
import com.solrolia.zhaopai.bean.ParserCityBean;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择城市
 */
@ContentView(R.layout.activity_address)
public class AddressActivity extends ZhaoPaiActivity {

    @ViewInject(R.id.now_city_tv)
    private TextView mNowCityTv;
    @ViewInject(R.id.country_lvcountry)
    private ListView mList;
    /**
     * This code is passed to setResult when a row is tapped. A back press finishes without
     * setResult, so the caller can tell a pick from a plain exit.
     */
    public static final int ADDRESS_CODE = 5;
    Context mContext;
    LoadingDialog mLoadingDialog;
    mListAdapter mAdapter;

    @OnClick(R.id.back_iv)
    public void back(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ViewUtils.inject(this);
        mNowCityTv.setText("当前：" + getIntent().getStringExtra("city"));
        // The adapter starts empty so the list can be attached right away; getData fills it later
        // through addAll.
        mAdapter = new mListAdapter(mContext, new ArrayList<CityInfo>());
        mList.setAdapter(mAdapter);
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // Sends a form POST with no body fields. The callbacks share mLoadingDialog: onStart
        // creates it, and whichever end callback runs dismisses it.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://server.example/Api/City/index", params, new RequestCallBack<String>() {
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
                mLoadingDialog.dismiss();
                // status is compared with the string "0", so a numeric 0 in the JSON goes to the
                // else branch and shows msg. A missing key throws JSONException, which is only
                // printed, and the list stays empty.
                JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                try {
                    if (object.get("status").equals("0")) {
                        // The whole response string goes to the parser, not just a data field. A
                        // null result leaves the list unchanged.
                        ArrayList<CityInfo> list = ParserCityBean.setCityInfo(responseInfo.result);
                        if (list != null) {
                            // addAll appends to what the adapter already holds and redraws the
                            // list.
                            mAdapter.addAll(list);
                        }
                    } else {
                        ToastUtil.showToastShort(mContext, object.get("msg").toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.dismiss();
                ToastUtil.showToastShort(mContext, "城市列表获取失败");
            }
        });
    }

    /**
     * An ArrayAdapter over CityInfo. It inflates one row layout per visible item and reuses rows
     * through a ViewHolder stored in the view tag.
     */
    class mListAdapter extends ArrayAdapter<CityInfo> {
        private final LayoutInflater mInflater;

        mListAdapter(Context context, ArrayList<CityInfo> objects) {
            super(context, R.layout.activity_address_list_contenter, objects);
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // A fresh row gets a ViewHolder injected from its own layout and saved as its tag. A
            // recycled row reads that holder back, so inflation and view lookup happen once per
            // row view.
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_address_list_contenter, null);
                mViewHolder = new ViewHolder();
                ViewUtils.inject(mViewHolder, view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            mViewHolder.mCityTv.setText(getItem(i).getCity_name());
            // The listener is set again on every bind because recycled rows move to new positions.
            // It captures i, so a tap reports the item the row is showing now.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent data = new Intent();
                    data.putExtra("city", getItem(i).getCity_name());
                    data.putExtra("city_id", getItem(i).getCity_id());
                    // Both extras are read from getItem(i) at tap time. The result goes to the
                    // activity that started this one for a result, and then finish closes the
                    // picker.
                    setResult(ADDRESS_CODE, data);
                    finish();
                }
            });
            return view;
        }

        class ViewHolder {
            @ViewInject(R.id.city_tv)
            private TextView mCityTv;
        }
    }
}
