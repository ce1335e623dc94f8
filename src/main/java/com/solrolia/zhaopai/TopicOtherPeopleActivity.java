/*
 * Shows a list of topic posts for a user. onCreate reads an optional "id" extra and binds views
 * with xUtils. initView then sets up the image loader and an empty adapter, and getData posts the
 * stored token to one of two endpoints. On success, gotoNext parses the "data" payload into a bean
 * and appends its photo entries to the adapter. The loading dialog field is shared by the request
 * callbacks: it is created in onStart and dismissed in each callback that ends the request.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverPhotoInfo;
import com.solrolia.zhaopai.bean.MainFragmentBean.FragmentMainBean;
import com.solrolia.zhaopai.bean.MainFragmentBean.ParserFragmentMainBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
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

/**
 * 其他用户参与的话题
 *
 */
@ContentView(R.layout.activity_topic_other_people)
public class TopicOtherPeopleActivity extends ZhaoPaiActivity {

    Context mContext;
    LoadingDialog mLoadingDialog;

    @ViewInject(R.id.title_tv)
    private TextView mTitle;
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.fragment_discover_list)
    private ListView mList;
    private mListAdapter listAdapter;
    private ArrayList<DiscoverPhotoInfo> mPhotoInfoList;
    BitmapUtils bitmapUtils;
    private String id;

    @SuppressWarnings("unused")
    @OnClick({R.id.back_iv})
    public void back(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // A missing extra leaves id null, which getData treats as a request for the current user's
        // own posts.
        id = getIntent().getStringExtra("id");
        // Injection has to run before initView, because initView writes to mTitle, mBackIv and
        // mList.
        ViewUtils.inject(TopicOtherPeopleActivity.this);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        // RGB_565 stores two bytes per pixel instead of four and drops alpha, halving bitmap
        // memory for list images.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);

        mTitle.setText("话题");
        mBackIv.setVisibility(View.VISIBLE);

        // The adapter starts empty and gotoNext fills it later. getView inflates its rows from
        // this same layout.
        listAdapter = new mListAdapter(mContext, R.layout.activity_topic_list_contenter, new ArrayList<DiscoverPhotoInfo>());
        mList.setAdapter(listAdapter);
        getData();

    }


    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // The token comes from shared preferences and is an empty string when none was saved.
        params.addBodyParameter("token", AndOneApplication.getInstance()
                .getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        String URL;
        // With no id the request asks for the caller's own news. With an id it asks for that other
        // user's news and sends the id as other_user_id.
        if (id == null) {
            URL = "https://api.photoapp.example/Api/Personal/personal_news";

        } else {
            URL = "https://api.photoapp.example/Api/Personal/personal_other_news";
            params.addBodyParameter("other_user_id", id);


        }

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, URL, params, new RequestCallBack<String>() {


            @Override
            public void onStart() {
                super.onStart();
                // The dialog is only created here, so the dismiss calls in the other callbacks
                // rely on onStart having run first.
                mLoadingDialog = new LoadingDialog(mContext,
                        R.style.main_agreement_dialog_style).setText("Loading");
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
            public void onFailure(HttpException error, String msg) {
                mLoadingDialog.dismiss();
            }
        });

    }

    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils
                .setJSONObject(responseInfo.result);
        try {
            // get returns an Object, so equals("0") matches only the string "0". Any other status
            // value shows the server's msg as a toast.
            if (object.get("status").equals("0")) {
                // An empty-string data field means there is no payload, and the list is left
                // untouched.
                if (!object.get("data").equals("")) {


                    FragmentMainBean mFragmentMainBean =
                            ParserFragmentMainBean.setFragmentMainBean(object
                                    .getString("data"));
                    if (mFragmentMainBean.getPhoto_info() != null && mFragmentMainBean.getPhoto_info().size() > 0) {
                        mPhotoInfoList = mFragmentMainBean.getPhoto_info();
                        // Entries are appended, not replaced, so a second successful response
                        // would add to the rows already shown.
                        listAdapter.addAll(mPhotoInfoList);
                    } else {
                        // Only the activity field is cleared here; the adapter keeps whatever rows
                        // it already had.
                        mPhotoInfoList = null;
                    }
                    listAdapter.notifyDataSetChanged();


                }
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }

        } catch (JSONException e) {
            // A missing key or unreadable value ends parsing here with only a stack trace, and the
            // list stays as it was.
            e.printStackTrace();
        }
    }

    /**
     * Backs the ListView with the list handed to its constructor. getCount and getView read that
     * list directly, and ArrayAdapter.addAll appends to the same list, so added items show up
     * here.
     */
    class mListAdapter extends ArrayAdapter<DiscoverPhotoInfo> {

        private final Context mContext;// 上下文对象
        private final LayoutInflater mInflater;// 布局加载器
        private ArrayList<DiscoverPhotoInfo> mPhotoInfoList = null;

        public mListAdapter(Context context, int resourceID, ArrayList<DiscoverPhotoInfo> objects) {
            super(context, resourceID, objects);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            mPhotoInfoList = objects;
        }

        @Override
        public int getCount() {
            return mPhotoInfoList == null ? 0 : mPhotoInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id, so ids shift whenever the list changes.
            return position;
        }


        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so injection runs once per
            // inflated view rather than on every bind.
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_topic_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();

            }
            holder.mTimeTv.setText(mPhotoInfoList.get(i).getCreate_time());
            holder.mAddressTv.setText("#" + mPhotoInfoList.get(i).getContent());
            holder.yes_count.setText(mPhotoInfoList.get(i).getSupport());
            holder.no_count.setText(mPhotoInfoList.get(i).getNonsupport());

            // Any URL containing ".mp4" is treated as a video and gets an 80 by 80 thumbnail built
            // during the bind. Other URLs go to bitmapUtils, which shows the loading image while
            // fetching and if the load fails.
            if (mPhotoInfoList.get(i).getArticle_img().contains(".mp4")) {
                holder.mInfoIv.setImageBitmap(OtherUtils.createVideoThumbnail(mPhotoInfoList.get(i).getArticle_img(), 80, 80));
            } else {
                bitmapUtils.display(holder.mInfoIv, mPhotoInfoList.get(i).getArticle_img());
            }

            // The listener is reattached on every bind, so a recycled view opens the post at its
            // current position i rather than the one it first showed.
            holder.mInfoIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, TopicDetailsActivity.class);
                    // Both extras carry the same value, the entry's id.
                    intent.putExtra("photo_id", mPhotoInfoList.get(i).getId());
                    intent.putExtra("article_id", mPhotoInfoList.get(i).getId());
                    startActivity(intent);
                }
            });

            return view;
        }

        /**
         * Each field's id must exist in activity_topic_list_contenter for ViewUtils.inject to fill
         * it.
         */
        public class ViewHolder {

            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
            @ViewInject(R.id.yes_count)
            private TextView yes_count;
            @ViewInject(R.id.no_count)
            private TextView no_count;

        }

    }


}
