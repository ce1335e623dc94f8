/*
 * Shows a pull-to-refresh list of posts for one tag, which comes in the launching Intent, and
 * fetches them from a search endpoint with a POST. onCreate reads the tag id and the title text,
 * injects the views, and calls initView, which wires up the adapter and calls getData. The HTTP
 * callback passes the response body to gotoNext, which parses it and appends rows to the adapter.
 * onRefresh increments reload, clears the rows and fetches again; reload lets a late response from
 * an earlier fetch be dropped. Each row shows the photo, author, tags, support and nonsupport
 * avatars, and a tap area that plays an attached video inline on the first tap and opens a detail
 * screen on the next.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.FragmentDiscoverBean;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.ParserActivityTopicTagBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.solrolia.zhaopai.view.CircleImageView;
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

/**
 * 通过tag查找话题列表的activity
 * */
@ContentView(R.layout.activity_topic_tag)
public class TopicTagActivity extends ZhaoPaiActivity implements SwipeRefreshLayout.OnRefreshListener{

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.fragment_discover_list)
    private ListView mList;
    @ViewInject(R.id.title_tv)
    private TextView mTitle;
    /**
     * One BitmapUtils is shared by every row and by AddView. initView configures it before the
     * first getView can run.
     */
    BitmapUtils bitmapUtils;
    Context mContext;
    LoadingDialog mLoadingDialog;
    private String tag;
    private mListAdapter listAdapter;
    /**
     * Holds the list that initView hands to the adapter. gotoNext later points this field at the
     * parsed list or at null, which does not change the list the adapter reads.
     */
    ArrayList<DiscoverInfo> mInfoList;
    private String tagInfo;
    /**
     * Each getData call records the current value. A response is applied only if the value has not
     * changed since, so incrementing it in onRefresh invalidates any request still in flight.
     */
    private int reload = 0;//刷新的次数

    @OnClick(R.id.back_iv)
    public void back(View v){
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // mContext must be set before initView, because initView, the bitmap setup and the adapter
        // all use it.
        mContext = this;
        // tag is sent to the server as tag_id. tagInfo is only shown as the screen title.
        tag = getIntent().getStringExtra("tag");
        tagInfo = getIntent().getStringExtra("tagInfo");
        // Must run before initView, because initView dereferences mSrl, mTitle, mBackIv and mList.
        ViewUtils.inject(this);
        initView();
    }

    private void initView(){
        mSrl.setOnRefreshListener(this);
        mSrl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        // RGB_565 stores 2 bytes per pixel instead of the 4 of ARGB_8888 and has no alpha. This
        // halves image memory for the photo-heavy list.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        mTitle.setText(tagInfo);
        mBackIv.setVisibility(View.VISIBLE);
        // The adapter starts over this empty list. getData then makes the first load, so the list
        // shows nothing until that response arrives.
        mInfoList=new ArrayList<DiscoverInfo>();
        listAdapter = new mListAdapter(mContext,R.layout.fragment_discover_list_contenter,mInfoList);
        mList.setAdapter(listAdapter);
        getData();
    }

    private void getData(){
        // Captures the refresh count when the request is sent. The callback compares it with
        // reload when the response arrives.
        final int sentAt = reload;
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // The saved login token is sent, or an empty string if none is stored.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN,""));
        params.addBodyParameter("tag_id", tag);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.photo-app.example/Api/Search/search_tag_id", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
                super.onStart();
                // A new dialog is created on every start and stored in the shared field. Each
                // callback dismisses whichever dialog the field holds at that moment.
                mLoadingDialog = new LoadingDialog(mContext,R.style.main_agreement_dialog_style).setText("Loading");
                mLoadingDialog.show();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The dialog is dismissed before the staleness check, so it closes even when the
                // response is discarded.
                mLoadingDialog.dismiss();
                LogUtils.e("------------------"+responseInfo.result);
                // Example: a request sent with reload 0 is still pending when the user pulls to
                // refresh. reload becomes 1 and a new request records 1, so when the old response
                // arrives 0 != 1 and it is ignored.
                if (sentAt == reload) {//刷新后丢弃之前请求的结果
                    gotoNext(responseInfo);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.dismiss();
            }
        });
    }
    /**
     * Applies one response. A status other than the string "0" shows the server's msg as a toast.
     * An empty data string or an all_count of "0" adds no rows. Otherwise the parsed items are
     * appended. A missing key throws JSONException, which is caught and printed, and the rows stay
     * as they were.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            // get returns an Object, so this is true only when status is the string "0"; a numeric
            // 0 takes the toast branch.
            if (object.get("status").equals("0")) {
                if (!object.get("data").equals("")){
                    FragmentDiscoverBean  fragmentDiscoverBean = ParserActivityTopicTagBean.setFragmentDiscover(object.getString("data"));
                    if (fragmentDiscoverBean.getAll_count().equals("0")) {
                        mInfoList=null;
                    }else{
                        mInfoList = fragmentDiscoverBean.getInfoList();
                        // addAll appends rather than replaces, so rows from earlier successful
                        // loads remain unless onRefresh has cleared them first.
                        listAdapter.addAll(mInfoList);
                    }
                }else{
                    mInfoList=null;
                }
                // Runs for empty results too, so the list redraws after every successful status.
                listAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden at once; the loading dialog shown by getData indicates progress
        // instead.
        mSrl.setRefreshing(false);
        reload++;
        // Clearing before refetching keeps the new response from being appended to the old rows.
        listAdapter.clear();
        getData();
    }


    /**
     * Fills one avatar row from the like info: which 1 uses the support list and fills
     * agreeIconLin, and any other value uses the nonsupport list and fills disAgreeIconLin. The
     * container is emptied first because holders are recycled; otherwise a previous item's avatars
     * would stay. A null list leaves the row empty.
     */
    private void AddView(Context mContext,mListAdapter.ViewHolder viewHolder,int which,DiscoverLikeInfo info){
        if (which == 1) {
            viewHolder.agreeIconLin.removeAllViews();
            if (info.getLike_list().getSupportInfoList()!=null){
                for (int j=0; j<info.getLike_list().getSupportInfoList().size(); j++){
                    // Each avatar is inflated without a parent and added to the LinearLayout,
                    // which then gives it default layout params.
                    View mDanMuView = LayoutInflater.from(mContext).inflate(R.layout.fragment_discover_gridview_contenter, null);
                    CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
                    bitmapUtils.display(icon,info.getLike_list().getSupportInfoList().get(j).getHead_img());
                    viewHolder.agreeIconLin.addView(mDanMuView);
                }
            }
        }else{
            viewHolder.disAgreeIconLin.removeAllViews();
            if (info.getLike_list().getNonsupportInfoList()!=null){
                for (int j=0; j<info.getLike_list().getNonsupportInfoList().size(); j++){
                    View mDanMuView = LayoutInflater.from(mContext).inflate(R.layout.fragment_discover_gridview_contenter, null);
                    CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
                    bitmapUtils.display(icon,info.getLike_list().getNonsupportInfoList().get(j).getHead_img());
                    viewHolder.disAgreeIconLin.addView(mDanMuView);
                }
            }
        }
    }

    /**
     * Rows read mItem, the list passed to the constructor. ArrayAdapter keeps that same list as
     * its backing store, so its addAll and clear change what getCount and getView see.
     */
    class mListAdapter extends ArrayAdapter<DiscoverInfo> {

        private final Context mContext;
        private final LayoutInflater mInflater;
        private ArrayList<DiscoverInfo> mItem;
        private ArrayList<DiscoverLikeList> mLikeList=null;

        public mListAdapter(Context context,int resourceId, ArrayList<DiscoverInfo> object) {
            super(context, resourceId, object);
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            this.mItem = object;
            mLikeList=new ArrayList<DiscoverLikeList>();

        }

        @Override
        public int getCount() {
            // Reports zero rows when the list is null rather than throwing.
            return mItem == null ? 0 : mItem.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, so ids are not stable across a refresh.
            return position;
        }

        /**
         * Binds item i into a recycled or new row. Every bind resets all state that a previous
         * item could have left: the tag chips, both avatar rows, the video state, the handler and
         * the click listeners, which capture i.
         */
        @Override
        public View getView(final int i, View convertView, ViewGroup parent) {
            ViewHolder holder ;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_discover_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
                // number is reset to 1 on every bind, so a recycled row that was playing a video
                // starts in the not-playing state.
                holder.number = 1;
            } else {
                holder = (ViewHolder) convertView.getTag();
                holder.number = 1;

            }
            holder.mTimeTv.setText(OtherUtils.time(mItem.get(i).getPhoto_info().getPhoto_time()));
            // An empty head image URL shows the loading drawable instead of starting a download.
            if (mItem.get(i).getUser_info().getHead_img().length() > 0) {
                bitmapUtils.display(holder.mIconCiv, mItem.get(i).getUser_info().getHead_img());
            } else {
                Drawable d = getResources().getDrawable(R.drawable.loading);
                holder.mIconCiv.setImageDrawable(d);
            }
            holder.mContent.setText(mItem.get(i).getPhoto_info().getContent());
            if (mItem.get(i).getPhoto_info().getArticle_img().length() > 0) {
                bitmapUtils.display(holder.mInfoIv, mItem.get(i).getPhoto_info().getArticle_img());
            } else {
                Drawable d = getResources().getDrawable(R.drawable.loading);
                holder.mInfoIv.setImageDrawable(d);
            }
            holder.mNameTv.setText(mItem.get(i).getUser_info().getNickname());
            // The address is prefixed with a "shot at" label.
            holder.mAddressTv.setText("拍摄于："+mItem.get(i).getPhoto_info().getAddress());

            holder.disagree_count.setText(mItem.get(i).getPhoto_info().getNonsupport());
            holder.agree_count.setText(mItem.get(i).getPhoto_info().getSupport());
            // Shows up to three tag chips, each prefixed with "#". Null or empty hides all three.
            // Three or more shows tags 0 to 2, so 5 tags show only the first 3. Two tags show the
            // first two chips and one tag shows the first chip; unused chips are cleared and set
            // to GONE so recycled text does not linger.
            if (mItem.get(i).getPhoto_info().getTag_info()==null || mItem.get(i).getPhoto_info().getTag_info().size() == 0){
                holder.mTagTv1.setText("");
                holder.mTagTv2.setText("");
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.GONE);
                holder.mTagTv2.setVisibility(View.GONE);
                holder.mTagTv3.setVisibility(View.GONE);
            }else if (mItem.get(i).getPhoto_info().getTag_info().size() >= 3){
                holder.mTagTv1.setText("#"+mItem.get(i).getPhoto_info().getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("#"+mItem.get(i).getPhoto_info().getTag_info().get(1).getLabel_name());
                holder.mTagTv3.setText("#"+mItem.get(i).getPhoto_info().getTag_info().get(2).getLabel_name());
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.VISIBLE);
                holder.mTagTv3.setVisibility(View.VISIBLE);
            }else if (mItem.get(i).getPhoto_info().getTag_info().size() == 2){
                holder.mTagTv1.setText("#"+mItem.get(i).getPhoto_info().getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("#"+mItem.get(i).getPhoto_info().getTag_info().get(1).getLabel_name());
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.VISIBLE);
                holder.mTagTv3.setVisibility(View.GONE);
            }else if (mItem.get(i).getPhoto_info().getTag_info().size() == 1) {
                holder.mTagTv1.setText("#"+mItem.get(i).getPhoto_info().getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("");
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.GONE);
                holder.mTagTv3.setVisibility(View.GONE);
            }
            Integer.parseInt(mItem.get(i).getPhoto_info().getLike_info().getLike_num());
            // Builds a label of the form "+ view all N comments" from comment_num.
            holder.mCommentInfo.setText("+"+"查看全部"+mItem.get(i).getPhoto_info().getComment_num()+"条评论");
            holder.mInfoIv.setVisibility(View.VISIBLE);
            // A final copy of the holder for the click listener and the handler below.
            final ViewHolder finalHolder = holder;
            holder.video_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // On a row with a video, the first tap sets number from 1 to 2 and posts
                    // message 0 to play the video inline; the next tap opens the detail screen. On
                    // a row without a video, the first tap goes straight to the detail screen.
                    if (finalHolder.number==1 && mItem.get(i).getPhoto_info().getArticle_vedio().length()>0){
                        finalHolder.number=2;
                        finalHolder.handler.sendEmptyMessage(0);
                    }else {
                        Intent intent=new Intent();
                        intent.setClass(mContext,TopicDetailsActivity.class);
                        // photo_id is sent as a String through concatenation. article_id is sent
                        // with whatever type getId returns.
                        intent.putExtra("photo_id",""+ mItem.get(i).getPhoto_info().getId());
                        intent.putExtra("article_id",mItem.get(i).getPhoto_info().getId());
                        intent.putExtra("videoUrl",mItem.get(i).getPhoto_info().getArticle_vedio());
                        startActivity(intent);
                    }
                }
            });
            holder.mUserInfoRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // If the stored User_ID equals this post's author id, the user's own home
                    // (MainActivity) opens; otherwise UserInfoActivity opens for that author.
                    intent.setClass(mContext,AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID,"").equals(mItem.get(i).getUser_info().getId())?MainActivity.class:UserInfoActivity.class);
                    intent.putExtra("id",mItem.get(i).getUser_info().getId());
                    startActivity(intent);
                }
            });
            // Opens the comment screen for this post.
            holder.markRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("photo_id",mItem.get(i).getPhoto_info().getId());
                    intent.setClass(mContext, CommentUserActivity.class);
                    startActivity(intent);
                }
            });
            holder.mDetailsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext,PopupWindowShareActivity.class);
                    intent.putExtra("article_id",mItem.get(i).getPhoto_info().getId());
                    intent.putExtra("photo_id",mItem.get(i).getPhoto_info().getId());
                    intent.putExtra("content",mItem.get(i).getPhoto_info().getContent());
                    // The shared url is the video when one exists and the image otherwise. imgUrl
                    // is always the image.
                    intent.putExtra("url",mItem.get(i).getPhoto_info().getArticle_vedio().length()>0?mItem.get(i).getPhoto_info().getArticle_vedio():mItem.get(i).getPhoto_info().getArticle_img());
                    intent.putExtra("imgUrl",mItem.get(i).getPhoto_info().getArticle_img());
                    startActivity(intent);
                }
            });
            // Both avatar rows are rebuilt on every bind.
            AddView(mContext,holder,1,mItem.get(i).getPhoto_info().getLike_info());
            AddView(mContext,holder,2,mItem.get(i).getPhoto_info().getLike_info());
            // Stops a video that this recycled view was still playing for the item it showed
            // before.
            if (holder.video_view.getVisibility()==View.VISIBLE){
                holder.video_view.stopPlayback();
            }
            // Drops a pending message 0 from the previous bind's handler, so a tap queued for the
            // old item cannot start a video in this row.
            if (holder.handler!=null){
                holder.handler.removeMessages(0);
            }
            // getView runs on the UI thread, so this Handler uses the main looper. A new one is
            // made on each bind so that it captures the current i and finalHolder.
            holder.handler=new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what){
                        case 0:
                            finalHolder.mInfoIv.setVisibility(View.VISIBLE);
                            finalHolder.video_icon.setVisibility(View.GONE);
                            finalHolder.video_view.setVisibility(View.VISIBLE);
                            // The path comes from item i as captured at bind time.
                            finalHolder.video_view.setVideoPath(mItem.get(i).getPhoto_info().getArticle_vedio());
                            finalHolder.video_view.requestFocus();
                            finalHolder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(final MediaPlayer mediaPlayer) {
                                    // Plays muted and from the start.
                                    mediaPlayer.setVolume(0,0);
                                    finalHolder.video_view.seekTo(0);
                                    finalHolder.video_view.start();
                                }
                            });
                            finalHolder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    // Restarting on completion loops the video for as long as the
                                    // row stays bound.
                                    finalHolder.video_view.start();
                                }
                            });
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // The play icon appears only when the item has a video URL.
            if (mItem.get(i).getPhoto_info().getArticle_vedio().length()>0){
                holder.mInfoIv.setVisibility(View.GONE);
                holder.video_icon.setVisibility(View.VISIBLE);
            }else{
                holder.mInfoIv.setVisibility(View.VISIBLE);
                holder.video_icon.setVisibility(View.GONE);
            }
            // After the icon choice, the video view is hidden and the image is shown again, so a
            // freshly bound row always shows the still image. The video view becomes visible only
            // when message 0 arrives.
            holder.video_view.setVisibility(View.GONE);
            holder.mInfoIv.setVisibility(View.VISIBLE);
            if (mItem.get(i).getPhoto_info().getArticle_img().length() > 0) {
                bitmapUtils.display(holder.mInfoIv, mItem.get(i).getPhoto_info().getArticle_img());
            } else {
                Drawable d = getResources().getDrawable(R.drawable.loading);
                holder.mInfoIv.setImageDrawable(d);
            }
            return convertView;
        }

        /**
         * Holds the injected views of one inflated row. It is stored as the row's tag and reused
         * when the view is recycled.
         */
        public class ViewHolder {
            @ViewInject(R.id.icon_civ)
            private CircleImageView mIconCiv;
            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;
            @ViewInject(R.id.content)
            private TextView mContent;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
            @ViewInject(R.id.details_iv)
            private ImageView mDetailsIv;
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.comment_info)
            private TextView mCommentInfo;
            @ViewInject(R.id.user_info_rel)
            private RelativeLayout mUserInfoRel;
            @ViewInject(R.id.tag_tv1)
            private TextView mTagTv1;
            @ViewInject(R.id.tag_tv2)
            private TextView mTagTv2;
            @ViewInject(R.id.tag_tv3)
            private TextView mTagTv3;
            @ViewInject(R.id.disagree_count)
            private TextView disagree_count;//不支持计数
            @ViewInject(R.id.agree_count)
            private TextView agree_count;//支持计数
            @ViewInject(R.id.mark_rel)
            private RelativeLayout markRel;
            @ViewInject(R.id.agree_icon_lin)
            private LinearLayout agreeIconLin;
            @ViewInject(R.id.disagree_icon_lin)
            private LinearLayout disAgreeIconLin;
            @ViewInject(R.id.video_rel)
            private RelativeLayout video_rel;
            @ViewInject(R.id.video_icon)
            private ImageView video_icon;
            @ViewInject(R.id.video_view)
            private VideoView video_view;
            /**
             * Replaced on every bind, after its pending messages have been removed; it plays this
             * row's video when it receives message 0.
             */
            Handler handler;
            int number;//本行视频：1未播放 2已在行内播放
        }
    }
}
