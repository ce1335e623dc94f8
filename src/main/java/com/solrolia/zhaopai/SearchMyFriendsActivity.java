/*
 * Shows a list of friends using the same screen layout and title choice as the search screen, but
 * with no network request and no text watcher. The adapter is built over a new empty list and
 * shows only the FriendsInfo items added to it; each row shows an avatar, a nickname and a title,
 * with no click action. The clear button only empties the search box.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.FriendsInfo;
import com.solrolia.zhaopai.utils.BitmapHelp;
import com.solrolia.zhaopai.view.CircleImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(R.layout.activity_search_friends)
public class SearchMyFriendsActivity extends ZhaoPaiActivity {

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

    mListAdapter listAdapter;
    /**
     * Only chooses between the two title texts.
     */
    private boolean isAdd = true;

    @OnClick(R.id.clear_iv)
    public void clearEditText(View view) {
        // Only empties the box; no watcher is attached here, so the list is not affected.
        mSearchUser.setText("");
    }

    @OnClick(R.id.back_iv)
    public void closeActivity(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;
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
        // The adapter is built over a fresh empty list, so the screen starts with zero rows.
        listAdapter = new mListAdapter(mContext, R.layout.fragment_friends_list_contenter, new ArrayList<FriendsInfo>());
        mList.setAdapter(listAdapter);
    }

    /**
     * An ArrayAdapter whose count and rows read the same list instance passed to super, so items
     * added through the adapter show up here.
     */
    class mListAdapter extends ArrayAdapter<FriendsInfo> {
        private final LayoutInflater mInflater;
        private final Context mContext;
        private ArrayList<FriendsInfo> friendsInfoList = null;

        mListAdapter(Context context, int resource, ArrayList<FriendsInfo> objects) {
            super(context, resource, objects);
            this.mContext = context;
            this.friendsInfoList = objects;
            mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            return friendsInfoList == null ? 0 : friendsInfoList.size();
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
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

            return convertView;
        }

        /**
         * Holds one row's child views, injected from the inflated row and kept in its tag.
         */
        class ViewHolder {

            @ViewInject(R.id.user_icon)
            private CircleImageView mUserIcon;

            @ViewInject(R.id.name_tv)
            private TextView mNameTv;

            @ViewInject(R.id.address_tv)
            private TextView mAddressTv;
        }
    }
}
