/*
 * Shows the signed-in user's friend list with a search box, swipe-to-delete rows and a badge
 * counting new friend requests, backed by two form-encoded POST calls that send the token stored
 * in shared preferences. Each onResume reloads the list through getData: the adapter is cleared
 * and a loading dialog is shown, then gotoNext parses the reply, stores the friends in
 * friendsInfoList and fills the adapter. The search watcher and the delete handler work from that
 * stored list. The adapter only ever shows the full list or a filtered copy of it.
 */
package com.solrolia.zhaopai.friends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.SearchFriendsActivity;
import com.solrolia.zhaopai.MainActivity;
import com.solrolia.zhaopai.NewFriendsActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.UserInfoActivity;
import com.solrolia.zhaopai.bean.FragmentFriendsData;
import com.solrolia.zhaopai.bean.FriendsInfo;
import com.solrolia.zhaopai.bean.ParserFragmentFriendsBean;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenu;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuCreator;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuItem;
import com.solrolia.zhaopai.swipemenulistview.SwipeMenuListView;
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
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends Fragment
{
	public static final String TAG = "FriendsFragment";
	View mView;
	@ViewInject(R.id.search_user)
	private EditText mSearchUser;
	@ViewInject(R.id.add_friends_iv)
	private ImageView mAddFriendsIv;
	@ViewInject(R.id.friends_list)
	private SwipeMenuListView mList;
	@ViewInject(R.id.new_friends_rel)
	private RelativeLayout mNewFriendsRel;
	@ViewInject(R.id.new_friends_count)
	private TextView mNewFriendsCount;
	@ViewInject(R.id.title_tv)
	private TextView mTitleTv;
	/**
	 * Holds the last full list from the server and is the source for filtering. gotoNext may set
	 * it to null when the reply has no friends.
	 */
	ArrayList<FriendsInfo> friendsInfoList;
	mListAdapter listAdapter;
	/**
	 * Created anew in each getData onStart and dismissed by whichever of the success, failure or
	 * cancel callbacks runs.
	 */
	LoadingDialog mLoadingDialog;
	/**
	 * Taken from the inflater, so it is null before onCreateView runs.
	 */
	Context mContext;

	/**
	 * Clearing the text also fires the TextWatcher, which restores the full list.
	 */
	@OnClick(R.id.close_iv)
	public void clearEditText(View v)
	{
		mSearchUser.setText("");
	}

	@OnClick(R.id.add_friends_iv)
	public void addFriends(View v)
	{
		Intent intent = new Intent();
		intent.setClass(mContext, SearchFriendsActivity.class);
		intent.putExtra("isAdd", true);

		startActivity(intent);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.fragment_friends, container, false);
		mContext = inflater.getContext();
		// Injection has to happen before initView, because initView uses the injected views and
		// mContext.
		ViewUtils.inject(this, v);
		initView();
		return v;
	}

	private void initView()
	{
		friendsInfoList = new ArrayList<FriendsInfo>();

		mTitleTv.setText("拍友");
		mAddFriendsIv.setVisibility(View.VISIBLE);
		// 初始化列表
		listAdapter = new mListAdapter(mContext,
				R.layout.fragment_friends_list_contenter,
				new ArrayList<FriendsInfo>());
		// The adapter starts with its own empty list, and ArrayAdapter's clear and addAll change
		// that list in place. So the adapter's private friendsInfoList always matches what is
		// shown.
		mList.setAdapter(listAdapter);
		// Each row gets one swipe button, so the menu's index 0 is always the delete action.
		SwipeMenuCreator creator = new SwipeMenuCreator()
		{

			@Override
			public void create(SwipeMenu menu)
			{
				SwipeMenuItem deleteItem = new SwipeMenuItem(mContext);
				deleteItem
						.setBackground(new ColorDrawable(Color.rgb(249, 63, 37)));
				deleteItem.setWidth(dp2px(90));
				deleteItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(deleteItem);
			}
		};
		mList.setMenuCreator(creator);
		mList.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener()
		{
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu,
					int index)
			{

				switch (index)
				{
				case 0:// 删除
					// position refers to the shown (possibly filtered) list
					FriendsInfo info = listAdapter.getItem(position);
					// The row is removed locally right away without waiting for the server. If the
					// request fails, the friend disappears until the next reload brings it back.
					delete(info.getId());
					// It is removed from the full list too, so clearing the search does not bring
					// the deleted friend back.
					friendsInfoList.remove(info);
					listAdapter.remove(info);
					break;
				}
				return false;
			}
		});
		mList.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener()
		{

			@Override
			public void onSwipeStart(int position)
			{
			}

			@Override
			public void onSwipeEnd(int position)
			{
			}
		});

		mSearchUser.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				// Before any friend data has been loaded, or after an empty reply, typing just
				// empties the view.
				if (friendsInfoList == null)
				{
					listAdapter.clear();
				}
				else
				{
					// Non-empty text shows a filtered copy of the list. Empty text puts the full
					// stored list back.
					if (s.length() > 0)
					{
						listAdapter.clear();
						getFriends(s.toString());
					}
					else
					{
						listAdapter.clear();
						listAdapter.addAll(friendsInfoList);
						listAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// Reloads on every resume, so changes made in the activities opened from here appear on
		// return.
		getData();
	}

	/**
	 * Sends the friend's id with the user's token. The reply only produces a toast of its msg
	 * field, and that happens in both status branches.
	 */
	private void delete(String id)
	{
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token",
				AndOneApplication.getInstance().getValueFromSharedPreferences(
						AndOneApplication.TOKEN, ""));
		params.addBodyParameter("friend_id", id);

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.photofriends.example/Api/Friend/friend_delete", params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
						super.onStart();
					}

					@Override
					public void onCancelled()
					{
						super.onCancelled();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e("---------result-----------"
								+ responseInfo.result);
						JSONObject js = JsonUtils
								.setJSONObject(responseInfo.result);
						try
						{
							// The status is compared as the string "0", so a reply with a numeric
							// 0 takes the else branch.
							if (js.get("status").equals("0"))
							{
								ToastUtil.showToastShort(mContext, js.get("msg")
										.toString());
							}
							else
							{
								ToastUtil.showToastShort(mContext, js.get("msg")
										.toString());
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						ToastUtil.showToastShort(mContext,
								"网络连接错误！");
					}

				});
	}

	private void open(String id)
	{
		Intent intent = new Intent();
		if (AndOneApplication.getInstance().getValueFromSharedPreferences(
				AndOneApplication.User_ID, "").equals(id))
		{
			intent.setClass(mContext, MainActivity.class);
		}
		else
		{
			intent.putExtra("id", id);
			intent.setClass(mContext, UserInfoActivity.class);
		}
		startActivity(intent);
	}

	/**
	 * This is a case-insensitive substring match on the nickname. For example, the text "LI"
	 * matches "Alice" because "alice" contains "li". The result is a new list, so friendsInfoList
	 * is never changed here.
	 */
	private void getFriends(String text)
	{
		ArrayList<FriendsInfo> myfriendsInfoList = new ArrayList<FriendsInfo>();
		// Calls getNickname on every entry, so a friend with a null nickname would throw here.
		for (int i = 0; i < friendsInfoList.size(); i++)
		{
			if (friendsInfoList.get(i).getNickname().toLowerCase()
					.contains(text.toLowerCase()))
			{
				myfriendsInfoList.add(friendsInfoList.get(i));
			}
		}
		listAdapter.clear();
		listAdapter.addAll(myfriendsInfoList);
		listAdapter.notifyDataSetChanged();
	}

	private void getData()
	{
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token",
				AndOneApplication.getInstance().getValueFromSharedPreferences(
						AndOneApplication.TOKEN, ""));

		HttpUtils httpUtils = new HttpUtils();
		httpUtils.send(HttpRequest.HttpMethod.POST,
				"https://api.photofriends.example/Api/Friend/friend_list", params,
				new RequestCallBack<String>()
				{

					@Override
					public void onStart()
					{
						super.onStart();
						// The adapter is cleared when the request starts, so the rows from the old
						// list never sit next to the reloaded ones.
						listAdapter.clear();
						mLoadingDialog = new LoadingDialog(
								mContext,
								R.style.main_agreement_dialog_style).setText("Loading");
						mLoadingDialog.show();
					}

					@Override
					public void onCancelled()
					{
						super.onCancelled();
						mLoadingDialog.dismiss();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo)
					{
						LogUtils.e("---------result-----------"
								+ responseInfo.result);
						gotoNext(responseInfo);
						mLoadingDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg)
					{
						mLoadingDialog.dismiss();
						ToastUtil.showToastShort(mContext,
								"网络连接错误！");
					}

				});
	}

	private void gotoNext(ResponseInfo<String> responseInfo)
	{
		JSONObject js = JsonUtils.setJSONObject(responseInfo.result);
		try
		{
			// Only status "0" counts as success. Any other status shows the server's msg, and the
			// list stays empty after the clear in onStart.
			if (js.get("status").equals("0"))
			{
				FragmentFriendsData mFragmentFriendsData = ParserFragmentFriendsBean
						.setFragmentFriendsBean(responseInfo.result);

				// The pending request count is read before the friend list, so the badge updates
				// even when the friend list comes back null.
				newFriends(mFragmentFriendsData.getNo_friends());
				// This replaces the whole stored list, so any search text already typed is not
				// applied again until the text changes.
				friendsInfoList = mFragmentFriendsData.getInfo();
				if (friendsInfoList == null)
				{
					listAdapter.clear();
				}
				else
				{
					listAdapter.addAll(friendsInfoList);
					listAdapter.notifyDataSetChanged();
				}
			}
			else
			{
				ToastUtil.showToastShort(mContext, js.get("msg")
						.toString());
			}
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void newFriends(String no_friends)
	{
		// A count of "0" hides the badge and turns a tap into a toast. Any other value is shown as
		// the badge text, and a tap opens NewFriendsActivity. Each reload replaces the click
		// listener.
		if (no_friends.equals("0"))
		{
			mNewFriendsCount.setVisibility(View.GONE);
			mNewFriendsRel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					ToastUtil.showToastShort(mContext, "还没有新的好友申请哦！");
				}
			});
		}
		else
		{
			mNewFriendsCount.setText(no_friends);
			mNewFriendsCount.setVisibility(View.VISIBLE);
			mNewFriendsRel.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					intent.setClass(mContext, NewFriendsActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * This is an inner, non-static class, so it can call the fragment's startActivity and
	 * getResources.
	 */
	class mListAdapter extends ArrayAdapter<FriendsInfo>
	{
		private final Context mContext;
		private final LayoutInflater mInflater;
		private ArrayList<FriendsInfo> friendsInfoList = null;

		mListAdapter(Context context, int resource,
				ArrayList<FriendsInfo> list)
		{
			super(context, resource, list);
			mContext = context;
			friendsInfoList = list;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount()
		{
			// This reports the size of the list handed to the constructor, which is the same list
			// ArrayAdapter changes. A null list counts as zero rows.
			return friendsInfoList == null ? 0 : friendsInfoList.size();
		}

		@Override
		public long getItemId(int position)
		{
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ViewHolder mViewHolder;
			if (convertView == null)
			{
				convertView = mInflater.inflate(
						R.layout.fragment_friends_list_contenter, null);
				mViewHolder = new ViewHolder();
				ViewUtils.inject(mViewHolder, convertView);
				convertView.setTag(mViewHolder);
			}
			else
			{
				mViewHolder = (ViewHolder) convertView.getTag();
			}

			// An empty head_img shows the loading drawable directly. A non-empty one is loaded by
			// BitmapUtils, which uses the same drawable while loading and on failure and decodes
			// as RGB_565.
			if (friendsInfoList.get(position).getHead_img().length() > 0)
			{
				BitmapUtils bitmapUtils = BitmapHelp.getBitmapUtils(mContext.getApplicationContext());
				bitmapUtils.configDefaultLoadingImage(R.drawable.loading);
				bitmapUtils.configDefaultLoadFailedImage(R.drawable.loading);
				bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
				bitmapUtils.display(mViewHolder.mUserIcon,
						friendsInfoList.get(position).getHead_img());

			}
			else
				mViewHolder.mUserIcon.setImageDrawable(getResources()
						.getDrawable(R.drawable.loading));
			mViewHolder.mNameTv.setText(friendsInfoList.get(position)
					.getNickname());
			mViewHolder.mAddressTv.setText(friendsInfoList.get(position)
					.getTitle());

			mViewHolder.mUserIcon.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					Intent intent = new Intent();
					// A tap on the signed-in user's own entry goes to MainActivity. Any other user
					// opens UserInfoActivity with that friend's id.
					if (AndOneApplication.getInstance()
							.getValueFromSharedPreferences(
									AndOneApplication.User_ID, "").equals(friendsInfoList.get(position).getId()))
					{
						intent.setClass(mContext, MainActivity.class);
					}
					else
					{
						intent.putExtra("id", friendsInfoList.get(position)
								.getId());
						intent.setClass(mContext, UserInfoActivity.class);
					}
					startActivity(intent);
				}
			});

			return convertView;
		}

		/**
		 * Each field is filled by ViewUtils.inject from the row layout once per inflated row. The
		 * holder is then reused through the view tag.
		 */
		class ViewHolder
		{
			private ImageView iv;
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

	/**
	 * dp转成px
	 */
	private int dp2px(int dp)
	{
		// This converts density-independent pixels using the current display density and truncates
		// the result. For example, 90 dp at a density of 2.0 gives 180 px.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				dp, getResources().getDisplayMetrics());
	}
}
