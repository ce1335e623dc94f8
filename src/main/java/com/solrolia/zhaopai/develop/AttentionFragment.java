/*
 * Shows a paged, pull-to-refresh list of followed posts. getData posts the stored token, the page
 * number and the page size. gotoNext parses a successful reply, appends the new rows to the
 * adapter and hides the footer progress bar once the server total is held. The adapter's getView
 * asks for the next page when it binds the last row. It shares page, index, news_num, pro and
 * bitmapUtils with the fragment to decide and show that. onRefresh cancels any request in flight,
 * empties the adapter and starts again from page 0.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.MainActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.UserInfoActivity;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean.AttentionBean;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean.ParserAttentionBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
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
 * The fragment is its own refresh listener. initView builds the list, adapter and footer, and
 * starts the first load.
 */
public class AttentionFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.fragment_discover_list)
    private ListView mList;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;
    /**
     * Holds every row shown. Its backing list starts empty, grows only through addAll in gotoNext
     * and is emptied by clear in onRefresh.
     */
    private mListAdapter listAdapter;
    /**
     * Zero-based page number, sent as "p". onRefresh resets it to 0, each load-more adds 1 and a
     * failed request takes 1 back.
     */
    private int page = 0;
    /**
     * Page size, sent as "index".
     */
    private int index = 10;

    /**
     * Taken from the inflater in onCreateView and used for the footer, image loading and toasts.
     */
    Context mContext;
    private ProgressBar pro;
    /**
     * The footer stays attached to the list for good. Only the visibility of its progress bar pro
     * changes.
     */
    View footView;

    /**
     * Configured once in initView and used by the adapter for both the avatars and the post
     * images.
     */
    BitmapUtils bitmapUtils;

    /**
     * Total row count from data.news_num in the last successful reply. It stays 0 until then, so
     * getView asks for no further page before the first reply.
     */
    private int news_num;
    /**
     * Holds only the latest parsed page and is replaced on each success. The accumulated rows live
     * in the adapter.
     */
    ArrayList<AttentionBean> attentionBeanList;
    /**
     * The request in flight; a refresh cancels it so that its page does not land in the new list.
     */
    private HttpHandler<String> httpHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attention, container, false);
        // Fills mList and mSrl from the inflated view. initView uses both, so this must come
        // before it.
        ViewUtils.inject(this, view);
        mContext = inflater.getContext();
        mSrl.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        mSrl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        initView(view);
        return view;
    }

    /**
     * The lifecycle overrides from here through onViewCreated only call super and log.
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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.e("----------------->onViewCreated()");
    }

    /**
     * Called from initView before setAdapter. On older platform releases addFooterView is only
     * accepted before an adapter is set.
     */
    private void initFootView() {
        footView = LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
        pro = (ProgressBar) footView.findViewById(R.id.pro);
        mList.addFooterView(footView);
    }

    private void initView(View view) {
        // The config calls that follow set defaults on the instance BitmapHelp returns, so they
        // apply to every display call made by the adapter.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        // 设置默认加载中的显示图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        // 设置下载失败显示的图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        // 设置图片显示的配置，如下载格式等。
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        // 设置是否滚动时不加载图片.
        mList.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

        initFootView();
        attentionBeanList = new ArrayList<>();
        // The adapter gets its own empty list, not attentionBeanList. Each parsed page is
        // therefore copied in by addAll and never shared.
        listAdapter = new mListAdapter(mContext, R.layout.fragment_attention_list_contenter, new ArrayList<AttentionBean>());
        mList.setFooterDividersEnabled(true);
        mList.setHeaderDividersEnabled(true);
        mList.setAdapter(listAdapter);
        // First load, with page still 0.
        getData();
    }

    @Override
    public void onRefresh() {
        // Cancelling first stops a late reply for an old page from being appended to the list that
        // the next line clears.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        listAdapter.clear();
        // getData reads page when it builds the parameters, so the reset has to come before that
        // call.
        page = 0;
        // The footer bar may have been hidden by gotoNext or onFailure, so it is shown again for
        // the reload.
        pro.setVisibility(View.VISIBLE);
        getData();
        // The swipe spinner stops at once. The footer bar shows the reload's progress instead.
        mSrl.setRefreshing(false);
    }

    /**
     * Posts the stored token (empty if none is saved), the page number and the page size. Only a
     * successful response reaches gotoNext; a failure takes the page back, so that binding the
     * last row asks for it again.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // The token is read from shared preferences on every call, so a newly stored token takes
        // effect on the next page.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("p", page + "");
        params.addBodyParameter("index", index + "");

        HttpUtils http = new HttpUtils();
        // The returned handler is kept so that onRefresh can cancel this request.
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "https://api.photoapp.example/Api/News/news_save", params, new RequestCallBack<String>() {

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
                // This undoes the increment that getView made before calling getData. Example:
                // with 10 rows, a failed request for p=1 sets page back to 0. Since 10 == (0 + 1)
                // * 10 still holds, the next bind of row 9 asks for p=1 again. A failed first load
                // leaves page at -1 until onRefresh.
                page--;
                pro.setVisibility(View.GONE);
                ToastUtil.showToastShort(mContext, "网络连接错误");
            }
        });
    }

    private void gotoNext(ResponseInfo<String> responseInfo) {

        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);

        try {
            // Only a JSON string "0" matches here. A numeric 0 would be parsed as an Integer and
            // would not be equal. Any other status leaves the list untouched and shows the "msg".
            if (object.get("status").equals("0")) {
                // An empty data string counts as no payload and is reported through msg, like a
                // non-zero status.
                if (!object.get("data").equals("")) {
                    // news_num is read again on every page, so the load-more limit follows the
                    // latest total the server sends.
                    news_num = Integer.parseInt(JsonUtils.setJSONObject(object.getString("data")).getString("news_num"));
                    attentionBeanList = ParserAttentionBean.setDevelopInfo(object.getString("data"));
                    // After an empty page nothing more is requested until a refresh. For example,
                    // with 20 rows, page becomes 2 and the reply is empty. Since 20 != (2 + 1) *
                    // 10, the size check in getView never passes again.
                    if (attentionBeanList.size() == 0) {
                        pro.setVisibility(View.GONE);
                    } else {
                        listAdapter.addAll(attentionBeanList);
                        listAdapter.notifyDataSetChanged();
                        // The footer is hidden once news_num rows are held.
                        if (listAdapter.getCount() >= news_num) {
                            pro.setVisibility(View.GONE);
                        }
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

    /**
     * Keeps a reference to the same list handed to ArrayAdapter, so getCount and getView see the
     * rows that addAll and clear change. As an inner class it reads the fragment's paging fields
     * and calls getData and startActivity.
     */
    class mListAdapter extends ArrayAdapter<AttentionBean> {

        private ArrayList<AttentionBean> objects;
        private final LayoutInflater mInflater;
        private final Context mContext;

        mListAdapter(Context context, int resource, ArrayList<AttentionBean> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return objects == null ? 0 : objects.size();
        }

        @Override
        public long getItemId(int i) {
            // The row id is simply its position.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. Otherwise the holder
            // stored in its tag is reused.
            if (view == null) {
                view = mInflater.inflate(R.layout.fragment_attention_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.mTimeTv.setText(objects.get(i).getContent().getTime());
            holder.mNameTv.setText(objects.get(i).getUser_info().getNickname());
            holder.mAddressTv.setText(objects.get(i).getUser_info().getTitle());
            bitmapUtils.display(holder.mIconCiv, objects.get(i).getUser_info().getHead_img());
            holder.mAddressTv.setText(objects.get(i).getContent().getContent());
            holder.yes_count.setText(objects.get(i).getContent().getSupport());
            holder.no_count.setText(objects.get(i).getContent().getNonsupport());

            // Listeners are set again on each bind so they capture the current position i. This
            // replaces the listener left by the row's previous item.
            holder.list_contenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicDetailsActivity.class);
                    // Both extras carry the same content id.
                    intent.putExtra("photo_id", objects.get(i).getContent().getId());
                    intent.putExtra("article_id", objects.get(i).getContent().getId());
                    startActivity(intent);
                }
            });

            holder.mIconCiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Tapping one's own avatar opens MainActivity; any other user's avatar opens
                    // UserInfoActivity with that user's id.
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, "").equals(objects.get(i).getUser_info().getId())) {
                        intent.setClass(mContext, MainActivity.class);
                    } else {
                        intent.putExtra("id", objects.get(i).getUser_info().getId());
                        intent.setClass(mContext, UserInfoActivity.class);
                    }
                    startActivity(intent);
                }
            });

            // 滑到最后一项且还有未加载的数据时加载下一页
            if (i == objects.size() - 1) {
                // news_num is the server total. For example, with news_num 23 and 10 rows loaded,
                // binding row 9 requests p=1, once: until that page is in, binding it asks nothing.
                if (objects.size() < news_num && objects.size() == (page + 1) * index) {
                    // page is advanced before getData so the request carries the new page number.
                    // The size check then fails until that page arrives, and onFailure takes page
                    // back.
                    pro.setVisibility(View.VISIBLE);
                    page++;
                    getData();
                }
            }

            // A final copy lets the anonymous Handler below read the holder.
            final ViewHolder finalHolder = holder;

            // A new Handler is created on every bind. The thumbnail is decoded off the UI thread and
            // shown only while the row still shows this item.
            holder.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Example: if a row view is rebound from item 3 to item 12 before item
                            // 3's frame arrives, the holder now points at a newer handler. Item
                            // 3's message is then ignored instead of showing in the wrong row.
                            if (finalHolder.handler == this) {
                                finalHolder.mInfoIv.setImageBitmap((Bitmap) msg.obj);
                            }
                            break;

                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            // For .mp4 URLs, an 80x80 frame is extracted on another thread. All other URLs go
            // through bitmapUtils with its loading and failure images.
            if (objects.get(i).getContent().getArticle_img().contains(".mp4")) {
                // The frame comes back to holder.handler with what = 1, the only case handled
                // above. mInfoIv keeps whatever it showed before until that frame arrives.
                OtherUtils.sendVideoThumbnail(holder.handler, 1, objects.get(i).getContent().getArticle_img(), 80, 80);
            } else {
                bitmapUtils.display(holder.mInfoIv, objects.get(i).getContent().getArticle_img());
            }
            return view;
        }

        /**
         * Filled by ViewUtils.inject in getView and stored in the row view's tag so recycled rows
         * skip the lookups.
         */
        private class ViewHolder {
            @ViewInject(R.id.icon_civ)
            private CircleImageView mIconCiv;
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;

            @ViewInject(R.id.no_count)
            private TextView no_count;

            @ViewInject(R.id.yes_count)
            private TextView yes_count;

            @ViewInject(R.id.list_contenter)
            private RelativeLayout list_contenter;

            /**
             * The latest Handler made for this row. handleMessage compares against it to tell a
             * current thumbnail from a stale one.
             */
            Handler handler;
        }
    }

}
