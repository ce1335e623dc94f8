/*
 * Tests a post's details screen and its PK list of voters. Posts and votes are made through api
 * from several accounts. TopicDetailsActivity or CommentUserActivity is then opened with the post
 * id as extras, and each test waits for the server's data to show. On the details screen the tests
 * check the shown fields, one vote per user, the screens each link opens and the login prompt for
 * a guest. On the PK list they check how supporters and opponents are placed, and how refreshing
 * and paging behave.
 */
package com.solrolia.zhaopai.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.solrolia.zhaopai.CommentUserActivity;
import com.solrolia.zhaopai.MainActivity;
import com.solrolia.zhaopai.PopupWindowShareActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.TopicTagActivity;
import com.solrolia.zhaopai.UserInfoActivity;
import com.solrolia.zhaopai.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** A post's details and votes, and the PK list. */
public class TopicDetailsTest extends TopicBase {
    @Test
    public void showsThePostAndTakesOneVotePerUser() throws Exception {
        String id = post(register("13800000001", "小红"), "湖边日落", "1:2", "");
        login("13800000002", "小明");
        // photo_id and article_id both carry the same post id.
        TopicDetailsActivity a = open(TopicDetailsActivity.class, "photo_id", id, "article_id", id);
        View v = a.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.name_tv).equals("小红"));
        assertEquals("湖边日落", text(v, R.id.content));
        // The post's stored address 西湖 is shown after the prefix 拍摄于：.
        assertEquals("拍摄于：西湖", text(v, R.id.address_tv));
        assertEquals("#美食", text(v, R.id.tag_tv2));
        // Tags 1:2 fill only the first two tag labels, and the third stays hidden.
        assertEquals(View.GONE, v.findViewById(R.id.tag_tv3).getVisibility());

        v.findViewById(R.id.agree_tv).performClick();
        waitFor(() -> text(v, R.id.agree_count).equals("1"));
        // An agree vote raises the count to 1 and adds exactly one voter icon.
        assertEquals(1, ((LinearLayout) v.findViewById(R.id.agree_icon_lin)).getChildCount());
        v.findViewById(R.id.disagree_tv).performClick();
        // Once a vote has been cast, a disagree vote is refused and its count stays 0.
        waitToast("你已经投过票了");
        assertEquals("0", text(v, R.id.disagree_count));
    }

    @Test
    public void linksOpenAuthorTagPkListAndTheMoreMenu() throws Exception {
        String video = "http://127.0.0.1:" + backend.port() + "/Uploads/v.mp4";
        // A video post under tag 3, which the tag link below names 街拍. 小明 then makes a post of his
        // own, which the last part of the test opens.
        String id = post(register("13800000001", "小红"), "街头", "3", video);
        String mine = post(login("13800000002", "小明"), "我的", "1", "");
        TopicDetailsActivity a = open(TopicDetailsActivity.class, "photo_id", id, "article_id", id);
        View v = a.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.name_tv).equals("小红"));
        VideoView player = v.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(video, shadowOf(player).getVideoPath());

        v.findViewById(R.id.user_info_rel).performClick();
        assertEquals("1", next(UserInfoActivity.class).getIntent().getStringExtra("id"));
        v.findViewById(R.id.tag_tv1).performClick();
        Intent tag = next(TopicTagActivity.class).getIntent();
        assertEquals("3", tag.getStringExtra("tag"));
        assertEquals("街拍", tag.getStringExtra("tagInfo"));
        v.findViewById(R.id.mark_rel).performClick();
        assertEquals(id, next(CommentUserActivity.class).getIntent().getStringExtra("photo_id"));
        v.findViewById(R.id.details_title_iv).performClick();
        Intent more = next(PopupWindowShareActivity.class).getIntent();
        assertEquals(id, more.getStringExtra("article_id"));
        assertEquals(id, more.getStringExtra("photo_id"));
        assertEquals("街头", more.getStringExtra("content"));
        assertEquals(video, more.getStringExtra("url"));
        // The more menu receives the video URL as url and the image URL as imgUrl, whereas for a
        // photo post both are the image URL.
        assertTrue(more.getStringExtra("imgUrl").endsWith("/Uploads/p.jpg"));

        // For the viewer's own post, the author link opens MainActivity instead of a profile.
        TopicDetailsActivity own = open(TopicDetailsActivity.class, "photo_id", mine, "article_id", mine);
        View o = own.getWindow().getDecorView();
        waitFor(() -> text(o, R.id.name_tv).equals("小明"));
        o.findViewById(R.id.user_info_rel).performClick();
        next(MainActivity.class);
    }

    @Test
    public void guestVoteAsksToLogInAndMissingPostIsToldOf() throws Exception {
        // The test never calls login, so the screen is used as a guest.
        String id = post(register("13800000001", "小红"), "湖边", "1", "");
        TopicDetailsActivity a = open(TopicDetailsActivity.class, "photo_id", id, "article_id", id);
        View v = a.getWindow().getDecorView();
        waitFor(() -> text(v, R.id.name_tv).equals("小红"));
        v.findViewById(R.id.agree_tv).performClick();
        // A guest's vote opens a LoginDialog and leaves the count unchanged.
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        assertEquals("0", text(v, R.id.agree_count));

        // Id 99 is not among the posts made here, so the screen reports the post as missing.
        open(TopicDetailsActivity.class, "photo_id", "99", "article_id", "99");
        waitToast("该话题不存在或已删除");
    }

    @Test
    public void pkListPutsSupportersLeftOpponentsRightAndOpensVoters() throws Exception {
        String id = post(register("13800000001", "小红"), "湖边", "1", "");
        // Type 1 votes count as support and type 2 as opposition, as yes_count and no_count show.
        // 阿强 and 小明 support, and 阿珍 opposes.
        api("/Api/Photo/photo_vote", "token", register("13800000003", "阿强"), "photo_id", id, "type", "1");
        api("/Api/Photo/photo_vote", "token", register("13800000004", "阿珍"), "photo_id", id, "type", "2");
        api("/Api/Photo/photo_vote", "token", login("13800000002", "小明"), "photo_id", id, "type", "1");
        CommentUserActivity c = open(CommentUserActivity.class, "photo_id", id);
        GridView grid = c.findViewById(R.id.activity_support_list);
        // Cells come in pairs, with the supporter on the left and the opponent on the right, so
        // the count is twice the larger side: 2 × max(2, 1) = 4.
        waitFor(() -> grid.getAdapter().getCount() == 4);
        assertEquals("2", text(c.getWindow().getDecorView(), R.id.yes_count));
        assertEquals("1", text(c.getWindow().getDecorView(), R.id.no_count));
        assertEquals("阿强", text(row(grid, 0), R.id.name_tv));
        assertEquals("阿珍", text(row(grid, 1), R.id.name_tv));
        assertEquals("小明", text(row(grid, 2), R.id.name_tv));
        // Cell 3 is the opponent slot of the second pair, which has no one in it, so its content
        // is hidden.
        assertEquals(View.GONE, row(grid, 3).findViewById(R.id.list_contenter).getVisibility());
        row(grid, 1).findViewById(R.id.list_contenter).performClick();
        // 阿珍, the third account made, opens the profile with id 3, while 小明's own cell opens
        // MainActivity.
        assertEquals("3", next(UserInfoActivity.class).getIntent().getStringExtra("id"));
        row(grid, 2).findViewById(R.id.list_contenter).performClick();
        next(MainActivity.class);

        api("/Api/Photo/photo_vote", "token", register("13800000005", "阿飞"), "photo_id", id, "type", "2");
        // A second opponent fills the empty slot: the count stays at 2 × max(2, 2) = 4, and cell 3
        // now shows 阿飞.
        c.onRefresh();
        waitFor(() -> text(c.getWindow().getDecorView(), R.id.no_count).equals("2"));
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals("阿飞", text(row(grid, 3), R.id.name_tv));
    }

    @Test
    public void pkListDropsTheFirstOfTwoPullsStillOnItsWay() throws Exception {
        String id = post(register("13800000001", "小红"), "湖边", "1", "");
        api("/Api/Photo/photo_vote", "token", login("13800000002", "小明"), "photo_id", id, "type", "2");
        CommentUserActivity c = open(CommentUserActivity.class, "photo_id", id);
        GridView grid = c.findViewById(R.id.activity_support_list);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        // The list is refreshed twice in a row, and the grid must end with one pair, 2 × max(0, 1)
        // = 2, rather than the cells of both answers.
        c.onRefresh();
        c.onRefresh();
        later(1);
        waitFor(() -> grid.getAdapter().getCount() > 0);
        settle(500);
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void pkListLoadsTheNextPageAtTheEndAndStopsAtTheLast() throws Exception {
        String id = post(register("13800000001", "小红"), "湖边", "1", "");
        // Twelve new accounts vote: u0 to u10 support and u11 opposes. For i = 0, String.format
        // gives the number 13900000000.
        for (int i = 0; i < 12; i++) {
            api("/Api/Photo/photo_vote", "token", register(String.format("139%08d", i), "u" + i), "photo_id", id,
                    "type", i < 11 ? "1" : "2");
        }
        login("13800000002", "小明");
        CommentUserActivity c = open(CommentUserActivity.class, "photo_id", id);
        GridView grid = c.findViewById(R.id.activity_support_list);
        // Eleven supporters give 2 × max(11, 1) = 22 cells, the full count once every page is in.
        waitFor(() -> grid.getAdapter().getCount() == 22);
        // u10, the eleventh supporter, sits on the left of the eleventh pair at cell 2 × 10 = 20.
        // u11, the only opponent, sits on the right of the first pair at cell 1.
        assertEquals("u10", text(row(grid, 20), R.id.name_tv));
        assertEquals("u11", text(row(grid, 1), R.id.name_tv));
        // After later(500) the count is still 22, so no page is loaded past the last one.
        later(500);
        assertEquals(22, grid.getAdapter().getCount());
    }
}
