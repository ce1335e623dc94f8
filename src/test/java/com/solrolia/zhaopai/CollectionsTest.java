/*
 * Tests the collections screen, AttentionActivity. The tests collect posts through like_comment
 * and open the screen from my page or directly. They then read rows by position and delete by
 * swiping. Each result is compared with the backend's news_save list, and newer collections are
 * expected at the top.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.solrolia.zhaopai.bean.DevelopFragmentBean.AttentionFragmentBean.AttentionBean;

import androidx.test.platform.app.InstrumentationRegistry;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;

/** My collections (AttentionActivity), opened from my page. */
public class CollectionsTest extends PostsTestBase {
    /**
     * Clicks the first view inside the row's second child, which these tests use as the row's
     * delete action.
     */
    private static void swipeDelete(View row) {
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    /**
     * Page 0 with index 50 returns up to 50 of my stored collections, enough for every test here.
     */
    private JSONArray saved(String token) throws Exception {
        return api("/Api/News/news_save", "token", token, "p", "0", "index", "50").getJSONObject("data").getJSONArray("info");
    }

    @Test
    public void fromMyPageListRemoveAndOpenAuthorOrPost() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        String first = post(b, "第一个"), second = post(b, "第二个");
        api("/Api/Likes/like_comment", "token", me, "article_id", first);
        api("/Api/Likes/like_comment", "token", me, "article_id", second);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.attention_lin).performClick();
        AttentionActivity screen = next(AttentionActivity.class);
        AbsListView list = screen.findViewById(R.id.fragment_discover_list);
        // second was collected later and lists first, so first sits at position 1.
        View r = row(list, 2, 1);
        assertEquals("拍友B #第一个", text(r, R.id.name_tv) + " " + text(r, R.id.address_tv));
        r.findViewById(R.id.info_iv).performClick();
        assertEquals(first, next(TopicDetailsActivity.class).getIntent().getStringExtra("article_id"));
        r.findViewById(R.id.icon_civ).performClick();
        assertEquals(id(b), next(UserInfoActivity.class).getIntent().getStringExtra("id"));

        // Deletes second at row 0; after that, first must be the only row on screen and the only
        // one stored.
        swipeDelete(row(list, 2, 0));
        waitFor(() -> rows(list) == 1);
        assertEquals("#第一个", text(row(list, 1, 0), R.id.address_tv));
        assertEquals(first, saved(me).getJSONObject(0).getJSONObject("content").getString("id"));
        assertEquals(1, saved(me).length());
    }

    @Test
    public void pagesPastTheSecondAndRemovesTheRowSwiped() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        // Row i then holds 话题(24 - i): 话题24 is at the top and 话题0 is at row 24.
        for (int i = 0; i < 25; i++) api("/Api/Likes/like_comment", "token", me, "article_id", post(b, "话题" + i));
        AbsListView list = Robolectric.buildActivity(AttentionActivity.class).setup().get().findViewById(R.id.fragment_discover_list);
        // The counts 10, 20 and then 25 expect ten rows per page, each page loaded as the last row
        // is reached.
        row(list, 10, 9);
        row(list, 20, 19);
        assertEquals("#话题0", text(row(list, 25, 24), R.id.address_tv));
        // Scrolls past the end; the footer view with id text must be visible once all 25 are in.
        list.setSelection(25);
        later(100);
        assertEquals(View.VISIBLE, list.findViewById(R.id.text).getVisibility());

        // Row 22 holds 话题2; after the delete, 话题1 must move up to 22 both on screen and in the
        // stored list.
        swipeDelete(row(list, 25, 22));
        waitFor(() -> rows(list) == 24);
        assertEquals("#话题1", text(row(list, 24, 22), R.id.address_tv));
        assertEquals(24, saved(me).length());
        assertEquals("话题1", saved(me).getJSONObject(22).getJSONObject("content").getString("content"));
    }

    @Test
    public void deletingBeforeScrollingStillBringsEveryOtherCollection() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        for (int i = 0; i < 12; i++) api("/Api/Likes/like_comment", "token", me, "article_id", post(b, "话题" + i));
        // A phone used by a finger: no row is selected, so a list only binds the rows that it shows.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        AbsListView list = Robolectric.buildActivity(AttentionActivity.class).setup().get().findViewById(R.id.fragment_discover_list);
        // Only the first page of ten has loaded when the delete happens.
        waitFor(() -> rows(list) == 10);
        // Deletes 话题11 before any further page is asked for; 话题10 must become the top row.
        swipeDelete(row(list, 10, 0));
        waitFor(() -> rows(list) > 0 && ((AttentionBean) list.getItemAtPosition(0)).getContent().getContent().equals("话题10"));
        // Scrolling on must still bring the last two collections, although the delete shifted
        // them: 11 rows, 话题10 down to 话题0, none skipped or repeated.
        row(list, 10, 9);
        row(list, 11, 10);
        later(1000);
        assertEquals(11, rows(list));
        for (int i = 0; i < 11; i++) {
            assertEquals("#话题" + (10 - i), text(row(list, 11, i), R.id.address_tv));
        }
        assertEquals(View.VISIBLE, list.findViewById(R.id.text).getVisibility());
    }
}
