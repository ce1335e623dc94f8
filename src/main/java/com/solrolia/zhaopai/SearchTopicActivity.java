/*
 * Runs a search screen with two modes held in TYPE: tag search (1) and user search (2). The tab
 * handlers newest and nearest switch modes and choose which of the three ListViews and two image
 * buttons are shown. The search box's text watcher sends the typed text to a mode-specific
 * endpoint through getData, and gotoTagNext or gotoNext parse the reply into listAdapter or
 * friendsListAdapter. On start, screen loads random tags into randomListAdapter; in user mode, the
 * random button loads random users through getRandomData. Each search callback compares the mode
 * and text it captured with the current ones and drops replies that arrive too late.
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
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.ActivityPublishHotTag;
import com.solrolia.zhaopai.bean.SearchTopicActivityBean.ParserSearchTopicBean;
import com.solrolia.zhaopai.bean.SearchTopicActivityBean.ParserSearchTopicFriendsBean;
import com.solrolia.zhaopai.bean.SearchTopicActivityBean.SearchTopicBean;
import com.solrolia.zhaopai.bean.SearchTopicActivityBean.SearchTopicFriendsInfo;
import com.solrolia.zhaopai.bean.TagInfo;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.solrolia.zhaopai.utils.UIUtils;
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

@ContentView(R.layout.activity_search_topic)
public class SearchTopicActivity extends ZhaoPaiActivity implements OnClickListener {

    Context mContext;
    /**
     * Shared by screen() and the friend-request call in FriendsListAdapter; each of them replaces
     * this reference in onStart and dismisses it in its own completion callbacks.
     */
    LoadingDialog mLoadingDialog;
    @ViewInject(R.id.search_user)
    private EditText mSearchUser;
    private View mView;
    FriendsListAdapter friendsListAdapter;
    /**
     * Reassigned by gotoNext with each parsed reply; the friends adapter keeps its own list, so
     * this field only carries a reply into friendsListAdapter.addAll.
     */
    ArrayList<SearchTopicFriendsInfo> friendsInfoList;
    /**
     * Reassigned by gotoTagNext with each parsed tag-search reply before it is copied into
     * listAdapter.
     */
    ArrayList<SearchTopicBean> InfoList;
    /**
     * Built in initView with a loading placeholder, a failure placeholder and RGB_565 decoding;
     * mListAdapter draws its avatar and article images with this instance.
     */
    BitmapUtils bitmapUtils;
    @ViewInject(R.id.screen_iv)
    private ImageView mScreenIv;
    @ViewInject(R.id.activity_search_random)
    private ListView mSearchRandom;
    @ViewInject(R.id.activity_friends_list)
    private ListView mFriendsList;
    @ViewInject(R.id.activity_search_topic_list)
    private ListView mList;
    @ViewInject(R.id.newest_tv)
    private TextView mNewestTv;
    @ViewInject(R.id.nearest_tv)
    private TextView mNearestTv;
    @ViewInject(R.id.text_bg)
    private TextView mTextBg;
    @ViewInject(R.id.time_bg)
    private TextView mTimeBg;
    /**
     * Starts with the null TagInfoList, so it reports zero rows until the reply from screen()
     * hands it a list.
     */
    mRandomListAdapter randomListAdapter;
    /**
     * Null until gotoRandomNext stores the parsed random tags; it is set back to null when the
     * server sends an empty data string.
     */
    ArrayList<TagInfo> TagInfoList;
    @ViewInject(R.id.random_iv)
    private ImageView random;

    /**
     * Every search callback reads this field twice: once when the request is built, and again when
     * the reply arrives, to tell whether the user switched tabs in between.
     */
    private int TYPE = 1;//1带标签 2查找好友

    /**
     * Switches to tag mode: highlights the left tab, empties any user results, and shows the tag
     * result list and random-tag list while hiding the random button. The search text is left as
     * it is.
     */
    @OnClick(R.id.newest_tv)
    public void newest(View view) {
        TYPE = 1;
        mNewestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_click_img));
        mNewestTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        mNearestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_unclick_img));
        mNearestTv.setTextColor(getResources().getColor(R.color.color_ff6666));
        // Clearing the friend rows here keeps stale user results from showing if the user switches
        // back before typing again.
        friendsListAdapter.clear();
        mList.setVisibility(View.VISIBLE);
        mFriendsList.setVisibility(View.GONE);
        mSearchRandom.setVisibility(View.VISIBLE);
        random.setVisibility(View.GONE);
        mScreenIv.setVisibility(View.VISIBLE);
    }

    /**
     * Switches to user mode: highlights the right tab, empties the tag results, and shows the user
     * list and the random button. It also hides the two header views that gotoTagNext turns on for
     * tag results.
     */
    @OnClick(R.id.nearest_tv)
    public void nearest(View view) {
        TYPE = 2;
        mTextBg.setVisibility(View.GONE);
        mTimeBg.setVisibility(View.GONE);
        mNewestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_unclick_img));
        mNewestTv.setTextColor(getResources().getColor(R.color.color_ff6666));
        mNearestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_right_click_img));
        mNearestTv.setTextColor(getResources().getColor(R.color.color_ffffff));
        mList.setVisibility(View.GONE);
        listAdapter.clear();
        mFriendsList.setVisibility(View.VISIBLE);
        mSearchRandom.setVisibility(View.GONE);
        random.setVisibility(View.VISIBLE);
        mScreenIv.setVisibility(View.GONE);
    }

    /**
     * Clears the search box and closes the keyboard. Setting the text to null fires
     * afterTextChanged with an empty text, and the watcher then clears the current mode's results
     * and restores the random tags or random button.
     */
    @OnClick(R.id.clear)
    public void clear(View view) {
        mSearchUser.setText(null);
        UIUtils.hideSoftInput(mContext);
        // The watcher hid the filter icon during the setText above, so it is shown again here only
        // in tag mode.
        if (TYPE == 1) {
            mScreenIv.setVisibility(View.VISIBLE);
        } else {
            mScreenIv.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads the random tag list from the server, with the loading dialog shown.
     */
    @OnClick(R.id.screen_tv)
    public void screen(View view) {
        screen();
    }

    /**
     * In tag mode this only resets the view to the random-tag layout and empties tag results; in
     * user mode it empties user results and requests a random set of users.
     */
    @OnClick(R.id.random_iv)
    public void random(View view) {
        if (TYPE == 1) {
            mSearchRandom.setVisibility(View.VISIBLE);
            random.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            mTimeBg.setVisibility(View.VISIBLE);
            mFriendsList.setVisibility(View.GONE);
            mScreenIv.setVisibility(View.VISIBLE);
            mFriendsList.setVisibility(View.GONE);
            mList.setVisibility(View.VISIBLE);
            listAdapter.clear();
        } else {
            mSearchRandom.setVisibility(View.GONE);
            random.setVisibility(View.GONE);
            mList.setVisibility(View.GONE);
            mFriendsList.setVisibility(View.VISIBLE);
            mScreenIv.setVisibility(View.GONE);
            mFriendsList.setVisibility(View.VISIBLE);
            mList.setVisibility(View.GONE);
            friendsListAdapter.clear();
            getRandomData();
        }
        // Whatever the branch above set, the filter icon ends up hidden after this handler.
        mScreenIv.setVisibility(View.GONE);
    }

    /**
     * The order matters: injection fills the view fields, initView then creates the adapters, and
     * only after that may screen() start its request, because its reply is written into
     * randomListAdapter.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ViewUtils.inject(this);
        initHeaderView();
        initView();
        screen();
    }


    private void initHeaderView() {
    }

    /**
     * Sets the tab labels, configures the shared image loader, and attaches one adapter to each of
     * the three ListViews. At the start all three lists are visible and the random button is
     * hidden, so the tag layout is shown until the user types or switches tabs.
     */
    private void initView() {
        mNewestTv.setText("找标签");
        mNearestTv.setText("找拍友");
        mNewestTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.search_left_click_img));
        friendsInfoList = new ArrayList<>();
        InfoList = new ArrayList<>();
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        randomListAdapter = new mRandomListAdapter(mContext, TagInfoList);
        mSearchRandom.setAdapter(randomListAdapter);
        friendsListAdapter = new FriendsListAdapter(mContext, R.layout.fragment_friends_list_contenter, new ArrayList<>());
        mFriendsList.setAdapter(friendsListAdapter);
        // Stored in the listAdapter field, which other handlers (nearest, random, the text
        // watcher) clear directly.
        listAdapter = new mListAdapter(mContext, R.layout.fragment_dynamic_list_contenter, new ArrayList<SearchTopicBean>());
        mList.setAdapter(listAdapter);
        random.setVisibility(View.GONE);
        mSearchRandom.setVisibility(View.VISIBLE);
        mFriendsList.setVisibility(View.VISIBLE);
        mList.setVisibility(View.VISIBLE);
        mScreenIv.setVisibility(View.VISIBLE);
        mSearchUser.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Fires after every edit, including the one caused by clear(). It always hides the
            // random-tag list and filter icon first, then either starts a new search for the full
            // current text or, if the box is now empty, clears results and brings back the mode's
            // random view.
            @Override
            public void afterTextChanged(Editable s) {
                mSearchRandom.setVisibility(View.GONE);
                mScreenIv.setVisibility(View.GONE);
                if (TYPE == 1) {
                    mFriendsList.setVisibility(View.GONE);
                    mList.setVisibility(View.VISIBLE);
                    // Results are cleared before each request, so a reply adds to an empty list
                    // instead of piling onto the previous query's rows. For example, typing "ab"
                    // after "a" clears the "a" rows before "ab" is sent.
                    if (s.length() > 0) {
                        listAdapter.clear();
                        getData(s.toString());
                    } else {
                        listAdapter.clear();
                        mSearchRandom.setVisibility(View.VISIBLE);
                    }
                } else {
                    mFriendsList.setVisibility(View.VISIBLE);
                    mList.setVisibility(View.GONE);
                    // In user mode a non-empty query hides the random button, and an empty one
                    // shows it again so the user can ask for random users instead.
                    if (s.length() > 0) {
                        friendsListAdapter.clear();
                        random.setVisibility(View.GONE);
                        getData(s.toString());
                    } else {
                        friendsListAdapter.clear();
                        random.setVisibility(View.VISIBLE);
                    }
                }

            }
        });
    }

    /**
     * POSTs only the stored token (an empty string if none is saved) to the random-tags endpoint.
     * A loading dialog covers the request from onStart until success, failure or cancellation.
     */
    private void screen() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://api.photo-app.example/Api/Uploadphoto/upload_tags_random", params, new RequestCallBack<String>() {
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
                        LogUtils.e("---------responseInfo--------" + responseInfo.result);
                        // The reply is parsed before the dialog is closed; if parsing throws an
                        // unchecked exception, the dismiss on the next line is not reached.
                        gotoRandomNext(responseInfo);
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                    }
                }
        );
    }

    /**
     * Maps the whole response body with Gson onto ActivityPublishHotTag, whose data field holds
     * the list of TagInfo shown as random tags.
     */
    private ActivityPublishHotTag parserTag(ResponseInfo<String> responseInfo) {
        Type type = new TypeToken<ActivityPublishHotTag>() {
        }.getType();
        Gson gson = new Gson();
        ActivityPublishHotTag mActivityPublishHotTag = gson.fromJson(responseInfo.result, type);
        return mActivityPublishHotTag;
    }

    /**
     * Handles the random-tags reply. Status "0" means success: an empty data string leaves no
     * tags, otherwise the typed parse supplies the list. Any other status shows the server's msg
     * text as a toast.
     */
    private void gotoRandomNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                if (object.get("data").equals("")) {
                    TagInfoList = null;
                } else {
                    ActivityPublishHotTag mActivityPublishHotTag = parserTag(responseInfo);
                    TagInfoList = mActivityPublishHotTag.getData();
                    // addList only swaps the adapter's list reference; the notify call below is
                    // what makes the ListView redraw with it.
                    randomListAdapter.addList(TagInfoList);
                }
                randomListAdapter.notifyDataSetChanged();
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Searches for the given text in the current mode: tag mode sends it as label_name to the tag
     * search endpoint, user mode sends it as user_name to the friend search endpoint, and both
     * include the stored token.
     */
    private void getData(final String data) {
        // The mode and query are captured now so the reply can be checked against whatever the
        // screen shows when it arrives.
        final int type = TYPE;
        RequestParams params = new RequestParams();
        String url;
        if (TYPE == 1) {
            url = "https://api.photo-app.example/Api/Search/search_tag";
            params = new RequestParams();
            params.setContentType("application/x-www-form-urlencoded");
            params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
            params.addBodyParameter("label_name", data);
        } else {
            url = "https://api.photo-app.example/Api/Search/search_friends";
            params = new RequestParams();
            params.setContentType("application/x-www-form-urlencoded");
            params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
            params.addBodyParameter("user_name", data);
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
                        // Drops replies made stale by later input. For example, if "ca" was sent
                        // and the box now holds "cat", or the user moved from the tag tab to the
                        // user tab, this reply is ignored and only the matching request fills the
                        // list.
                        if (type != TYPE || !data.equals(mSearchUser.getText().toString())) {// 已换了标签页或搜索内容
                            return;
                        }
                        LogUtils.e("------------------" + responseInfo.result);
                        // After the check above, TYPE still equals the captured mode, so this
                        // picks the parser that matches the request.
                        if (TYPE == 1) {
                            gotoTagNext(responseInfo);
                        } else {
                            gotoNext(responseInfo);
                        }

                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                }
        );
    }

    /**
     * Requests a random set of tags or users for the current mode, sending only the token. In the
     * shown code it is called only from the random button in user mode, so the user endpoint is
     * the one used.
     */
    private void getRandomData() {
        final int type = TYPE;
        String url;
        if (TYPE == 1) {
            url = "https://api.photo-app.example/Api/Search/search_tag_random";
        } else {
            url = "https://api.photo-app.example/Api/Search/search_friends_random";
        }
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
                        // Any text in the box means a typed search owns the result list now, so
                        // the random reply is dropped; a tab change drops it as well.
                        if (type != TYPE || mSearchUser.length() > 0) {// 已换了标签页或开始搜索
                            return;
                        }
                        LogUtils.e("------------------" + responseInfo.result);
                        if (TYPE == 1) {
                            gotoTagNext(responseInfo);
                        } else {
                            gotoNext(responseInfo);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {

                    }
                }
        );
    }

    /**
     * Fills the tag result list from a reply. With status "0", an empty data string shows the
     * server's msg, a null parse result clears the list, and otherwise the header views are shown
     * and the rows are added. Other statuses are ignored without a message.
     */
    private void gotoTagNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                if (object.get("data").equals("")) {
                    ToastUtil.showToastShort(mContext, object.getString("msg"));
                } else {
                    // ParserSearchTopicBean turns the raw body into SearchTopicBean rows; a null
                    // result is handled as "no rows".
                    InfoList = ParserSearchTopicBean.setDevelopInfo(responseInfo.result);
                    if (InfoList == null) {
                        listAdapter.clear();
                    } else {
                        mTextBg.setVisibility(View.VISIBLE);
                        mTimeBg.setVisibility(View.VISIBLE);
                        listAdapter.addAll(InfoList);
                        listAdapter.notifyDataSetChanged();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the user result list from a reply. Unlike the tag handler, it does not treat an empty
     * data string specially, and any status other than "0" shows the server's msg as a toast.
     */
    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            if (object.get("status").equals("0")) {
                friendsInfoList = ParserSearchTopicFriendsBean.setUserInfoActovityBean(responseInfo.result);
                if (friendsInfoList == null) {
                    friendsListAdapter.clear();
                } else {
                    friendsListAdapter.addAll(friendsInfoList);
                    friendsListAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Declares injectable fields for the same three view ids as the activity's own tab and header
     * fields.
     */
    class HeaderViewHolder {
        @ViewInject(R.id.newest_tv)
        private TextView mNewestTv;
        @ViewInject(R.id.nearest_tv)
        private TextView mNearestTv;
        @ViewInject(R.id.time_bg)
        private TextView mTimeBg;
    }

    /**
     * Shows user search rows, each with avatar, nickname, a title line and an add-friend button.
     * Row clicks open a profile, and the button sends a friend request through getAddFriendsData.
     */
    class FriendsListAdapter extends ArrayAdapter<SearchTopicFriendsInfo> {
        private final Context mContext;
        private final LayoutInflater mInflater;
        /**
         * Replaced in the constructor by the same list object given to the superclass, so the
         * inherited add, addAll and clear calls change the list this adapter counts and reads.
         */
        private ArrayList<SearchTopicFriendsInfo> friendsInfoList = new ArrayList<>();

        FriendsListAdapter(Context context, int layoutResourceId,
                           ArrayList<SearchTopicFriendsInfo> objects) {
            super(context, layoutResourceId, objects);
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            this.friendsInfoList = objects;
        }

        @Override
        public int getCount() {
            // Counts the shared list directly; a null list gives zero rows.
            return friendsInfoList == null ? 0 : friendsInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Reuses the row view and its injected holder when the ListView passes one back, and
         * inflates and injects a new one only when view is null.
         */
        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder mViewHolder;
            if (view == null) {
                view = mInflater.inflate(
                        R.layout.fragment_friends_list_contenter, null);
                mViewHolder = new ViewHolder();
                ViewUtils.inject(mViewHolder, view);
                view.setTag(mViewHolder);
            } else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            // Avatars with a non-empty URL are loaded through a BitmapUtils instance from
            // BitmapHelp; an empty URL shows the loading drawable instead.
            if (friendsInfoList.get(position).getHead_img().length() > 0) {
                BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
                bitmapUtils.display(mViewHolder.mUserIcon, friendsInfoList.get(position).getHead_img());

            } else {
                mViewHolder.mUserIcon.setImageDrawable(getResources().getDrawable(R.drawable.loading));
            }
            mViewHolder.mNameTv.setText(friendsInfoList.get(position).getNickname());
            mViewHolder.mAddressTv.setText(friendsInfoList.get(position).getTitle());

            // The add-friend button is shown on every row, whatever the user's current relation to
            // this account.
            mViewHolder.mIsAddFriendsIv.setVisibility(View.VISIBLE);

            mViewHolder.list_contenter.setOnClickListener(new OnClickListener() {
                                                              @Override
                                                              public void onClick(View arg0) {
                                                                  Intent intent = new Intent();
                                                                  // If the row is the signed-in user (the stored
                                                                  // User_ID matches this row's id), the app's main
                                                                  // screen opens instead of the profile. Otherwise
                                                                  // UserInfoActivity receives the row id under "id".
                                                                  if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, "").equals(friendsInfoList.get(position).getId())) {
                                                                      intent.setClass(mContext, MainActivity.class);
                                                                  } else {
                                                                      intent.setClass(mContext, UserInfoActivity.class);
                                                                      intent.putExtra("id", friendsInfoList.get(position).getId());
                                                                  }
                                                                  startActivity(intent);
                                                              }
                                                          }

            );
            final ViewHolder finalMViewHolder = mViewHolder;
            // The listener is set again each time a row is bound, so a reused view always acts on
            // the user at its current position.
            mViewHolder.mIsAddFriendsIv.setOnClickListener(new OnClickListener() {
                                                               @Override
                                                               public void onClick(View arg0) {
                                                                   {
                                                                       addFriends(friendsInfoList.get(position).getId(), finalMViewHolder);
                                                                   }

                                                               }
                                                           }

            );
            return view;
        }

        private void addFriends(String id, ViewHolder finalMViewHolder) {
            getAddFriendsData(id, finalMViewHolder);
        }

        /**
         * POSTs the token and friend_id to the friend-agree endpoint behind the shared loading
         * dialog. Status "0" shows a fixed success toast; any other status shows the server's msg.
         */
        private void getAddFriendsData(String friend_id, final ViewHolder finalMViewHolder) {
            RequestParams params = new RequestParams();
            params.setContentType("application/x-www-form-urlencoded");
            params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
            params.addBodyParameter("friend_id", friend_id);
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://api.photo-app.example/Api/Friend/friend_agree", params,
                    new RequestCallBack<String>() {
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
                            LogUtils.e("---------result-----------" + responseInfo.result);
                            JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                            try {
                                if (object.get("status").equals("0")) {
                                    ToastUtil.showToastShort(mContext, "申请成功");
                                } else {
                                    ToastUtil.showToastShort(mContext, object.get("msg").toString());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            mLoadingDialog.dismiss();
                        }
                    }
            );
        }

        /**
         * Cached on each row view through setTag, so the five child views are looked up once per
         * inflated row.
         */
        class ViewHolder {
            @ViewInject(R.id.user_icon)
            private CircleImageView mUserIcon;
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.is_add_friends)
            private ImageView mIsAddFriendsIv;
            @ViewInject(R.id.list_contenter)
            private RelativeLayout list_contenter;
        }
    }

    /**
     * Created in initView; the tab, random-button and watcher handlers call its clear() directly.
     */
    mListAdapter listAdapter;

    /**
     * Shows tag search results as article rows with the author's avatar and name, a relative time,
     * an article image and the text. Taps open the article or the author's profile.
     */
    class mListAdapter extends ArrayAdapter<SearchTopicBean> {

        private final Context mContext;

        private final LayoutInflater mInflater;

        /**
         * The same list object given to the superclass, so the inherited add, addAll and clear
         * change what getCount and getView read.
         */
        private ArrayList<SearchTopicBean> InfoList;

        mListAdapter(Context context, int layoutResourceId,
                     ArrayList<SearchTopicBean> objects) {
            super(context, layoutResourceId, objects);
            this.mContext = context;
            mInflater = LayoutInflater.from(context);
            this.InfoList = objects;
        }

        @Override
        public int getCount() {
            return InfoList == null ? 0 : InfoList.size();
        }

        @Override
        public long getItemId(int position) {
            // Returns the row position as the id, so ids change whenever the list is cleared and
            // refilled.
            return position;
        }

        @Override
        public View getView(final int position, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                view = mInflater.inflate(
                        R.layout.fragment_dynamic_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // OtherUtils.time formats the article's raw time value for display before it is set on
            // the row.
            holder.mTimeTv.setText(OtherUtils.time(InfoList.get(position).getContent().getTime()));
            holder.mNameTv.setText(InfoList.get(position).getUser_info().getNickname());
            // Both images go through the activity's bitmapUtils, so they show the configured
            // loading and failure placeholders.
            bitmapUtils.display(holder.mIconCiv, InfoList.get(position).getUser_info().getHead_img());
            bitmapUtils.display(holder.mInfoIv, InfoList.get(position).getContent().getArticle_img());
            holder.mAddressTv.setText(InfoList.get(position).getContent().getContent());
            holder.list_contenter.setOnClickListener(new OnClickListener() {
                                                         @Override
                                                         public void onClick(View arg0) {
                                                             Intent intent = new Intent();
                                                             intent.setClass(mContext, TopicDetailsActivity.class);
                                                             // The same content id is sent under both photo_id
                                                             // and article_id to TopicDetailsActivity.
                                                             intent.putExtra("photo_id", InfoList.get(position).getContent().getId());
                                                             intent.putExtra("article_id", InfoList.get(position).getContent().getId());
                                                             startActivity(intent);
                                                         }
                                                     }
            );

            holder.mIconCiv.setOnClickListener(new OnClickListener() {

                                                   @Override
                                                   public void onClick(View v) {
                                                       Intent intent = new Intent();
                                                       // Tapping the avatar follows the same rule as the
                                                       // user list: the signed-in user's own id opens the
                                                       // main screen, and any other id opens
                                                       // UserInfoActivity with that id.
                                                       if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, "").equals(InfoList.get(position).getUser_info().getId())) {
                                                           intent.setClass(mContext, MainActivity.class);
                                                       } else {
                                                           intent.putExtra("id", InfoList.get(position).getUser_info().getId());
                                                           intent.setClass(mContext, UserInfoActivity.class);
                                                       }
                                                       startActivity(intent);
                                                   }
                                               }
            );
            return view;
        }

        private class ViewHolder {
            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;
            @ViewInject(R.id.icon_civ)
            private CircleImageView mIconCiv;
            @ViewInject(R.id.name_tv)
            private TextView mNameTv;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
            @ViewInject(R.id.list_contenter)
            private RelativeLayout list_contenter;
        }
    }

    /**
     * Shows the random tags fetched by screen(). It holds a plain list reference that addList
     * swaps, so callers must call notifyDataSetChanged afterwards.
     */
    class mRandomListAdapter extends BaseAdapter {
        private final Context mContext;
        private final LayoutInflater mInflater;
        ArrayList<TagInfo> TagInfoList;

        mRandomListAdapter(Context mContext, ArrayList<TagInfo> TagInfoList) {
            this.mContext = mContext;
            mInflater = LayoutInflater.from(mContext);
            this.TagInfoList = TagInfoList;
        }

        public void addList(ArrayList<TagInfo> TagInfoList) {
            this.TagInfoList = TagInfoList;
        }

        @Override
        public int getCount() {
            // A null list, as before the first reply, is reported as zero rows, so getItem and
            // getView are not asked for any position.
            return TagInfoList == null ? 0 : TagInfoList.size();
        }

        @Override
        public Object getItem(int position) {
            return TagInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; ids are not used to tell rows apart here.
            return 0;
        }

        /**
         * Binds a reused or newly inflated tag row; the click listener is set again on each bind
         * so it uses the tag at the current position.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View1Holder view1Holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_search_random_tag, null);
                view1Holder = new View1Holder();
                ViewUtils.inject(view1Holder, convertView);
                convertView.setTag(view1Holder);
            } else {
                view1Holder = (View1Holder) convertView.getTag();
            }
            view1Holder.mTag.setText(TagInfoList.get(position).getLabel_name());
            view1Holder.mTag.setOnClickListener(new OnClickListener() {
                                                    @Override
                                                    public void onClick(View arg0) {
                                                        Intent intent = new Intent();
                                                        intent.setClass(mContext, TopicTagActivity.class);
                                                        // TopicTagActivity receives the tag's id under "tag"
                                                        // and its display name under "tagInfo".
                                                        intent.putExtra("tag", TagInfoList.get(position).getId());
                                                        intent.putExtra("tagInfo", TagInfoList.get(position).getLabel_name());
                                                        startActivity(intent);
                                                    }
                                                }

            );
            return convertView;
        }

        /**
         * Caches the single tag TextView of a row so it is injected once per inflated view.
         */
        private class View1Holder {
            @ViewInject(R.id.tag)
            private TextView mTag;
        }
    }
}
