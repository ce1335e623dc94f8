/*
 * Shows another user's profile: a header with their name, title, counts and images, followed by a
 * list of their posts. onCreate reads the user id from the intent, builds the header and the
 * adapter, and then getData posts that id with the saved token. gotoNext parses the reply, fills
 * the header and appends the posts to the adapter. The server's is_friend value, stored in
 * is_friends, decides whether the add-friend icon sends a request or only shows a toast.
 * Pull-to-refresh empties the list and requests again, and a tap on a row's media can swap its
 * still image for a muted, looping video through that row's Handler.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverLikeInfo;
import com.solrolia.zhaopai.bean.FragmentDisCoverBean.DiscoverPhotoInfo;
import com.solrolia.zhaopai.bean.UserInfoActivityBean.ParserUserInfoActivityBean;
import com.solrolia.zhaopai.bean.UserInfoActivityBean.UserInfoActovityBean;
import com.solrolia.zhaopai.bean.UserInfoActivityBean.UserInfoBean;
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
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.util.ToastUtil;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity whose layout comes from the ContentView annotation and whose annotated views are
 * filled in by ViewUtils.inject; it handles header clicks and the swipe-to-refresh gesture itself.
 */
@ContentView(R.layout.fragment_mine)
public class UserInfoActivity extends ZhaoPaiActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Injected by ViewUtils.inject in onCreate and null before that call.
	 */
	@ViewInject(R.id.srl)          private SwipeRefreshLayout mSrl;
	@ViewInject(R.id.fragment_discover_list)          private ListView mList;
    /**
     * Shared by the header and by every list row (the adapter uses it directly); configured in
     * initView before the first request is sent.
     */
    BitmapUtils bitmapUtils;
	/**
	 * Created in each request's onStart and dismissed in that request's cancel, success and
	 * failure callbacks.
	 */
	LoadingDialog mLoadingDialog;
	private View mView;
	private RelativeLayout mTopicLin;
	private RelativeLayout mAttentionLin;
	private RelativeLayout mFriendsLin;
	private TextView mFriendsCount;
	private TextView mFriendsNumber;
	private RelativeLayout mScoreLin;
	private TextView mScoreCount;
	private TextView mScoreNumber;
	/**
	 * Server friendship flag, where "1" means already friends; initView starts it at "2", and
	 * gotoNext overwrites it with the reply's is_friend.
	 */
	private String is_friends;
	private CircleImageView mUserIcon;
	private ImageView mUserInfoBg;
	private TextView mAddressTv;
	private TextView mNameTv;
	private TextView mTopicCount;
	private TextView mAttentionCount;
	private ImageView mSettingIv;
	Context mContext;
	/**
	 * The profile owner's id from the "id" extra; sent as user_id when loading and as friend_id
	 * when adding, and passed on to the topic screen.
	 */
	private String id;
	/**
	 * Holds the last reply's photo list, or null when the reply had none; the adapter keeps and
	 * displays its own list, not this one.
	 */
	private ArrayList<DiscoverPhotoInfo> mPhotoInfoList;
	mListAdapter listAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, because getData sends it in the request body.
		id = getIntent().getStringExtra("id");
		mContext = this;
		// Must run before mSrl and mList are touched, since both are injected here.
		ViewUtils.inject(this);
		mSrl.setOnRefreshListener(this);
		mSrl.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		// The header is added before initView calls setAdapter, because ListView on older
		// platforms rejects addHeaderView once an adapter is set.
		initHeaderView();
		initView();
	}
	@Override public void onResume() {
		super.onResume();
	}

	private void initHeaderView() {
		// Inflated with no parent and added as a list header, so it scrolls together with the
		// posts.
		mView = LayoutInflater.from(mContext).inflate(R.layout.fragment_mine_header_view, null);
		mView.findViewById(R.id.topic_lin).setOnClickListener(this);
		// The attention, friends and score panels get no click listener and are made unfocusable;
		// only the topic panel and the setting icon respond to taps.
		mView.findViewById(R.id.attention_lin).setFocusable(false);
		mView.findViewById(R.id.friends_lin).setFocusable(false);
		mView.findViewById(R.id.score_lin).setFocusable(false);

		mSettingIv = (ImageView) mView.findViewById(R.id.setting_iv);
		// On this screen the setting icon serves as the add-friend button.
		mSettingIv.setImageDrawable(getResources().getDrawable(R.drawable.add_friends_img));
		mSettingIv.setOnClickListener(this);
		mUserInfoBg = (ImageView) mView.findViewById(R.id.user_info_bg);
		mUserIcon = (CircleImageView) mView.findViewById(R.id.user_icon);
		mNameTv = (TextView) mView.findViewById(R.id.name_tv);
		mAddressTv = (TextView) mView.findViewById(R.id.address_tv);

		mTopicCount = (TextView) mView.findViewById(R.id.topic_count);
		mAttentionCount = (TextView) mView.findViewById(R.id.attention_count);
		mFriendsCount   = (TextView) mView.findViewById(R.id.friends_count);
		mFriendsNumber  = (TextView) mView.findViewById(R.id.friends_number);
		mScoreCount      = (TextView) mView.findViewById(R.id.score_count);
		mScoreNumber     = (TextView) mView.findViewById(R.id.score_number);
		// Both badges start hidden; setTextToHeaderView keeps the score badge hidden after data
		// arrives.
		mFriendsNumber.setVisibility(View.GONE);
		mScoreNumber.setVisibility(View.GONE);
		mList.addHeaderView(mView);
	}

	private void initView() {
		// Any value other than "1" lets a tap on add-friend send a request, which is what happens
		// until gotoNext stores the server's value.
		is_friends = "2";
		mPhotoInfoList = new ArrayList<>();
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
		// RGB_565 uses 2 bytes per pixel instead of 4, which halves the memory of each decoded
		// image.
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// The adapter gets its own empty list; ArrayAdapter keeps a reference to that list, so
		// addAll and clear change the same list that getCount and getView read.
		listAdapter = new mListAdapter(mContext, R.layout.activity_user_info_list_contenter, new ArrayList<DiscoverPhotoInfo>());
		mList.setAdapter(listAdapter);

		getData();
	}
	/**
	 * Prompts for login; the cancel callback does nothing, and confirming opens WelcomeActivity.
	 */
	private void login() {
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
	}
	@Override public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
			case R.id.setting_iv:
				// Both actions need a non-empty saved token, and without one the login dialog is
				// shown instead.
				if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
					// A server value of "1" only shows an "already added" toast and sends no
					// request.
					if(is_friends.equals("1")){
						ToastUtil.showToastShort(mContext, "你已经添加该好友！");
					} else {
						getAddFriendsData();
					}
				} else {
					login();
				}
				break;
			case R.id.topic_lin:
				if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
					intent.setClass(mContext, TopicOtherPeopleActivity.class);
					intent.putExtra("id", id);
					startActivity(intent);
				} else {
					login();
				}
				;
				break;
			default:
				break;
		}
	}
	private void getAddFriendsData() {
		// Posts the saved token and the profile id as a form-encoded friend request, and shows the
		// server's reply as a toast.
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
		params.addBodyParameter("friend_id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.photoapp.example/Api/Friend/friend_add", params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
				super.onStart();
				// Shown when the request starts and dismissed in every completion path, so it does
				// not stay on screen.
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
				LogUtils.e("--------user_id----------" + id);
				LogUtils.e("------------------" + responseInfo.result);
				JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
				try {
					// The status is compared as the string "0"; a numeric 0 in the JSON is an
					// Integer, fails equals, and falls through to the msg toast.
					if(object.get("status").equals("0")){
						ToastUtil.showToastShort(mContext, "谢谢关注，朕会尽快批阅！");
					} else {
						ToastUtil.showToastShort(mContext, object.get("msg").toString());
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Reached even after a JSONException, because the exception is caught above.
				mLoadingDialog.dismiss();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingDialog.dismiss();
			}
		});
	}
	private void getData() {
		// Sends the same form as the friend request but with user_id, and hands the reply to
		// gotoNext.
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
		params.addBodyParameter("user_id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.photoapp.example/Api/Personal/personal_other", params, new RequestCallBack<String>() {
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
				LogUtils.e("--------user_id----------" + id);
				LogUtils.e("------------------" + responseInfo.result);
				// The reply is applied before the dialog is dismissed.
				gotoNext(responseInfo);
				mLoadingDialog.dismiss();
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				mLoadingDialog.dismiss();
			}
		});
	}

	private void gotoNext(ResponseInfo<String> responseInfo) {
		// Applies a status "0" reply to the header and the list; any other status only toasts the
		// server's msg.
		JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
		try {
			if(object.get("status").equals("0")){
				// An empty-string data field leaves the header and the list unchanged.
				if (!object.get("data").equals("")) {
					UserInfoActovityBean mUserInfoActovityBean = ParserUserInfoActivityBean.setUserInfoActovityBean(object.getString("data"));
					UserInfoBean mUserInfoBean = mUserInfoActovityBean.getUser_info();
					// Refreshed on each load, and read later by onClick to choose between the
					// toast and the request.
					is_friends = mUserInfoBean.getIs_friend();
					setTextToHeaderView(mUserInfoBean);
					if (mUserInfoActovityBean.getPhoto_info() != null && mUserInfoActovityBean.getPhoto_info().size() > 0) {
						mPhotoInfoList = mUserInfoActovityBean.getPhoto_info();
						// Appends to the adapter's list, so the list is emptied first (see
						// onRefresh) to avoid duplicate rows.
						listAdapter.addAll(mPhotoInfoList);
					} else {
						// Only the activity's copy becomes null; the adapter's list is not
						// touched.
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

	private void setTextToHeaderView(UserInfoBean mUserInfoBean) {
		// Copies the profile fields into the header views and loads the avatar and background
		// images.
		mNameTv.setText(mUserInfoBean.getNickname());
		mAddressTv.setText(mUserInfoBean.getTitle());
		mTopicCount.setText(mUserInfoBean.getArtcile_num());
		mAttentionCount.setText(mUserInfoBean.getSave_num());
		mFriendsCount.setText(mUserInfoBean.getFriend_num_yes());
		mScoreCount.setText(mUserInfoBean.getIntegral());
		mScoreNumber.setText("");
		mScoreNumber.setVisibility(View.GONE);
		// An empty URL skips loading, so that image view keeps whatever its layout or an earlier
		// load gave it.
		if (mUserInfoBean.getHead_img().length() > 0) {
			bitmapUtils.display(mUserIcon, mUserInfoBean.getHead_img());
		}
		if (mUserInfoBean.getBackground_img().length() > 0) {
			bitmapUtils.display(mUserInfoBg, mUserInfoBean.getBackground_img());
		}
	}

	@Override public void onRefresh() {
		// The request runs asynchronously and its reply is handled after this method returns, so
		// the clear below removes the old rows before gotoNext appends the new ones. The spinner
		// stops at once, and the loading dialog shows progress instead.
		getData();
		listAdapter.clear();
		mSrl.setRefreshing(false);
	}


	/**
	 * Row adapter for the user's posts. Each row shows the time, the text, up to three tags, the
	 * comment count, vote counts with voter avatars, and an image that can switch to an inline
	 * video.
	 */
	class mListAdapter extends ArrayAdapter<DiscoverPhotoInfo> {
		/**
		 * Shadows the activity field of the same name; every mPhotoInfoList inside this adapter
		 * refers to this list.
		 */
		private ArrayList<DiscoverPhotoInfo> mPhotoInfoList = null;
		private final Context mContext;
		private final LayoutInflater mInflater;
		public mListAdapter(Context context, int resource, ArrayList<DiscoverPhotoInfo> mPhotoInfoList) {
			super(context, resource, mPhotoInfoList);
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.mPhotoInfoList = mPhotoInfoList;
		}
		@Override public int getCount() {
			// A null list counts as empty.
			return mPhotoInfoList == null ? 0 : mPhotoInfoList.size();
		}
		@Override public long getItemId(int i) {
			// The position serves as the item id.
			return i;
		}
		@Override public View getView(final int i, View view, ViewGroup viewGroup) {
			ViewHolder holder;
			if (view == null) {
				view = mInflater.inflate(R.layout.activity_user_info_list_contenter, null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, view);
				view.setTag(holder);
				// Each bind resets the row to image mode (1), because a recycled holder may still
				// be marked as playing (2).
				holder.number = 1;
			} else {
				holder = (ViewHolder) view.getTag();
				holder.number = 1;
			}
			holder.mTimeTv.setText(OtherUtils.time(mPhotoInfoList.get(i).getCreate_time()));
			holder.content.setText(mPhotoInfoList.get(i).getContent());
			// Tag slots: no tags hides all three, and three or more show only the first three, so
			// five tags show tags 0 to 2. Two tags show two slots and one tag shows one.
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
			// Builds a "view all N comments" label from the comment count.
			holder.comment_info.setText("查看全部"+mPhotoInfoList.get(i).getComment_num()+"条评论");
			holder.agreeCount.setText(mPhotoInfoList.get(i).getSupport());
			holder.disagreeCount.setText(mPhotoInfoList.get(i).getNonsupport());

			// A final copy is needed so the anonymous listener can reach the holder.
			final ViewHolder clickHolder = holder;
			holder.video_rel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The first tap on a post with a video starts inline playback; a later tap, or
					// any tap on a post without video, opens the details screen.
					if (clickHolder.number == 1) {
						if(mPhotoInfoList.get(i).getArticle_vedio().length()>0){
							clickHolder.number =2;
							// Reads the holder's handler at click time, so it reaches the Handler
							// created at the end of the latest bind.
							clickHolder.handler.sendEmptyMessage(0);
						}else {
							Intent intent = new Intent();
							intent.setClass(mContext, TopicDetailsActivity.class);
							// photo_id is sent as a string through concatenation, and article_id
							// as whatever type getId returns.
							intent.putExtra("photo_id", "" + mPhotoInfoList.get(i).getId());
							intent.putExtra("article_id", mPhotoInfoList.get(i).getId());
							intent.putExtra("videoUrl", mPhotoInfoList.get(i).getArticle_vedio());
							startActivity(intent);
						}
					}else {
						Intent intent = new Intent();
						intent.setClass(mContext, TopicDetailsActivity.class);
						intent.putExtra("photo_id", "" + mPhotoInfoList.get(i).getId());
						intent.putExtra("article_id", mPhotoInfoList.get(i).getId());
						intent.putExtra("videoUrl", mPhotoInfoList.get(i).getArticle_vedio());
						startActivity(intent);
					}
				}
			});
			holder.markRel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opening comments needs a saved token; otherwise the login dialog appears.
					if (AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, "").length() > 0) {
						Intent intent = new Intent(mContext, CommentUserActivity.class);
						intent.putExtra("photo_id", mPhotoInfoList.get(i).getId());
						startActivity(intent);
					} else {
						login();
					}
				}
			});
			final ViewHolder handlerHolder = holder;
			// A recycled row may still be playing or waiting to play the previous post's video.
			// Stopping playback and dropping the pending message stops it from playing over the
			// new post.
			holder.video_view.stopPlayback();
			if (holder.handler != null) {
				holder.handler.removeMessages(0);
			}
			if (mPhotoInfoList.get(i).getArticle_vedio().length()>0){
				holder.video_icon.setVisibility(View.VISIBLE);
			}else {
				holder.video_icon.setVisibility(View.GONE);
			}
			// Every bind starts with the image shown and the VideoView hidden.
			holder.video_view.setVisibility(View.GONE);
			holder.mInfoIv.setVisibility(View.VISIBLE);
			if (mPhotoInfoList.get(i).getArticle_img().length() > 0) {
				bitmapUtils.display(holder.mInfoIv, mPhotoInfoList.get(i).getArticle_img());
			}

			// Rebuilds both avatar strips: type 1 for supporters, type 2 for opponents.
			AddView(mContext, holder, 1, mPhotoInfoList.get(i).getLike_info());
			AddView(mContext, holder, 2, mPhotoInfoList.get(i).getLike_info());

			// A new Handler for each bind, tied to the looper of the thread calling getView. Its
			// message 0 switches the row from image to video.
			holder.handler = new Handler() {
				@Override public void handleMessage(Message msg) {
					switch (msg.what) {
						case 0:
							handlerHolder.mInfoIv.setVisibility(View.GONE);
							handlerHolder.video_icon.setVisibility(View.GONE);
							handlerHolder.video_view.setVisibility(View.VISIBLE);
							// Plays the video of the position this bind was made for.
							handlerHolder.video_view.setVideoPath(mPhotoInfoList.get(i).getArticle_vedio());
							handlerHolder.video_view.requestFocus();
							handlerHolder.video_view.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
								@Override
								public void onPrepared(MediaPlayer mp) {
									// Volume 0 mutes the clip, and playback starts from the
									// beginning once it is prepared.
									mp.setVolume(0, 0);
									handlerHolder.video_view.seekTo(0);
									handlerHolder.video_view.start();
								}
							});
							handlerHolder.video_view.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer mp) {
									// Restarting on completion makes the clip loop.
									handlerHolder.video_view.start();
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
		 * Holds a row's injected views together with its playback state.
		 */
		public class ViewHolder {
			@ViewInject(R.id.time_tv)       private TextView mTimeTv;
			@ViewInject(R.id.content)       private TextView content;
			@ViewInject(R.id.tag_tv1)       private TextView mTagTv1;
			@ViewInject(R.id.tag_tv2)       private TextView mTagTv2;
			@ViewInject(R.id.tag_tv3)       private TextView mTagTv3;
			@ViewInject(R.id.comment_info)       private TextView comment_info;
			@ViewInject(R.id.video_icon)       private ImageView video_icon;
			@ViewInject(R.id.video_view)    private VideoView video_view;
			@ViewInject(R.id.info_iv)       private ImageView mInfoIv;
			@ViewInject(R.id.agree_count)   private TextView agreeCount;
			@ViewInject(R.id.disagree_count)  private TextView disagreeCount;
			@ViewInject(R.id.agree_icon_lin)  private LinearLayout agreeIconLin;
			@ViewInject(R.id.disagree_icon_lin)  private LinearLayout disAgreeIconLin;
			@ViewInject(R.id.mark_rel)  private RelativeLayout markRel;
			@ViewInject(R.id.video_rel)  private RelativeLayout video_rel;
			/**
			 * Replaced on every bind; getView removes its pending messages before the row is
			 * reused.
			 */
			Handler handler;
			/**
			 * 1 means the image is shown and 2 means the inline video was started.
			 */
			int number;
		}
		/**
		 * Fills the supporter strip when type is 1 and the opponent strip otherwise, one inflated
		 * avatar per entry, so four supporters give four views. Existing children are removed
		 * first, because a recycled row still holds the previous post's avatars.
		 */
		private void AddView(Context context, ViewHolder holder, int type, DiscoverLikeInfo discoverLikeInfo) {
			if (type == 1) {    // 添加赞同view
				holder.agreeIconLin.removeAllViews();
				if (discoverLikeInfo.getLike_list().getSupportInfoList() != null) {
					for (int i=0;i<discoverLikeInfo.getLike_list().getSupportInfoList().size();i++){
						View mDanMuView = LayoutInflater.from(mContext).inflate(R.layout.fragment_discover_gridview_contenter, null);
						CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
						bitmapUtils.display(icon, discoverLikeInfo.getLike_list().getSupportInfoList().get(i).getHead_img());
						holder.agreeIconLin.addView(mDanMuView);
					}
				}
			} else {            // 添加不赞同view
				holder.disAgreeIconLin.removeAllViews();
				if (discoverLikeInfo.getLike_list().getNonsupportInfoList() != null) {
					for (int i = 0; i < discoverLikeInfo.getLike_list().getNonsupportInfoList().size(); i++) {
						View mDanMuView = LayoutInflater.from(mContext).inflate(R.layout.fragment_discover_gridview_contenter, null);
						CircleImageView icon = (CircleImageView) mDanMuView.findViewById(R.id.user_icon);
						bitmapUtils.display(icon, discoverLikeInfo.getLike_list().getNonsupportInfoList().get(i).getHead_img());
						holder.disAgreeIconLin.addView(mDanMuView);
					}
				}
			}
		}
	}
}
