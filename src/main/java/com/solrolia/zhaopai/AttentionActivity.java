/*
 * Shows the signed-in user's saved articles in a paged list whose rows can be swiped open to
 * reveal a delete button. getData posts the stored token with a page number `page` and page size
 * `index`, and gotoNext appends each parsed page to the adapter. The adapter's getView asks for
 * the next page when the last row is drawn and every page so far came back full. A successful
 * delete resets `page` to 0, clears the adapter and reloads from the start. A footer with a
 * spinner and a text label shows whether more rows may still arrive.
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
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean.AttentionBean;
import com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean.ParserAttentionBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenu;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuCreator;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuItem;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuListView;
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
 * 我的收藏
 */
@ContentView(R.layout.activity_attention)
public class AttentionActivity extends ZhaoPaiActivity {
    @ViewInject(R.id.title_tv)
    private TextView mTitle;

    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;

    /**
     * Hint label that is shown on entry and hidden two seconds later by `handler`.
     */
    @ViewInject(R.id.text)
    private TextView mSwipeHintTv;

    private Context mContext;

    /**
     * Bound to the back arrow through the xUtils OnClick annotation; closes this screen.
     */
    @OnClick(R.id.back_iv)
    public void back(View view) {
        finish();
    }

    //核心列表
    @ViewInject(R.id.fragment_discover_list)
    private SwipeMenuListView mList;
    /**
     * Owns the rows on screen; its backing list is separate from attentionBeanList, which only
     * holds the most recent page.
     */
    private mListAdapter listAdapter;

    /**
     * Shared image loader, configured in initView; the adapter uses it for avatars and article
     * pictures.
     */
    BitmapUtils bitmapUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.mContext = this;
        ViewUtils.inject(this);
        // The footer is attached here, before initView calls setAdapter; Android releases before
        // 4.4 only accept footers added before the adapter is set.
        initFootView();
        initView();
    }

    /**
     * Footer row at the bottom of the list; `pro` stays visible while more pages may follow, and
     * `text` is shown once a short page marks the end.
     */
    View footView;
    private ProgressBar pro;
    private TextView text;

    private void initFootView() {
        footView = LayoutInflater.from(mContext).inflate(R.layout.footer_view, null);
        pro = (ProgressBar) footView.findViewById(R.id.pro);
        text = (TextView) footView.findViewById(R.id.text);
        mList.addFooterView(footView);
    }

    /**
     * Created on the main thread, so what 0, sent with a 2000 ms delay from initView, hides the
     * swipe hint on the UI thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    mSwipeHintTv.setVisibility(View.GONE);
                    break;
            }
        }
    };

    private void initView() {
        mSwipeHintTv.setVisibility(View.VISIBLE);
        handler.sendEmptyMessageDelayed(0,2000);

        // Rows fall back to the loading drawable while an image loads and when loading fails;
        // RGB_565 uses 2 bytes per pixel instead of 4, with no alpha.
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading); //加载时默认图片
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);//加载异常默认图片
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        mTitle.setText("收藏");
        mBackIv.setVisibility(View.VISIBLE);

        attentionBeanList = new ArrayList<>();
        // The adapter is given a new empty list; ArrayAdapter.addAll and clear change that same
        // list, which the adapter's own getCount and getView read.
        listAdapter = new mListAdapter(mContext, R.layout.fragment_attention_list_contenter, new ArrayList<AttentionBean>());
        mList.setFooterDividersEnabled(true);
        mList.setHeaderDividersEnabled(true);
        mList.setAdapter(listAdapter);


        // Each row's swipe menu has one red delete item, so its menu index is always 0.
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        mContext);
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
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // delete
                        delete(listAdapter.getItem(position).getContent().getId(), position);
                        break;
                }

                // false : close the menu; true : not close the menu
                return false;
            }
        });

        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the token and article id as a form body; on a status of "0" the whole list is rebuilt,
     * otherwise the server's msg is shown as a toast.
     */
    private void delete(String id, final int position) {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("article_id", id);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.photo-app.example/Api/Uploadphoto/collection_article_delete",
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
                        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            // Only a status value equal to the string "0" counts as success.
                            if (object.get("status").equals("0")) {
                                // The server's pages shift after a delete, so the list reloads from the first page.
                                page = 0;
                                // The spinner is shown again and the end label hidden, because the
                                // reload may bring full pages again.
                                pro.setVisibility(View.VISIBLE);
                                text.setVisibility(View.GONE);
                                listAdapter.clear();
                                getData();
                            } else {
                                ToastUtil.showToastShort(mContext, object.get("msg").toString());
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {

                    }

                });
    }

    /**
     * `page` is the zero-based page number sent as "p"; `index` is the page size sent as "index"
     * and also used by getView to decide when to load more.
     */
    private int page = 0;
    private int index = 10;

    /**
     * Requests one page for the current `page`; the response is handed to gotoNext on success, and
     * a failed request leaves the list unchanged.
     */
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("p", "" + page);
        params.addBodyParameter("index", "" + index);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.photo-app.example/Api/News/news_save",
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
                    public void onFailure(HttpException e, String s) {

                    }
                });
    }

    /**
     * Parses a page response and appends it to the adapter; a status other than "0" leaves the
     * list unchanged and shows no message.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                // An empty data string means nothing was parsed, and the server's msg is shown
                // instead.
                if (!object.get("data").equals("")) {
                    attentionBeanList = ParserAttentionBean.setDevelopInfo(object.getString("data"));
                    // An empty page means the previous page was the last; both footer views are
                    // hidden, so the footer stays blank.
                    if (attentionBeanList.size() == 0) {
                        pro.setVisibility(View.GONE);
                        text.setVisibility(View.GONE);
                    } else {
                        // Rows are appended, so earlier pages stay on screen.
                        listAdapter.addAll(attentionBeanList);
                        listAdapter.notifyDataSetChanged();
                        // A page shorter than 10, the same size as `index`, is taken as the last
                        // one, e.g. 7 rows back means the end label is shown.
                        if (attentionBeanList.size() < 10) {
                            pro.setVisibility(View.GONE);
                            text.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    ToastUtil.showToastShort(mContext, object.getString("msg"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds only the most recently parsed page, not the full list.
     */
    ArrayList<AttentionBean> attentionBeanList;

    /**
     * Converts density-independent pixels to whole pixels for the current display, dropping any
     * fraction.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Row adapter for saved articles; each row shows author, time, votes and a picture or video
     * thumbnail, and drawing the last row can start the next page load.
     */
    class mListAdapter extends ArrayAdapter<AttentionBean> {

        private final LayoutInflater mInflater;
        private final Context mContext;
        private ArrayList<AttentionBean> objects;

        mListAdapter(Context context, int resource, ArrayList<AttentionBean> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(context);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            // Counts the list passed in, which ArrayAdapter.addAll and clear keep up to date.
            return objects == null ? 0 : objects.size();
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new view is inflated and its holder injected only when
            // convertView is null, otherwise the holder is taken back from the tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_attention_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, convertView);//注入view和事件
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.mTimeTv.setText(OtherUtils.time(objects.get(position).getContent().getTime()));
            holder.mNameTv.setText(objects.get(position).getUser_info().getNickname());
            holder.mAddressTv.setText(objects.get(position).getUser_info().getTitle());

            holder.yes_count.setText(objects.get(position).getContent().getSupport());
            holder.no_count.setText(objects.get(position).getContent().getNonsupport());

            bitmapUtils.display(holder.mIconCiv, objects.get(position).getUser_info().getHead_img());

            // A final copy of the holder is needed because the Handler and Runnable below capture
            // it.
            final ViewHolder finalHolder = holder;
            holder.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case 0:
                            // Builds an 80 by 80 thumbnail from the video path; this runs in
                            // handleMessage on the main thread, as the background thread only
                            // sends the message.
                            finalHolder.mInfoIv.setImageBitmap(OtherUtils.createVideoThumbnail(objects.get(position).getContent().getArticle_img(), 80, 80));
                            break;
                    }
                }
            };
            // Paths containing ".mp4" get a video thumbnail; every other path is loaded as an
            // image by bitmapUtils.
            if (objects.get(position).getContent().getArticle_img().contains(".mp4")) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        finalHolder.handler.sendEmptyMessage(0);
                    }
                }).start();
            } else {
                bitmapUtils.display(holder.mInfoIv, objects.get(position).getContent().getArticle_img());
            }
            // Replaces the title set above with the article text preceded by "#".
            holder.mAddressTv.setText("#" + objects.get(position).getContent().getContent());

            holder.mIconCiv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // Tapping your own avatar opens MainActivity; any other user's avatar opens
                    // UserInfoActivity with that user's id.
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, "").equals(
                            objects.get(position).getUser_info().getId())) {
                        intent.setClass(mContext, MainActivity.class);
                    } else {
                        intent.putExtra("id", objects.get(position).getUser_info().getId());
                        intent.setClass(mContext, UserInfoActivity.class);
                    }
                    startActivity(intent);
                }
            });

            holder.mInfoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicDetailsActivity.class);
                    // The article id is passed under both "photo_id" and "article_id".
                    intent.putExtra("photo_id", objects.get(position).getContent().getId());
                    intent.putExtra("article_id", objects.get(position).getContent().getId());
                    startActivity(intent);
                }
            });

            // Loads the next page only when the last row is drawn and every page so far was full:
            // with `index` 10 and page 0, drawing row 9 of 10 sets page to 1 and requests p=1;
            // after a page of 7 the size is 17, not 20, so no further request is made.
            if (position == objects.size() - 1 && objects.size() == (page + 1) * index) {
                page++;
                getData();
            }

            return convertView;
        }

        /**
         * Holds the row's views, injected by ViewUtils from the annotated ids, and the Handler
         * that sets the video thumbnail.
         */
        private class ViewHolder {

            Handler handler;

            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;

            @ViewInject(R.id.no_count)
            private TextView no_count;
            @ViewInject(R.id.yes_count)
            private TextView yes_count;

            @ViewInject(R.id.icon_civ)
            private CircleImageView mIconCiv;

            @ViewInject(R.id.name_tv)
            private TextView mNameTv;

            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;

            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
        }
    }


}
