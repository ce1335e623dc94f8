/*
 * Searches users by name as the user types. Each non-empty edit of the search box posts the text
 * and the saved token to friend_search, while an empty box clears the list without sending a
 * request. A reply is used only if its query still equals the current text; gotoNext then swaps
 * the parsed list into the adapter, or shows the server's "msg" when the status is not "0". The
 * "isAdd" extra only chooses the title. Tapping a row opens UserInfoActivity with that user's id.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.ActivityNewFriendsBean;
import com.solrolia.zhaopai.bean.FriendsInfo;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.view.CircleImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_search_friends)
public class SearchFriendsActivity extends ZhaoPaiActivity {

    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;

    @ViewInject(R.id.clear_iv)
    private ImageView mClearIv;

    private Context mContext;

    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;

    @ViewInject(R.id.fragment_friends_list)
    private ListView mList;

    @ViewInject(R.id.search_user)
    private EditText mSearchUser;

    /**
     * The current results, with null meaning no results; gotoNext and the text watcher hand it to
     * the adapter through addList.
     */
    ArrayList<FriendsInfo> friendsInfoList;

    mListAdapter listAdapter;
    /**
     * Only selects the title text; the search itself is the same either way.
     */
    private boolean isAdd = true;

    @OnClick(R.id.clear_iv)
    public void clearEditText(View view) {
        // Changing the text fires the watcher, and a null text leaves the box empty, so this also
        // clears the result list without sending a request.
        mSearchUser.setText(null);
    }

    @OnClick(R.id.back_iv)
    public void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
        // Starting at null makes the adapter report zero rows until the first search returns.
        friendsInfoList = null;
        ViewUtils.inject(this);
        isAdd = getIntent().getBooleanExtra("isAdd", true);
        initView();
    }

    private void initView() {
        mBackIv.setVisibility(View.VISIBLE);
        if (isAdd) {
            mTitleTv.setText("添加拍友");
        } else {
            mTitleTv.setText("搜索拍友");
        }
        // listAdapter is created only after this watcher, which is fine as long as no text change
        // reaches the watcher before initView finishes.
        mSearchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each non-empty edit sends its own request: typing "abc" sends three, for "a",
                // "ab" and "abc".
                if (s.length() > 0) {
                    getData(s.toString());
                } else {
                    // Clearing the box empties the list locally; no request is sent for empty
                    // text.
                    friendsInfoList = null;
                    listAdapter.addList(friendsInfoList);
                    listAdapter.notifyDataSetChanged();
                }
            }
        });
        listAdapter = new mListAdapter(mContext, friendsInfoList);
        mList.setAdapter(listAdapter);

    }

    private void getData(String userName) {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("user_name", userName);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.shop-service.example/Api/Friend/friend_search", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("---------result-----------" + responseInfo.result);
                        // Replies can arrive out of order, so a result is used only if its query
                        // still matches the box; for example, the reply for "ab" is dropped once
                        // the box reads "abc".
                        if (userName.equals(mSearchUser.getText().toString())) gotoNext(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure only a toast is shown; the rows from the last accepted reply
                        // stay on screen.
                        ToastUtil.showToastShort(mContext, "网络连接错误");
                    }
                });
    }

    /**
     * Parses the whole response body, not just "data", into ActivityNewFriendsBean; getData on the
     * result gives the user list.
     */
    private ActivityNewFriendsBean parser(ResponseInfo<String> responseInfo) {

        Type type = new TypeToken<ActivityNewFriendsBean>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(responseInfo.result, type);
    }

    /**
     * org.json's get returns the raw value, so the check passes only when "status" is the JSON
     * string "0"; a numeric 0 comes back as an Integer and counts as failure. Likewise, an
     * empty-string "data" means no matches and sets the list to null, and any other value is
     * parsed from the full response. A missing key throws JSONException, which is only printed.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                if (object.get("data").equals("")) {
                    friendsInfoList = null;
                } else {
                    friendsInfoList = parser(responseInfo).getData();
                }
                // addList only swaps the reference, so notifyDataSetChanged must follow for the
                // ListView to redraw.
                listAdapter.addList(friendsInfoList);
                listAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * A BaseAdapter over a list that gotoNext replaces wholesale through addList; it never copies
     * or edits the list itself.
     */
    class mListAdapter extends BaseAdapter {
        private final LayoutInflater mInflater;
        private final Context mContext;
        private ArrayList<FriendsInfo> friendsInfoList = null;

        mListAdapter(Context context, ArrayList<FriendsInfo> friendsInfoList) {
            this.mContext = context;
            this.friendsInfoList = friendsInfoList;
            mInflater = LayoutInflater.from(mContext);
        }

        public void addList(ArrayList<FriendsInfo> friendsInfoList) {
            this.friendsInfoList = friendsInfoList;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, which is how "no results" is shown.
            return friendsInfoList == null ? 0 : friendsInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return friendsInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so ids cannot tell rows apart.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder mViewHolder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.fragment_friends_list_contenter, null);
                mViewHolder = new ViewHolder();
                ViewUtils.inject(mViewHolder, convertView);
                convertView.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) convertView.getTag();
            }

            // The placeholder has to be set explicitly when there is no avatar; otherwise a
            // recycled row would keep the previous user's image.
            if (friendsInfoList.get(position).getHead_img().length() > 0) {

                BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
                bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
                bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);   //配置加载失败的图片
                bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);    //配置bitmap的显示模式

                bitmapUtils.display(mViewHolder.mUserIcon, friendsInfoList.get(position).getHead_img());
            } else {
                mViewHolder.mUserIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading));
            }

            mViewHolder.mNameTv.setText(friendsInfoList.get(position).getNickname());
            mViewHolder.mAddressTv.setText(friendsInfoList.get(position).getTitle());

            // The listener is set again on every bind, so a recycled row opens the user at its
            // current position.
            mViewHolder.list_contenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, UserInfoActivity.class);
                    intent.putExtra("id", friendsInfoList.get(position).getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        /**
         * Holds one row's child views, injected from the inflated row and stored in its tag.
         */
        class ViewHolder {

            @ViewInject(R.id.user_icon)
            private CircleImageView mUserIcon;

            @ViewInject(R.id.name_tv)
            private TextView mNameTv;

            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;

            @ViewInject(R.id.list_contenter)
            private RelativeLayout list_contenter;
        }
    }
}
