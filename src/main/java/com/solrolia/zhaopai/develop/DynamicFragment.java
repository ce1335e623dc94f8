/*
 * Shows a paged list of activity entries fetched by POST, with pull-to-refresh and a spinner
 * footer that stays visible while more rows may come. onCreateView injects the views and wires the
 * refresh listener, and initView sets up image loading, the footer and an empty adapter before the
 * first getData. Each reply goes through gotoNext, which parses the data, appends the rows,
 * records all_num and hides the footer once that many rows are held. Further pages are asked for
 * from the adapter's getView when it binds the last row of a full page, so paging follows
 * scrolling. page, all_num and httpHandler are shared by the fragment and its adapter, and
 * onRefresh cancels the request in flight and restarts from page 0.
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
import com.solrolia.zhaopai.bean.DevelopFragmentBean.DevelopInfo;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.ParserDynamicBean;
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
 * Acts as its own refresh listener, so a pull gesture on mSrl lands in onRefresh.
 */
public class DynamicFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.fragment_discover_list)
    private ListView mList;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;

    /**
     * Built once in initView; getData, gotoNext and onRefresh all work through this one instance.
     */
    private mListAdapter listAdapter;
    /**
     * Shared with the adapter, which loads avatars and post images through it.
     */
    BitmapUtils bitmapUtils;

    /**
     * Zero-based page number sent as "p". It goes up when the last row is bound with the page
     * asked last in, a failed request takes it back, and onRefresh sets it back to 0.
     */
    private int page = 0;

    /**
     * Page size sent as "index".
     */
    private int index = 10;
    /**
     * Total row count reported in the last reply. It starts at 0, so the paging check in getView
     * stays false until the first page has arrived.
     */
    private int all_num;

    /**
     * Holds only the page parsed last; the rows shown live in the adapter's own list.
     */
    ArrayList<DevelopInfo> InfoList;

    Context mContext;

    /**
     * Footer row whose spinner is the only progress sign; gotoNext and onFailure hide it.
     */
    View footView;
    private ProgressBar pro;
    /**
     * The request in flight; a refresh cancels it so that its page does not land in the new list.
     */
    private HttpHandler<String> httpHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dynamic,
                container, false);
        // Fills the @ViewInject fields from this view; mSrl and mList are null until this runs, so
        // it must come before any use of them.
        ViewUtils.inject(this, view);
        mContext = inflater.getContext();
        // 为SwipeRefreshLayout设置监听器,即下拉刷新控件
        mSrl.setOnRefreshListener(this);
        mSrl.setColorScheme(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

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

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LogUtils.e("----------------->onViewCreated()");
    }

    /**
     * Runs from initView before setAdapter, which ListView required for footers before API 19. The
     * spinner starts visible because the first page is already being loaded.
     */
    private void initFootView() {
        footView = LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
        pro = (ProgressBar) footView.findViewById(R.id.pro);
        mList.addFooterView(footView);
        pro.setVisibility(View.VISIBLE);
    }

    private void initView(View view) {
        // The same loading drawable serves as the placeholder and as the failure image. RGB_565
        // stores 2 bytes per pixel instead of 4, halving bitmap memory at the cost of alpha.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        // The arguments keep image loading running during a normal scroll and pause it only during
        // a fling.
        mList.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

        initFootView();

        // The adapter keeps this same list as its InfoList, so ArrayAdapter's addAll and clear
        // change exactly the list that getCount and getView read.
        listAdapter = new mListAdapter(mContext, R.layout.fragment_dynamic_list_contenter, new ArrayList<DevelopInfo>());

        mList.setAdapter(listAdapter);

        // Loads page 0 as soon as the view is built.
        getData();
    }

    @Override
    public void onRefresh() {
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        page = 0;
        pro.setVisibility(View.VISIBLE);
        listAdapter.clear();
        mSrl.setRefreshing(false);
        getData();
    }

    /**
     * Posts the token saved in shared preferences (an empty string when none is saved), the
     * current page as "p" and the page size as "index". With page 2 and index 10 the body carries
     * p=2 and index=10.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("p", "" + page);
        params.addBodyParameter("index", "" + index);
        HttpUtils http = new HttpUtils();
        // The handler is kept so that onRefresh can cancel this request.
        httpHandler = http.send(HttpRequest.HttpMethod.POST,
                "https://api.app.example/Api/News/news_active",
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
                        // All parsing and list updates happen in gotoNext.
                        gotoNext(responseInfo);
                    }

                    // A failed request takes the page back, so that binding the last row asks for it
                    // again, and stops the spinner.
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        page--;
                        pro.setVisibility(View.GONE);
                        ToastUtil.showToastShort(mContext, "网络连接错误");
                    }
                });
    }

    /**
     * Reads the reply as JSON; only status "0" with a non-empty "data" changes the list, and any
     * other reply shows the server's "msg" as a toast.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                if (!object.get("data").equals("")) {
                    // all_num comes from inside the "data" object; a missing or non-numeric value
                    // throws before any row is added.
                    all_num = Integer.parseInt(JsonUtils.setJSONObject(object.getString("data")).getString("all_num"));
                    InfoList = ParserDynamicBean.setDevelopInfo(object.getString("data"));
                    // A null parse result empties the list and hides the footer, so nothing
                    // further is fetched.
                    if (InfoList == null) {
                        listAdapter.clear();
                        pro.setVisibility(View.GONE);
                    } else {
                        listAdapter.addAll(InfoList);
                        // The footer disappears once all_num rows are held.
                        if (listAdapter.getCount() >= all_num) {
                            pro.setVisibility(View.GONE);
                        } else {
                            pro.setVisibility(View.VISIBLE);
                        }
                    }
                    // Runs after both branches so the ListView redraws with the new rows or with
                    // the emptied list.
                    listAdapter.notifyDataSetChanged();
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
     * Inner class so that getView can reach the fragment's bitmapUtils, page, index and all_num
     * and call getData and startActivity.
     */
    class mListAdapter extends ArrayAdapter<DevelopInfo> {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private ArrayList<DevelopInfo> InfoList;

        /**
         * Constructor
         *
         * @param context  The current context.
         * @param resource The resource ID for a layout file containing a layout to use when
         *                 instantiating views.
         * @param objects  The objects to represent in the ListView.
         */
        mListAdapter(Context context, int resource, ArrayList<DevelopInfo> objects) {
            super(context, resource, objects);
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            // Keeps the list handed to the super constructor, the same one ArrayAdapter's addAll
            // and clear modify.
            this.InfoList = objects;
        }

        @Override
        public int getCount() {
            // A null list reads as an empty one.
            return InfoList == null ? 0 : InfoList.size();
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the row id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows carry their ViewHolder as a tag, so the view lookups happen only when
            // a row is first inflated.
            if (view == null) {
                view = mInflater.inflate(R.layout.fragment_dynamic_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            // The raw time value is formatted by OtherUtils.time before display.
            holder.mTimeTv.setText(OtherUtils.time(InfoList.get(i).getTime()));
            holder.mNameTv.setText(InfoList.get(i).getUser_info().getNickname());
            bitmapUtils.display(holder.mIconCiv, InfoList.get(i).getUser_info().getHead_img());


            final ViewHolder finalHolder = holder;
            // A new handler is made on every bind and replaces the one a recycled row carried. It
            // is tied to the thread that calls getView, so handleMessage touches the views on that
            // thread, and only while the row still shows this item.
            holder.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            if (finalHolder.handler == this) {
                                finalHolder.mInfoIv.setImageBitmap((Bitmap) msg.obj);
                            }
                            break;
                    }
                }
            };

            // Any URL containing ".mp4" anywhere is treated as a video; every other URL is loaded
            // as an image.
            if (InfoList.get(i).getContent().getInfo().getArticle_img().contains(".mp4")) {
                // createVideoThumbnail runs on another thread, and message 0 carries the frame.
                OtherUtils.sendVideoThumbnail(holder.handler, 0, InfoList.get(i).getContent().getInfo().getArticle_img(), 40, 40);
            } else {
                bitmapUtils.display(holder.mInfoIv, InfoList.get(i).getContent().getInfo().getArticle_img());
            }
            holder.mAddressTv.setText(InfoList.get(i).getContent().getInfo().getContent());

            // Type "1" and type "2" each get their own label, and any other value, including an
            // unknown one, gets the third label.
            if(InfoList.get(i).getContent().getType().equals("1")){
                holder.type.setText("参与");
            }else if(InfoList.get(i).getContent().getType().equals("2")){
                holder.type.setText("收藏");
            }else{
                holder.type.setText("发表");
            }

            // Opens the topic details screen, passing the same content id under both extra keys.
            holder.list_contenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicDetailsActivity.class);
                    intent.putExtra("photo_id", InfoList.get(i).getContent().getInfo().getId());
                    intent.putExtra("article_id", InfoList.get(i).getContent().getInfo().getId());
                    startActivity(intent);
                }
            });

            // An avatar matching the saved User_ID opens MainActivity without extras; any other
            // avatar opens UserInfoActivity with that user's id.
            holder.mIconCiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    if(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID,"").equals(InfoList.get(i).getUser_info().getId())) {
                        intent.setClass(mContext, MainActivity.class);
                    }else{
                        intent.putExtra("id", InfoList.get(i).getUser_info().getId());
                        intent.setClass(mContext, UserInfoActivity.class);
                    }
                    startActivity(intent);
                }
            });

            // Binding the last row fetches the next page while fewer than all_num rows are held.
            // With all_num 25 and pages of 10, binding row 9 asks for p=1 and binding row 19 asks
            // for p=2, each once: until the page asked for is in, binding asks nothing.
            if (i == InfoList.size() - 1 && InfoList.size() < all_num && InfoList.size() == (page + 1) * index) {
                // page is raised before getData so the request carries the new page number.
                page++;
                getData();
            }
            return view;
        }

        /**
         * Fields are filled by ViewUtils.inject from the row layout; handler identifies the newest
         * bind of the row.
         */
        private class ViewHolder {
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;
            @ViewInject(R.id.icon_civ)
            private CircleImageView mIconCiv;
            @ViewInject(R.id.list_contenter)
            private RelativeLayout list_contenter;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.type)
            private TextView type;
            Handler handler;
        }
    }


}
