/*
 * Exercises the discover feed inside HomeActivity from end to end. Each test creates users and
 * posts through api(), sets the device's place in the location.* system properties, then builds
 * the activity and reads the list's rows and footer. Loading happens asynchronously, so every
 * check after a load or a tap goes through waitFor until the adapter count and the footer state
 * match. The footer holds a text view and a progress view, and a finished load shows as their
 * visibilities differing. The progress view means more pages remain and the text means the list
 * has ended. forgetPlace clears the properties so that a place never carries over into the next
 * test.
 */
package com.solrolia.zhaopai.discover;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solrolia.zhaopai.AddressActivity;
import com.solrolia.zhaopai.AppTestBase;
import com.solrolia.zhaopai.CommentUserActivity;
import com.solrolia.zhaopai.HomeActivity;
import com.solrolia.zhaopai.MainActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.SearchTopicActivity;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.TopicTagActivity;
import com.solrolia.zhaopai.UserInfoActivity;
import com.solrolia.zhaopai.WelcomeActivity;
import com.solrolia.zhaopai.dialog.LoginDialog;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class DiscoverFragmentTest extends AppTestBase {
    /**
     * The activity under test, set by open or, in aFixMissedWhileAwayIsTakenOnReturn, by the test
     * itself.
     */
    private HomeActivity home;
    /**
     * The feed's ListView. Adapter position 0 is a header and the last position is the footer, so
     * n posts give a count of n + 2. It must be looked up again whenever the fragment's view may
     * have been rebuilt, as after a tab switch.
     */
    private ListView list;

    /**
     * Runs after every test and clears all four location properties, including type, which only
     * some tests set, so that the next test starts with no place.
     */
    @After
    public void forgetPlace() {
        for (String k : new String[]{"province", "lat", "lng", "type"}) {
            System.clearProperty("location." + k);
        }
    }

    /**
     * Uploads one post for the token at the given city and coordinates, with a fixed image, tag 1
     * and the address 天安门, and returns the new post's id. Extra name/value pairs in more are
     * appended after the defaults, so a later "tags" pair follows the default one; the first test
     * shows that 1:2:3 given this way is the value that ends up on the post.
     */
    private String post(String token, String content, String city, String lng, String lat, String... more) throws Exception {
        String[] f = {"token", token, "content", content, "article_img", "http://h/Uploads/1.jpg", "tags", "1",
                "city_id", city, "longitude", lng, "latitude", lat, "address", "天安门"};
        String[] all = new String[f.length + more.length];
        System.arraycopy(f, 0, all, 0, f.length);
        System.arraycopy(more, 0, all, f.length, more.length);
        return api("/Api/Uploadphoto/upload_photo", all).getJSONObject("data").getString("id");
    }

    /** Opens the home screen at this place and waits for the feed to show n rows. */
    private void open(String province, String lng, String lat, int n) {
        // setup() takes the activity through create, start and resume, so the place has to be in
        // the properties before the activity is built.
        System.setProperty("location.province", province);
        System.setProperty("location.lng", lng);
        System.setProperty("location.lat", lat);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        list = home.findViewById(R.id.fragment_discover_list);
        // An n of 0 skips the wait and leaves the caller to wait for its own condition, as the
        // empty-feed test does.
        if (n > 0) {
            rows(n);
        }
    }

    private void rows(int n) {
        // Waits until the adapter holds n rows plus the header and footer, and until the footer's
        // text and progress differ in visibility. For example, a first page of 10 in a 20-post
        // feed is seen as a count of 12 with the progress showing.
        waitFor(() -> list.getAdapter().getCount() == n + 2 && footer(R.id.text).getVisibility() != footer(R.id.pro).getVisibility());
    }

    private View row(int i) {
        // Builds the view for post i by skipping the header at adapter position 0. Asking for the
        // last loaded post's view is also how the tests make the list fetch its next page, as in
        // row(9) before rows(20).
        return list.getAdapter().getView(i + 1, null, list);
    }

    private View footer(int id) {
        ListAdapter a = list.getAdapter();
        // Builds a fresh footer view from the adapter's last position and looks up a child in it,
        // so each call reads the footer's current state.
        return a.getView(a.getCount() - 1, null, list).findViewById(id);
    }

    private DiscoverFragment fragment() {
        // The discover fragment sits in R.id.contenter; the cast fails if another tab's fragment
        // is there.
        return (DiscoverFragment) home.getSupportFragmentManager().findFragmentById(R.id.contenter);
    }

    /**
     * Only the two city-1 posts appear for 北京市, and the city-2 post is left out. The newest post
     * carries three tags, a video and one vote of each type: type 1 from the other user and type 2
     * from the author. Its row therefore shows 1 and 1, with one avatar in each vote strip.
     */
    @Test
    public void feedOfTheLocatedCityShowsEachPostNewestFirst() throws Exception {
        String a = register("13800000001", "小明"), b = register("13800000002", "小红");
        post(a, "旧帖", "1", "116.4", "39.9");
        post(a, "津帖", "2", "117.2", "39.1");
        String id = post(a, "新帖", "1", "116.4", "39.9", "tags", "1:2:3", "article_vedio", "http://h/Uploads/2.mp4");
        api("/Api/Photo/photo_vote", "token", b, "photo_id", id, "type", "1");
        api("/Api/Photo/photo_vote", "token", a, "photo_id", id, "type", "2");
        open("北京市", "116.4", "39.9", 2);
        assertEquals("北京市", text(home.getWindow().getDecorView(), R.id.where_tv));
        View r = row(0);
        assertEquals("小明", text(r, R.id.name_tv));
        assertEquals("刚刚", text(r, R.id.time_tv));
        assertEquals("拍摄于：天安门", text(r, R.id.address_tv));
        assertEquals("新帖", text(r, R.id.content));
        // Tags 1:2:3 show as three labelled views, joined here with spaces into one string.
        assertEquals("#风景 #美食 #街拍", text(r, R.id.tag_tv1) + " " + text(r, R.id.tag_tv2) + " " + text(r, R.id.tag_tv3));
        assertEquals("+查看全部2条评论", text(r, R.id.comment_info));
        assertEquals("1 1", text(r, R.id.agree_count) + " " + text(r, R.id.disagree_count));
        assertEquals(1, ((ViewGroup) r.findViewById(R.id.agree_icon_lin)).getChildCount());
        assertEquals(1, ((ViewGroup) r.findViewById(R.id.disagree_icon_lin)).getChildCount());
        assertEquals(View.VISIBLE, r.findViewById(R.id.video_icon).getVisibility());
        // The older post has only tag 1 and no video, so the second tag view and the video icon
        // are gone. Both posts fit on one page, so the footer shows its end text.
        r = row(1);
        assertEquals("旧帖", text(r, R.id.content));
        assertEquals(View.GONE, r.findViewById(R.id.tag_tv2).getVisibility());
        assertEquals(View.GONE, r.findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.VISIBLE, footer(R.id.text).getVisibility());
    }

    /**
     * The posts lie 0, 0.01 and 0.1 degrees of longitude east of the user at latitude 39.9.
     * Nearest-first orders them 这里, 近, 远 and puts distances in time_tv: 0.01° × about 111.3 km ×
     * cos 39.9° ≈ 853 m, and ten times that ≈ 8.5 km. Switching back to newest puts 远, the second
     * newest post, in row 1 and shows times again.
     */
    @Test
    public void nearestFirstShowsDistancesAndNewestShowsTimesAgain() throws Exception {
        String a = register("13800000001", "小明");
        post(a, "近", "1", "116.41", "39.9");
        post(a, "远", "1", "116.5", "39.9");
        post(a, "这里", "1", "116.4", "39.9");
        open("北京市", "116.4", "39.9", 3);
        home.findViewById(R.id.nearest_tv).performClick();
        // The wait checks row 1, because row 0 is 这里 in both orders and would not reveal the
        // switch.
        waitFor(() -> list.getAdapter().getCount() == 5 && text(row(1), R.id.content).equals("近"));
        assertEquals("这里 0 m", text(row(0), R.id.content) + " " + text(row(0), R.id.time_tv));
        assertEquals("853 m", text(row(1), R.id.time_tv));
        assertEquals("远 8.5 km", text(row(2), R.id.content) + " " + text(row(2), R.id.time_tv));
        home.findViewById(R.id.newest_tv).performClick();
        waitFor(() -> list.getAdapter().getCount() == 5 && text(row(1), R.id.content).equals("远"));
        assertEquals("刚刚", text(row(1), R.id.time_tv));
    }

    /**
     * Twenty posts fill two pages of ten, and after the second page the footer switches from
     * progress to end text. onRefresh, called directly, starts the feed again from the first page,
     * newest first, so 帖19 returns to the top and the progress shows again.
     */
    @Test
    public void pagesStopAtTheLastAndPullToRefreshStartsOver() throws Exception {
        String a = register("13800000001", "小明");
        for (int i = 0; i < 20; i++) {
            post(a, "帖" + i, "1", "116.4", "39.9");
        }
        open("北京市", "116.4", "39.9", 10);
        assertEquals(View.VISIBLE, footer(R.id.pro).getVisibility());
        row(9);
        rows(20);
        assertEquals("帖0", text(row(19), R.id.content));
        assertEquals(View.VISIBLE, footer(R.id.text).getVisibility());
        assertEquals(View.GONE, footer(R.id.pro).getVisibility());
        fragment().onRefresh();
        rows(10);
        assertEquals("帖19", text(row(0), R.id.content));
        assertEquals(View.VISIBLE, footer(R.id.pro).getVisibility());
    }

    /**
     * Each post lies 0.01° further east, so nearest-first shows 帖0 on top. After a second page
     * loads in that order, the test leaves for the mine tab and comes back. The feed is then the
     * first ten posts newest first again, 帖11 down to 帖2.
     */
    @Test
    public void comingBackToTheTabShowsTheFirstPageNewestFirst() throws Exception {
        String a = login("13800000001", "小明");
        for (int i = 0; i < 12; i++) {
            post(a, "帖" + i, "1", "" + (116.4 + 0.01 * i), "39.9");
        }
        open("北京市", "116.4", "39.9", 10);
        home.findViewById(R.id.nearest_tv).performClick();
        waitFor(() -> list.getAdapter().getCount() == 12 && text(row(0), R.id.content).equals("帖0"));
        row(9);
        rows(12);
        home.findViewById(R.id.mine_tv).performClick();
        later(10);
        home.findViewById(R.id.discover_tv).performClick();
        later(10);
        // Looked up again, since the old reference may belong to the view that the tab switch
        // replaced.
        list = home.findViewById(R.id.fragment_discover_list);
        rows(10);
        assertEquals("帖11", text(row(0), R.id.content));
        assertEquals("帖2", text(row(9), R.id.content));
    }

    /**
     * The next-page request in newest order and the switch to nearest are both made inside
     * backend.hold. The list must end up with nearest's first page only: 10 rows with 帖0 on top.
     * The count is still 12 after settle(500), so the page asked for before the switch never
     * lands.
     */
    @Test
    public void aTabSwitchDropsThePageStillOnItsWay() throws Exception {
        String a = register("13800000001", "小明");
        for (int i = 0; i < 20; i++) {
            post(a, "帖" + i, "1", "" + (116.4 + 0.01 * i), "39.9");
        }
        open("北京市", "116.4", "39.9", 10);
        backend.hold(() -> {
            row(9);
            home.findViewById(R.id.nearest_tv).performClick();
        });
        rows(10);
        settle(500);
        assertEquals(12, list.getAdapter().getCount());
        assertEquals("帖0", text(row(0), R.id.content));
    }

    /**
     * With location.type 61 the place is taken, and only the city-1 post is listed. With 62 the
     * label reads 全国 and both posts are listed, so the feed still loads without a city.
     */
    @Test
    public void aSatelliteFixOrAFailedOneStillLoadsTheFeed() throws Exception {
        String a = register("13800000001", "小明");
        post(a, "京帖", "1", "116.4", "39.9");
        post(a, "津帖", "2", "117.2", "39.1");
        System.setProperty("location.type", "61");
        open("北京市", "116.4", "39.9", 1);
        assertEquals("京帖", text(row(0), R.id.content));
        System.setProperty("location.type", "62");
        open("北京市", "116.4", "39.9", 2);
        assertEquals("全国", text(home.getWindow().getDecorView(), R.id.where_tv));
    }

    /**
     * The activity is built with no province set. The test waits for the fragment's location
     * client, stops the activity, sets the province and restarts it. The feed then shows the one
     * Beijing post and the 北京市 label, so the place is read again on the way back.
     */
    @Test
    public void aFixMissedWhileAwayIsTakenOnReturn() throws Exception {
        post(register("13800000001", "小明"), "京帖", "1", "116.4", "39.9");
        ActivityController<HomeActivity> c = Robolectric.buildActivity(HomeActivity.class).setup();
        home = c.get();
        list = home.findViewById(R.id.fragment_discover_list);
        waitFor(() -> fragment().mLocationClient != null);
        c.pause().stop();
        System.setProperty("location.province", "北京市");
        c.restart().resume();
        rows(1);
        assertEquals("北京市", text(home.getWindow().getDecorView(), R.id.where_tv));
    }

    /**
     * There are eleven posts. Once the first page of ten is shown, the oldest post is deleted, so
     * the second page has nothing to return. The end text then shows, and the count stays at 12:
     * ten rows plus the header and footer.
     */
    @Test
    public void aNextPageThatComesBackEmptyEndsTheList() throws Exception {
        String a = register("13800000001", "小明");
        String oldest = post(a, "帖", "1", "116.4", "39.9");
        for (int i = 0; i < 10; i++) {
            post(a, "帖" + i, "1", "116.4", "39.9");
        }
        open("北京市", "116.4", "39.9", 10);
        api("/Api/Uploadphoto/article_delete_id", "token", a, "article_id", oldest);
        row(9);
        waitFor(() -> footer(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(12, list.getAdapter().getCount());
    }

    /**
     * No post lies at 河北省, so the feed ends at once with only the header and footer. Tapping
     * where_tv starts AddressActivity for a result, and its first city answers with result code 5.
     * Handing that result back reloads the feed for 北京市: the first page of ten, with 京帖10 on top
     * and the progress showing because an eleventh post remains.
     */
    @Test
    public void anEmptyFeedEndsAtOnceAndChoosingACityReloadsIt() throws Exception {
        String a = register("13800000001", "小明");
        for (int i = 0; i < 11; i++) {
            post(a, "京帖" + i, "1", "116.4", "39.9");
        }
        open("河北省", "114.5", "38.0", 0);
        waitFor(() -> footer(R.id.text).getVisibility() == View.VISIBLE);
        assertEquals(2, list.getAdapter().getCount());
        home.findViewById(R.id.where_tv).performClick();
        ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, asked.intent).setup().get();
        ListView cities = address.findViewById(R.id.country_lvcountry);
        waitFor(() -> cities.getAdapter().getCount() > 0);
        cities.getAdapter().getView(0, null, cities).performClick();
        assertEquals(5, shadowOf(address).getResultCode());
        shadowOf(home).receiveResult(asked.intent, 5, shadowOf(address).getResultIntent());
        rows(10);
        assertEquals("北京市", text(home.getWindow().getDecorView(), R.id.where_tv));
        assertEquals("京帖10", text(row(0), R.id.content));
        assertEquals(View.VISIBLE, footer(R.id.pro).getVisibility());
    }

    /**
     * register without login leaves the viewer as a guest. The author area still opens
     * UserInfoActivity with the author's id, which is fetched here by token. Comments, the tag,
     * the media area and search each show a LoginDialog and start nothing. The dialog's positive
     * button finishes the home screen and starts WelcomeActivity.
     */
    @Test
    public void guestsSeeAuthorsButAreAskedToLogInForTheRest() throws Exception {
        String a = register("13800000001", "小明");
        post(a, "帖", "1", "116.4", "39.9", "article_vedio", "http://h/Uploads/2.mp4");
        open("北京市", "116.4", "39.9", 1);
        View r = row(0);
        r.findViewById(R.id.user_info_rel).performClick();
        Intent author = started();
        assertEquals(UserInfoActivity.class.getName(), author.getComponent().getClassName());
        assertEquals(api("/Api/User/get_user_login_info_for_token", "token", a).getJSONObject("data").getString("id"),
                author.getStringExtra("id"));
        for (View v : new View[]{r.findViewById(R.id.mark_rel), r.findViewById(R.id.tag_tv1), r.findViewById(R.id.video_rel),
                home.findViewById(R.id.search_tml)}) {
            // Reset so that the dialog checked is the one this tap opened, not one left over from
            // an earlier tap.
            ShadowDialog.reset();
            v.performClick();
            assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
            assertEquals(null, shadowOf(home).getNextStartedActivity());
        }
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertTrue(home.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), started().getComponent().getClassName());
    }

    /**
     * The user is logged in as the video's author, and the other user's photo is newer, so it is
     * row 0. A tap on one's own author area opens MainActivity, while a tap on someone else's
     * opens UserInfoActivity. Tag 2 hands TopicTagActivity the id 2 and the label 美食.
     */
    @Test
    public void tapsOpenThePostItsAuthorCommentsTagAndSearch() throws Exception {
        String me = login("13800000001", "小明");
        String mine = post(me, "我的视频", "1", "116.4", "39.9", "tags", "2", "article_vedio", "http://h/Uploads/2.mp4");
        String other = post(register("13800000002", "小红"), "她的照片", "1", "116.4", "39.9");
        open("北京市", "116.4", "39.9", 2);
        View photo = row(0), video = row(1);
        photo.findViewById(R.id.video_rel).performClick();
        assertEquals(other, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));
        photo.findViewById(R.id.user_info_rel).performClick();
        assertEquals(UserInfoActivity.class.getName(), started().getComponent().getClassName());
        video.findViewById(R.id.user_info_rel).performClick();
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
        video.findViewById(R.id.mark_rel).performClick();
        assertEquals(mine, next(CommentUserActivity.class).getIntent().getStringExtra("photo_id"));
        video.findViewById(R.id.tag_tv1).performClick();
        Intent tag = started();
        assertEquals(TopicTagActivity.class.getName(), tag.getComponent().getClassName());
        assertEquals("2 美食", tag.getStringExtra("tag") + " " + tag.getStringExtra("tagInfo"));
        // The video row's media area is tapped twice before the next started intent is read. That
        // intent must be TopicDetailsActivity with the upload's video URL, and after later(10) the
        // row shows its video view and hides info_iv.
        video.findViewById(R.id.video_rel).performClick();
        video.findViewById(R.id.video_rel).performClick();
        Intent details = started();
        assertEquals(TopicDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertTrue(details.getStringExtra("videoUrl").endsWith("/Uploads/2.mp4"));
        later(10);
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.info_iv).getVisibility());
        home.findViewById(R.id.search_tml).performClick();
        assertEquals(SearchTopicActivity.class.getName(), started().getComponent().getClassName());
    }
}
