/*
 * Opens another user's page from an intent carrying that user's id, then checks the header, the
 * photo rows, in-place video, the friend request and the guest login prompt. The last test goes on
 * from the page to that user's topic list. open waits until the name is filled, because the page
 * loads its data asynchronously, and every test uses the screen only after that.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.solrolia.zhaopai.dialog.LoginDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Another user's page (UserInfoActivity) and their topics (TopicOtherPeopleActivity). */
public class UserInfoTest extends PostsTestBase {
    /**
     * The page learns whose data to show from the "id" extra, built here from the token by id.
     */
    private UserInfoActivity open(String token) throws Exception {
        Intent intent = new Intent().putExtra("id", id(token));
        UserInfoActivity screen = Robolectric.buildActivity(UserInfoActivity.class, intent).setup().get();
        waitFor(() -> ((TextView) screen.findViewById(R.id.name_tv)).length() > 0);
        return screen;
    }

    @Test
    public void showsTheirPhotosAndSendsAFriendRequest() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        String photo = post(b, "B的话题");
        api("/Api/Photo/photo_vote", "token", me, "photo_id", photo, "type", "2");
        UserInfoActivity screen = open(b);
        // Header fields are read from the decor view; the topic count is 1 for the single post.
        View top = screen.getWindow().getDecorView();
        assertEquals("拍友B 1", text(top, R.id.name_tv) + " " + text(top, R.id.topic_count));
        AbsListView list = screen.findViewById(R.id.fragment_discover_list);
        View r = row(list, 1, 0);
        // The joined text lists content, two tags, agrees and disagrees. The 0 agrees against 1
        // disagree match the type "2" vote sent above.
        assertEquals("B的话题 #风景 #美食 0 1", text(r, R.id.content) + " " + text(r, R.id.tag_tv1) + " " + text(r, R.id.tag_tv2)
                + " " + text(r, R.id.agree_count) + " " + text(r, R.id.disagree_count));
        // Tapping the row's vote area opens the voters screen for that photo.
        r.findViewById(R.id.mark_rel).performClick();
        assertEquals(photo, next(CommentUserActivity.class).getIntent().getStringExtra("photo_id"));

        // The friend request shows its toast only after the server accepts. My id then heads the
        // other user's new-friend list.
        screen.findViewById(R.id.setting_iv).performClick();
        waitFor(() -> "谢谢关注，朕会尽快批阅！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(id(me), api("/Api/Friend/friend_new_list", "token", b).getJSONObject("data")
                .getJSONArray("info").getJSONObject(0).getString("id"));
    }

    @Test
    public void eachVideoPlaysInPlaceOnItsFirstTap() throws Exception {
        String b = register("13800000002", "拍友B");
        for (String v : new String[]{"a", "b"}) {
            api("/Api/Uploadphoto/upload_photo", "token", b, "content", v, "article_img", "/Uploads/none.png",
                    "article_vedio", "http://h/Uploads/" + v + ".mp4", "tags", "1:2");
        }
        AbsListView list = open(b).findViewById(R.id.fragment_discover_list);
        waitFor(() -> rows(list) == 2);
        // Both rows are built straight from the adapter, so each keeps its own view state across
        // the clicks below.
        View first = list.getAdapter().getView(1, null, list), second = list.getAdapter().getView(2, null, list);
        // A first tap on either row plays its video in place, seen as the video view becoming
        // visible after a 10 ms step.
        for (View r : new View[]{first, second}) {
            r.findViewById(R.id.video_rel).performClick();
            later(10);
            assertEquals(View.VISIBLE, r.findViewById(R.id.video_view).getVisibility());
        }
        // A second tap on the first row starts a player screen instead. Its URL ends in b.mp4, so
        // the first adapter row holds the later upload.
        first.findViewById(R.id.video_rel).performClick();
        assertEquals("http://h/Uploads/b.mp4", started().getStringExtra("videoUrl"));
    }

    @Test
    public void aFriendIsToldSoAtOnce() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        // Since befriend has already linked the two users, the page refuses at once with a toast
        // and no wait is needed.
        befriend(b, me);
        open(b).findViewById(R.id.setting_iv).performClick();
        assertEquals("你已经添加该好友！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aGuestIsAskedToLogIn() throws Exception {
        // No one is logged in here, so the friend button brings up the login dialog. After it is
        // dismissed, the topics entry shows it again.
        UserInfoActivity screen = open(register("13800000002", "拍友B"));
        screen.findViewById(R.id.setting_iv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
        ShadowDialog.getLatestDialog().dismiss();
        screen.findViewById(R.id.topic_lin).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theirTopicsOpenThePost() throws Exception {
        login("13800000001", "我");
        // Topics are listed newest first. Row 0 is the second post, and row 1, whose info icon is
        // tapped, is the first.
        String b = register("13800000002", "拍友B"), first = post(b, "第一个");
        post(b, "第二个");
        open(b).findViewById(R.id.topic_lin).performClick();
        AbsListView list = next(TopicOtherPeopleActivity.class).findViewById(R.id.fragment_discover_list);
        assertEquals("#第二个", text(row(list, 2, 0), R.id.address_tv));
        row(list, 2, 1).findViewById(R.id.info_iv).performClick();
        assertEquals(first, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));
    }
}
