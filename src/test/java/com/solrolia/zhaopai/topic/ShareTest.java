/*
 * Checks a tag's post list and the menu that each row opens for sharing, collecting and reporting,
 * along with the row's links, video playback and pull to refresh. tagWithTwoPosts builds the
 * common setup: 小红 posts a photo and then a video under tag 1, 小明 logs in, and the list for 风景 is
 * opened once both rows have loaded. It also fills the fields video and me, which later steps use.
 * menu clicks a row's details icon and takes the menu screen that the click starts. In
 * shareFailureAndCancelAreToldOf, system properties set beforehand decide how a share ends.
 */
package com.solrolia.zhaopai.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.VideoView;

import com.solrolia.zhaopai.CommentUserActivity;
import com.solrolia.zhaopai.MainActivity;
import com.solrolia.zhaopai.PopupWindowShareActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.TopicTagActivity;
import com.solrolia.zhaopai.UserInfoActivity;

import org.junit.Test;

/** A tag's posts and the share, collect and report menu opened from their rows. */
public class ShareTest extends TopicBase {
    /**
     * Both fields are set by tagWithTwoPosts: video holds the video URL served on the local port
     * and me holds 小明's token. They are only valid after that method has run.
     */
    private String video, me;

    private TopicTagActivity tagWithTwoPosts() throws Exception {
        video = "http://127.0.0.1:" + backend.port() + "/Uploads/v.mp4";
        String red = register("13800000001", "小红");
        post(red, "湖边", "1:2", "");
        // The newer video post is listed first, so row 0 is 街头 with id 2 and row 1 is 湖边 with id
        // 1.
        post(red, "街头", "1", video);
        me = login("13800000002", "小明");
        TopicTagActivity t = open(TopicTagActivity.class, "tag", "1", "tagInfo", "风景");
        ListView list = t.findViewById(R.id.fragment_discover_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        return t;
    }

    /**
     * i is a child index of the laid-out list, not an adapter position.
     */
    private PopupWindowShareActivity menu(TopicTagActivity t, int i) {
        row(t.findViewById(R.id.fragment_discover_list), i).findViewById(R.id.details_iv).performClick();
        return next(PopupWindowShareActivity.class);
    }

    @Test
    public void tagListSharesARowToWechat() throws Exception {
        TopicTagActivity t = tagWithTwoPosts();
        assertEquals("风景", text(t.getWindow().getDecorView(), R.id.title_tv));
        View photo = row(t.findViewById(R.id.fragment_discover_list), 1);
        assertEquals("湖边", text(photo, R.id.content));
        // 湖边 was posted with tags 1:2, so its second tag label shows 美食.
        assertEquals("#美食", text(photo, R.id.tag_tv2));
        PopupWindowShareActivity p = menu(t, 1);
        Intent in = p.getIntent();
        assertEquals("1", in.getStringExtra("photo_id"));
        assertEquals("湖边", in.getStringExtra("content"));
        // For a post without video, the menu receives the image URL as url as well. Row 0's video
        // post receives the video URL instead, as the last assertion checks.
        assertEquals(in.getStringExtra("imgUrl"), in.getStringExtra("url"));
        p.findViewById(R.id.weixin).performClick();
        waitToast("分享成功！");
        assertTrue(p.isFinishing());
        assertEquals(video, menu(t, 0).getIntent().getStringExtra("url"));
    }

    @Test
    public void shareFailureAndCancelAreToldOf() throws Exception {
        TopicTagActivity t = tagWithTwoPosts();
        try {
            // With sharesdk.error set the share fails, and with sharesdk.share set to cancel it
            // ends as cancelled. The finally block clears both properties so that later tests are
            // not affected.
            System.setProperty("sharesdk.error", "no client");
            menu(t, 0).findViewById(R.id.pengyouquan).performClick();
            waitToast("分享失败");
            System.clearProperty("sharesdk.error");
            System.setProperty("sharesdk.share", "cancel");
            menu(t, 1).findViewById(R.id.weibo).performClick();
            waitToast("取消分享！");
        } finally {
            System.clearProperty("sharesdk.error");
            System.clearProperty("sharesdk.share");
        }
    }

    @Test
    public void collectsOnceAndReports() throws Exception {
        TopicTagActivity t = tagWithTwoPosts();
        PopupWindowShareActivity p = menu(t, 1);
        p.findViewById(R.id.shoucang).performClick();
        waitToast("收藏成功！");
        assertTrue(p.isFinishing());
        // Each click opens a fresh menu, and collecting the same post a second time is refused
        // with a toast.
        menu(t, 1).findViewById(R.id.shoucang).performClick();
        waitToast("你已经收藏过该话题了");
        menu(t, 1).findViewById(R.id.jubao).performClick();
        waitToast("举报成功！");
    }

    @Test
    public void myPageRowOpensTheMenuWithItsPost() throws Exception {
        String id = post(login("13800000002", "小明"), "我的", "1", "");
        MainActivity m = open(MainActivity.class);
        ListView list = m.findViewById(R.id.fragment_discover_list);
        waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount());
        // The main page list begins with header views, so the first post row comes right after
        // them.
        row(list, list.getHeaderViewsCount()).findViewById(R.id.details_iv).performClick();
        Intent in = next(PopupWindowShareActivity.class).getIntent();
        assertEquals(id, in.getStringExtra("photo_id"));
        assertEquals("我的", in.getStringExtra("content"));
        // With no video, url is the image URL, which ends in /Uploads/p.jpg as post sets it.
        assertTrue(in.getStringExtra("url").endsWith("/Uploads/p.jpg"));
    }

    @Test
    public void videoRowPlaysInPlaceThenOpensTheDetails() throws Exception {
        TopicTagActivity t = tagWithTwoPosts();
        later(100); // the row as laid out on screen: laying the list out at another size would bind it anew
        View v = ((ListView) t.findViewById(R.id.fragment_discover_list)).getChildAt(0);
        // The first click plays the video inside the row itself, and later(100) gives the player
        // time to be set up before it is checked.
        v.findViewById(R.id.video_rel).performClick();
        later(100);
        VideoView player = v.findViewById(R.id.video_view);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertEquals(video, shadowOf(player).getVideoPath());
        // A second click on the same area opens the details screen with the post's id and its
        // video URL.
        v.findViewById(R.id.video_rel).performClick();
        Intent in = next(TopicDetailsActivity.class).getIntent();
        assertEquals("2", in.getStringExtra("photo_id"));
        assertEquals(video, in.getStringExtra("videoUrl"));
    }

    @Test
    public void aSecondPullDropsTheFirstStillOnItsWay() throws Exception {
        TopicTagActivity t = tagWithTwoPosts();
        ListView list = t.findViewById(R.id.fragment_discover_list);
        // Two pulls are made one after the other, and the list must end with two rows rather than
        // four, so the answer to the first pull is dropped. settle(500) leaves time for a late
        // answer to show.
        t.onRefresh();
        t.onRefresh();
        waitFor(() -> list.getAdapter().getCount() > 0);
        settle(500);
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void rowLinksAndPullToRefresh() throws Exception {
        TopicTagActivity t = tagWithTwoPosts();
        ListView list = t.findViewById(R.id.fragment_discover_list);
        // The author link opens 小红's profile, id 1, and the comment link opens the PK list of post
        // 2.
        row(list, 0).findViewById(R.id.user_info_rel).performClick();
        assertEquals("1", next(UserInfoActivity.class).getIntent().getStringExtra("id"));
        row(list, 0).findViewById(R.id.mark_rel).performClick();
        assertEquals("2", next(CommentUserActivity.class).getIntent().getStringExtra("photo_id"));

        // After the refresh, 小明's new post comes first. Its author link opens MainActivity, his
        // own page, instead of a profile.
        post(me, "我的", "1", "");
        t.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 3);
        row(list, 0).findViewById(R.id.user_info_rel).performClick();
        next(MainActivity.class);
    }
}
