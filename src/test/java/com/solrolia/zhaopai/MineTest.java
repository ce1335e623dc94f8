/*
 * Drives the profile page through Robolectric, using data made through the backend that api(...)
 * calls. Each test first creates users and posts over the API, then builds an activity and checks
 * what the page shows or which screen a tap starts. list() is the shared gate. It waits until the
 * settings icon is enabled, which the logged-out test shows never happens without a session, and
 * only then returns the photo list. Rows are read through row(), which skips the list's header at
 * adapter position 0, so photo i sits at position i + 1.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.zhaopai.mine.MineFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MineTest extends AppTestBase {
    /**
     * Posts one photo as the given user with tags "1:2" and returns the new photo's id from
     * data.id. The video argument is sent as article_vedio: the tests pass an empty string for
     * photo posts and a .mp4 URL for video posts.
     */
    private String post(String token, String content, String video) throws Exception {
        return api("/Api/Uploadphoto/upload_photo", "token", token, "content", content, "article_img", "http://h/Uploads/x.png",
                "article_vedio", video, "tags", "1:2").getJSONObject("data").getString("id");
    }

    private static ListView list(Activity a) {
        // The settings icon turning enabled marks the user's data as loaded, so the list is only
        // read after that point.
        waitFor(() -> a.findViewById(R.id.setting_iv) != null && a.findViewById(R.id.setting_iv).isEnabled());
        return a.findViewById(R.id.fragment_discover_list);
    }

    private static View row(ListView list, int i) {
        // The list wraps its adapter with the header, so position 0 is the profile header: with
        // one photo getCount() is 2 and the photo sits at position 1. Passing null builds a fresh
        // row view on each call, so two calls for the same i give separate views.
        return list.getAdapter().getView(i + 1, null, list);
    }

    private static void opens(Activity a, int id, Class<?> target) {
        a.findViewById(id).performClick();
        // Reads the next intent queued on the activity's shadow; if the tap started nothing, the
        // intent is null and getComponent() throws.
        assertEquals(target.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void mineTabShowsHeaderAndPhotosAndOpensEachTile() throws Exception {
        // This account is created first, which is why the second account's friend_id "1" below
        // refers to it.
        String token = login("13800000001", "小明");
        String id = post(token, "我的第一张", "");
        String other = register("13800000002", "小红");
        api("/Api/Friend/friend_add", "token", other, "friend_id", "1");
        // A friend request and one vote on the post from a second account; each count checked
        // below then reads 1.
        api("/Api/Photo/photo_vote", "token", other, "photo_id", id, "type", "1");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.mine_tv).performClick();
        ListView list = list(home);
        assertEquals("小明", text(home, R.id.name_tv));
        assertEquals("北京市", text(home, R.id.address_tv));
        assertEquals("1", text(home, R.id.topic_count));
        assertEquals("1", text(home, R.id.friends_number));
        assertEquals("1", text(home, R.id.score_number));
        assertEquals("1", text(home, R.id.topic_number));
        // One photo plus the header row.
        assertEquals(2, list.getAdapter().getCount());
        View row = row(list, 0);
        assertEquals("我的第一张", ((TextView) row.findViewById(R.id.content)).getText().toString());
        // Tags "1:2" from post() show as a single tag text in tag_tv2, with the third tag view
        // hidden.
        assertEquals("#美食", ((TextView) row.findViewById(R.id.tag_tv2)).getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.tag_tv3).getVisibility());
        assertEquals("1", ((TextView) row.findViewById(R.id.agree_count)).getText().toString());
        // One vote gives exactly one voter avatar in the row.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.agree_icon_lin)).getChildCount());

        opens(home, R.id.topic_lin, TopicActivity.class);
        // Opening a tile hides its badge number; this is checked for the topic, friends and score
        // tiles.
        assertEquals(View.GONE, home.findViewById(R.id.topic_number).getVisibility());
        opens(home, R.id.attention_lin, AttentionActivity.class);
        opens(home, R.id.friends_lin, MyFriendsActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.friends_number).getVisibility());
        opens(home, R.id.score_lin, ScoreActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.score_number).getVisibility());
        opens(home, R.id.setting_iv, SettingActivity.class);
        // The avatar starts its editor for a result, so the intent is read from the for-result
        // queue rather than getNextStartedActivity.
        home.findViewById(R.id.user_icon).performClick();
        Intent edit = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
    }

    @Test
    public void refreshShowsNewPhotoOnce() throws Exception {
        String token = login("13800000001", "小明");
        post(token, "一", "");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(main);
        // Posted after the list is shown, so it can only appear once onRefresh reloads.
        post(token, "二", "");
        MineFragment mine = (MineFragment) main.getSupportFragmentManager().findFragmentById(R.id.mine_fragment);
        mine.onRefresh();
        // Header plus two photos; a reload that kept the old rows next to the new ones would give
        // a larger count.
        waitFor(() -> list.getAdapter().getCount() == 3);
        // The newest post comes first.
        assertEquals("二", ((TextView) row(list, 0).findViewById(R.id.content)).getText().toString());
        assertEquals("2", text(main, R.id.topic_count));
    }

    @Test
    public void videosPlayInPlaceThenOpenDetails() throws Exception {
        String token = login("13800000001", "小明");
        post(token, "视频一", "http://h/Uploads/a.mp4");
        // The later post, whose id is kept, is listed first, so row 0 below shows 视频二 and row 1
        // shows 视频一.
        String id = post(token, "视频二", "http://h/Uploads/b.mp4");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(main);
        // Each row() call builds its own view, so first and second stay usable while the other is
        // tapped.
        View first = row(list, 0), second = row(list, 1);
        // A first tap on a video row plays it in place: after a short wait its video view is
        // visible.
        first.findViewById(R.id.video_rel).performClick();
        later(10);
        assertEquals(View.VISIBLE, first.findViewById(R.id.video_view).getVisibility());
        second.findViewById(R.id.video_rel).performClick();
        later(10);
        assertEquals(View.VISIBLE, second.findViewById(R.id.video_view).getVisibility());
        // A tap on a row whose video already played opens the details screen with that post's id
        // and video URL instead of playing again.
        first.findViewById(R.id.video_rel).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(TopicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(id, details.getStringExtra("photo_id"));
        assertEquals("http://h/Uploads/b.mp4", details.getStringExtra("videoUrl"));
        // The comment area and the more icon each start their own screen; the share screen
        // receives the post's id, text and video URL.
        first.findViewById(R.id.mark_rel).performClick();
        assertEquals(CommentUserActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        first.findViewById(R.id.details_iv).performClick();
        Intent more = shadowOf(main).getNextStartedActivity();
        assertEquals(PopupWindowShareActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(id, more.getStringExtra("photo_id"));
        assertEquals("视频二", more.getStringExtra("content"));
        assertEquals("http://h/Uploads/b.mp4", more.getStringExtra("url"));
    }

    @Test
    public void backgroundIsUploadedAndSaved() throws Exception {
        String token = login("13800000001", "小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list(main);
        // The background image opens the picker for a result with isCamera 4; answering with
        // result code 3 and a file path uploads that file as the new background.
        main.findViewById(R.id.user_info_bg).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(CameraActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(4, camera.getIntExtra("isCamera", 0));
        shadowOf(main).receiveResult(camera, 3, new Intent().putExtra("path", EditUserInfoTest.picture()));
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a successful upload the saved background comes back as a full URL.
        assertTrue(api("/Api/User/get_user_login_info_for_token", "token", token).getJSONObject("data")
                .getString("background_img").startsWith("http"));
    }

    @Test
    public void backgroundUploadLoadingGoesAwayWhenThePageResumesMeanwhile() throws Exception {
        login("13800000001", "小明");
        ActivityController<MainActivity> page = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = page.get();
        list(main);
        main.findViewById(R.id.user_info_bg).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // Pauses before the result arrives and resumes after it: the success toast must still
        // appear, and no dialog may be left showing.
        page.pause();
        shadowOf(main).receiveResult(camera, 3, new Intent().putExtra("path", EditUserInfoTest.picture()));
        page.resume();
        waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
    }

    @Test
    public void missingBackgroundFileIsReported() throws Exception {
        login("13800000001", "小明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list(main);
        main.findViewById(R.id.user_info_bg).performClick();
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        // A path to no file ends in the failure toast instead of the success one.
        shadowOf(main).receiveResult(camera, 3, new Intent().putExtra("path", "/nonexistent/bg.jpg"));
        waitFor(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggedOutPageShowsServerMessage() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Without a login the server's message is shown as a toast, and the settings icon stays
        // disabled, so the page never reaches the state list() waits for.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(main.findViewById(R.id.setting_iv).isEnabled());
    }
}
