/*
 * Lets the user pick a tag. On open it posts the stored token to fetch random tags into one list.
 * Any edit of the search box switches to a second list, and 1 to 4 typed characters trigger a
 * search whose header row echoes the input. Tapping a random tag, a search result or the echoed
 * header posts that name through uploadTag. On status "0" the returned label name and id go back
 * to the caller with result code TAG_CODE and the screen closes. The field TagInfoList is
 * overwritten by both load paths and handed to whichever adapter that path updates.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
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
import android.widget.TextView;

import com.solrolia.zhaopai.bean.ActivityPublishHotTag;
import com.solrolia.zhaopai.bean.TagInfo;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.dialog_loading.LoadingDialog;
import com.solrolia.zhaopai.utils.JsonUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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

/**
 * 选择标签
 */
@ContentView(R.layout.activity_search_tag_list)
public class SearchTagActivity extends ZhaoPaiActivity {
	Context mContext;

	/**
	 * Search results list; it gets a header row in initView and stays hidden until the search box
	 * is first edited.
	 */
	@ViewInject(R.id.activity_search_topic_list)
	private ListView mList;
	/**
	 * Random tags filled by screen(); shown at start and hidden after the first edit.
	 */
	@ViewInject(R.id.activity_search_random)
	private ListView mSearchRandom;
	
	
	@ViewInject(R.id.search_user)
	private EditText mSearchUser;
	
	/**
	 * Both adapters start over the same initial list and later receive new lists through addList
	 * rather than being recreated.
	 */
	mListAdapter listAdapter;
	mRandomListAdapter randomListAdapter;
	
	@ViewInject(R.id.screen_iv)
	private ImageView mScreenIv;
	
	
	/**
	 * Header row inflated from the same layout the search adapter uses for its rows, so both
	 * contain a TextView with id tag.
	 */
	private View mView;
	private TextView tag;
	
	/**
	 * Last list parsed by gotoNext or gotoRandomNext; null stands for no results and gives a count
	 * of 0 in either adapter.
	 */
	ArrayList<TagInfo> TagInfoList;
	
	@ViewInject(R.id.text_bg)
	private TextView mTextBg;
	
	/**
	 * Replaced by a new dialog in each onStart of screen() and uploadTag, so the dismiss calls act
	 * on the most recently created one.
	 */
	LoadingDialog mLoadingDialog;
	
	/**
	 * Result code passed to setResult once a tag is chosen; the extras are "tag" and "id".
	 */
	public static final int TAG_CODE = 10;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		TagInfoList = null;
		// Views must be injected before initView touches mList and the other fields; screen() then
		// starts the random-tag request.
		ViewUtils.inject(this);
		initView();
		screen();
	}
	
	private void initView() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.activity_search_tag, null);
		tag = (TextView) mView.findViewById(R.id.tag);
		// The header is added before setAdapter, which older platform versions require for
		// ListView headers.
		mList.addHeaderView(mView);
		listAdapter = new mListAdapter(mContext, TagInfoList);
		randomListAdapter = new mRandomListAdapter(mContext, TagInfoList);
		mList.setAdapter(listAdapter);
		mSearchRandom.setAdapter(randomListAdapter);
		
		// Start in random mode: screen button and random list visible, search list hidden.
		mScreenIv.setVisibility(View.VISIBLE);
		mList.setVisibility(View.GONE);
		mSearchRandom.setVisibility(View.VISIBLE);
		mSearchUser.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Every edit, clearing included, switches to search mode; no code here makes the
				// random list visible again.
				mScreenIv.setVisibility(View.GONE);
				mList.setVisibility(View.VISIBLE);
				mSearchRandom.setVisibility(View.GONE);
				
				// Length 1 to 4 echoes and searches, e.g. "abcd" (4) is searched, while "abcde"
				// (5) shows the toast and empties header and list; empty input just empties them.
				if (s.length() > 0 && s.length() < 5) {
					LogUtils.e("-------------------"+s.toString());
					tag.setText(s);
					searchTag(s.toString());
				} else if (s.length() >= 5) {
					ToastUtil.showToastShort(mContext, "标签长度不能大于4个字哦！");
					tag.setText("");
					TagInfoList = null;
					listAdapter.addList(TagInfoList);
					listAdapter.notifyDataSetChanged();
				} else {
					tag.setText("");
					TagInfoList = null;
					listAdapter.addList(TagInfoList);
					listAdapter.notifyDataSetChanged();
				}
			}
		});
		
		// Uploads whatever the header shows; it is empty after clearing or overlong input, so
		// nothing is sent then.
		tag.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (SearchTagActivity.this.tag.getText().toString().length() >0) {
					uploadTag(SearchTagActivity.this.tag.getText().toString());
				}
				
			}
		});
	}
	
	/**
	 * Setting null text fires afterTextChanged with length 0, which empties the header and the
	 * results.
	 */
	@OnClick(R.id.iv_clear)
	public void clear(View view) {
		mSearchUser.setText(null);
	}
	/**
	 * Reloads the random tags with the same request used at startup.
	 */
	@OnClick(R.id.screen_iv)
	public void screen(View view) {
		screen();
	}
	
	/**
	 * Posts the stored token and the typed name; the reply reaches gotoNext only while it still
	 * matches the box.
	 */
	private void searchTag(final String nanme) {
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token",
				AndOneApplication
						.getInstance()
						.getValueFromSharedPreferences(AndOneApplication.TOKEN,
								""));
		params.addBodyParameter("tag_name", nanme);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/Api/Uploadphoto/upload_tag_search", params,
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
						LogUtils.e("---------responseInfo--------"
								+ responseInfo.result);
						// Replies can arrive out of order: typing "ab" then "abc" sends two
						// requests, and a late reply for "ab" no longer matches the box and is
						// dropped.
						if (nanme.equals(mSearchUser.getText().toString())) {// 只显示当前输入的结果
							gotoNext(responseInfo);
						}
					}

					// A failed request leaves the current list unchanged.
					@Override
					public void onFailure(HttpException error, String msg) {

					}
				});
	}
	
	
	/**
	 * Fetches random tags with only the token; a loading dialog covers the request and is
	 * dismissed on success, failure or cancel.
	 */
	private void screen() {
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token",
				AndOneApplication
						.getInstance()
						.getValueFromSharedPreferences(AndOneApplication.TOKEN,
								""));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/Api/Uploadphoto/upload_tags_random", params,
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
						LogUtils.e("---------responseInfo--------"
								+ responseInfo.result);
						gotoRandomNext(responseInfo);
						mLoadingDialog.dismiss();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						mLoadingDialog.dismiss();
					}
				});
	}
	
	/**
	 * Maps the whole raw body onto ActivityPublishHotTag with Gson; callers use only getData().
	 */
	private ActivityPublishHotTag parserTag(ResponseInfo<String> responseInfo) {
		Type type = new TypeToken<ActivityPublishHotTag>() {
		}.getType();
		Gson gson = new Gson();
		ActivityPublishHotTag mActivityPublishHotTag = gson.fromJson(responseInfo.result, type);
		return mActivityPublishHotTag;
	}

	/**
	 * Status is compared with equals("0"), so it must arrive as a JSON string. Data equal to ""
	 * means no results and sets a null list; any other data is parsed again through parserTag.
	 * Other statuses show the server's msg in a toast.
	 */
	private void gotoNext(ResponseInfo<String> responseInfo) {
		JSONObject mJsonObject = JsonUtils.setJSONObject(responseInfo.result);
		try {
			if (mJsonObject.get("status").equals("0")) {
				if (mJsonObject.get("data").equals("")) {
					TagInfoList = null;
					listAdapter.addList(TagInfoList);
				}else{
					ActivityPublishHotTag mActivityPublishHotTag = parserTag(responseInfo);
					TagInfoList = mActivityPublishHotTag.getData();
					listAdapter.addList(TagInfoList);
				}
				listAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToastShort(mContext, mJsonObject.get("msg")
						.toString());
			}
		} catch (JSONException e) {
			// JSONObject.get throws when a key is absent; the exception is only printed and the
			// list stays as it was.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same status and data checks as gotoNext, but the parsed list goes to randomListAdapter.
	 */
	private void gotoRandomNext(ResponseInfo<String> responseInfo) {
		JSONObject mJsonObject = JsonUtils.setJSONObject(responseInfo.result);
		try {
			if (mJsonObject.get("status").equals("0")) {
				if (mJsonObject.get("data").equals("")) {
					TagInfoList = null;
				}else{
					ActivityPublishHotTag mActivityPublishHotTag = parserTag(responseInfo);
					TagInfoList = mActivityPublishHotTag.getData();
					randomListAdapter.addList(TagInfoList);
				}
				randomListAdapter.notifyDataSetChanged();
			} else {
				ToastUtil.showToastShort(mContext, mJsonObject.get("msg")
						.toString());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Posts the token and the chosen name. On status "0" it reads label_name and id from the data
	 * object, returns them with TAG_CODE and finishes. The dialog is dismissed on every path, on
	 * success after finish.
	 */
	private void uploadTag (final String name) {
		RequestParams params = new RequestParams();
		params.setContentType("application/x-www-form-urlencoded");
		params.addBodyParameter("token",
				AndOneApplication
						.getInstance()
						.getValueFromSharedPreferences(AndOneApplication.TOKEN,
								""));
		params.addBodyParameter("name", name);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://api.app.example/Api/Uploadphoto/upload_tags_name", params,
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
						LogUtils.e("---------responseInfo--------"
								+ responseInfo.result);
						JSONObject mJsonObject = JsonUtils.setJSONObject(responseInfo.result);
						try {
							if (mJsonObject.get("status").equals("0")) {
								JSONObject mJSONObject = mJsonObject.getJSONObject("data");
								Intent intent = new Intent();
								intent.putExtra("tag", mJSONObject.getString("label_name"));
								intent.putExtra("id", mJSONObject.getString("id"));
								// setResult comes before finish so the caller receives the extras.
								setResult(TAG_CODE, intent);
								finish();
							} else {
								ToastUtil.showToastShort(mContext, mJsonObject.getString("msg"));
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

	/**
	 * Search-result adapter; its rows use the header's layout, and tapping a row uploads that
	 * row's label.
	 */
	class mListAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private final Context mContext;
		ArrayList<TagInfo> TagInfoList;

		mListAdapter(Context context, ArrayList<TagInfo> List) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			TagInfoList = List;
		}

		public void addList(ArrayList<TagInfo> List) {
			TagInfoList = List;
		}

		@Override
		public int getCount() {
			// Treating null as 0 lets a null list mean empty; getItem and getView are called only
			// for positions below this count.
			return TagInfoList == null ? 0 : TagInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return TagInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are unused; every row reports 0.
			return 0;
		}

		class View1Holder {
			@ViewInject(R.id.tag)
			private TextView mTag;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View1Holder view1Holder;
			// A new row is inflated and injected once; recycled rows get their holder back from
			// the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_search_tag, null);
				view1Holder = new View1Holder();
				ViewUtils.inject(view1Holder, convertView);
				convertView.setTag(view1Holder);
			} else {
				view1Holder = (View1Holder) convertView.getTag();
			}
			view1Holder.mTag.setText(TagInfoList.get(position).getLabel_name());
			// The listener is set on each bind, so a recycled row uploads the label at its current
			// position, read from the list at click time.
			view1Holder.mTag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					uploadTag(TagInfoList.get(position).getLabel_name());
				}
			});
			return convertView;
		}

	}
	
	/**
	 * Random-tag adapter: same logic as mListAdapter, with its own row layout, filled by
	 * gotoRandomNext.
	 */
	class mRandomListAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;
		private final Context mContext;
		ArrayList<TagInfo> TagInfoList;

		mRandomListAdapter(Context context, ArrayList<TagInfo> List) {
			this.mContext = context;
			mInflater = LayoutInflater.from(context);
			TagInfoList = List;
		}

		public void addList(ArrayList<TagInfo> List) {
			TagInfoList = List;
		}

		@Override
		public int getCount() {
			return TagInfoList == null ? 0 : TagInfoList.size();
		}

		@Override
		public Object getItem(int position) {
			return TagInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		class View1Holder {
			@ViewInject(R.id.tag)
			private TextView mTag;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View1Holder view1Holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_search_random_tag, null);
				view1Holder = new View1Holder();
				ViewUtils.inject(view1Holder, convertView);
				convertView.setTag(view1Holder);
			} else {
				view1Holder = (View1Holder) convertView.getTag();
			}
			view1Holder.mTag.setText(TagInfoList.get(position).getLabel_name());
			view1Holder.mTag.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					uploadTag(TagInfoList.get(position).getLabel_name());
				}
			});
			return convertView;
		}

	}

}
