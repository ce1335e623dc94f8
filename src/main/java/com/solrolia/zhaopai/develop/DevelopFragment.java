/*
 * Hosts three tabbed pages in a ViewPager driven by a sliding tab strip: a DynamicFragment, an
 * AttentionFragment and a RecommendFragment, titled from TITLES. The pager adapter builds pages in
 * getItem. instantiateItem then stores whichever instance the state adapter returns in the public
 * fields, so those fields point at the live pages. Because getItemPosition returns POSITION_NONE,
 * every data-set change rebuilds the pages.
 */
package com.solrolia.zhaopai.develop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solrolia.zhaopai.R;
import com.astuetz.PagerSlidingTabStrip;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class DevelopFragment extends Fragment {

    @ViewInject(R.id.tabs)
    private PagerSlidingTabStrip tabs;

    @ViewInject(R.id.id_page_vp)
    private ViewPager viewPager;

    private MyPagerAdapter adapter;

    /**
     * Set by both getItem and instantiateItem. It stays null until the pager first builds position
     * 1.
     */
    public AttentionFragment attentionFragment;

    public DynamicFragment dynamicFragment;

    public RecommendFragment recommendFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_develop, container, false);
        ViewUtils.inject(this, view);
        // init uses tabs and viewPager, so it runs only after injection.
        init();
        return view;
    }

    private void init() {
        // Pages are added to this fragment's child manager, so they go with it.
        adapter = new MyPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setShouldExpand(true); // 设置Tab平分
        tabs.setIndicatorColorResource(R.color.color_FF4500); // 设置指示器的颜色

        // Must follow setAdapter, since the strip builds its tabs from the pager's adapter.
        tabs.setViewPager(viewPager); // 让Tab和ViewPager建立联系
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // 按照TAB分配Fragment
    public class MyPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * The array length sets the page count, and each position indexes its title here.
         */
        private final String[] TITLES = {"拍友圈", "收 藏", "推 荐"};

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        /**
         * The page returned always comes from super, which reuses a restored fragment or calls
         * getItem, and the fields take that page. Each cast must match the type getItem builds
         * for that position. Any position beyond 1 takes the last branch.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment f = null;
            if (position == 0) {
                if (dynamicFragment == null) {
                    dynamicFragment = new DynamicFragment();
                }
                f = dynamicFragment = (DynamicFragment) super.instantiateItem(container, position);
            } else if (position == 1) {
                if (attentionFragment == null) {
                    attentionFragment = new AttentionFragment();
                }
                f = attentionFragment = (AttentionFragment) super.instantiateItem(container, position);
            } else {
                if (recommendFragment == null) {
                    recommendFragment = new RecommendFragment();
                }
                f = recommendFragment = (RecommendFragment) super.instantiateItem(container, position);
            }
            return f;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and re-create every page on notifyDataSetChanged
            // instead of keeping it.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = null;
            // Positions 0 to 2 follow TITLES; any other position returns null. Each case also sets
            // the matching public field before instantiateItem assigns it again.
            switch (position) {
                case 0:

                    dynamicFragment = new DynamicFragment();
                    f = dynamicFragment;
                    break;
                case 1:

                    attentionFragment = new AttentionFragment();
                    f = attentionFragment;
                    break;
                case 2:

                    recommendFragment = new RecommendFragment();
                    f = recommendFragment;
                    break;
            }
            return f;
        }
    }

}
