/*
 * Tests the develop tab of HomeActivity, whose fragment holds a friends' activity feed, a
 * collections list and a hot-posts grid. Friends, posts, votes and collections are set up through
 * the backend API before the tab is opened. The tests then check row labels, where taps lead,
 * paging, refreshes, and answers that fail, arrive late or overlap. backend.hold wraps blocks
 * whose requests are meant to be outstanding together. settled and later are then used so that
 * late answers cannot hide behind the asserts.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.develop.DevelopFragment;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

public class DevelopTabTest extends PostsTestBase {
    /**
     * The 100 ms on the main looper lets the tab switch run before the fragment is looked up in
     * contenter.
     */
    private DevelopFragment develop() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.develop_tv).performClick();
        later(100);
        return (DevelopFragment) home.getSupportFragmentManager().findFragmentById(R.id.contenter);
    }

    /** B posts n topics, 话题0 first; I am B's friend and collect each. Returns my token and B's. */
    private String[] friendPostsCollected(int n) throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        // B becomes my friend, so B's posts reach my feed.
        befriend(b, me);
        for (int i = 0; i < n; i++) api("/Api/Likes/like_comment", "token", me, "article_id", post(b, "话题" + i));
        // A phone used by a finger: no row is selected, so a list only binds the rows that it shows.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Index 0 is my token and index 1 is B's.
        return new String[]{me, b};
    }

    private static AbsListView list(Fragment page) {
        return page.getView().findViewById(R.id.fragment_discover_list);
    }

    /** Lets the answers still on their way arrive, then returns the rows the list holds. */
    private static int settled(AbsListView list) {
        // Real time first so network answers can arrive, then looper time for messages they posted
        // with a delay.
        settle(300);
        later(100);
        return rows(list);
    }

    @Test
    public void friendsActivityLabelsEachActionOpensPostAndProfileAndRefreshes() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        befriend(b, me);
        String mine = post(me, "我的话题"), hers = post(b, "B的话题");
        // B votes on my post and collects hers, so together with her post there are three actions.
        api("/Api/Photo/photo_vote", "token", b, "photo_id", mine, "type", "1");
        api("/Api/Likes/like_comment", "token", b, "article_id", hers);
        DevelopFragment dev = develop();
        AbsListView list = dev.dynamicFragment.getView().findViewById(R.id.fragment_discover_list);
        // Newest first: B's collection, B's vote on my post, then B's own post.
        String[] want = {"收藏 B的话题", "参与 我的话题", "发表 B的话题"};
        for (int i = 0; i < 3; i++) {
            View r = row(list, 3, i);
            assertEquals(want[i], text(r, R.id.type) + " " + text(r, R.id.address_tv));
        }
        View r = row(list, 3, 1);
        // Row 1 is the vote, so the post that opens must be mine.
        r.findViewById(R.id.list_contenter).performClick();
        assertEquals(mine, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));
        r.findViewById(R.id.icon_civ).performClick();
        TextView name = next(UserInfoActivity.class).findViewById(R.id.name_tv);
        waitFor(() -> name.getText().toString().equals("拍友B"));

        post(b, "新的话题");
        // After the refresh, the new post must be on top and the count 4, not 3 plus 4.
        dev.dynamicFragment.onRefresh();
        r = row(list, 4, 0);
        assertEquals("发表 新的话题", text(r, R.id.type) + " " + text(r, R.id.address_tv));
        assertEquals(4, rows(list));
    }

    @Test
    public void feedPagesUntilAllItsRowsAndThenStops() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        befriend(b, me);
        // 话题19 is newest, so 话题10 ends the first page of ten and 话题0 ends the second.
        for (int i = 0; i < 20; i++) post(b, "话题" + i);
        AbsListView list = develop().dynamicFragment.getView().findViewById(R.id.fragment_discover_list);
        assertEquals("话题10", text(row(list, 10, 9), R.id.address_tv));
        assertEquals("话题0", text(row(list, 20, 19), R.id.address_tv));
        list.setSelection(20);
        later(100);
        // Once every row is in, the progress view pro is hidden and no third page adds rows.
        assertEquals(View.GONE, list.findViewById(R.id.pro).getVisibility());
        assertEquals(20, rows(list));
    }

    @Test
    public void collectionsAndHotPostsOpenThePostAndMyPageOrTheirs() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        String mine = post(me, "我的话题"), hers = post(b, "B的话题");
        // My vote is on her post only, so her collection row must show a count of 1.
        api("/Api/Photo/photo_vote", "token", me, "photo_id", hers, "type", "1");
        api("/Api/Likes/like_comment", "token", me, "article_id", hers);
        api("/Api/Likes/like_comment", "token", me, "article_id", mine);
        DevelopFragment dev = develop();
        AbsListView saved = dev.attentionFragment.getView().findViewById(R.id.fragment_discover_list);
        View r = row(saved, 2, 1);
        assertEquals("拍友B B的话题 1", text(r, R.id.name_tv) + " " + text(r, R.id.address_tv) + " " + text(r, R.id.yes_count));
        r.findViewById(R.id.icon_civ).performClick();
        assertEquals(id(b), next(UserInfoActivity.class).getIntent().getStringExtra("id"));
        // Row 0 is my own post, so its icon leads to MainActivity and not to UserInfoActivity.
        row(saved, 2, 0).findViewById(R.id.icon_civ).performClick();
        next(MainActivity.class);

        // The tab views are children of the strip's first child; the third one is the hot tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dev.getView().findViewById(R.id.tabs)).getChildAt(0);
        assertEquals("推 荐", ((TextView) tabs.getChildAt(2)).getText());
        tabs.getChildAt(2).performClick();
        later(100);
        AbsListView hot = dev.recommendFragment.getView().findViewById(R.id.user_gv);
        r = row(hot, 2, 0);
        assertEquals("B的话题", text(r, R.id.content));
        r.findViewById(R.id.list_contenter).performClick();
        assertEquals(hers, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));
        // Row 1 of the hot grid is my post, so its user icon also leads to my page.
        row(hot, 2, 1).findViewById(R.id.user_icon_rel).performClick();
        next(MainActivity.class);
    }

    @Test
    public void theLastRowBoundAgainWhileItsPageLoadsAsksForNoFurtherPage() throws Exception {
        friendPostsCollected(25);
        DevelopFragment dev = develop();
        for (Fragment page : new Fragment[]{dev.dynamicFragment, dev.attentionFragment}) {
            AbsListView list = list(page);
            // Binding row 0 makes sure the first page is in place before the second is asked for.
            row(list, 10, 0);
            // The last row is bound, scrolled away and bound again before its page comes.
            backend.hold(() -> {
                row(list, 10, 9);
                row(list, 10, 0);
                row(list, 10, 9);
            });
            // Rebinding the last row must not ask for the second page twice: 20 rows, not 30, and
            // settled checks that none arrive late.
            waitFor(() -> rows(list) >= 20);
            assertEquals(20, settled(list));
            row(list, 20, 19);
            // The third page must still load after that, bringing the total to 25.
            assertEquals("话题0", text(row(list, 25, 24), R.id.address_tv));
        }
    }

    @Test
    public void aPageThatFailedToLoadIsAskedAgainOnTheNextScroll() throws Exception {
        friendPostsCollected(15);
        DevelopFragment dev = develop();
        String url = System.getProperty("backend.url");
        for (Fragment page : new Fragment[]{dev.dynamicFragment, dev.attentionFragment}) {
            AbsListView list = list(page);
            row(list, 10, 0);
            ShadowToast.reset();
            // Port 1 makes the next request fail, which should show the 网络连接错误 toast.
            System.setProperty("backend.url", "http://127.0.0.1:1");
            row(list, 10, 9);
            waitFor(() -> "网络连接错误".equals(ShadowToast.getTextOfLatestToast()));
            // The progress view must not stay visible after the failure.
            assertEquals(View.GONE, list.findViewById(R.id.pro).getVisibility());
            System.setProperty("backend.url", url);
            // With the URL restored, scrolling away and back to the last row must ask for the
            // failed page again.
            row(list, 10, 0);
            row(list, 10, 9);
            assertEquals("话题0", text(row(list, 15, 14), R.id.address_tv));
        }
    }

    @Test
    public void aRefreshWhileTheFirstPageLoadsShowsEachRowOnce() throws Exception {
        friendPostsCollected(3);
        // A one-slot array lets the lambda hand out the fragment it creates.
        DevelopFragment[] dev = new DevelopFragment[1];
        // Held back, the first load and both refreshes are outstanding together.
        backend.hold(() -> {
            dev[0] = develop();
            dev[0].dynamicFragment.onRefresh();
            dev[0].attentionFragment.onRefresh();
        });
        for (Fragment page : new Fragment[]{dev[0].dynamicFragment, dev[0].attentionFragment}) {
            waitFor(() -> rows(list(page)) >= 3);
            // Two overlapping answers must still leave each of the three rows shown once.
            assertEquals(3, settled(list(page)));
        }
        ViewGroup tabs = (ViewGroup) ((ViewGroup) dev[0].getView().findViewById(R.id.tabs)).getChildAt(0);
        // The same overlap for the hot grid, which loads only once its tab is clicked.
        backend.hold(() -> {
            tabs.getChildAt(2).performClick();
            later(100);
            dev[0].recommendFragment.onRefresh();
        });
        AbsListView hot = dev[0].recommendFragment.getView().findViewById(R.id.user_gv);
        waitFor(() -> rows(hot) >= 3);
        assertEquals(3, settled(hot));
    }

    @Test
    public void leavingTheTabTakesItsPagesAlong() throws Exception {
        login("13800000001", "我");
        DevelopFragment dev = develop();
        // Switching to the discover tab must remove the develop tab's child fragments as well.
        dev.getActivity().findViewById(R.id.discover_tv).performClick();
        later(100);
        assertFalse(dev.dynamicFragment.isAdded());
        assertFalse(dev.attentionFragment.isAdded());
    }

    @Test
    public void aVideoThumbnailGoesOnlyToItsRow() throws Exception {
        String[] t = friendPostsCollected(9);
        String video = "http://h/Uploads/2.mp4";
        // The video post is collected last, so it is the newest collection and lands at row 0.
        api("/Api/Likes/like_comment", "token", t[0], "article_id", api("/Api/Uploadphoto/upload_photo", "token", t[1],
                "content", "视频", "article_img", video, "tags", "1").getJSONObject("data").getString("id"));
        // Gives the video URL a frame to make a thumbnail from; thumbnail() tells it apart by the
        // 80-pixel width of the bitmap shown.
        ShadowMediaMetadataRetriever.addFrame(video, new HashMap<String, String>(), 0,
                Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888));
        AbsListView saved = list(develop().attentionFragment);
        // The video's row scrolls away and its view shows another collection within the second.
        View first = row(saved, 10, 0);
        // One pixel past the first row's height takes it off screen, so its view can be reused for
        // another collection.
        saved.scrollListBy(first.getHeight() + 1);
        settled(saved);
        later(1000);
        // The same view is still in the list, now bound to another row.
        assertEquals(saved, first.getParent());
        // The thumbnail made for the video must not land on the view that another row now uses.
        assertFalse(thumbnail(first));
        View again = row(saved, 10, 0);
        // When the video row is bound again, it must get its thumbnail.
        waitFor(() -> thumbnail(again));
    }

    /** Whether the row shows the 80-pixel frame of a video in place of a picture. */
    private static boolean thumbnail(View row) {
        // info_iv is the picture slot where either a photo or the video frame is shown.
        Drawable d = ((ImageView) row.findViewById(R.id.info_iv)).getDrawable();
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 80;
    }
}
