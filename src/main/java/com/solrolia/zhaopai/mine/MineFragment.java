/*
 * Shows the signed-in user's own profile screen: a header with avatar, background, name, city,
 * counts and unread badges, above a list of the user's posts, each with an image or
 * inline-playable video, tags, vote counts and voter avatars. The header is added to the ListView
 * before the adapter is set. Both are refilled by getData on every onResume and every
 * pull-to-refresh, which clears the adapter and then POSTs the stored token; gotoNext parses the
 * reply, setTextToHeaderView fills the header and the posts go into the adapter. Tapping the
 * background opens a picker whose returned file is uploaded through UploadBackgroundUtil, and the
 * URL the upload returns is then saved with a second POST.
 */
package com.solrolia.zhaopai.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrolia.zhaopai.AttentionActivity;
import com.solrolia.zhaopai.CameraActivity;
import com.solrolia.zhaopai.CommentUserActivity;
import com.solrolia.zhaopai.EditUserInfoActivity;
import com.solrolia.zhaopai.MyFriendsActivity;
import com.solrolia.zhaopai.PopupWindowShareActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.ScoreActivity;
import com.solrolia.zhaopai.SettingActivity;
import com.solrolia.zhaopai.TopicActivity;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverPhotoInfo;
import com.solrolia.zhaopai.bean.MainFragmentBean.FragmentMainBean;
import com.solrolia.zhaopai.bean.MainFragmentBean.MainUserInfo;
import com.solrolia.zhaopai.bean.MainFragmentBean.ParserFragmentMainBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.solrolia.zhaopai.utils.OtherUtils;
import com.solrolia.zhaopai.utils.UploadBackgroundUtil;
import com.solrolia.zhaopai.view.CircleImageView;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click, refresh and upload listener, so every header tap, pull gesture and upload
 * result comes back into the methods of this class.
 */
public class MineFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, UploadBackgroundUtil.OnUploadProcessListener {

    public static final String TAG = "MineFragment";
    private View mView;
    private ImageView mUserInfoBg;
    private CircleImageView mUserIcon;
    private TextView mNameTv;
    private TextView mAddressTv;
    private TextView mTopicCount;
    private TextView mScoreCount;
    private TextView mScoreNumber;
    private TextView mFriendsNumber;
    private TextView mTopicNumber;
    private TextView mAttentionCount;
    private TextView mFriendsCount;
    /**
     * head_img, name and city are cached from the last reply so they can be passed as extras to
     * the editor and settings screens.
     */
    private String head_img;
    private String name;
    private String city;
    /**
     * The profile editor and the background picker are both started with this same code, so
     * onActivityResult tells them apart by result code alone.
     */
    private int REQUEST_CODE = 1;
    private ImageView mSettingIv;

    /**
     * Set from each reply but not read by the adapter, which renders from its own list.
     */
    private ArrayList<DiscoverPhotoInfo> mPhotoInfoList;

    @ViewInject(R.id.fragment_discover_list)
    private ListView mList;
    mListAdapter listAdapter;
    /**
     * Static, so it is shared by every instance of the fragment; set from the picker's result and
     * read again when the background save succeeds, to show the local file.
     */
    public static String path = "";
    Context mContext;
    /**
     * Dialog for the upload-and-save background flow; shown in toUploadFile and dismissed in
     * onUploadDone on a non-zero status or by one of the getBackgroundData callbacks.
     */
    LoadingDialog mLoadingDialog;
    /**
     * Configured once in initView and shared by the header images, the post images and the voter
     * avatars in the adapter.
     */
    BitmapUtils bitmapUtils;

    @ViewInject(R.id.srl)
    private SwipeRefreshLayout mSrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        // Fills the @ViewInject fields mList and mSrl from the inflated layout; it has to run
        // before mSrl and mList are used below.
        ViewUtils.inject(this, view);
        mSrl.setOnRefreshListener(this);
        // 设置下拉进度的主题颜色
        mSrl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);
        // Kept for toasts, dialogs, inflating and intents in every later callback.
        mContext = inflater.getContext();
        // initHeaderView must come before initView: initView disables mUserIcon, which exists only
        // once the header is inflated, and the header must be added before setAdapter, which older
        // ListView versions require.
        initHeaderView();
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing first keeps posts from being listed twice, since gotoNext only appends to the
        // adapter and onResume runs on every return to this screen.
        listAdapter.clear();
        getData();
    }

    private void initHeaderView() {
        // 顶部图片+个人信息View
        mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
        mView.findViewById(R.id.topic_lin).setOnClickListener(this);
        mView.findViewById(R.id.attention_lin).setOnClickListener(this);
        mView.findViewById(R.id.friends_lin).setOnClickListener(this);
        mView.findViewById(R.id.score_lin).setOnClickListener(this);
        mView.findViewById(R.id.user_info_bg).setOnClickListener(this);
        mView.findViewById(R.id.user_icon).setOnClickListener(this);
        mSettingIv = (ImageView) mView.findViewById(R.id.setting_iv);
        mSettingIv.setOnClickListener(this);
        // 数据加载完成前禁用设置按钮
        mSettingIv.setEnabled(false);
        mUserInfoBg = (ImageView) mView.findViewById(R.id.user_info_bg);
        mUserIcon = (CircleImageView) mView.findViewById(R.id.user_icon);
        mNameTv = (TextView) mView.findViewById(R.id.name_tv);
        mAddressTv = (TextView) mView.findViewById(R.id.address_tv);
        mTopicCount = (TextView) mView.findViewById(R.id.topic_count);
        mAttentionCount = (TextView) mView.findViewById(R.id.attention_count);
        mFriendsCount = (TextView) mView.findViewById(R.id.friends_count);
        mFriendsNumber = (TextView) mView.findViewById(R.id.friends_number);
        mScoreCount = (TextView) mView.findViewById(R.id.score_count);
        mScoreNumber = (TextView) mView.findViewById(R.id.score_number);
        mTopicNumber = (TextView) mView.findViewById(R.id.topic_number);
        // Added as a list header, so the header scrolls with the posts and takes position 0 of the
        // ListView.
        mList.addHeaderView(mView);
    }

    private void initView() {
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        // A failed load shows the same placeholder as a pending one.
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        // RGB_565 stores 2 bytes per pixel instead of 4, so a 1080x720 image takes about 1.5 MB
        // instead of about 3 MB.
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        // Image loads keep running during ordinary scrolling and pause only while the list is
        // flung.
        mList.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
        // The avatar stays untappable until setTextToHeaderView has stored head_img, name and city
        // for the editor's extras.
        mUserIcon.setEnabled(false);
        mPhotoInfoList = new ArrayList<>();
        // The adapter gets its own empty list; ArrayAdapter keeps that same list object, so addAll
        // and clear change what the adapter's getCount reads.
        listAdapter = new mListAdapter(mContext, R.layout.activity_user_info_list_contenter, new ArrayList<DiscoverPhotoInfo>());
        mList.setAdapter(listAdapter);
    }

    @Override
    public void onClick(View view) {
        // One Intent is built per tap and only the matching case fills and starts it.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.user_icon:
                intent.setClass(mContext, EditUserInfoActivity.class);
                intent.putExtra("head_img", head_img);
                intent.putExtra("name", name);
                intent.putExtra("city", city);
                // Started for a result so the edited avatar, nickname and city can be shown
                // without a reload.
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.user_info_bg:
                intent.setClass(getActivity(), CameraActivity.class);
                // The picked image comes back as result code 3 with a "path" extra, which
                // onActivityResult hands to the upload.
                intent.putExtra("isCamera", 4);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, REQUEST_CODE);
                break;
            case R.id.setting_iv:
                intent.setClass(mContext, SettingActivity.class);
                intent.putExtra("head_img", head_img);
                intent.putExtra("name", name);
                intent.putExtra("city", city);
                startActivity(intent);
                break;
            case R.id.topic_lin:
                intent.setClass(mContext, TopicActivity.class);
                // The unread badge is hidden at once on tap; it returns only if a later getData
                // still reports a non-zero count for it.
                mTopicNumber.setVisibility(View.GONE);
                startActivity(intent);
                break;
            case R.id.attention_lin:
                intent.setClass(mContext, AttentionActivity.class);
                startActivity(intent);
                break;
            case R.id.friends_lin:
                // Same badge handling as for topics, here for friends.
                mFriendsNumber.setVisibility(View.GONE);
                intent.setClass(mContext, MyFriendsActivity.class);
                startActivity(intent);
                break;
            case R.id.score_lin:
                // Same badge handling, here for the score count.
                mScoreNumber.setVisibility(View.GONE);
                intent.setClass(mContext, ScoreActivity.class);
                startActivity(intent);
                break;
        }

    }

    //请求个人界面数据
    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // The token comes from shared preferences with an empty default, so with nothing stored
        // the request is sent with an empty token.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app.example/Api/Personal/personal_owner", params, new RequestCallBack<String>() {
                    LoadingDialog mLoadingDialog; // 本次请求自己的加载框，不顶替上传背景时的加载框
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
                        // The dialog is dismissed before parsing, so it closes whatever gotoNext
                        // then finds in the reply.
                        gotoNext(responseInfo);
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        mLoadingDialog.dismiss();
                        ToastUtil.showToastShort(mContext, "网络连接错误！");
                    }
                });
    }

    private void gotoNext(ResponseInfo<String> responseInfo) {
        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
        try {
            // get returns the raw JSON value, so only the string "0" matches; a numeric 0 would be
            // an Integer and fail equals. Any other status shows the server's msg as a toast.
            if (object.get("status").equals("0")) {
                // An empty-string data field leaves the header and the list untouched.
                if (!object.get("data").equals("")) {
                    FragmentMainBean mFragmentMainBean = ParserFragmentMainBean.setFragmentMainBean(object.getString("data"));
                    MainUserInfo mainUserInfo = mFragmentMainBean.getMainUserInfo();
                    setTextToHeaderView(mainUserInfo);
                    // Posts are only appended here; the clear in onResume and onRefresh is what
                    // keeps them from piling up. With no posts the fragment-level list is set to
                    // null, while the adapter keeps its own emptied list.
                    if (mFragmentMainBean.getPhoto_info() != null && mFragmentMainBean.getPhoto_info().size() > 0) {
                        mPhotoInfoList = mFragmentMainBean.getPhoto_info();
                        listAdapter.addAll(mPhotoInfoList);
                    } else {
                        mPhotoInfoList = null;
                    }
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                ToastUtil.showToastShort(mContext, object.get("msg").toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 往HeaderView 填充数据  并显示大图
     *
     * @param mainUserInfo
     */
    private void setTextToHeaderView(MainUserInfo mainUserInfo) {
        // Counts are put into the views exactly as the reply's getters return them.
        mNameTv.setText(mainUserInfo.getNickname());
        mAddressTv.setText(mainUserInfo.getTitle());
        mTopicCount.setText(mainUserInfo.getArtcile_num());
        mAttentionCount.setText(mainUserInfo.getSave_num());
        mFriendsCount.setText(mainUserInfo.getFriend_num_yes());
        head_img = mainUserInfo.getHead_img();
        name = mainUserInfo.getNickname();
        city = mainUserInfo.getTitle();
        // Enabled only now, after head_img, name and city are set, so the settings and editor
        // screens always receive values from a reply.
        mSettingIv.setEnabled(true);
        mUserIcon.setEnabled(true);
        mScoreCount.setText(mainUserInfo.getIntegral());
        // Each badge shows only for a value other than "0": an integral_num of "5" shows "5",
        // while "0" clears and hides it. The test is on the string, so "00" would still show.
        if (!mainUserInfo.getIntegral_num().equals("0")) {
            mScoreNumber.setText(mainUserInfo.getIntegral_num());
            mScoreNumber.setVisibility(View.VISIBLE);
        } else {
            mScoreNumber.setText("");
            mScoreNumber.setVisibility(View.GONE);
        }
        if (!mainUserInfo.getFriend_num_no().equals("0")) {
            mFriendsNumber.setText(mainUserInfo.getFriend_num_no());
            mFriendsNumber.setVisibility(View.VISIBLE);
        } else {
            mFriendsNumber.setText("");
            mFriendsNumber.setVisibility(View.GONE);
        }
        if (!mainUserInfo.getIs_noread().equals("0")) {
            mTopicNumber.setText(mainUserInfo.getIs_noread());
            mTopicNumber.setVisibility(View.VISIBLE);
        } else {
            mTopicNumber.setText("");
            mTopicNumber.setVisibility(View.GONE);
        }
        // An empty URL skips loading and leaves the image that is already in the view.
        if (mainUserInfo.getHead_img().length() > 0) {
            bitmapUtils.display(mUserIcon, mainUserInfo.getHead_img());
        }
        if (mainUserInfo.getBackground_img().length() > 0) {
            bitmapUtils.display(mUserInfoBg, mainUserInfo.getBackground_img());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode alone cannot tell the two launches apart, so the result code decides.
        if (requestCode == REQUEST_CODE) {
            switch (resultCode) {
                //选择背景图片后上传
                case 3:
                    // Stored in the static path so getBackgroundData can decode the same file
                    // after the server accepts it.
                    path = data.getExtras().getString("path");
                    toUploadFile();
                    break;
                //修改个人信息成功
                case EditUserInfoActivity.EDIT_USER_INFO_CODE:
                    // This local path shadows the static field; it holds the new avatar file, and
                    // an empty string means the avatar was not changed.
                    String path = data.getExtras().getString("user_icon");
                    if (path.length() > 0) mUserIcon.setImageBitmap(BitmapFactory.decodeFile(path));
                    // Name and city are read back from shared preferences rather than from the
                    // result, with 全国 as the default city.
                    mNameTv.setText(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.NICK_NAME, ""));
                    mAddressTv.setText(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.CITY, "全国"));
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //上传文件
    private void toUploadFile() {
        // The dialog stays up through the upload and the follow-up save; nothing in this method
        // dismisses it.
        mLoadingDialog = new LoadingDialog(mContext, R.style.main_agreement_dialog_style).setText("Loading");
        mLoadingDialog.show();
        // The file is sent under the form field "img".
        String fileKey = "img";
        UploadBackgroundUtil uploadUtil = UploadBackgroundUtil.getInstance();
        // The instance is shared, so setting this fragment as its listener is what routes
        // onUploadDone back here.
        uploadUtil.setOnUploadProcessListener(this);
        uploadUtil.uploadFile(path, fileKey, "https://api.app.example/Api/Uploadphoto/upload_afile", null);
    }

    @Override
    public void onRefresh() {
        listAdapter.clear();
        getData();
        // The spinner is turned off as soon as the request is sent, not when it returns; the
        // loading dialog from getData shows progress instead.
        mSrl.setRefreshing(false);
    }

    @Override
    public void onUploadDone(int responseCode, String message) {
        LogUtils.e("--------message-----------" + message);
        // message is the upload reply body; on status "0" its data holds the stored image URL,
        // which is then saved as the profile background.
        JSONObject object = JsonUtils.setJSONObject(message);
        try {
            if (object.get("status").equals("0")) {
                String background_img = object.get("data").toString();
                getBackgroundData(background_img);
            } else {
                mLoadingDialog.dismiss();
                ToastUtil.showToastShort(mContext, "上传失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUploadProcess(int uploadSize) {

    }

    @Override
    public void initUpload(int fileSize) {

    }

    //更改个人背景
    private void getBackgroundData(String background_img) {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        // background_url is the URL returned by the upload, not the local file path.
        params.addBodyParameter("background_url", background_img);

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                "https://api.app.example/Api/Personal/personal_edit_background", params, new RequestCallBack<String>() {
                    @Override
                    public void onStart() {
                        // The dialog from toUploadFile is already showing, so nothing new is
                        // started here.
                        super.onStart();
                    }

                    @Override
                    public void onCancelled() {
                        super.onCancelled();
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("------------responseInfo.result--------------" + responseInfo.result);
                        JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                        try {
                            if (object.get("status").equals("0")) {
                                // Shows the local file named by the static path rather than
                                // downloading the new URL again.
                                mUserInfoBg.setImageBitmap(BitmapFactory.decodeFile(path));
                                ToastUtil.showToastShort(mContext, "修改成功");
                            } else {
                                ToastUtil.showToastShort(mContext, "修改失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Dismissed after either outcome of the status check and after a parse
                        // error as well.
                        mLoadingDialog.dismiss();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A network failure only closes the dialog; no message is shown.
                        mLoadingDialog.dismiss();
                    }
                });
    }

    /**
     * Binds each post row; it renders from its own list reference, which is the same list
     * ArrayAdapter holds, not the fragment's mPhotoInfoList field.
     */
    class mListAdapter extends ArrayAdapter<DiscoverPhotoInfo> {
        private ArrayList<DiscoverPhotoInfo> mPhotoInfoList = null;
        private ArrayList<DiscoverLikeList> mLikeList = null;
        private final LayoutInflater mInflater;
        private final Context mContext;

        public mListAdapter(Context context, int resource, ArrayList<DiscoverPhotoInfo> objects) {
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.mPhotoInfoList = objects;
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return mPhotoInfoList == null ? 0 : mPhotoInfoList.size();
        }

        @Override
        public long getItemId(int i) {
            // The row position doubles as its id.
            return i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            // A fresh row is inflated and injected once and tagged with its holder; a recycled row
            // reuses that holder. Either way number is reset to 1, so the first tap on a video row
            // plays inline.
            if (view == null) {
                view = mInflater.inflate(R.layout.activity_user_info_list_contenter, null);
                holder = new ViewHolder();
                ViewUtils.inject(holder, view);
                view.setTag(holder);
                holder.number = 1;
            } else {
                holder = (ViewHolder) view.getTag();
                holder.number = 1;
            }

            // The raw create time is turned into display text by OtherUtils.time.
            holder.mTimeTv.setText(OtherUtils.time(mPhotoInfoList.get(i).getCreate_time()));
            holder.content.setText(mPhotoInfoList.get(i).getContent());
            // Up to three tags show, each with a leading #; any further tags are dropped. Every
            // branch sets all three views, so a recycled row never keeps an old tag. Example: tags
            // [a, b] show #a and #b and hide the third view.
            if (mPhotoInfoList.get(i).getTag_info() == null || mPhotoInfoList.get(i).getTag_info().size() == 0) {
                holder.mTagTv1.setText("");
                holder.mTagTv2.setText("");
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.GONE);
                holder.mTagTv2.setVisibility(View.GONE);
                holder.mTagTv3.setVisibility(View.GONE);
            } else if (mPhotoInfoList.get(i).getTag_info().size() >= 3) {
                holder.mTagTv1.setText("#" + mPhotoInfoList.get(i).getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("#" + mPhotoInfoList.get(i).getTag_info().get(1).getLabel_name());
                holder.mTagTv3.setText("#" + mPhotoInfoList.get(i).getTag_info().get(2).getLabel_name());
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.VISIBLE);
                holder.mTagTv3.setVisibility(View.VISIBLE);
            } else if (mPhotoInfoList.get(i).getTag_info().size() == 2) {
                holder.mTagTv1.setText("#" + mPhotoInfoList.get(i).getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("#" + mPhotoInfoList.get(i).getTag_info().get(1).getLabel_name());
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.VISIBLE);
                holder.mTagTv3.setVisibility(View.GONE);
            } else if (mPhotoInfoList.get(i).getTag_info().size() == 1) {
                holder.mTagTv1.setText("#" + mPhotoInfoList.get(i).getTag_info().get(0).getLabel_name());
                holder.mTagTv2.setText("");
                holder.mTagTv3.setText("");
                holder.mTagTv1.setVisibility(View.VISIBLE);
                holder.mTagTv2.setVisibility(View.GONE);
                holder.mTagTv3.setVisibility(View.GONE);
            }
            // Reads as "view all N comments", with N taken from the post's comment count.
            holder.comment_info.setText("查看全部" + mPhotoInfoList.get(i).getComment_num() + "条评论");
            holder.agreeCount.setText(mPhotoInfoList.get(i).getSupport());
            holder.disagreeCount.setText(mPhotoInfoList.get(i).getNonsupport());


            holder.video_rel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // 第一次点击视频条目时直接播放，否则进入详情页
                    if (holder.number == 1 && mPhotoInfoList.get(i).getArticle_vedio().length() > 0) {
                        // number 2 marks the row as played, so the next tap on the same row opens
                        // TopicDetailsActivity instead.
                        holder.number = 2;
                        holder.handler.sendEmptyMessage(0);
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(mContext, TopicDetailsActivity.class);
                        // photo_id is sent as a string and article_id with the id's own type, both
                        // built from the same id.
                        intent.putExtra("photo_id", "" + mPhotoInfoList.get(i).getId());
                        intent.putExtra("article_id", mPhotoInfoList.get(i).getId());
                        intent.putExtra("videoUrl", mPhotoInfoList.get(i).getArticle_vedio());
                        startActivity(intent);
                    }
                }
            });
            // Tapping the comment area opens the commenters screen for this post.
            holder.markRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("photo_id", mPhotoInfoList.get(i).getId());
                    intent.setClass(mContext, CommentUserActivity.class);
                    startActivity(intent);
                }
            });

            holder.mDetailsIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, PopupWindowShareActivity.class);
                    intent.putExtra("article_id", mPhotoInfoList.get(i).getId());
                    intent.putExtra("photo_id", mPhotoInfoList.get(i).getId());
                    intent.putExtra("content", mPhotoInfoList.get(i).getContent());
                    // The share URL prefers the video: with no video and image a.jpg it is a.jpg;
                    // with any video URL it is that URL. imgUrl is always the image.
                    intent.putExtra("url", mPhotoInfoList.get(i).getArticle_vedio().length() > 0 ? mPhotoInfoList.get(i).getArticle_vedio() : mPhotoInfoList.get(i).getArticle_img());
                    intent.putExtra("imgUrl", mPhotoInfoList.get(i).getArticle_img());
                    startActivity(intent);
                }
            });

            // A recycled row may still be playing, or waiting to play, the video of the position
            // it showed before: playback is stopped, the pending start message is removed, and a
            // new handler bound to this position replaces the old one.
            holder.video_view.stopPlayback();
            holder.video_view.suspend();
            if (holder.handler != null) {
                holder.handler.removeMessages(0);
            }
            // Message 0 swaps the still image for the VideoView and plays this row's video. It is
            // muted, begins from 0 and restarts on completion, so it loops until the row is
            // rebound.
            holder.handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 0:
                            holder.video_view.setVisibility(View.VISIBLE);
                            holder.video_icon.setVisibility(View.GONE);
                            holder.mInfoIv.setVisibility(View.GONE);
                            holder.video_view.setVideoPath(mPhotoInfoList.get(i).getArticle_vedio());
                            holder.video_view.requestFocus();
                            holder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                                @Override
                                public void onPrepared(MediaPlayer mp) {
                                    mp.setVolume(0, 0);
                                    holder.video_view.seekTo(0);
                                    holder.video_view.start();
                                }
                            });
                            holder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                @Override
                                public void onCompletion(MediaPlayer mp) {
                                    holder.video_view.start();
                                }
                            });
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
            // Resets the row to its still state: image shown, VideoView hidden, and the play icon
            // only when a video URL exists.
            if (mPhotoInfoList.get(i).getArticle_vedio().length() > 0) {
                holder.video_icon.setVisibility(View.VISIBLE);
            } else {
                holder.video_icon.setVisibility(View.GONE);
            }
            holder.mInfoIv.setVisibility(View.VISIBLE);
            holder.video_view.setVisibility(View.GONE);
            // An empty image URL skips the load.
            if (mPhotoInfoList.get(i).getArticle_img().length() > 0) {
                bitmapUtils.display(holder.mInfoIv, mPhotoInfoList.get(i).getArticle_img());
            }

            // Voter avatars are rebuilt on every bind, first for the agree row and then for the
            // disagree row.
            AddView(mContext, holder, 1, mPhotoInfoList.get(i).getLike_info());
            AddView(mContext, holder, 2, mPhotoInfoList.get(i).getLike_info());
            return view;
        }

        /**
         * Injected views of one row plus its playback state; handler is replaced on each bind, and
         * number is 1 before the first play tap and 2 after it.
         */
        public class ViewHolder {
            @ViewInject(R.id.agree_icon_lin)
            private LinearLayout agreeIconLin;
            @ViewInject(R.id.agree_count)
            private TextView agreeCount;
            @ViewInject(R.id.disagree_count)
            private TextView disagreeCount;
            @ViewInject(R.id.disagree_icon_lin)
            private LinearLayout disAgreeIconLin;

            @ViewInject(R.id.time_tv)
            private TextView mTimeTv;
            @ViewInject(R.id.tag_tv1)
            private TextView mTagTv1;
            @ViewInject(R.id.tag_tv2)
            private TextView mTagTv2;
            @ViewInject(R.id.tag_tv3)
            private TextView mTagTv3;
            @ViewInject(R.id.details_iv)
            private ImageView mDetailsIv;
            @ViewInject(R.id.comment_info)
            private TextView comment_info;
            @ViewInject(R.id.mark_rel)
            private RelativeLayout markRel;

            @ViewInject(R.id.video_view)
            private VideoView video_view;
            @ViewInject(R.id.info_iv)
            private ImageView mInfoIv;
            @ViewInject(R.id.video_rel)
            private RelativeLayout video_rel;
            @ViewInject(R.id.video_icon)
            private ImageView video_icon;
            @ViewInject(R.id.content)
            private TextView content;

            Handler handler;
            int number;
        }

        // type 1: 赞同头像列表，其他: 反对头像列表
        private void AddView(Context context, ViewHolder holder, int type, DiscoverLikeInfo discoverLikeInfo) {

            // Old avatars are removed first so recycled rows do not accumulate them, then one item
            // is inflated per voter and its head image loaded; a null list leaves the row empty.
            // Both branches differ only in which list and which container they use.
            if (type == 1) {
                View mDanMuView;
                holder.agreeIconLin.removeAllViews();
                if (discoverLikeInfo.getLike_list().getSupportInfoList() != null) {
                    for (int i = 0; i < discoverLikeInfo.getLike_list().getSupportInfoList().size(); i++) {
                        mDanMuView = LayoutInflater.
                                from(mContext).inflate(R.layout.fragment_discover_gridview_contenter,
                                null);
                        CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
                        bitmapUtils.display(icon, discoverLikeInfo.getLike_list().getSupportInfoList().get(i).getHead_img());
                        holder.agreeIconLin.addView(mDanMuView);
                    }
                }

            } else {
                View mDanMuView;
                holder.disAgreeIconLin.removeAllViews();
                if (discoverLikeInfo.getLike_list().getNonsupportInfoList() != null) {
                    for (int i = 0; i < discoverLikeInfo.getLike_list().getNonsupportInfoList().size(); i++) {
                        mDanMuView = LayoutInflater.
                                from(mContext).inflate(R.layout.fragment_discover_gridview_contenter, null);
                        CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
                        bitmapUtils.display(icon, discoverLikeInfo.getLike_list().getNonsupportInfoList().get(i).getHead_img());
                        holder.disAgreeIconLin.addView(mDanMuView);
                    }
                }

            }
        }
    }
}
