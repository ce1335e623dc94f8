/*
 * Shows a paged feed of posts in a list, filtered by an area name and sorted either by time or by
 * distance. On view creation it builds the tab header and the spinner footer, sets up the adapter
 * and posts for the city list. Once that request succeeds, a location client is started, and its
 * first callback names the area and fires the first page request. Each page goes out through
 * getData, and gotoNext appends its rows to the adapter and sets the footer; binding the last row
 * asks for the next page while mNum says more remain. Pull-to-refresh, the two tabs and a city
 * chosen on the address screen all reset page to 0 and send message 1, which raises reload, clears
 * the list and fetches again.
 */
package com.solrolia.zhaopai.discover;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrolia.zhaopai.AddressActivity;
import com.solrolia.zhaopai.CommentUserActivity;
import com.solrolia.zhaopai.MainActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.SearchTopicActivity;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.TopicTagActivity;
import com.solrolia.zhaopai.UserInfoActivity;
import com.solrolia.zhaopai.WelcomeActivity;
import com.solrolia.zhaopai.bean.CityInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.FragmentDiscoverBean;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.ParserFragmentDiscoverBean;
import com.solrolia.zhaopai.bean.ParserCityBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog.CancelButtonEvent;
import com.solrolia.zhaopai.dialog.LoginDialog;
import com.solrolia.zhaopai.dialog.PositiveButtonEvent;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.solrolia.zhaopai.view.CircleImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.PauseOnScrollListener;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for the pull-to-refresh of mSrl and for taps on the two tabs in the header, sending
 * all three kinds of reload through the same handler message.
 */
public class DiscoverFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    public static final String TAG = "DiscoverFragment";
    /**
     * Header inflated without a parent, holding the newest and nearest tabs and the time
     * background; added to mList in initHeaderView.
     */
    private View mView;
    @ViewInject(R.id.fragment_discover_list)
    private ListView mList;
    /**
     * Built in initView over the list object mInfoList held at that moment; later pages reach it
     * through addAll, and message 1 empties it with clear.
     */
    private mListAdapter listAdapter;
    /**
     * Starts as the adapter's backing list, but gotoNext reassigns it to each response's page or
     * to null, so after the first response it no longer refers to the rows the adapter shows.
     */
    ArrayList<DiscoverInfo> mInfoList;
    BitmapUtils bitmapUtils;
    private TextView mTimeBg;
    /**
     * List footer holding the spinner pro and the end text; the code shows one and hides the
     * other, the spinner while more pages may come and the text once the feed has ended.
     */
    View footerView;
    @ViewInject(R.id.where_tv)
    private TextView mWhereTv;
    private TextView mNewestTv;
    private TextView mNearestTv;
    Context mContext;
    private ProgressBar pro;
    private TextView text;
    /**
     * One eighth of the row width left after two margins, set by initWidth.
     */
    private int width;
    /**
     * Coordinates kept as strings. They stay null until the first location callback and become
     * empty strings when the fix fails or location setup throws, and onResume uses null to tell
     * that no answer has arrived yet.
     */
    private String lng;
    private String lat;
    /**
     * Request code for the city picker; onActivityResult acts only on results carrying it.
     */
    private int REQUEST_CODE = 1;
    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;
    /**
     * Total number of posts the server reported as all_count for the current query, compared with
     * (page + 1) * count in getView to decide whether another page exists.
     */
    private int mNum = 0;
    /**
     * Zero-based index of the last page requested, sent as p.
     */
    private int page = 0;
    /**
     * Page size, sent to the server and used in every paging check.
     */
    private int count = 10;
    /**
     * Example: a page sent while reload is 3 returns after a tab switch has raised it to 4, so
     * onSuccess returns without touching rows or footer.
     */
    private int reload = 0;// 列表清空重载的次数，之前发出的请求结果不再加入
    /**
     * Sent as the type parameter and read again in getView as each row is bound, so the label a
     * row shows follows the value current at bind time.
     */
    private int type = 1;// 1表示最新评论（打上时间）   2表示最附近发布（打上距离）
    /**
     * Static, so every instance of the fragment shares it. It is reset to an empty list in each
     * onCreateView and replaced by the parsed list when the city request succeeds; getData looks
     * the shown area name up in it to find city_id.
     */
    public static ArrayList<CityInfo> mCityInfo;
    LoadingDialog mLoadingDialog;
    private String city_id;

    /**
     * 选择城市
     */
    @OnClick(R.id.where_tv)
    public void where(View v) {
        Intent intent = new Intent();
        intent.setClass(mContext, AddressActivity.class);
        intent.putExtra("city", mWhereTv.getText().toString().trim());
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * 搜索标签
     **/
    @OnClick(R.id.search_tml)
    public void search(View view) {
        // A non-empty stored token is taken as being logged in; without one the login dialog opens
        // instead of the search screen.
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
            Intent intent = new Intent();
            intent.setClass(mContext, SearchTopicActivity.class);
            startActivity(intent);
        } else {
            login();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discover, container, false);
        // Injection fills mList, mSrl and mWhereTv, so it must run before any of the steps below
        // touches them.
        ViewUtils.inject(this, view);
        initWidth();
        // mContext has to be set before initHeaderView, getCityId and initView, which all use it;
        // initWidth reads the activity directly and can run earlier.
        mContext = inflater.getContext();
        mSrl.setOnRefreshListener(this);
        // The refresh spinner cycles through these four colors.
        mSrl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Until the city request replaces it, getData searches this empty list for a city id.
        mCityInfo = new ArrayList<>();
        // The old view's client was stopped in onStop; this view starts its own once the cities have come.
        mLocationClient = null;
        // Header and footer are added to mList before initView sets the adapter on it.
        initHeaderView();
        getCityId();
        initView();
        return view;
    }

    /**
     * 根据屏幕宽度计算宽度
     **/
    private void initWidth() {
        // Example: on a 1080 px screen with a left margin of 40 px and a right margin of 120 px,
        // width becomes (1080 - 160) / 8 = 115, with integer division dropping any remainder.
        DisplayMetrics dpMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dpMetrics);
        int screenWidth = dpMetrics.widthPixels;
        int left = (int) getResources().getDimension(R.dimen.fragment_discover_list_contenter_textview_left);
        int right = (int) getResources().getDimension(R.dimen.size_60);
        width = (screenWidth - (left + right)) / 8;
    }

    /**
     * 初始化头部以及底部
     **/
    private void initHeaderView() {
        // Both views are inflated without a parent and attached through addHeaderView and
        // addFooterView below.
        mView = LayoutInflater.from(mContext).inflate(R.layout.list_view_footer, null);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
        pro = (ProgressBar) footerView.findViewById(R.id.pro);
        text = (TextView) footerView.findViewById(R.id.text);
        mTimeBg = (TextView) mView.findViewById(R.id.time_bg);
        mTimeBg.setVisibility(View.VISIBLE);
        mNewestTv = (TextView) mView.findViewById(R.id.newest_tv);
        mNewestTv.setOnClickListener(this);
        mNearestTv = (TextView) mView.findViewById(R.id.nearest_tv);
        mNearestTv.setOnClickListener(this);
        // The newest tab starts selected, and a new view's feed starts at its first page in that order.
        type = 1;
        page = 0;
        // Gives the newest tab its selected look; the nearest tab keeps its look from the layout
        // until a tab is tapped.
        mNewestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_click_img));
        mList.addHeaderView(mView);
        mList.addFooterView(footerView);
    }

    /**
     * Created only in initBDMap after a successful city answer, so it is null before then, which
     * onResume and onStop both check.
     */
    public LocationClient mLocationClient;
    /**
     * Created in initBDMap and registered on mLocationClient; it loads the first page when a fix
     * arrives.
     */
    public MyLocationListener mMyLocationListener;
    public GeofenceClient mGeofenceClient;
    public Vibrator mVibrator;

    @Override
    public void onResume() {
        super.onResume();
        // onStop stops the location client; without a fix yet it locates again.
        if (mLocationClient != null && lng == null) {
            mLocationClient.start();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // the location client only exists once the city list has been loaded
        if (mLocationClient != null && mLocationClient.isStarted()) {
            mLocationClient.stop();
        }
    }

    /**
     * 获取城市ID列表
     **/
    private void getCityId() {
        //请求参数
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");

        //创建请求对象
        HttpUtils http = new HttpUtils();
        //请求
        http.send(HttpRequest.HttpMethod.POST, "https://server.example/Api/City/index", new RequestCallBack<String>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                // A cancelled city request only shows a toast and creates no location client.
                ToastUtil.showToastShort(mContext, "城市列表获取失败");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // The location client is started on any successful HTTP answer, before the status
                // is checked, so the feed still loads when the server refuses the city list; a
                // refused list leaves mCityInfo empty.
                initBDMap();

                LogUtils.e("------------responseInfo.result--------------" + responseInfo.result);
                //JSON转OBJ
                JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                try {
                    // A status of "0" marks success; any other status shows the server's msg text.
                    if (object.get("status").equals("0")) {
                        // Replaces the static list; getData reads it when it builds city_id.
                        mCityInfo = ParserCityBean.setCityInfo(responseInfo.result);
                    } else {
                        ToastUtil.showToastShort(mContext, object.get("msg").toString());
                    }
                } catch (JSONException e) {
                    // A reply lacking status or msg only prints the stack trace, and the list
                    // stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed city request creates no location client, so the first page waits for a
                // refresh, a tab tap or a city choice.
                ToastUtil.showToastShort(mContext, "城市列表获取失败");
            }
        });
    }

    /**
     * 初始化View
     **/
    private void initView() {
        // Shared bitmap loader used for avatars, post images and like icons; the same drawable
        // stands for both the loading and the failed image.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        //加载中图片
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        //加载失败图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        //缓存格式
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        //快速滑动时暂停加载图片
        mList.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));

        mInfoList = new ArrayList<DiscoverInfo>();
        // ArrayAdapter keeps this very list, and the adapter also stores it as mItem, so addAll
        // and clear change what getView reads.
        listAdapter = new mListAdapter(mContext, R.layout.fragment_discover_list_contenter, mInfoList);
        mList.setAdapter(listAdapter);
    }

    /**
     * 初始化BDMap
     **/
    private void initBDMap() {
        // Any exception while building or starting the client falls back to the whole country with
        // empty coordinates and loads the feed at once, without waiting for a fix.
        try {
            // 声明LocationClient类
            mLocationClient = new LocationClient(mContext);
            // 声明GeofenceClient类
            mGeofenceClient = new GeofenceClient(mContext);
            // 声明定位监听
            mMyLocationListener = new MyLocationListener();
            // 注册监听函数
            mLocationClient.registerLocationListener(mMyLocationListener);
            //震动
            mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
            // Options are set before start so the first fix already uses them.
            InitLocation();
            mLocationClient.start();

        } catch (Exception e) {
            mWhereTv.setText("全国");
            AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.MAP_CITY, mWhereTv.getText().toString());
            lng = "";
            lat = "";
            getData();
        }
    }

    /**
     * 设置定位参数
     */
    private void InitLocation() {
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
        option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
        int span = 1000;
        // A span of 1000 ms asks for a fix every second until the client is stopped;
        // MyLocationListener stops it after handling one.
        option.setScanSpan(span);// 设置发起定位请求的间隔时间为1000ms
        option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        mLocationClient.setLocOption(option);
    }

    /**
     * 下啦刷新列表
     **/
    @Override
    public void onRefresh() {
        // Paging restarts at 0 and the footer goes back to the spinner before the handler clears
        // and reloads the list.
        page = 0;
        pro.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        handler.sendEmptyMessage(1);
    }

    /**
     * 若未登录即跳转到登录界面
     **/
    private void login() {
        // The cancel handler is empty; the confirm handler opens WelcomeActivity and finishes the
        // hosting activity, so the user leaves the current screen.
        LoginDialog loginDialog = new LoginDialog(mContext, R.style.main_agreement_dialog_style);
        loginDialog.setCannelButton(new CancelButtonEvent() {
            @Override
            public void OnClick() {
            }
        }).setPositiveButton(new PositiveButtonEvent() {
            @Override
            public void OnClick() {
                Intent intent = new Intent();
                intent.setClass(mContext, WelcomeActivity.class);
                startActivity(intent);
                getActivity().finish();
            }
        });
        loginDialog.show();
    }

    /**
     * 获取数据
     **/
    private void getData() {
        //请求参数
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");

        // city_id is sent only when the shown area name resolves to an id in mCityInfo; otherwise
        // the request carries no city filter.
        if (OtherUtils.getStringId(mCityInfo, mWhereTv.getText().toString().trim()) != null) {
            params.addBodyParameter("city_id", OtherUtils.getStringId(mCityInfo, mWhereTv.getText().toString().trim()));
        }
        // type, page and count are sent as strings, with p counting pages from 0.
        params.addBodyParameter("type", "" + type);
        params.addBodyParameter("p", "" + page);
        // lng and lat are empty strings after a failed fix or a failed location setup.
        params.addBodyParameter("longitude", lng);
        params.addBodyParameter("latitude", lat);
        params.addBodyParameter("count", "" + count);

        // Snapshot of reload at send time, compared with the live value when the answer arrives.
        final int sentAt = reload;
        //创建请求对象
        HttpUtils http = new HttpUtils();
        //请求
        http.send(HttpRequest.HttpMethod.POST, "https://server.example/Api/Home/home_data", params, new RequestCallBack<String>() {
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
                if (sentAt != reload) {// 列表已清空重载，丢弃旧的结果
                    return;
                }
                // Logs the type and coordinates used, read at answer time rather than at send
                // time.
                LogUtils.e("-------------" + type + "----lng-----" + lng + "----lat-----" + lat);
                LogUtils.e("-------responseInfo.result-----------" + responseInfo.result);
                gotoNext(responseInfo);
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A failed request only shows a toast; rows and footer stay as they were.
                ToastUtil.showToastShort(mContext, "网络连接失败");
            }
        });
    }

    private void gotoNext(ResponseInfo<String> responseInfo) {
        //JSON转OBJ
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            // Only status "0" changes the list; other statuses show the server message and leave
            // rows and footer untouched.
            if (object.get("status").equals("0")) {
                // An empty data string is handled like a zero total: no rows are added and the end
                // text shows.
                if (!object.get("data").equals("")) {
                    FragmentDiscoverBean fragmentDiscoverBean = ParserFragmentDiscoverBean.setFragmentDiscover(object.getString("data"));
                    // An all_count of "0" adds no rows and shows the end text.
                    if (fragmentDiscoverBean.getAll_count().equals("0")) {
                        mInfoList = null;
                        pro.setVisibility(View.GONE);
                        text.setVisibility(View.VISIBLE);
                    } else {
                        // The page's rows are appended to what the adapter already holds;
                        // replacing the list relies on message 1 having cleared it before page 0
                        // was requested.
                        mInfoList = fragmentDiscoverBean.getInfoList();
                        // The page that reaches the total, or brings no list, is the last one, so
                        // the footer switches from the spinner to the end text.
                        if (mInfoList == null || (page + 1) * count >= Integer.parseInt(fragmentDiscoverBean.getAll_count())) {
                            pro.setVisibility(View.GONE);
                            text.setVisibility(View.VISIBLE);
                        }
                        if (mInfoList != null) {
                            listAdapter.addAll(mInfoList);
                        }
                        // mNum is read by getView's next-page check when the last row is bound.
                        mNum = Integer.parseInt(fragmentDiscoverBean.getAll_count());
                    }
                } else {
                    mInfoList = null;
                    pro.setVisibility(View.GONE);
                    text.setVisibility(View.VISIBLE);
                }
                // Notifying rebinds the visible rows, and binding the last row may in turn request
                // the next page.
                listAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each post to a row, showing author, time or distance, up to three tags, like icons, an
     * image and an optional muted inline video, and requests the next page when the last row is
     * bound.
     */
    class mListAdapter extends ArrayAdapter<DiscoverInfo> {
        private ArrayList<DiscoverLikeList> mLikeList = null;//赞人头像列表
        private final Context mContext;
        private final LayoutInflater mInflater;
        /**
         * Same list object the fragment passed in, so it follows the adapter's addAll and clear.
         */
        private ArrayList<DiscoverInfo> mItem;

        public mListAdapter(Context context,
                            int resource,
                            ArrayList<DiscoverInfo> objects) {
            super(context, resource, objects);
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            this.mItem = objects;
            mLikeList = new ArrayList<DiscoverLikeList>();
        }

        @Override
        public int getCount() {
            // Counts mItem, the list ArrayAdapter also keeps, so it agrees with the superclass's
            // own count.
            return mItem == null ? 0 : mItem.size();
        }

        @Override
        public long getItemId(int i) {
            // Uses the position as the id.
            return i;
        }

        /**
         * Injected row views plus per-row video state; one holder per row view, stored as the
         * view's tag and reused when the view is recycled.
         */
        public class ViewHolder {
            @ViewInject(R.id.icon_civ)
            private CircleImageView mIconCiv;
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.content)
            private TextView mContent;
            @ViewInject(R.id.tag_tv1)
            private TextView mTagTv1;
            @ViewInject(R.id.tag_tv2)
            private TextView mTagTv2;
            @ViewInject(R.id.tag_tv3)
            private TextView mTagTv3;
            @ViewInject(R.id.comment_info)
            private TextView mCommentInfo;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
            @ViewInject(R.id.agree_icon_lin)
            private LinearLayout agreeIconLin;
            @ViewInject(R.id.disagree_icon_lin)
            private LinearLayout disAgreeIconLin;
            @ViewInject(R.id.mark_rel)
            private RelativeLayout markRel;
            @ViewInject(R.id.disagree_count)
            private TextView disagree_count;
            @ViewInject(R.id.agree_count)
            private TextView agree_count;
            @ViewInject(R.id.user_info_rel)
            private RelativeLayout mUserInfoRel;
            @ViewInject(R.id.video_rel)
            private RelativeLayout video_rel;
            @ViewInject(R.id.video_icon)
            private ImageView video_icon;
            @ViewInject(R.id.video_view)
            private VideoView video_view;
            /**
             * Recreated on every bind so that its message 0 plays the video of the post now bound
             * to this row.
             */
            Handler handler;
            int number;// 本行视频：1未播放 2已在行内播放
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row view is inflated and injected once; a recycled view reuses the holder
            // stored in its tag.
            if (view == null) {
                view = mInflater.inflate(R.layout.fragment_discover_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
                // number goes back to 1 on every bind, new or recycled, so a row never starts in
                // the played state.
                holder.number = 1;
            } else {
                holder = (ViewHolder) view.getTag();
                holder.number = 1;
            }
            // type is the fragment's field, read at bind time, so rows bound after a tab switch
            // show the new kind of label.
            if (type == 1) {//拍摄时间
                holder.mTimeTv.setText(OtherUtils.time(mItem.get(i).getPhoto_info().getPhoto_time()));
            } else {//     2表示最附近发布（打上距离）
                holder.mTimeTv.setText(OtherUtils.distance(mItem.get(i).getPhoto_info().getDistance()));
            }
            holder.mNameTv.setText(mItem.get(i).getUser_info().getNickname());
            holder.mAddressTv.setText("拍摄于：" + mItem.get(i).getPhoto_info().getAddress());
            holder.disagree_count.setText(mItem.get(i).getPhoto_info().getNonsupport());
            holder.agree_count.setText(mItem.get(i).getPhoto_info().getSupport());
            // An empty avatar URL shows the loading drawable instead of starting an image request.
            if (mItem.get(i).getUser_info().getHead_img().length() > 0) {
                bitmapUtils.display(holder.mIconCiv, mItem.get(i).getUser_info().getHead_img());
            } else {
                holder.mIconCiv.setImageDrawable(getResources().getDrawable(R.drawable.loading));
            }
            holder.mContent.setText(mItem.get(i).getPhoto_info().getContent());
            // At most three tags are shown, and each branch sets text and visibility of all three
            // views so a recycled row keeps none of the previous post's tags. Example: a post with
            // two tags shows #first and #second and hides the third view.
            if (mItem.get(i).getPhoto_info().getTag_info() == null || mItem.get(i).getPhoto_info().getTag_info().size() == 0) {
                holder.mTagTv1.setText("");
                holder.mTagTv2.setText("");
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.GONE);
                holder.mTagTv2.setVisibility(View.GONE);
                holder.mTagTv3.setVisibility(View.GONE);
            } else if (mItem.get(i).getPhoto_info().getTag_info().size() >= 3) {
                holder.mTagTv1.setText("#" + mItem.get(i).getPhoto_info().getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("#" + mItem.get(i).getPhoto_info().getTag_info().get(1).getLabel_name());
                holder.mTagTv3.setText("#" + mItem.get(i).getPhoto_info().getTag_info().get(2).getLabel_name());
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.VISIBLE);
                holder.mTagTv3.setVisibility(View.VISIBLE);
            } else if (mItem.get(i).getPhoto_info().getTag_info().size() == 2) {
                holder.mTagTv1.setText("#" + mItem.get(i).getPhoto_info().getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("#" + mItem.get(i).getPhoto_info().getTag_info().get(1).getLabel_name());
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.VISIBLE);
                holder.mTagTv3.setVisibility(View.GONE);
            } else if (mItem.get(i).getPhoto_info().getTag_info().size() == 1) {
                holder.mTagTv1.setText("#" + mItem.get(i).getPhoto_info().getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("");
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.GONE);
                holder.mTagTv3.setVisibility(View.GONE);
            }
            // The label embeds the post's comment count.
            holder.mCommentInfo.setText("+查看全部" + mItem.get(i).getPhoto_info().getComment_num() + "条评论");
            holder.mInfoIv.setVisibility(View.VISIBLE);

            // Listeners are set anew on every bind and capture this call's i, so a recycled view
            // acts on the post it now shows.
            holder.mUserInfoRel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent();
                    // Tapping one's own name opens MainActivity instead of another user's profile;
                    // the stored user id and the post's author id are compared as strings.
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, "").equals(mItem.get(i).getUser_info().getId())) {
                        intent.setClass(mContext, MainActivity.class);
                    } else {
                        intent.setClass(mContext, UserInfoActivity.class);
                        intent.putExtra("id", mItem.get(i).getUser_info().getId());
                    }
                    startActivity(intent);
                }
            });

            holder.markRel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
                        Intent intent = new Intent();
                        intent.putExtra("photo_id", mItem.get(i).getPhoto_info().getId());
                        intent.setClass(mContext, CommentUserActivity.class);
                        startActivity(intent);
                    } else {
                        login();
                    }
                }
            });
            // Both like strips are rebuilt from the same like list: 1 fills the support avatars, 2
            // the non-support avatars.
            AddView(mContext, holder, 1, mItem.get(i).getPhoto_info().getLike_info().getLike_list());
            AddView(mContext, holder, 2, mItem.get(i).getPhoto_info().getLike_info().getLike_list());
            holder.mTagTv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TopicTagActivity.class);
                        // Each tag view opens the topic screen for the tag at its fixed index;
                        // views hidden with GONE receive no taps, so a missing tag is never
                        // opened.
                        intent.putExtra("tag", mItem.get(i).getPhoto_info().getTag_info().get(0).getId());
                        intent.putExtra("tagInfo", mItem.get(i).getPhoto_info().getTag_info().get(0).getLabel_name());
                        startActivity(intent);
                    } else {
                        login();
                    }
                }
            });
            holder.mTagTv2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TopicTagActivity.class);
                        intent.putExtra("tag", mItem.get(i).getPhoto_info().getTag_info().get(1).getId());
                        intent.putExtra("tagInfo", mItem.get(i).getPhoto_info().getTag_info().get(1).getLabel_name());
                        startActivity(intent);
                    } else {
                        login();
                    }
                }
            });
            holder.mTagTv3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TopicTagActivity.class);
                        intent.putExtra("tag", mItem.get(i).getPhoto_info().getTag_info().get(2).getId());
                        intent.putExtra("tagInfo", mItem.get(i).getPhoto_info().getTag_info().get(2).getLabel_name());
                        startActivity(intent);
                    } else {
                        login();
                    }
                }
            });
            // The same holder, held in a final variable so the click listener and the handler
            // below can use it.
            final ViewHolder finalHolder = holder;
            holder.video_rel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
                        // number is the row's own flag, set back to 1 whenever the row is bound.
                        // When the row has a video, the first tap plays it inline, and a later tap
                        // opens the detail screen.
                        if (finalHolder.number == 1 && mItem.get(i).getPhoto_info().getArticle_vedio().length() > 0) {
                            finalHolder.number = 2;
                            // The message goes to the handler assigned further down in this same
                            // bind, which exists by the time any tap can arrive.
                            finalHolder.handler.sendEmptyMessage(0);
                        } else {
                            Intent intent = new Intent();
                            intent.setClass(mContext, TopicDetailsActivity.class);
                            // Both extras carry the post id: photo_id as a string and article_id
                            // as the getter's own type.
                            intent.putExtra("photo_id", mItem.get(i).getPhoto_info().getId() + "");
                            intent.putExtra("article_id", mItem.get(i).getPhoto_info().getId());
                            intent.putExtra("videoUrl", mItem.get(i).getPhoto_info().getArticle_vedio());
                            startActivity(intent);
                        }
                    } else {
                        login();
                    }
                }
            });
            /**滑动底部刷新**/
            if (i == mItem.size() - 1) {//如果拉到最后一条.则自动加载（没有到最后一页的话）
                // Paging is zero-based. With mNum 25 and count 10, pages 1 and 2 are fetched after
                // page 0, and then loading stops. It triggers only when the last data row is bound.
                if (mNum > (page + 1) * count) {
                    // The check above uses the old page; page is advanced before the call so
                    // getData sends the next index.
                    page++;
                    getData();
                }
            }
            // Stops whatever video this row view played for an earlier post and drops any pending
            // play message before rebinding.
            holder.video_view.stopPlayback();
            holder.video_view.suspend();
            if (holder.handler != null) {
                holder.handler.removeMessages(0);
            }
            // The play icon shows only for posts that carry a video URL.
            if (mItem.get(i).getPhoto_info().getArticle_vedio().length() > 0) {
                holder.video_icon.setVisibility(View.VISIBLE);
            } else {
                holder.video_icon.setVisibility(View.GONE);
            }
            // Every bind starts in image mode; the video view appears only after a tap sends
            // message 0.
            holder.video_view.setVisibility(View.GONE);
            holder.mInfoIv.setVisibility(View.VISIBLE);
            // An empty image URL shows the loading drawable instead of starting an image request.
            if (mItem.get(i).getPhoto_info().getArticle_img().length() > 0) {
                bitmapUtils.display(holder.mInfoIv, mItem.get(i).getPhoto_info().getArticle_img());
            } else {
                holder.mInfoIv.setImageDrawable(getResources().getDrawable(R.drawable.loading));
            }
            // Replaces the handler from the previous bind, so an old play message can no longer
            // reach this row.
            finalHolder.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            // Hides the image and play icon and shows the video view in their
                            // place before loading the post's video.
                            finalHolder.mInfoIv.setVisibility(View.GONE);
                            finalHolder.video_icon.setVisibility(View.GONE);
                            finalHolder.video_view.setVisibility(View.VISIBLE);
                            finalHolder.video_view.setVideoPath(mItem.get(i).getPhoto_info().getArticle_vedio());
                            finalHolder.video_view.requestFocus();
                            finalHolder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    // Playback is muted.
                                    mp.setVolume(0, 0);
                                    // Once prepared, the video starts from its beginning.
                                    finalHolder.video_view.seekTo(0);
                                    finalHolder.video_view.start();
                                }
                            });
                            finalHolder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Restarting on completion loops the video while the row stays
                                    // bound.
                                    finalHolder.video_view.start();
                                }
                            });
                            break;
                    }
                    super.handleMessage(msg);
                }
            };

            return view;
        }

        /**
         * Rebuilds one avatar strip: it removes every child, then inflates one circle icon per
         * entry of the chosen list, and a null list leaves the strip empty. type 1 picks the
         * support list and any other value the non-support list; this parameter hides the
         * fragment's type field inside the method.
         */
        private void AddView(Context mContext, ViewHolder holder, int type, DiscoverLikeList discoverLikeList) {
            if (type == 1) {//赞人列表
                holder.agreeIconLin.removeAllViews();
                //赞
                if (discoverLikeList.getSupportInfoList() != null) {
                    for (int i = 0; i < discoverLikeList.getSupportInfoList().size(); i++) {
                        View mDanMuView = LayoutInflater.from(mContext)
                                .inflate(R.layout.fragment_discover_gridview_contenter, null);
                        CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
                        bitmapUtils.display(icon, discoverLikeList.getSupportInfoList().get(i)
                                .getHead_img());
                        holder.agreeIconLin.addView(mDanMuView);
                    }

                }

            }//反赞人列表
            else {
                holder.disAgreeIconLin.removeAllViews();
                if (discoverLikeList.getNonsupportInfoList() != null) {
                    for (int i = 0; i < discoverLikeList.getNonsupportInfoList().size(); i++) {
                        View mDanMuView = LayoutInflater.from(mContext)
                                .inflate(R.layout.fragment_discover_gridview_contenter, null);
                        CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
                        bitmapUtils.display(icon, discoverLikeList.getNonsupportInfoList().get(i)
                                .getHead_img());
                        holder.disAgreeIconLin.addView(mDanMuView);
                    }

                }
            }

        }

    }


    /**
     * Handles a location answer by naming the area, saving it, loading the first page and stopping
     * the client.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            StringBuffer sb = new StringBuffer(256);
            // Coordinates are stored before the fix type is checked and cleared to empty strings
            // below when the fix is neither network nor GPS.
            lng = location.getLongitude() + "";
            lat = location.getLatitude() + "";
            LogUtils.e("--------Latitude--------" + location.getLatitude() + "-------Longitude--------" + location.getLongitude());
            // A network or satellite fix picks the area; a failed one falls back to the whole
            // country, as a failed setup does. Either way the data is loaded and polling stops.
            if (location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation) {
                // The province is shown as the area name, and getData later looks this name up to
                // find city_id.
                mWhereTv.setText(location.getProvince());
            } else {
                mWhereTv.setText("全国");
                lng = "";
                lat = "";
            }
            // The area name is saved under MAP_CITY in either case.
            AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.MAP_CITY, mWhereTv.getText().toString());
            LogUtils.e("--------City--------" + location.getProvince() + "-------AddrStr--------" + location.getAddrStr());
            getData();
            // Since lng is no longer null after this callback, onResume will not start the client
            // again.
            mLocationClient.stop();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                // Only ADDRESS_CODE carries a city. Any other result leaves the current selection
                // and feed as they are.
                case AddressActivity.ADDRESS_CODE:
                    Bundle bundle = data.getExtras();
                    String city = bundle.getString("city");
                    // The picked city replaces the area name shown and is saved under MAP_CITY, so
                    // the next request looks it up for city_id.
                    mWhereTv.setText(city);
                    AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.MAP_CITY, mWhereTv.getText().toString());
                    // A new city restarts paging and the footer before the reload.
                    page = 0;
                    pro.setVisibility(View.VISIBLE);
                    text.setVisibility(View.GONE);
                    handler.sendEmptyMessage(1);
                    break;
            }
        }
        // The superclass call runs for every request code and result, after the city handling.
        super.onActivityResult(requestCode, resultCode, data);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 1 is the shared reload used by pull-to-refresh, city selection and tab
                // switches. The adapter is cleared before fetching and answers to earlier requests
                // are dropped, so page 0 replaces the list instead of being appended to it.
                case 1:
                    // Stops the pull-to-refresh spinner at once, before the new page has arrived.
                    mSrl.setRefreshing(false);
                    // reload is raised before the list is cleared, so a page still in flight from
                    // the old query is ignored when it returns.
                    reload++;
                    listAdapter.clear();
                    getData();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.newest_tv:
                // Each tab sets type, restarts paging and the footer, swaps the two tab styles and
                // makes its own tab unclickable, so tapping the active tab does nothing; message 1
                // then reloads.
                type = 1;
                page = 0;
                pro.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                mNewestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_click_img));
                mNewestTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                mNearestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_unclick_img));
                mNearestTv.setTextColor(getResources().getColor(R.color.color_ff6666));
                mNearestTv.setClickable(true);
                mNewestTv.setClickable(false);
                handler.sendEmptyMessage(1);
                break;
            case R.id.nearest_tv:
                // Mirrors the newest branch with type 2, so rows bound afterwards show distance
                // instead of time.
                type = 2;
                page = 0;
                pro.setVisibility(View.VISIBLE);
                text.setVisibility(View.GONE);
                mNewestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_unclick_img));
                mNewestTv.setTextColor(getResources().getColor(R.color.color_ff6666));
                mNearestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_click_img));
                mNearestTv.setTextColor(getResources().getColor(R.color.color_ffffff));
                mNearestTv.setClickable(false);
                mNewestTv.setClickable(true);
                handler.sendEmptyMessage(1);
                break;
        }
    }
}
