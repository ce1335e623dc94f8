/*
 * Shows a fixed list of nine prompt texts, each prefixed with the city saved in shared
 * preferences, and returns the tapped row's text to the caller. onCreate fills cityInfolist in
 * initData, then initView hands that list to the adapter. Tapping a row puts the combined text in
 * the "city" extra, sets result code TELL_OTHERS_CODE and finishes the activity.
 */
package com.solrolia.zhaopai;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolia.zhaopai.bean.CityInfo;
import com.solrolia.zhaopai.common.AndOneApplication;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

@ContentView(R.layout.activity_tell_others)
public class TellOthersActivity extends ZhaoPaiActivity {


    @ViewInject(R.id.back_iv)
    private ImageView mBackIv;
    @ViewInject(R.id.title_tv)
    private TextView mTitleTv;
    @ViewInject(R.id.country_lvcountry)
    private ListView mList;
    /**
     * Passed to setResult as the result code itself, so the caller's onActivityResult sees
     * resultCode 5, not RESULT_OK.
     */
    public static final int TELL_OTHERS_CODE = 5;
    mListAdapter mAdapter;
    private ArrayList<CityInfo> cityInfolist;

    @OnClick(R.id.back_iv)
    public void closeActivity(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        // initData must run first: initView passes cityInfolist to the adapter, and before
        // initData that field is still null, so getCount would report zero rows.
        initData();
        initView();
    }

    private void initView() {
        mBackIv.setVisibility(View.VISIBLE);
        mTitleTv.setText(getString(R.string.tell_other_title));
        mAdapter = new mListAdapter(this,R.layout.activity_address_list_contenter,cityInfolist);
        mList.setAdapter(mAdapter);
    }

    /**
     * 填充 界面说明文字
     */
    private void initData(){
        // Array order fixes row order: index 0 becomes the first row.
        String[] tell_other_text_list={getString(R.string.tell_other_text_1),getString(R.string.tell_other_text_2),getString(R.string.tell_other_text_3),
                getString(R.string.tell_other_text_4),getString(R.string.tell_other_text_5),getString(R.string.tell_other_text_6)
                ,getString(R.string.tell_other_text_7),getString(R.string.tell_other_text_8),getString(R.string.tell_other_text_9)};
        cityInfolist = new ArrayList<CityInfo>();
        for (int i=0; i<tell_other_text_list.length;i++){
            CityInfo cityInfo = new CityInfo();
            // Each text gets one trailing space; only the name field of CityInfo is filled.
            cityInfo.setCity_name(tell_other_text_list[i]+" ");
            cityInfolist.add(cityInfo);
        }
    }


    /**
     * Keeps its own reference to the list passed in, which is the same list ArrayAdapter stores,
     * and binds rows through a tagged ViewHolder.
     */
    class mListAdapter extends ArrayAdapter<CityInfo> {
        private final Context mContext;
        private final LayoutInflater mInflater;
        private ArrayList<CityInfo> objects = null;

        mListAdapter(Context context, int resource,ArrayList<CityInfo> objects){
            super(context, resource, objects);
            mContext = context;
            mInflater = LayoutInflater.from(mContext);
            this.objects = objects;
        }

        @Override
        public int getCount() {
            // A null list yields an empty list view rather than an exception.
            return objects == null ? 0 : objects.size();
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder mViewHolder;
            // A recycled row already carries its holder in the tag, so inflation and injection
            // happen only for new rows.
            if (view == null){
                view = mInflater.inflate(R.layout.activity_address_list_contenter,null);
                mViewHolder = new ViewHolder();
                ViewUtils.inject(mViewHolder,view);
                view.setTag(mViewHolder);
            }else {
                mViewHolder = (ViewHolder) view.getTag();
            }
            // Falls back to "全国" when no city is stored; e.g. stored city A and text_1 T shows "AT
            // ".
            mViewHolder.mCityTv.setText(AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.MAP_CITY,"全国")
                                        +objects.get(i).getCity_name());
            // The listener is replaced on every bind so the captured i always matches the row now
            // shown, even after recycling.
            mViewHolder.mAddressRel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent data = new Intent();
                    // Preferences are read again at click time, so the returned text uses the city
                    // stored at that moment, which may differ from what the row displayed.
                    data.putExtra("city",AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.MAP_CITY,"全国")
                            +objects.get(i).getCity_name());
                    setResult(TELL_OTHERS_CODE, data);

                    finish();
                }
            });
            return view;
        }

        class ViewHolder{
            @ViewInject(R.id.city_tv)
            private TextView mCityTv;
            @ViewInject(R.id.city_select_tv)
            private TextView mCitySelectTv;
            @ViewInject(R.id.address_rel)
            private RelativeLayout mAddressRel;
        }
    }
}
