/*
 * Exercises the friend features end to end against the backend. These are the home friends tab
 * with its search filter and swipe-to-delete, the new-requests screen, people search, and sending
 * or accepting requests from a profile or the topic search. Accounts are made with login and
 * register and linked through the friend_add and friend_agree endpoints. Each UI action is checked
 * both on screen and in the server lists read with list(). rows() is the shared sync point: it
 * waits until a list exists and its adapter holds the expected count, then lets layout run so rows
 * can be read.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FriendsTest extends AppTestBase {
    /**
     * Turns an account token into the user id that the friend endpoints take as friend_id.
     */
    private String id(String token) throws Exception {
        return api("/Api/User/get_user_login_info_for_token", "token", token).getJSONObject("data").getString("id");
    }

    private void ask(String from, String toId) throws Exception {
        // Status "0" counts as success, so a failed request stops the test at the step that caused
        // it.
        assertEquals("0", api("/Api/Friend/friend_add", "token", from, "friend_id", toId).getString("status"));
    }

    private JSONArray list(String path, String token) throws Exception {
        return api(path, "token", token).getJSONObject("data").getJSONArray("info");
    }

    /**
     * Looks the view up again on each poll since it may not exist yet; later(10) then lets layout
     * run so getChildAt returns rows for name() and drag().
     */
    private static ListView rows(View root, int id, int count) {
        waitFor(() -> root.findViewById(id) != null && ((ListView) root.findViewById(id)).getAdapter().getCount() == count);
        later(10);
        return root.findViewById(id);
    }

    private static String name(ListView list, int i) {
        return ((TextView) list.getChildAt(i).findViewById(R.id.name_tv)).getText().toString();
    }

    /**
     * Sends down, two moves and up at the first row's mid-height, 50 ms apart, as one horizontal
     * swipe; e.g. drag(list, width - 10, 10) swipes left across nearly the whole row.
     */
    private static void drag(ListView v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = v.getChildAt(0).getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, toX, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, toX, y, 0));
    }

    @Test
    public void friendsTabListsFiltersAndDeletesOnBothSides() throws Exception {
        String me = login("13800000001", "我");
        String meId = id(me);
        String bob = register("13800000002", "Bob"), amy = register("13800000003", "Amy");
        String carl = register("13800000004", "Carl");
        // Bob and Amy become friends (one request each way, then accepted), while Carl's request
        // stays pending, giving two rows and a badge of 1.
        ask(me, id(bob));
        api("/Api/Friend/friend_agree", "token", bob, "friend_id", meId);
        ask(amy, meId);
        api("/Api/Friend/friend_agree", "token", me, "friend_id", id(amy));
        ask(carl, meId);

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.friend_tv).performClick();
        ListView list = rows(home.findViewById(R.id.contenter), R.id.friends_list, 2);
        TextView badge = home.findViewById(R.id.new_friends_count);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("1", badge.getText().toString());

        EditText box = home.findViewById(R.id.search_user);
        // "BO" leaves only Bob out of Bob and Amy, so the filter ignores case.
        box.setText("BO");
        list = rows(home.findViewById(R.id.contenter), R.id.friends_list, 1);
        assertEquals("Bob", name(list, 0));

        drag(list, list.getWidth() - 10, 10);
        // The row's second child is its swipe menu; translationX 0 after the left swipe means it
        // slid fully into view.
        ViewGroup menu = (ViewGroup) ((ViewGroup) list.getChildAt(0)).getChildAt(1);
        assertEquals(0f, menu.getTranslationX(), 0f);
        menu.getChildAt(0).performClick();
        waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list.getAdapter().getCount());
        // Deletion is mutual: me keeps only Amy, and Bob's list is empty.
        assertEquals(1, list("/Api/Friend/friend_list", me).length());
        assertEquals(0, list("/Api/Friend/friend_list", bob).length());

        // Closing the search brings back the unfiltered list, now only Amy after Bob's deletion.
        home.findViewById(R.id.close_iv).performClick();
        list = rows(home.findViewById(R.id.contenter), R.id.friends_list, 1);
        assertEquals("Amy", name(list, 0));

        list.getChildAt(0).findViewById(R.id.user_icon).performClick();
        Intent profile = started();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(id(amy), profile.getStringExtra("id"));

        home.findViewById(R.id.add_friends_iv).performClick();
        Intent add = started();
        assertEquals(SearchFriendsActivity.class.getName(), add.getComponent().getClassName());
        // The add icon opens people search in add mode.
        assertTrue(add.getBooleanExtra("isAdd", false));

        home.findViewById(R.id.new_friends_rel).performClick();
        assertEquals(NewFriendsActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void newFriendsAcceptMakesFriendsOnBothSides() throws Exception {
        String me = login("13800000001", "我");
        String bob = register("13800000002", "Bob");
        ask(bob, id(me));

        NewFriendsActivity screen = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView list = rows(screen.getWindow().getDecorView(), R.id.new_friends_list, 1);
        assertEquals("Bob", name(list, 0));
        list.getChildAt(0).findViewById(R.id.is_add_friends_iv).performClick();
        // The accept button turns disabled once the accept is done, which is when both sides are
        // checked.
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.is_add_friends_iv).isEnabled());
        assertEquals(1, list("/Api/Friend/friend_list", me).length());
        assertEquals(1, list("/Api/Friend/friend_list", bob).length());
        assertEquals(0, list("/Api/Friend/friend_new_list", me).length());
        assertTrue(api("/Api/Push/get_push_log_for_user", "token", bob).getJSONArray("data")
                .getJSONObject(0).getString("content").contains("通过"));

        list.getChildAt(0).findViewById(R.id.list_contenter).performClick();
        assertEquals(id(bob), started().getStringExtra("id"));
    }

    @Test
    public void acceptedMarkStaysOnItsRow() throws Exception {
        String meId = id(login("13800000001", "我"));
        // Twelve requesters numbered 13900000010 to 13900000021 (i = 0 gives "139000000" + 10)
        // give enough rows for scrolling to reuse row views.
        for (int i = 0; i < 12; i++) {
            ask(register("139000000" + (10 + i), "U" + i), meId);
        }
        NewFriendsActivity screen = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        ListView list = rows(screen.getWindow().getDecorView(), R.id.new_friends_list, 12);
        list.getChildAt(0).findViewById(R.id.is_add_friends_iv).performClick();
        waitFor(() -> !list.getChildAt(0).findViewById(R.id.is_add_friends_iv).isEnabled());
        // After scrolling, the rows in view hold other requests than the accepted first one, so
        // each of their buttons must be enabled; a disabled one would mean the accepted mark
        // followed a reused view instead of its row.
        list.scrollListBy(list.getChildAt(0).getHeight() * 2);
        later(10);
        assertEquals(1, list.getFirstVisiblePosition());
        for (int i = 0; i < list.getChildCount(); i++) {
            assertTrue(list.getChildAt(i).findViewById(R.id.is_add_friends_iv).isEnabled());
        }
    }

    @Test
    public void searchFindsPeopleByNickname() throws Exception {
        login("13800000001", "我");
        String bob = register("13800000002", "Bob");
        register("13800000003", "Bobby");
        register("13800000004", "Amy");

        SearchFriendsActivity screen = Robolectric.buildActivity(SearchFriendsActivity.class,
                new Intent().putExtra("isAdd", true)).setup().get();
        assertEquals("添加拍友", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        EditText box = screen.findViewById(R.id.search_user);
        // "Bob" matches both Bob and Bobby, so two rows appear, and the first one opens Bob's
        // profile.
        box.setText("Bob");
        ListView list = rows(screen.getWindow().getDecorView(), R.id.fragment_friends_list, 2);
        list.getChildAt(0).findViewById(R.id.list_contenter).performClick();
        assertEquals(id(bob), started().getStringExtra("id"));

        box.setText("Zed");
        rows(screen.getWindow().getDecorView(), R.id.fragment_friends_list, 0);
        box.setText("Amy");
        rows(screen.getWindow().getDecorView(), R.id.fragment_friends_list, 1);
        // The clear button empties the adapter at once, without waiting for a new answer.
        screen.findViewById(R.id.clear_iv).performClick();
        assertEquals(0, list.getAdapter().getCount());
        screen.findViewById(R.id.back_iv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void searchClearedBeforeItsAnswerStaysEmpty() throws Exception {
        login("13800000001", "我");
        register("13800000002", "Bob");
        SearchFriendsActivity screen = Robolectric.buildActivity(SearchFriendsActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.search_user)).setText("Bob");
        screen.findViewById(R.id.clear_iv).performClick();
        // A full second of wall time gives the answer to the cleared "Bob" query time to arrive;
        // the list must still be empty, so a late answer is not shown.
        long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, ((ListView) screen.findViewById(R.id.fragment_friends_list)).getAdapter().getCount());
    }

    @Test
    public void searchMyFriendsOpensWithTitleAndBack() {
        SearchMyFriendsActivity screen = Robolectric.buildActivity(SearchMyFriendsActivity.class,
                new Intent().putExtra("isAdd", false)).setup().get();
        assertEquals("搜索拍友", ((TextView) screen.findViewById(R.id.title_tv)).getText().toString());
        screen.findViewById(R.id.back_iv).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void myFriendsWithoutRequestsSaysSo() throws Exception {
        login("13800000001", "我");
        MyFriendsActivity screen = Robolectric.buildActivity(MyFriendsActivity.class).setup().get();
        rows(screen.getWindow().getDecorView(), R.id.friends_list, 0);
        // A click before a listener is set would do nothing, so the test waits for one first.
        waitFor(() -> screen.findViewById(R.id.new_friends_rel).hasOnClickListeners());
        assertEquals(View.GONE, screen.findViewById(R.id.new_friends_count).getVisibility());
        screen.findViewById(R.id.new_friends_rel).performClick();
        assertEquals("还没有新的好友申请哦！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void requestFromProfileReachesTheirNewFriendsAndPushLog() throws Exception {
        login("13800000001", "我");
        String bob = register("13800000002", "Bob");
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra("id", id(bob))).setup().get();
        waitFor(() -> page.findViewById(R.id.setting_iv).isEnabled());
        page.findViewById(R.id.setting_iv).performClick();
        // This toast confirms the request was sent, after which Bob's new-friends list and push
        // log must show it.
        waitFor(() -> "谢谢关注，朕会尽快批阅！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("我", list("/Api/Friend/friend_new_list", bob).getJSONObject(0).getString("nickname"));
        assertTrue(api("/Api/Push/get_push_log_for_user", "token", bob).getJSONArray("data")
                .getJSONObject(0).getString("content").contains("请求"));
    }

    @Test
    public void addFromSearchTopicAcceptsTheirRequestThenRefusesRepeat() throws Exception {
        String me = login("13800000001", "我");
        String carl = register("13800000002", "Carl");
        ask(carl, id(me));
        SearchTopicActivity screen = Robolectric.buildActivity(SearchTopicActivity.class).setup().get();
        // Switching to the nearest tab comes before typing Carl's name into the search.
        screen.findViewById(R.id.nearest_tv).performClick();
        ((EditText) screen.findViewById(R.id.search_user)).setText("Carl");
        ListView list = rows(screen.getWindow().getDecorView(), R.id.activity_friends_list, 1);
        View add = list.getChildAt(0).findViewById(R.id.is_add_friends);
        // Adding someone who has already asked accepts their request: both become friends and Carl
        // gets a push. A second tap is then refused with 你已经添加该好友！.
        add.performClick();
        waitFor(() -> "申请成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, list("/Api/Friend/friend_list", carl).length());
        assertTrue(api("/Api/Push/get_push_log_for_user", "token", carl).getJSONArray("data")
                .getJSONObject(0).getString("content").contains("通过"));
        add.performClick();
        waitFor(() -> "你已经添加该好友！".equals(ShadowToast.getTextOfLatestToast()));
    }
}
