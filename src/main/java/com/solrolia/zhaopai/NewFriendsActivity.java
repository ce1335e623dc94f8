/*
 * Lists incoming friend requests under the title "新的拍友" and lets the user accept them. onCreate
 * injects the views, and initView sets up the header, installs an empty adapter and then posts the
 * saved token to the new-friend list endpoint while a loading dialog shows. On status "0", the
 * parsed list replaces the adapter's data. Each row opens MainActivity for the user's own id or
 * UserInfoActivity for anyone else. A row's add icon posts friend_agree, and each accepted id is
 * kept in the adapter's set so that row shows the added image with the icon disabled. The list
 * request and every accept request share one mLoadingDialog field.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.FriendsInfo;
import com.solrolia.zhaopai.bean.ParserNewFriendsBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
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
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_new_friends)
public class NewFriendsActivity extends ZhaoPaiActivity {
    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.add_friends_iv)
    private ImageView mAddFriendsIv;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.new_friends_list)
    private ListView mList;
    /**
     * The back icon closes the screen.
     */
    @OnClick(R.id.back_iv)
    public void closeActivity(View view) {
        finish();
    }

    /**
     * The activity's copy of the parsed list; after addList, the adapter holds the same reference.
     */
    ArrayList<FriendsInfo> friendsInfoList;
    mListAdapter listAdapter;
    /**
     * Shared by the list request and every accept request; each new request replaces it, and each
     * callback dismisses whatever dialog the field holds when it runs.
     */
    LoadingDialog mLoadingDialog;
    private Context mContext;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		mContext = this;
        initView();
    }

    private void initView() {
        friendsInfoList =new ArrayList<>();
        mBackIv.setVisibility(View.VISIBLE);
        mAddFriendsIv.setVisibility(View.GONE);
        mTitleTv.setText("新的拍友");
        // The adapter starts empty, so getCount is 0 and the ListView can be attached before any
        // data arrives.
        listAdapter =new mListAdapter(mContext,new ArrayList<FriendsInfo>());
        mList.setAdapter(listAdapter);
        // The request starts only after the adapter is attached, so gotoNext always has an adapter
        // to fill.
        getData();
    }

    private void getData() {
        RequestParams params = new RequestParams();
        // The body is sent form-encoded.
        params.setContentType("application/x-www-form-urlencoded");
        // The token comes from shared preferences, with an empty string sent when none is stored.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.snapshare.example/Api/Friend/friend_new_list",
                params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        // The dialog is created in onStart, so it exists before onSuccess,
                        // onFailure or onCancelled dismisses it.
                        mLoadingDialog = new LoadingDialog(mContext, R.style.main_agreement_dialog_style)
                                .setText("Loading");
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
                        // The list is parsed and applied before the dialog is dismissed.
                        gotoNext(responseInfo);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure, the toast reads "网络连接错误" (network connection error) and the
                        // list stays empty.
                        ToastUtil.showToastShort(mContext, "网络连接错误");
                        mLoadingDialog.dismiss();
                    }
                });
    }

    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject json = JsonUtils.setJSONObject(responseInfo.result);
        try {
            // Only the string "0" counts as success; otherwise the server's msg is toasted.
            if (json.get("status").equals("0")) {
                friendsInfoList = ParserNewFriendsBean.setUserInfoActovityBean(json.getString("data"));
                // A null parse result leaves the adapter showing its current rows.
                if (friendsInfoList != null) {
                    // addList only swaps the reference, so notifyDataSetChanged is needed to
                    // redraw the rows.
                    listAdapter.addList(friendsInfoList);
                    listAdapter.notifyDataSetChanged();
                }
                } else {
                ToastUtil.showToastShort(mContext, json.get("msg").toString());
            }
        } catch (JSONException e) {
            // A missing status, data or msg key is only printed, with no message to the user.
            e.printStackTrace();
        }
    }

    /**
     * Binds each friend row and tracks which requests were accepted on this screen.
     */
    class mListAdapter extends BaseAdapter {
        private final Context mContext;
        private final LayoutInflater mInflater;
        /**
         * The constructor overwrites this initial list with the one it is given.
         */
        private ArrayList<FriendsInfo> friendsInfoList = new ArrayList<FriendsInfo>();
        /**
         * Ids accepted through friend_agree; the set lives in memory with this adapter and starts
         * empty each time the activity is created.
         */
        private final HashSet<String> agreed = new HashSet<String>();

        mListAdapter(Context context,ArrayList<FriendsInfo> list) {
            super();
            this.mContext = context;
            this.mInflater = LayoutInflater.from(context);
            this.friendsInfoList = list;
        }
        /**
         * Replaces the whole list rather than appending to it; the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void addList( ArrayList<FriendsInfo> list) {
            this.friendsInfoList = list;
        }
        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return friendsInfoList == null ? 0 : friendsInfoList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return friendsInfoList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {

            // Inflates a row only when there is no view to recycle; a recycled view carries its
            // holder in its tag, so lookups happen once per view.
            ViewHolder mViewHolder = null;
            if (view == null) {
                // With a null parent, the row root's layout parameters from XML are not applied.
                view = mInflater.inflate(R.layout.fragment_friends_list_contenter, null);
                mViewHolder = new ViewHolder();
                ViewUtils.inject(mViewHolder, view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }

            // A non-empty head image URL is loaded through the shared bitmap loader; an empty one
            // shows the loading drawable.
            if (friendsInfoList.get(i).getHead_img().length()>0) {
                BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
                bitmapUtils.display(mViewHolder.mUserIcon, friendsInfoList.get(i).getHead_img());
            } else {
                mViewHolder.mUserIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading));
            }
            mViewHolder.mNameTv.setText(friendsInfoList.get(i).getNickname());
            mViewHolder.mAddressTv.setText(friendsInfoList.get(i).getTitle());
            mViewHolder.mIsAddFriendsIv.setVisibility(View.VISIBLE);
            // Image and enabled state are set on every bind, so a recycled row never keeps another
            // friend's state; e.g. after id "17" is accepted, its row shows has_add_img and the
            // icon stops responding.
            boolean added = agreed.contains(friendsInfoList.get(i).getId());
            mViewHolder.mIsAddFriendsIv.setImageResource(added ? R.drawable.has_add_img : R.drawable.add_friends_img);
            mViewHolder.mIsAddFriendsIv.setEnabled(!added);
            // Compares the row's id with the stored user id: a match opens MainActivity, and any
            // other id opens UserInfoActivity with that id as the "id" extra.
            mViewHolder.list_contenter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID,"")
                            .equals(friendsInfoList.get(i).getId())) {
                        intent.setClass(mContext,MainActivity.class);
                    } else {
                        intent.setClass(mContext,UserInfoActivity.class);
                        intent.putExtra("id", friendsInfoList.get(i).getId());
                    }
                    startActivity(intent);
                }
            });
            // A final copy is needed because the anonymous listener captures the holder.
            final ViewHolder finalMViewHolder = mViewHolder;
            mViewHolder.mIsAddFriendsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener uses the position captured at bind time to read the id from the
                    // current list when it is clicked.
                    addFriends(friendsInfoList.get(i).getId(), finalMViewHolder);
                }
            });

            return view;
        }
        private void addFriends(String id, ViewHolder finalMViewHolder) {
            // The dialog is shown before the request starts, and it replaces whatever dialog the
            // activity field held.
            mLoadingDialog = new LoadingDialog(mContext,R.style.main_agreement_dialog_style).setText("Loading");
            mLoadingDialog.show();
            getAddFriendsData(id, finalMViewHolder);
        }

        private void getAddFriendsData(String id, final ViewHolder finalMViewHolder) {
            RequestParams params = new RequestParams();
            params.setContentType("application/x-www-form-urlencoded");
            params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
            // The friend's id is sent as "friend_id" next to the user's token.
            params.addBodyParameter("friend_id",id);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://api.snapshare.example/Api/Friend/friend_agree",
                    params, new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.e("---------result-----------" + responseInfo.result);
                           JSONObject json =JsonUtils.setJSONObject(responseInfo.result);
                            try {
                                if (json.get("status").equals("0")) {
                                    mLoadingDialog.dismiss();
                                    // Recording the id and notifying the adapter redraws that row
                                    // with has_add_img and a disabled icon.
                                    agreed.add(id);
                                    notifyDataSetChanged();
                                } else {
                                    mLoadingDialog.dismiss();
                                    ToastUtil.showToastShort(mContext, json.get("msg").toString());
                                }
                            } catch (JSONException e) {
                                // The dialog is dismissed in every branch, so a malformed reply
                                // does not leave it on screen.
                                mLoadingDialog.dismiss();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            // On failure, the dialog closes without a message and the icon stays
                            // enabled, so the user can tap it again.
                            mLoadingDialog.dismiss();
                        }
                    });
        }
        class ViewHolder {
            @ViewInject(R.id.user_icon)
            private CircleImageView mUserIcon;
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.is_add_friends_iv)
            private ImageView mIsAddFriendsIv;
            @ViewInject(R.id.list_contenter)
            private RelativeLayout list_contenter;

        }
    }

}
