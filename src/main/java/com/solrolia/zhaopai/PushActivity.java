/*
 * Shows the signed-in user's push-message history in a pull-to-refresh list and lets the user
 * switch JPush delivery on or off. onCreate injects the views, then initView prepares the list and
 * the toggle icon and calls getData. getData posts the stored token, and its success callback
 * hands the response to gotoNext, which parses the data array and fills mListAdapter. The PUSH
 * flag in shared preferences, read with a default of true, drives both the icon shown at start and
 * the toggle in push.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.solrolia.zhaopai.bean.PushBean.PushInfo;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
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

@ContentView(R.layout.activity_push)
public class PushActivity extends ZhaoPaiActivity implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.activity_push_list)
    private ListView mList;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.push_iv)
    private ImageView mPushIv;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;
    /**
     * Starts empty in initView and is filled only by gotoNext, so each refresh must clear it
     * first.
     */
    private mListAdapter listAdapter;

    /**
     * Created anew in every request's onStart; the other callbacks dismiss whichever dialog that
     * onStart stored.
     */
    LoadingDialog mLoadingDialog;
    Context mContext;

    @OnClick(R.id.back_iv)
    public void back(View view){
        finish();
    }

    /**
     * Flips the saved PUSH flag and keeps the icon and the JPush state in step with it. A flag
     * that was never saved counts as on, so the first tap turns push off.
     */
    @OnClick(R.id.push_iv)
    public void push(View view){
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.PUSH, true)){
            ToastUtil.showToastShort(mContext,"取消推送");
            mPushIv.setImageDrawable(getResources().getDrawable(R.drawable.allow_unpush_img));
            AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.PUSH, false);
            JPushInterface.stopPush(getApplicationContext());
        }else {
            ToastUtil.showToastShort(mContext,"开启推送");
            mPushIv.setImageDrawable(getResources().getDrawable(R.drawable.allow_push_img));
            JPushInterface.resumePush(getApplicationContext());
            AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.PUSH, true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored before injection and initView because the adapter, toasts and dialogs all take
        // this context.
        mContext = this;
        ViewUtils.inject(this);
        initView();
    }

    private void initView(){
        mTitleTv.setText("消息推送");
        mBackIv.setVisibility(View.VISIBLE);
        mSrl.setOnRefreshListener(this);
        mSrl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // The adapter gets a fresh empty list, so nothing shows until the first response arrives.
        listAdapter = new mListAdapter(mContext, R.layout.activity_push_list_contenter, new ArrayList<PushInfo>());
        mList.setFooterDividersEnabled(true);
        mList.setHeaderDividersEnabled(true);
        mList.setAdapter(listAdapter);
        // Shows the icon for the saved state with the same default of true that push uses, so the
        // first tap switches away from what is shown.
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.PUSH, true)){
            mPushIv.setImageDrawable(getResources().getDrawable(R.drawable.allow_push_img));
        }else {
            mPushIv.setImageDrawable(getResources().getDrawable(R.drawable.allow_unpush_img));
        }
        getData();

    }

    /**
     * Sends the saved token, or an empty string if none is stored, as a form-encoded POST and
     * updates the list from the callback.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.service.example/Api/Push/get_push_log_for_user",
                params,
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
                        LogUtils.e("---------result-----------" + responseInfo.result);
                        // The list is filled before the dialog is dismissed; gotoNext does not
                        // close the dialog itself.
                        gotoNext(responseInfo);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                        ToastUtil.showToastShort(mContext, "网络连接错误！");
                    }
                });
    }

    /**
     * Uses a TypeToken so Gson builds an ArrayList of PushInfo, not a list of untyped maps; Gson
     * returns null when the data text is the JSON literal null.
     */
    private ArrayList<PushInfo> parser(String data) {
        Type type = new TypeToken<ArrayList<PushInfo>>() {}.getType();
        Gson gson = new Gson();
        ArrayList<PushInfo> pushInfoArrayList = gson.fromJson(data, type);
        return pushInfoArrayList;
    }

    /**
     * Fills the list on status "0"; any other status shows the server's msg as a toast. JSON
     * errors are only printed, which leaves the list unchanged.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            // Uses equals on the raw value, so only the string "0" matches; a numeric 0 parsed as
            // an Integer goes to the msg branch.
            if (object.get("status").equals("0")) {
                ArrayList<PushInfo> pushInfoArrayList = parser(object.getString("data"));
                if (pushInfoArrayList == null) {
                    listAdapter.clear();
                }else {
                    // Appends rather than replaces, so onRefresh clears the adapter before it
                    // fetches again; otherwise every refresh would repeat the rows.
                    listAdapter.addAll(pushInfoArrayList);
                }
                listAdapter.notifyDataSetChanged();
            }else {
                ToastUtil.showToastShort(mContext,object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onRefresh() {
        // Hides the swipe spinner at once; the loading dialog marks the request instead.
        mSrl.setRefreshing(false);
        listAdapter.clear();
        getData();

    }

    /**
     * Row adapter for push entries; it keeps its own reference to the list it was built with and
     * reads rows from that list.
     */
    class mListAdapter extends ArrayAdapter<PushInfo> {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private ArrayList<PushInfo> pushInfos;

        public mListAdapter(Context context, int resource, ArrayList<PushInfo> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            pushInfos = objects;
        }

        @Override
        public int getCount() {
            // Counts the list handed to the constructor; a null list shows as zero rows.
            return pushInfos == null ? 0 : pushInfos.size();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Inflates a row and binds a holder only when there is no recycled view; a recycled
            // row reuses the holder stored in its tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_push_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.mPushInfoTv.setText(pushInfos.get(i).getContent());
            // The raw time value is formatted by OtherUtils.time before display.
            holder.mPushTimeTv.setText(OtherUtils.time(pushInfos.get(i).getTime()));
            return view;
        }

        /**
         * Its three fields are filled by ViewUtils.inject from the row layout; getView sets text
         * on the info and time views only.
         */
        private class ViewHolder {
            @ViewInject(R.id.push_contact_tv)
            private TextView mPushContactTv;
            @ViewInject(R.id.push_info_tv)
            private TextView mPushInfoTv;
            @ViewInject(R.id.push_time_tv)
            private TextView mPushTimeTv;
        }
    }
}
