/*
 * Shows one post in detail: the author, text, place, time, a photo or looping video, up to three
 * tags, and the agree and disagree voters. onCreate reads photo_id, article_id and an optional
 * videoUrl, configures image loading and calls getData. A successful getData response feeds
 * setData. The agree and disagree buttons call vote, whose response replaces the counts and voter
 * icons through setVoters. Tags, comments and voting need a stored token; isLogin otherwise shows
 * a login dialog.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.solrolia.zhaopai.bean.CommentUserActivityBean.ParserVoteBean;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeList;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverTagInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverUserInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.nonsupportInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.supportInfo;
import com.solrolia.zhaopai.bean.TopicDetialsActivityBean.DetialInfo;
import com.solrolia.zhaopai.bean.TopicDetialsActivityBean.DetialPhotoInfo;
import com.solrolia.zhaopai.bean.TopicDetialsActivityBean.ParserDetialBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog.CancelButtonEvent;
import com.solrolia.zhaopai.dialog.LoginDialog;
import com.solrolia.zhaopai.dialog.PositiveButtonEvent;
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
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 */
@ContentView(R.layout.activity_topic_details)
public class TopicDetailsActivity extends ZhaoPaiActivity {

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
    @ViewInject(R.id.info_iv)
    private ImageView mInfoIv;
    @ViewInject(R.id.video_view)
    private VideoView mVideoView;
    @ViewInject(R.id.tag_tv1)
    private TextView mTagTv1;
    @ViewInject(R.id.tag_tv2)
    private TextView mTagTv2;
    @ViewInject(R.id.tag_tv3)
    private TextView mTagTv3;
    @ViewInject(R.id.agree_count)
    private TextView mAgreeCount;
    @ViewInject(R.id.disagree_count)
    private TextView mDisagreeCount;
    @ViewInject(R.id.agree_icon_lin)
    private LinearLayout mAgreeIconLin;
    @ViewInject(R.id.disagree_icon_lin)
    private LinearLayout mDisagreeIconLin;
    Context mContext;
    LoadingDialog mLoadingDialog;
    BitmapUtils bitmapUtils;
    private String photo_id;
    private String article_id;
    /**
     * The optional video address from the Intent, set to an empty string when absent so length
     * checks never meet null. setData may fill it from the post, and more shares it in place of
     * the image when it is non-empty.
     */
    private String videoUrl;
    /**
     * Both stay null until setData runs. more and vote return early while mPhotoInfo is null, and
     * user returns early while mUserInfo is null, so taps made before loading do nothing.
     */
    private DiscoverUserInfo mUserInfo;
    private DetialPhotoInfo mPhotoInfo;

    @OnClick(R.id.back_iv)
    public void back(View v) {
        finish();
    }

    /**
     * Opens the share screen with the post's ids, text and image. The shared link is the video
     * address when one is known, otherwise the image address.
     */
    @OnClick(R.id.details_title_iv)
    public void more(View v) {
        if (mPhotoInfo == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(mContext, PopupWindowShareActivity.class);
        intent.putExtra("article_id", article_id);
        intent.putExtra("photo_id", photo_id);
        intent.putExtra("content", mPhotoInfo.getContent());
        intent.putExtra("url", videoUrl.length() > 0 ? videoUrl : mPhotoInfo.getArticle_img());
        intent.putExtra("imgUrl", mPhotoInfo.getArticle_img());
        startActivity(intent);
    }

    @OnClick(R.id.user_info_rel)
    public void user(View v) {
        if (mUserInfo == null) {
            return;
        }
        Intent intent = new Intent();
        // Tapping your own avatar opens MainActivity instead of a profile screen. The comparison
        // uses the stored user id, which is an empty string when none is saved.
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID, "").equals(mUserInfo.getId())) {
            intent.setClass(mContext, MainActivity.class);
        } else {
            intent.setClass(mContext, UserInfoActivity.class);
            intent.putExtra("id", mUserInfo.getId());
        }
        startActivity(intent);
    }

    @OnClick(R.id.mark_rel)
    public void mark(View v) {
        if (isLogin()) {
            Intent intent = new Intent();
            intent.setClass(mContext, CommentUserActivity.class);
            intent.putExtra("photo_id", photo_id);
            startActivity(intent);
        }
    }

    /**
     * setData stores the DiscoverTagInfo in each visible tag view's tag, and it is read back here.
     */
    @OnClick({R.id.tag_tv1, R.id.tag_tv2, R.id.tag_tv3})
    public void tag(View v) {
        if (isLogin()) {
            DiscoverTagInfo tagInfo = (DiscoverTagInfo) v.getTag();
            Intent intent = new Intent();
            intent.setClass(mContext, TopicTagActivity.class);
            intent.putExtra("tag", tagInfo.getId());
            intent.putExtra("tagInfo", tagInfo.getLabel_name());
            startActivity(intent);
        }
    }

    /**
     * The vote type sent is "1" for agree and "2" for disagree.
     */
    @OnClick(R.id.agree_tv)
    public void agree(View v) {
        vote("1");
    }

    @OnClick(R.id.disagree_tv)
    public void disagree(View v) {
        vote("2");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        photo_id = getIntent().getStringExtra("photo_id");
        article_id = getIntent().getStringExtra("article_id");
        // videoUrl is read before getData runs, so a video supplied by the caller takes precedence
        // over the one in the response.
        videoUrl = getIntent().getStringExtra("videoUrl");
        if (videoUrl == null) {
            videoUrl = "";
        }
        ViewUtils.inject(this);
        bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
        // The same loading drawable is used both as the placeholder and as the failure image.
        // RGB_565 stores two bytes per pixel instead of four.
        bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
        getData();
    }

    @Override
    protected void onDestroy() {
        // Stops the video so playback does not go on after the screen is gone.
        mVideoView.stopPlayback();
        super.onDestroy();
    }

    /**
     * Returns true when a non-empty token is stored. Otherwise it shows a login dialog, whose
     * confirm button opens WelcomeActivity, and returns false so callers just stop.
     */
    private boolean isLogin() {
        if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
            return true;
        }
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
            }
        });
        loginDialog.show();
        return false;
    }

    private void getData() {
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        // Sends the stored token, or an empty string when none is saved. getData does not call
        // isLogin, so loading the detail needs no login check.
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("photo_id", photo_id);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.photo-app.example/Api/Photo/photo_details", params, new RequestCallBack<String>() {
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
                JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                try {
                    // A status of "0" parses the data field into a DetialInfo for setData, and any
                    // other status shows msg. A missing key throws JSONException, which is only
                    // printed.
                    if (object.get("status").equals("0")) {
                        setData(ParserDetialBean.setDetialInfo(object.getString("data")));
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
                ToastUtil.showToastShort(mContext, "网络连接失败");
            }
        });
    }

    /**
     * Both fields are assigned before the null check. If either is missing, nothing is drawn and
     * later taps see a null and return early.
     */
    private void setData(DetialInfo info) {
        mUserInfo = info.getUser_info();
        mPhotoInfo = info.getPhoto_info();
        if (mUserInfo == null || mPhotoInfo == null) {
            return;
        }
        mNameTv.setText(mUserInfo.getNickname());
        // The avatar is loaded only when head_img is non-empty; otherwise the layout's default
        // stays.
        if (mUserInfo.getHead_img().length() > 0) {
            bitmapUtils.display(mIconCiv, mUserInfo.getHead_img());
        }
        mContent.setText(mPhotoInfo.getContent());
        mAddressTv.setText("拍摄于：" + mPhotoInfo.getAddress());
        mTimeTv.setText(OtherUtils.time(mPhotoInfo.getCreate_time()));
        // The response's video is used only when the Intent gave none.
        if (videoUrl.length() == 0 && mPhotoInfo.getArticle_vedio() != null) {
            videoUrl = mPhotoInfo.getArticle_vedio();
        }
        // With a video, the image view is hidden and the video loops once prepared. Without one,
        // the photo is loaded into the image view.
        if (videoUrl.length() > 0) {
            mInfoIv.setVisibility(View.GONE);
            mVideoView.setVisibility(View.VISIBLE);
            mVideoView.setVideoPath(videoUrl);
            mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setLooping(true);
                    mVideoView.start();
                }
            });
        } else {
            bitmapUtils.display(mInfoIv, mPhotoInfo.getArticle_img());
        }
        // The three tag views are filled in order from the tag list. For example, with two tags
        // the first two show "#name" and the third is hidden, and with a null list all three are
        // hidden.
        TextView[] tags = {mTagTv1, mTagTv2, mTagTv3};
        ArrayList<DiscoverTagInfo> tagInfo = mPhotoInfo.getTag_info();
        for (int i = 0; i < tags.length; i++) {
            if (tagInfo != null && i < tagInfo.size()) {
                tags[i].setText("#" + tagInfo.get(i).getLabel_name());
                tags[i].setTag(tagInfo.get(i));
                tags[i].setVisibility(View.VISIBLE);
            } else {
                tags[i].setVisibility(View.GONE);
            }
        }
        // Here the counts come from the server as strings, while vote works them out from list
        // sizes.
        mAgreeCount.setText(mPhotoInfo.getSupport());
        mDisagreeCount.setText(mPhotoInfo.getNonsupport());
        setVoters(mPhotoInfo.getLike_list());
    }

    /**
     * Clears both icon rows before adding, so each call shows only the lists it is given. A null
     * list leaves its row empty.
     */
    private void setVoters(DiscoverLikeList likeList) {
        mAgreeIconLin.removeAllViews();
        mDisagreeIconLin.removeAllViews();
        if (likeList.getSupportInfoList() != null) {
            for (supportInfo info : likeList.getSupportInfoList()) {
                addIcon(mAgreeIconLin, info.getHead_img());
            }
        }
        if (likeList.getNonsupportInfoList() != null) {
            for (nonsupportInfo info : likeList.getNonsupportInfoList()) {
                addIcon(mDisagreeIconLin, info.getHead_img());
            }
        }
    }

    /**
     * Inflates one icon item per voter, loads the avatar into its user_icon and appends the item
     * to the given row.
     */
    private void addIcon(LinearLayout lin, String headImg) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.fragment_discover_gridview_contenter, null);
        bitmapUtils.display((CircleImageView) view.findViewById(R.id.user_icon), headImg);
        lin.addView(view);
    }

    private void vote(String type) {
        // Voting is skipped before the detail loads and when not logged in. The load check comes
        // first, so no login dialog appears before the data is there.
        if (mPhotoInfo == null || !isLogin()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.setContentType("application/x-www-form-urlencoded");
        params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        params.addBodyParameter("photo_id", photo_id);
        params.addBodyParameter("type", type);
        new HttpUtils().send(HttpRequest.HttpMethod.POST, "https://api.photo-app.example/Api/Photo/photo_vote", params, new RequestCallBack<String>() {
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
                JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
                try {
                    if (object.get("status").equals("0")) {
                        DiscoverLikeList likeList = ParserVoteBean.setVoteInfo(object.getString("data"));
                        // The counts are the sizes of the returned lists. For example, three
                        // supporters and a null nonsupport list show "3" and "0".
                        mAgreeCount.setText("" + (likeList.getSupportInfoList() == null ? 0 : likeList.getSupportInfoList().size()));
                        mDisagreeCount.setText("" + (likeList.getNonsupportInfoList() == null ? 0 : likeList.getNonsupportInfoList().size()));
                        setVoters(likeList);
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
                ToastUtil.showToastShort(mContext, "网络连接失败");
            }
        });
    }
}
