/*
 * Shows, for one photo, the users who supported and who opposed it, in a pull-to-refresh grid that
 * loads one page at a time. onCreate reads the photo id and calls initView, which sets up image
 * loading, the refresh control and the adapter, then calls getData. The POST reply passes through
 * gotoNext to setData, which interleaves support and opposition users into supportArrayList, the
 * list GridAdapter reads directly. getView asks for the next page when the last cell is drawn and
 * fewer cells exist than like_num. A refresh goes through the handler, which bumps reload, empties
 * the list and reloads from page 0, so replies sent under an older reload value are dropped.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.CommentUserActivityBean.CommentUserInfo;
import com.solrolia.zhaopai.bean.CommentUserActivityBean.Nonsupport;
import com.solrolia.zhaopai.bean.CommentUserActivityBean.ParserCommentUserActivityBean;
import com.solrolia.zhaopai.bean.CommentUserActivityBean.Support;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.utils.JsonUtils;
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
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看点赞和反对
 * 
 */
@ContentView(R.layout.activity_comment_user)
public class CommentUserActivity extends ZhaoPaiActivity implements
		SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.title_tv)
	private TextView mTitleTv;
	@ViewInject(R.id.back_iv)
	private ImageView mBackIv;
	@ViewInject(R.id.srl)
	private SwipeRefreshLayout mSrl;
	@ViewInject(R.id.activity_support_list)
	private GridView mList;
	@ViewInject(R.id.yes_count)
	private TextView yes_count;
	@ViewInject(R.id.no_count)
	private TextView no_count;
	/**
	 * Grid cells in display order, shared by reference with GridAdapter; even positions hold
	 * support users, odd positions hold opposition users, and null marks an empty cell.
	 */
	private ArrayList<Support> supportArrayList;
	private CommentUserInfo friendsInfo;
	Context mContext;
	BitmapUtils bitmapUtils ;
	private String photo_id;
	/**
	 * Number of cells expected once every page is loaded: twice the larger of the two server
	 * totals, set in setData; getView keeps paging until the list reaches it.
	 */
	private int like_num;
	/**
	 * Zero-based page index sent as "p"; onRefresh resets it to 0 and getView advances it.
	 */
	private int page = 0;
	private int count = 10;
	/**
	 * Refresh generation: each refresh increments it, and getData's callback applies a reply only
	 * if the value captured at send time still matches.
	 */
	private int reload = 0;// 刷新的次数

	@OnClick(R.id.back_iv)
	public void back(View view) {
		finish();
	}

	GridAdapter gridAdapter;
	LoadingDialog mLoadingDialog;

	/**
	 * photo_id must be read and the views injected before initView, because initView uses the
	 * injected views and ends by calling getData, which sends the id.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		photo_id = getIntent().getStringExtra("photo_id");
		mContext = this;
		ViewUtils.inject(this);
		initView();
	}

	// 获取回复用户信息
	private void getData() {
		// Captures the refresh generation at send time so the callback can tell whether a refresh
		// happened while this request was in flight.
		final int sentAt = reload;
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token", AndOneApplication.getInstance()
				.getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
		params.addBodyParameter("photo_id", photo_id);
		params.addBodyParameter("p", page + "");// 分页
		params.addBodyParameter("count", count + "");// 条数
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.photo-app.example/Api/Photo/photo_pk_info", params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// A new dialog is created per request and kept in the shared field;
						// onCancelled, onSuccess and onFailure each dismiss whatever dialog that
						// field holds when they run.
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
						LogUtils.e("---------result-----------"
								+ responseInfo.result);
						if (sentAt == reload) {// 刷新后丢弃之前请求的结果
							gotoNext(responseInfo);
						}
						// The dialog is dismissed even when a stale reply is discarded.
						mLoadingDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingDialog.dismiss();
						ToastUtil.showToastShort(mContext, "网络连接错误！");
					}
				});
	}

	// 获取结果
	private void gotoNext(ResponseInfo<String> responseInfo) {
		// Success needs status to equal the string "0", since get returns the raw JSON value and
		// equals compares it with a String; any other status shows the server's msg. A missing key
		// raises JSONException, which is only printed, so the grid stays unchanged.
		JSONObject object = JsonUtils.setJSONObject(responseInfo.result);
		try {
			if (object.get("status").equals("0")) {
				CommentUserInfo commentUserInfo = ParserCommentUserActivityBean
						.setCommentUserInfo(object.getString("data"));
				setData(commentUserInfo);
			} else {
				ToastUtil.showToastShort(mContext, object.get("msg").toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Message 1 comes from onRefresh; handling it stops the spinner, starts a new refresh
	 * generation, empties both the shared list and the adapter's own list, and requests page 0
	 * again.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mSrl.setRefreshing(false);
				reload++;
				supportArrayList.clear();
				gridAdapter.clear();
				getData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Appends one page to supportArrayList without clearing it, so successive pages accumulate.
	 * Each branch copies id, avatar, nickname and title into fresh Support objects and puts
	 * support index k at cell 2k and opposition index k at cell 2k+1, padding the shorter side
	 * with null. If both lists are empty, nothing is appended.
	 */
	private void setData(CommentUserInfo commentUserInfo) {
		yes_count.setText(commentUserInfo.getNumber().getSupport());
		no_count.setText(commentUserInfo.getNumber().getNonsupport());
		ArrayList<Support> supports = commentUserInfo.getLikeInfo().getSupport();
		ArrayList<Nonsupport> nonsupports = commentUserInfo.getLikeInfo().getNonsupport();
		if (supports.size() > 0 && nonsupports.size() > 0) {//当都有数据时
			// For 3 supports and 1 opposition, maxSize is 3 and the six cells become S0, N0, S1,
			// null, S2, null.
			int maxSize = supports.size() > nonsupports.size() ? supports.size() : nonsupports.size();//获取最大数值
			like_num = maxSize * 2;
			for (int i = 0; i < maxSize * 2; i++) {
				if (i % 2 == 0) {//偶数
					if (i / 2 < supports.size()) {//防止点赞数暂用
						Support support = new Support();
						support.setId(supports.get(i / 2).getId());
						support.setHead_img(supports.get(i / 2).getHead_img());
						support.setNickname(supports.get(i / 2).getNickname());
						support.setTitle(supports.get(i / 2).getTitle());
						supportArrayList.add(support);
					} else {
						supportArrayList.add(null);
					}
				} else {//奇数
					Support support = new Support();
					// (i + 1) / 2 is how many opposition users are needed to fill this odd cell,
					// so the test is the same as (i - 1) / 2 < nonsupports.size().
					if ((i + 1) / 2 <= nonsupports.size()) {//防止点赞数暂用
						support.setId(nonsupports.get((i - 1) / 2).getId());
						support.setHead_img(nonsupports.get((i - 1) / 2).getHead_img());
						support.setNickname(nonsupports.get((i - 1) / 2).getNickname());
						support.setTitle(nonsupports.get((i - 1) / 2).getTitle());
						supportArrayList.add(support);
					} else {
						supportArrayList.add(null);
					}
				}
			}
			gridAdapter.addAll(supportArrayList);
		} else if (supports.size() == 0 && nonsupports.size() > 0) {//点赞无数据,反对有数据
			// Every even cell is null here, so opposition users keep the odd positions they hold
			// in the mixed case.
			like_num = nonsupports.size() * 2;
			for (int i = 0; i < nonsupports.size() * 2; i++) {
				if (i % 2 == 0) {//偶数
						supportArrayList.add(null);
				} else {//奇数
					Support support = new Support();
						support.setId(nonsupports.get((i - 1) / 2).getId());
						support.setHead_img(nonsupports.get((i - 1) / 2).getHead_img());
						support.setNickname(nonsupports.get((i - 1) / 2).getNickname());
						support.setTitle(nonsupports.get((i - 1) / 2).getTitle());
						supportArrayList.add(support);
				}
			}
			gridAdapter.addAll(supportArrayList);
		} else if (nonsupports.size() == 0 && supports.size() > 0) {//点赞有数据,反对无数据
			like_num = supports.size() * 2;
			for (int i = 0; i < supports.size() * 2; i++) {
				if (i % 2 == 0) {//偶数
					Support support = new Support();
					// For even i, (i + 1) / 2 equals i / 2 in integer division, so cell 2k holds
					// supports[k].
					support.setId(supports.get((i + 1) / 2).getId());
					support.setHead_img(supports.get((i + 1) / 2).getHead_img());
					support.setNickname(supports.get((i + 1) / 2).getNickname());
					support.setTitle(supports.get((i + 1) / 2).getTitle());
					supportArrayList.add(support);
				} else {//奇数
					supportArrayList.add(null);
				}
			}
			gridAdapter.addAll(supportArrayList);
		}
		// Replaces the per-page values set above with the server totals; 25 supports and 10
		// oppositions give 50. Both totals must parse as decimal integers, and this result, not
		// the page size, decides when paging stops.
		like_num = 2 * Math.max(Integer.parseInt(commentUserInfo.getNumber().getSupport()), Integer.parseInt(commentUserInfo.getNumber().getNonsupport()));
		gridAdapter.notifyDataSetChanged();
	}

	/**
	 * supportArrayList and the adapter must exist before getData runs, because setData writes into
	 * both.
	 */
	private void initView() {
		bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
		bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Image loading pauses while the grid is flung but keeps going during a normal scroll.
		mList.setOnScrollListener(new PauseOnScrollListener(bitmapUtils, false, true));
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setText("PK列表");
		mBackIv.setVisibility(View.VISIBLE);
		mSrl.setOnRefreshListener(this);
		mSrl.setColorScheme(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		supportArrayList = new ArrayList<Support>();
		gridAdapter = new GridAdapter(mContext, R.layout.fragment_friends_list_contenter, supportArrayList);
		mList.setAdapter(gridAdapter);
		getData();
	}

	@Override
	public void onRefresh() {
		// Only resets the page; clearing and reloading happen in the handler.
		page = 0;
		handler.sendEmptyMessage(1);
	}
	
	
	/**
	 * getCount and getView read the list passed to the constructor, not the list ArrayAdapter
	 * keeps, so changes to supportArrayList appear after notifyDataSetChanged.
	 */
	class GridAdapter extends ArrayAdapter<Support> {
		private final LayoutInflater mInflater;
		private final Context mContext;
		private ArrayList<Support> supports = null;

		public GridAdapter(Context context, int textViewResourceId, ArrayList<Support> objects) {
			super(context, textViewResourceId);
			mContext = context;
			mInflater = LayoutInflater.from(context);
			this.supports = objects;
		}

		@Override
		public int getCount() {
			return null == supports ? 0 : supports.size();
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int i, View v, ViewGroup group) {
			// Rows are recycled: a new row gets its holder injected and stored as the tag, and a
			// reused row gets its holder back from the tag.
			ViewHolder holder = null;
			if (v == null) {
				v = mInflater.inflate(R.layout.fragment_friends_list_contenter,null);
				holder = new ViewHolder();
				ViewUtils.inject(holder, v);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// A null cell hides the container and blanks the texts, so a recycled row never shows
			// an earlier user in an empty slot.
			if (supports.get(i) != null) {
				holder.list_contenter.setVisibility(View.VISIBLE);
				final Support s = supports.get(i);
				holder.name_tv.setText(s.getNickname());
				holder.address_tv.setText(s.getTitle());
				bitmapUtils.display(holder.user_icon, s.getHead_img());
				holder.list_contenter.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						// Tapping one's own entry, matched against the stored user id, opens
						// MainActivity; tapping any other user opens UserInfoActivity with that
						// id.
						if(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.User_ID,"").equals(s.getId())){
							intent.setClass(mContext, MainActivity.class);
						}else{
							intent.setClass(mContext, UserInfoActivity.class);
							intent.putExtra("id", s.getId());
						}
						startActivity(intent);
					}
				});
			} else {
				holder.list_contenter.setVisibility(View.GONE);
				holder.name_tv.setText("");
				holder.address_tv.setText("");
			}
			// 显示到最后一项且未加载完时加载下一页
			if (i == supports.size() - 1 && supports.size() < like_num) {
				// Runs each time the last cell is drawn while the list is still shorter than
				// like_num; with 50 expected cells and 20 loaded, drawing cell 19 requests page 1.
				page++;
				getData();
			}
			return v;
		}

		
		
		private class ViewHolder {
			@ViewInject(R.id.user_icon)
			private CircleImageView user_icon;
			@ViewInject(R.id.name_tv)
			private TextView name_tv;
			@ViewInject(R.id.address_tv)
			private TextView address_tv;
			@ViewInject(R.id.list_contenter)
			private RelativeLayout list_contenter;
		}
	}
	
	
	/**
	 * Sends a friend request for the given user id with the stored token; status "0" shows a
	 * confirmation toast, any other status shows the server's msg, and a network failure only
	 * closes the dialog.
	 */
	private void getAddFriendsData(String id) {
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token", AndOneApplication.getInstance()
				.getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
		params.addBodyParameter("friend_id", id);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.photo-app.example/Api/Friend/friend_add", params,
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
						LogUtils.e("------------------" + responseInfo.result);
						JSONObject object = JsonUtils
								.setJSONObject(responseInfo.result);
						try {
							if (object.get("status").equals("0")) {
								ToastUtil.showToastShort(mContext, "恭喜你，又多个小伙伴认识你!");
							} else {
								ToastUtil.showToastShort(mContext, object
										.get("msg").toString());
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mLoadingDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingDialog.dismiss();
					}
				});
	}
}
