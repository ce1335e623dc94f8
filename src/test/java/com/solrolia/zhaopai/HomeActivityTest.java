/*
 * Covers the home screen's four tabs, the login gate for guests, the unread badges, the push alias
 * and the double-back exit. home() builds the activity and advances 100 ms so posted work runs.
 * tab() reads the fragment now in the content container, which is how each test tells which tab is
 * active.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.solrolia.zhaopai.develop.DevelopFragment;
import com.solrolia.zhaopai.dialog.LoginDialog;
import com.solrolia.zhaopai.discover.DiscoverFragment;
import com.solrolia.zhaopai.friends.FriendsFragment;
import com.solrolia.zhaopai.mine.MineFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

public class HomeActivityTest extends AppTestBase {

    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        later(100);
        return home;
    }

    private static Object tab(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.contenter);
    }

    /**
     * Resetting the dialog record first means getLatestDialog can only return a dialog shown by
     * this tap; the tab must stay on Discover while the login dialog is up.
     */
    private static Dialog tapExpectingLogin(HomeActivity home, int tabId) {
        ShadowDialog.reset();
        home.findViewById(tabId).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        assertTrue(tab(home) instanceof DiscoverFragment);
        return dialog;
    }

    @Test
    public void guestIsAskedToLogInForFriendsDevelopAndMineAndConfirmOpensWelcome() {
        HomeActivity home = home();
        assertTrue(tab(home) instanceof DiscoverFragment);
        // Cancel leaves home open on Friends and Develop; the positive button on Mine finishes
        // home and opens welcome.
        tapExpectingLogin(home, R.id.friend_tv).findViewById(R.id.dialog_cancel).performClick();
        tapExpectingLogin(home, R.id.develop_tv).findViewById(R.id.dialog_cancel).performClick();
        assertFalse(home.isFinishing());
        tapExpectingLogin(home, R.id.mine_tv).findViewById(R.id.dialog_positive).performClick();
        assertTrue(home.isFinishing());
        next(WelcomeActivity.class);
    }

    @Test
    public void loggedInUserSwitchesBetweenTheFourTabs() throws Exception {
        login("13800000001", "小明");
        HomeActivity home = home();
        home.findViewById(R.id.friend_tv).performClick();
        later(100);
        assertTrue(tab(home) instanceof FriendsFragment);
        // The selected tab's label takes color_FF7F50.
        assertEquals(home.getResources().getColor(R.color.color_FF7F50), home.<TextView>findViewById(R.id.friend_tv).getCurrentTextColor());
        home.findViewById(R.id.develop_tv).performClick();
        later(100);
        assertTrue(tab(home) instanceof DevelopFragment);
        home.findViewById(R.id.mine_tv).performClick();
        later(100);
        assertTrue(tab(home) instanceof MineFragment);
        home.findViewById(R.id.discover_tv).performClick();
        later(100);
        assertTrue(tab(home) instanceof DiscoverFragment);
        // A logged-in user switches through every tab without any LoginDialog being shown.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoginDialog).count());
    }

    @Test
    public void firstLaunchOverlayShowsOnceAndGoesOnTap() {
        // The overlay shows on a first launch and hides on a tap. A second home built afterwards
        // starts with it hidden, so the dismissal is remembered.
        View overlay = home().findViewById(R.id.frist_login);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        overlay.performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        assertEquals(View.GONE, home().findViewById(R.id.frist_login).getVisibility());
    }

    @Test
    public void badgesShowWhatHappenedSinceTheUserLastLooked() throws Exception {
        String mine = login("13800000001", "小明");
        String myId = api("/Api/User/get_user_login_info_for_token", "token", mine).getJSONObject("data").getString("id");
        String other = register("13800000002", "小红");
        // The other user's pending request lights the friend badge, and opening the friends tab
        // clears it.
        api("/Api/Friend/friend_add", "token", other, "friend_id", myId);
        HomeActivity home = home();
        waitFor(() -> home.findViewById(R.id.friend_new).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, home.findViewById(R.id.mine_new).getVisibility());
        home.findViewById(R.id.friend_tv).performClick();
        assertEquals(View.GONE, home.findViewById(R.id.friend_new).getVisibility());

        // The new-friends list is read before the new events, and personal_score is called before
        // the vote. The vote is therefore the only new event, so only the mine badge lights.
        api("/Api/Friend/friend_new_list", "token", mine);
        JSONObject post = api("/Api/Uploadphoto/upload_photo", "token", mine, "content", "日出", "article_img",
                "http://h/Uploads/1.jpg", "tags", "1");
        api("/Api/Personal/personal_score", "token", mine);
        api("/Api/Photo/photo_vote", "token", other, "photo_id", post.getJSONObject("data").getString("id"), "type", "1");
        HomeActivity again = home();
        waitFor(() -> again.findViewById(R.id.mine_new).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, again.findViewById(R.id.friend_new).getVisibility());
        again.findViewById(R.id.mine_tv).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.mine_new).getVisibility());
    }

    @Test
    public void theUserIdIsThePushAlias() throws Exception {
        // Clearing the alias first means the assertion passes only if home sets it to the user's
        // id.
        JPushInterface.alias = null;
        String token = login("13800000001", "小明");
        home();
        assertEquals(api("/Api/User/get_user_login_info_for_token", "token", token).getJSONObject("data").getString("id"),
                JPushInterface.alias);
    }

    @Test
    public void backTwiceWithinTwoSecondsLeaves() {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // 2100 ms is past the two-second window, so the next press counts as a first press again
        // and only the press right after it exits.
        later(2100);
        home.onBackPressed();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }
}
