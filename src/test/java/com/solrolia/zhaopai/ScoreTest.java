/*
 * Checks the points screen: its ten task rows, with progress counted from what the user did over
 * the API, claiming points, where each task row leads, and the fund page. open() builds the screen
 * and waits for all ten rows. pull() imitates a swipe by calling the layout's refresh listener
 * directly. Rows are read by adapter position with no header offset, and every read builds a new
 * view, so tests read a row again after any reload.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The points screen: tasks counted from what the user did, claiming, the task rows, the fund page. */
public class ScoreTest extends AppTestBase {

    /** The list row at this position, as the list would show it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** What a pull on the list does: the spinner shows and the screen's refresh listener runs. */
    static void pull(SwipeRefreshLayout srl) throws Exception {
        // The listener sits in a private field with no getter, so it is fetched by reflection;
        // this ties the test to that field name in the support library in use.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        srl.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(srl)).onRefresh();
        // Checked straight after onRefresh returns, so the screen must turn the spinner off within
        // the listener call itself.
        assertFalse("the spinner goes on", srl.isRefreshing());
    }

    static ScoreActivity open() {
        ScoreActivity score = Robolectric.buildActivity(ScoreActivity.class).setup().get();
        ListView list = score.findViewById(R.id.cativity_score_list);
        // Ten tasks; reaching that count also means the first load has finished.
        waitFor(() -> list.getAdapter().getCount() == 10);
        return score;
    }

    @Test
    public void tasksCountWhatTheUserDidAndClaimingAddsThePoints() throws Exception {
        String token = login("13800000001", "小明");
        // Sent before the screen opens, so the feedback task already shows 1/1 and can be claimed.
        api("/Api/Personal/personal_feedback", "token", token, "content", "很好用");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mine_tv).performClick();
        // The fragment and its view exist only once the tab has loaded, so the tap waits for both.
        waitFor(() -> home.mMineFragment != null && home.mMineFragment.getView() != null);
        home.mMineFragment.getView().findViewById(R.id.score_lin).performClick();
        ScoreActivity score = next(ScoreActivity.class);
        ListView list = score.findViewById(R.id.cativity_score_list);
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("0", text(score, R.id.score_count));
        assertEquals("发布话题  0/1", text(row(list, 3), R.id.name_tv));
        // 0/1 means the task is not done, so the button says it can't be claimed.
        assertEquals("不可领取", text(row(list, 3), R.id.get_score_btn));
        View feedback = row(list, 9);
        assertEquals("意见反馈  1/1", text(feedback, R.id.name_tv));
        assertEquals(" 领  取 ", text(feedback, R.id.get_score_btn));

        feedback.findViewById(R.id.get_score_btn).performClick();
        // Claiming the 10-point feedback task raises the total from 0 to 10, and the row then
        // shows the task as claimed.
        waitFor(() -> text(score, R.id.score_count).equals("10"));
        assertEquals("领取成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("已 领 取", text(row(list, 9), R.id.get_score_btn));
    }

    @Test
    public void unfinishedAndClaimedTasksAreRefusedAndAPullShowsTheNews() throws Exception {
        String token = login("13800000001", "小明");
        ScoreActivity score = open();
        ListView list = score.findViewById(R.id.cativity_score_list);
        row(list, 9).findViewById(R.id.get_score_btn).performClick();
        // Checked without waiting, so this refusal is decided on the screen from the 0/1 the row
        // shows.
        assertEquals("还没有完成该任务哦！", ShadowToast.getTextOfLatestToast());

        api("/Api/Personal/personal_feedback", "token", token, "content", "很好用");
        pull(score.findViewById(R.id.srl));
        waitFor(() -> list.getAdapter().getCount() == 10);
        assertEquals("意见反馈  1/1", text(row(list, 9), R.id.name_tv));
        // Claims the task directly over the API, so the screen still offers it; the refusal then
        // comes from the server, arrives later and is waited for.
        api("/Api/Personal/personal_score_insert", "token", token, "score_id", "9");
        row(list, 9).findViewById(R.id.get_score_btn).performClick();
        waitFor(() -> "该任务的积分已经领取过了".equals(ShadowToast.getTextOfLatestToast()));

        // After another pull the total is 10 and the row knows the task is claimed, so the next
        // tap is refused at once on the screen.
        pull(score.findViewById(R.id.srl));
        waitFor(() -> text(score, R.id.score_count).equals("10"));
        row(list, 9).findViewById(R.id.get_score_btn).performClick();
        assertEquals("已经领取过了哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTaskRowOpensTheScreenWhereItIsDone() throws Exception {
        login("13800000001", "小明");
        ListView list = open().findViewById(R.id.cativity_score_list);
        // Pairs each row position with the screen it opens: feedback, topics, binding, friend
        // search.
        int[] rows = {9, 3, 1, 7};
        Class<?>[] screens = {IdeaActivity.class, HomeActivity.class, BoundActivity.class, SearchFriendsActivity.class};
        Intent intent = null;
        for (int i = 0; i < rows.length; i++) {
            row(list, rows[i]).findViewById(R.id.rel).performClick();
            intent = started();
            assertEquals(screens[i].getName(), intent.getComponent().getClassName());
        }
        // Only the last intent, from the friend-search row, is checked for isAdd.
        assertTrue(intent.getBooleanExtra("isAdd", false));
    }

    @Test
    public void theFundOpensItsWebPage() throws Exception {
        login("13800000001", "小明");
        ScoreActivity score = open();
        // A new user's fund balance starts at 0.
        assertEquals("0", text(score, R.id.ji_jin_score));
        score.findViewById(R.id.ji_jin_info).performClick();
        AboutRenZheActivity page = next(AboutRenZheActivity.class);
        assertEquals("忍者理财", text(page, R.id.title_tv));
        WebView web = page.findViewById(R.id.web_view);
        // Checks the page's title and the address its web view loaded last.
        assertEquals("http://api.service.example/Index/Index/index", shadowOf(web).getLastLoadedUrl());
    }
}
