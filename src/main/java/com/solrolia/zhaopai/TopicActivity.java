/*
 * Shows topic posts fetched from the server, either the signed-in user's own or another user's
 * when the launching intent carries an "id" extra, and lets a row be swiped to delete or tapped to
 * open its details. Each onResume clears the list and calls getData, whose response goes to
 * gotoNext, which copies parsed items into the adapter. The delete, row-click and image-click
 * handlers all look items up by list position, so the list they read must keep the same order as
 * the adapter's rows. Tapping first calls the read-marking endpoint, and only a successful reply
 * starts TopicDetailsActivity.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverPhotoInfo;
import com.solrolia.zhaopai.bean.MainFragmentBean.FragmentMainBean;
import com.solrolia.zhaopai.bean.MainFragmentBean.ParserFragmentMainBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenu;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuCreator;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuItem;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuListView;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_topic)
public class TopicActivity extends ZhaoPaiActivity {

    /**
     * The adapter holds the list it was constructed with; once gotoNext replaces mPhotoInfoList,
     * the adapter and the activity hold separate lists kept in step through clear and addAll.
     */
    private mListAdapter listAdapter;
    Context mContext;
    LoadingDialog mLoadingDialog;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.title_tv)
    private TextView mTitle;
    /**
     * Starts as the same list given to the adapter; gotoNext replaces it with the server's list,
     * or sets it to null when a response has no photos.
     */
    private ArrayList<DiscoverPhotoInfo> mPhotoInfoList;
    @ViewInject(R.id.fragment_discover_list)
    private SwipeMenuListView mList;
    @ViewInject(R.id.text)
    private TextView text;
    private String id;//用户ID。有为他人，无为自己
    /**
     * Bound to the thread that creates the activity, so handleMessage may touch views; only
     * message 0 acts, hiding the intro text.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    text.setVisibility(RelativeLayout.GONE);
                    break;
            }
        }
    };

    @OnClick(R.id.back_iv)
    public void back(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        id = getIntent().getStringExtra("id");
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Needed because gotoNext sets the field to null when the server returns no photos.
        if (mPhotoInfoList != null) {
            mPhotoInfoList.clear();
        }
        // Clearing before getData stops a return from the details screen from appending a second
        // copy of every row.
        listAdapter.clear();
        getData();
    }

    private void initView() {
        /**
        *说明文字显示2秒
        **/
        text.setVisibility(RelativeLayout.VISIBLE);
        // Sends message 0 after 2000 ms, which the handler above turns into hiding the text made
        // visible here.
        handler.sendEmptyMessageDelayed(0,2000);

        bitmapUtils = BitmapHelp.getBitmapUtils(mContext
                .getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha; the same loading drawable
        // serves for both loading and failure.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mTitle.setText("话题");//话题
        mBackIv.setVisibility(View.VISIBLE);
        mPhotoInfoList = new ArrayList<DiscoverPhotoInfo>();
        listAdapter = new mListAdapter(mContext,R.layout.activity_topic_list_contenter,mPhotoInfoList);
        mList.setAdapter(listAdapter);
        // One delete item per row, so index 0 in the click listener below always means delete.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dp2px(90));
                // set a icon
                deleteItem.setIcon(R.drawable.ic_delete);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        mList.setMenuCreator(creator);
        mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        delete(mPhotoInfoList.get(position).getId(),position);
                        break;
                }
                return false;
            }
        });
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The same item id is sent as both photo_id and article_id, and the badge is
                // hidden at once, before the server replies.
                hasRead(mPhotoInfoList.get(position).getId(), mPhotoInfoList.get(position).getId());
                ImageView new_pinglun = (ImageView) view.findViewById(R.id.new_pinglun);
                new_pinglun.setVisibility(View.GONE);
            }
        });
    }
    /**
     *删除信息
     */
    private void delete(String id, final int position) {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token",
                AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        params.addBodyParameter("article_id",id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.photo-topics.example/Api/Uploadphoto/article_delete_id",
                params, new RequestCallBack<String>() {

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
                        // 解析
                        JSONObject jsonObject = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            // Success needs "status" to be the string "0"; a numeric 0 from
                            // JSONObject.get does not equal "0" and falls to the toast branch.
                            if (jsonObject.get("status").equals("0")){
                                // Example: with 3 items and position 1, the activity list drops
                                // index 1, then the adapter is emptied and refilled with the 2
                                // that remain.
                                mPhotoInfoList.remove(position);
                                listAdapter.clear();
                                listAdapter.addAll(mPhotoInfoList);
                                listAdapter.notifyDataSetChanged();
                            }else {
                                ToastUtil.showToastShort(mContext, jsonObject.get("msg").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // A network failure changes nothing: the row stays and no message is shown.
                    @Override
                    public void onFailure(HttpException e, String s) {
                    }
                });
    }

    /**
    * 获取
     */
    private void getData() {

        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token",
                AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        String URL = null;
        // No "id" extra means the user's own news; otherwise the other_user_id parameter selects
        // whose posts to load.
        if (id==null){
            URL = "https://api.photo-topics.example/Api/Personal/personal_news";//个人中心
        }else{
            URL = "https://api.photo-topics.example/Api/Personal/personal_other_news";//个人中心
            params.addBodyParameter("other_user_id",id);//用户ID
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, URL,
                params, new RequestCallBack<String>() {

                    @Override
                    public void onStart() {
                        super.onStart();
                        // A new dialog is stored in the shared field on each start; cancel,
                        // success and failure each dismiss whatever that field holds.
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
                        LogUtils.e("------------------" + responseInfo.result);
                        gotoNext(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Parses the reply and adds rows only when status is "0", "data" is not an empty string and
     * photo_info has at least one item.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        // 解析
        JSONObject jsonObject = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (jsonObject.get("status").equals("0")) {
                // An empty "data" string leaves the list as onResume cleared it.
                if (!jsonObject.get("data").equals("")) {
                    FragmentMainBean mFragmentMainBean = ParserFragmentMainBean.setFragmentMainBean(jsonObject.getString("data"));
                    // Example: 3 photos make the field the parsed list and addAll copies those 3
                    // into the adapter; a missing or empty photo_info sets the field to null and
                    // the adapter stays empty.
                    if (mFragmentMainBean.getPhoto_info() != null && mFragmentMainBean.getPhoto_info().size()>0) {
                        mPhotoInfoList = mFragmentMainBean.getPhoto_info();
                    listAdapter.addAll(mPhotoInfoList);}else {
                        mPhotoInfoList = null;
                    }
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                // A status other than "0" shows the server's "msg" text.
                ToastUtil.showToastShort(mContext, jsonObject.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     *  已读方法
     */
    private void hasRead(final String photo_id,final String article_id) {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token",
                AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        params.addBodyParameter("photo_id", photo_id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.photo-topics.example/Api/Photo/photo_comment_isread",
                params, new RequestCallBack<String>() {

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
                        LogUtils.e("------------------" + responseInfo.result);
                        // Navigation happens only in onSuccess; a failure or cancel leaves the
                        // user on the list.
                        Intent mIntent = new Intent();
                        mIntent.setClass(mContext, TopicDetailsActivity.class);
                        mIntent.putExtra("photo_id", photo_id);
                        mIntent.putExtra("article_id", article_id);
                        startActivity(mIntent);
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * ArrayAdapter stores the list passed to the constructor, and getCount and getView read that
     * same list through this class's own field.
     */
    class mListAdapter extends ArrayAdapter<DiscoverPhotoInfo> {
        private ArrayList<DiscoverPhotoInfo> mPhotoInfoList = null;
        private final Context mContext;
        private final LayoutInflater mInflater;

        public mListAdapter(Context context, int resource,ArrayList<DiscoverPhotoInfo> mPhotoInfoList) {
            super(context, resource, mPhotoInfoList);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.mPhotoInfoList = mPhotoInfoList;
        }

        @Override
        public int getCount() {
            return mPhotoInfoList == null ? 0:mPhotoInfoList.size();
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return  i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            if (view == null){
                view = mInflater.inflate(R.layout.activity_topic_list_contenter,null);
                holder = new ViewHolder();
                ViewUtils.inject(holder,view);
                view.setTag(holder);
            }else {
                holder = (ViewHolder) view.getTag();
            }
            // A final copy lets the handler and click listener below reach this row's holder.
            final ViewHolder finalHolder = holder;
            //时间
            holder .mTimeTv.setText(mPhotoInfoList.get(i).getCreate_time());
            holder .mAddressTv.setText(mPhotoInfoList.get(i).getContent());
            holder .yes_count.setText(mPhotoInfoList.get(i).getSupport());
            holder.no_count.setText(mPhotoInfoList.get(i).getNonsupport());
            // Only "0" hides the new-comment badge; any other value shows it, and a null value
            // would throw.
            if (mPhotoInfoList.get(i).getIs_new().equals("0")){
                holder.new_pinglun.setVisibility(View.GONE);
            }else {
                holder.new_pinglun.setVisibility(View.VISIBLE);
            }
            // A new Handler per bind replaces the one stored in the holder, which marks the bind
            // that now owns this row.
            holder.handler = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what){
                        case 0:
                            // Example: a row bound to position 2 and then reused for position 9
                            // gets a new handler, so the late thumbnail for position 2 arrives at
                            // a handler no longer stored in the holder and is dropped.
                            if (finalHolder.handler == this) {// 行未被重新绑定时才显示
                                finalHolder.mInfoIv.setImageBitmap((Bitmap) msg.obj);
                            }
                            break;
                    }
                }
            };
            // A URL containing ".mp4" anywhere takes the thumbnail path; the reply comes back as
            // message 0 with the Bitmap in msg.obj.
            if (mPhotoInfoList.get(i).getArticle_img().contains(".mp4")){
                OtherUtils.sendVideoThumbnail(holder.handler, 0, mPhotoInfoList.get(i).getArticle_img(), 80, 80);//在子线程中取视频缩略图
            }else {
                // Other URLs are loaded by bitmapUtils with the defaults set in initView.
                bitmapUtils.display(holder .mInfoIv,mPhotoInfoList.get(i).getArticle_img());
            }
            holder.mInfoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Inside this class, mPhotoInfoList is the adapter's own field, not the
                    // activity's, so the id comes from the list the row was drawn from.
                    hasRead(mPhotoInfoList.get(i).getId(),mPhotoInfoList.get(i).getId());
                    finalHolder.new_pinglun.setVisibility(View.GONE);
                }
            });
            return view;
        }

        public class ViewHolder {
            @ViewInject(R.id.list_contenter)
            private RelativeLayout list_contenter;//整个条目
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;//信息图片
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;//地址
            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;//时间
            @ViewInject(R.id.yes_count)
            private TextView yes_count;
            @ViewInject(R.id.no_count)
            private TextView no_count;
            Handler handler;
            @ViewInject(R.id.new_pinglun)
            private ImageView new_pinglun;
        }
    }
    /**
     * Scales by screen density and truncates; e.g. the 90 dp delete width at density 2.0 gives 180
     * px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources()
                        .getDisplayMetrics());
    }
    /**
     * Set up in initView before the adapter is attached, so it is ready when getView first loads
     * an image.
     */
    BitmapUtils bitmapUtils;
}
