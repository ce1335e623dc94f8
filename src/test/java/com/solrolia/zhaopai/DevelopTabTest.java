package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solrolia.zhaopai.develop.DevelopFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DevelopTabTest extends PostsTestBase {
    private DevelopFragment develop() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.develop_tv).performClick();
        later(100);
        return (DevelopFragment) home.getSupportFragmentManager().findFragmentById(R.id.contenter);
    }

    @Test
    public void friendsActivityLabelsEachActionOpensPostAndProfileAndRefreshes() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        befriend(b, me);
        String mine = post(me, "我的话题"), hers = post(b, "B的话题");
        api("/Api/Photo/photo_vote", "token", b, "photo_id", mine, "type", "1");
        api("/Api/Likes/like_comment", "token", b, "article_id", hers);
        DevelopFragment dev = develop();
        AbsListView list = dev.dynamicFragment.getView().findViewById(R.id.fragment_discover_list);
        String[] want = {"收藏 B的话题", "参与 我的话题", "发表 B的话题"};
        for (int i = 0; i < 3; i++) {
            View r = row(list, 3, i);
            assertEquals(want[i], text(r, R.id.type) + " " + text(r, R.id.address_tv));
        }
        View r = row(list, 3, 1);
        r.findViewById(R.id.list_contenter).performClick();
        assertEquals(mine, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));
        r.findViewById(R.id.icon_civ).performClick();
        TextView name = next(UserInfoActivity.class).findViewById(R.id.name_tv);
        waitFor(() -> name.getText().toString().equals("拍友B"));

        post(b, "新的话题");
        dev.dynamicFragment.onRefresh();
        r = row(list, 4, 0);
        assertEquals("发表 新的话题", text(r, R.id.type) + " " + text(r, R.id.address_tv));
        assertEquals(4, rows(list));
    }

    @Test
    public void feedPagesUntilAllItsRowsAndThenStops() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        befriend(b, me);
        for (int i = 0; i < 20; i++) post(b, "话题" + i);
        AbsListView list = develop().dynamicFragment.getView().findViewById(R.id.fragment_discover_list);
        assertEquals("话题10", text(row(list, 10, 9), R.id.address_tv));
        assertEquals("话题0", text(row(list, 20, 19), R.id.address_tv));
        list.setSelection(20);
        later(100);
        assertEquals(View.GONE, list.findViewById(R.id.pro).getVisibility());
        assertEquals(20, rows(list));
    }

    @Test
    public void collectionsAndHotPostsOpenThePostAndMyPageOrTheirs() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        String mine = post(me, "我的话题"), hers = post(b, "B的话题");
        api("/Api/Photo/photo_vote", "token", me, "photo_id", hers, "type", "1");
        api("/Api/Likes/like_comment", "token", me, "article_id", hers);
        api("/Api/Likes/like_comment", "token", me, "article_id", mine);
        DevelopFragment dev = develop();
        AbsListView saved = dev.attentionFragment.getView().findViewById(R.id.fragment_discover_list);
        View r = row(saved, 2, 1);
        assertEquals("拍友B B的话题 1", text(r, R.id.name_tv) + " " + text(r, R.id.address_tv) + " " + text(r, R.id.yes_count));
        r.findViewById(R.id.icon_civ).performClick();
        assertEquals(id(b), next(UserInfoActivity.class).getIntent().getStringExtra("id"));
        row(saved, 2, 0).findViewById(R.id.icon_civ).performClick();
        next(MainActivity.class);

        ViewGroup tabs = (ViewGroup) ((ViewGroup) dev.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("推 荐", ((TextView) tabs.getChildAt(2)).getText());
        tabs.getChildAt(2).performClick();
        later(100);
        AbsListView hot = dev.recommendFragment.getView().findViewById(R.id.user_gv);
        r = row(hot, 2, 0);
        assertEquals("B的话题", text(r, R.id.content));
        r.findViewById(R.id.list_contenter).performClick();
        assertEquals(hers, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));
        row(hot, 2, 1).findViewById(R.id.user_icon_rel).performClick();
        next(MainActivity.class);
    }

    @Test
    public void leavingTheTabTakesItsPagesAlong() throws Exception {
        login("13800000001", "我");
        DevelopFragment dev = develop();
        dev.getActivity().findViewById(R.id.discover_tv).performClick();
        later(100);
        assertFalse(dev.dynamicFragment.isAdded());
        assertFalse(dev.attentionFragment.isAdded());
    }
}
