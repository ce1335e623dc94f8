/*
 * Shows a two-column grid of hot posts fetched with one POST that carries only the token, with
 * pull-to-refresh. onCreateView injects the views, and initView wires the refresh listener, sets
 * up image loading and an empty adapter and calls getData. gotoNext parses a successful reply and
 * appends its entries to the adapter; onRefresh cancels any request in flight, clears the grid and
 * fetches again. No page fields are sent and getView asks for nothing more, so the grid holds
 * whatever one reply returned. Each cell is sized to half the screen width, and video posts get a
 * thumbnail delivered through a per-cell handler.
 */
package com.solrolia.zhaopai.develop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.MainActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.UserInfoActivity;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.RecommendFragmentBean.ParserRecommendBean;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.RecommendFragmentBean.RecommendBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.solrolia.zhaopai.utils.UIUtils;
import com.solrolia.zhaopai.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own refresh listener, so a pull gesture on mSrl lands in onRefresh.
 */
public class RecommendFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;
    @ViewInject(R.id.user_gv)
    private GridView mUserGv;

    /**
     * Built once in initView; gotoNext appends to it and onRefresh clears it.
     */
    mGridViewAdapter gridAdapter;

    private LoadingDialog mLoadingDialog;
    /**
     * Shared with the adapter for avatars and post images.
     */
    BitmapUtils bitmapUtils;
    Context mContext;
    /**
     * The request in flight; a refresh cancels it so that its reply is not added twice.
     */
    private HttpHandler<String> httpHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_recommend,
                container, false);
        // Must run before initView, which uses mSrl and mUserGv; both stay null until injection.
        ViewUtils.inject(this, view);
        mContext = inflater.getContext();
        initView(view);
        return view;
    }

    /**
     * This callback and the lifecycle callbacks below that only call super log their name and
     * change no state.
     */
    @Override
    public void onStart() {
        super.onStart();
        LogUtils.e("----------------->onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e("----------------->onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("----------------->onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e("----------------->onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.e("----------------->onDestroy()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        LogUtils.e("----------------->onAttach()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.e("----------------->onCreate()");
    }

    /**
     * Only calls super; the grid contents are not saved in the bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.e("----------------->onViewCreated()");
    }

    private void initView(View view) {
        mSrl.setOnRefreshListener(this);
        mSrl.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        // The loading drawable serves as both placeholder and failure image. RGB_565 uses 2 bytes
        // per pixel instead of 4.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        // Keeps image loading running on a normal scroll and pauses it only during a fling.
        mUserGv.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

        // The adapter keeps this list as its objects field, the same list ArrayAdapter's addAll
        // and clear modify.
        gridAdapter = new mGridViewAdapter(mContext, R.layout.fragment_recommend_gridview_contenter, new ArrayList<RecommendBean>());
        mUserGv.setAdapter(gridAdapter);
        getData();
    }

    /**
     * Sends only the saved token, or an empty string when none is saved; the handler is kept for
     * onRefresh to cancel.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        HttpUtils http = new HttpUtils();
        httpHandler = http.send(HttpRequest.HttpMethod.POST,
                "https://api.app.example/Api/News/news_hot",
                params,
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
                        LogUtils.e("------------------" + responseInfo.result);
                        gotoNext(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only a toast; the grid keeps whatever it held.
                        ToastUtil.showToastShort(mContext,"网络连接错误");
                    }
                });
    }

    /**
     * Only status "0" with a non-empty "data" adds cells; any other reply shows the server's
     * "msg".
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                if (!object.get("data").equals("")) {
                    // The parser receives the whole response body, not just the "data" part.
                    ArrayList<RecommendBean> recommendBeans = ParserRecommendBean.setDevelopInfo(responseInfo.result);
                    // A null result leaves the grid unchanged.
                    if (recommendBeans != null) {
                        gridAdapter.addAll(recommendBeans);
                        gridAdapter.notifyDataSetChanged();
                    }
                } else {
                    ToastUtil.showToastShort(mContext, object.getString("msg"));
                }
            } else {
                ToastUtil.showToastShort(mContext, object.getString("msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // Replies are appended, so each refresh has to clear first to avoid duplicate cells. The
        // grid stays empty until the reply comes. A request still in flight is cancelled.
        mSrl.setRefreshing(false);
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        gridAdapter.clear();
        getData();
    }

    /**
     * Inner class so getView can reach bitmapUtils, getResources and startActivity of the
     * fragment.
     */
    class mGridViewAdapter extends ArrayAdapter<RecommendBean> {
        private final Context mContext;
        private final LayoutInflater mInflater;
        ArrayList<RecommendBean> objects;

        /**
         * Constructor
         *
         * @param context  The current context.
         * @param resource The resource ID for a layout file containing a layout to use when
         *                 instantiating views.
         */
        mGridViewAdapter(Context context, int resource, ArrayList<RecommendBean> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            // A null list reads as an empty one.
            return objects == null ? 0 : objects.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            gridViewHolder holder;
            // Recycled cells carry their holder as a tag, so injection happens only when a cell is
            // first inflated.
            if (view == null) {
                view = mInflater.inflate(R.layout.fragment_recommend_gridview_contenter, null);
                holder = new gridViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (gridViewHolder) view.getTag();
            }

            holder.mNameTv.setText(objects.get(i).getUser_info().getNickname());
            holder.mAddressTv.setText(objects.get(i).getContent_info().getAddress());
            holder.content.setText(objects.get(i).getContent_info().getContent());
            bitmapUtils.display(holder.mIconCiv, objects.get(i).getUser_info().getHead_img());

            // Screen width less the size_5 gap, halved, gives one column's width. With a 1080 px
            // screen and a 10 px gap each cell is 535 px.
            int width = (UIUtils.getScreenWidth(mContext) - (int) getResources().getDimension(R.dimen.size_5)) / 2;
            // A square of that width; the params type has to match the parent layout of rel.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
            holder.rel.setLayoutParams(layoutParams);

            // An avatar matching the saved User_ID opens MainActivity without extras; any other
            // opens UserInfoActivity with that user's id.
            holder.mUserIconRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, "").equals(objects.get(i).getUser_info().getId())){
                        intent.setClass(mContext, MainActivity.class);
                    }else {
                        intent.setClass(mContext, UserInfoActivity.class);
                        intent.putExtra("id", objects.get(i).getUser_info().getId());
                    }
                    startActivity(intent);
                }
            });


            // Opens the topic details screen with the same content id under both extra keys.
            holder.list_contenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicDetailsActivity.class);
                    intent.putExtra("photo_id", objects.get(i).getContent_info().getId());
                    intent.putExtra("article_id", objects.get(i).getContent_info().getId());
                    startActivity(intent);
                }
            });

            final gridViewHolder finalHolder = holder;
            // getView runs on the UI thread, so this handler and its handleMessage run there too,
            // and show the thumbnail only while the cell still shows this item. The thumbnail is
            // sized to the cell width.
            holder.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            if (finalHolder.handler == this) {
                                finalHolder.mInfoIv.setImageBitmap((Bitmap) msg.obj);
                            }
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // Any URL containing ".mp4" is treated as a video, with the thumbnail requested at the
            // cell's width on both sides; every other URL is loaded as an image.
            if (objects.get(i).getContent_info().getArticle_img().contains(".mp4")) {
                // The video thumbnail is built on another thread, and message 1 carries it.
                OtherUtils.sendVideoThumbnail(holder.handler, 1, objects.get(i).getContent_info().getArticle_img(), width, width);
            } else {
                bitmapUtils.display(holder.mInfoIv, objects.get(i).getContent_info().getArticle_img());
            }
            return view;
        }

        /**
         * Fields are filled by ViewUtils.inject from the cell layout; handler marks the newest
         * bind of the cell.
         */
        class gridViewHolder {
            @ViewInject(R.id.rel)
            private RelativeLayout rel;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.user_icon_rel)
            private RelativeLayout mUserIconRel;
            @ViewInject(R.id.icon_civ)
            private CircleImageView mIconCiv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.content)
            private TextView content;
            @ViewInject(R.id.list_contenter)
            private LinearLayout list_contenter;
            Handler handler;
        }
    }

}
