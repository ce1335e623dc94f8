/*
 * Tests the push settings screen. Its switch flips both a saved preference and the push library's
 * stopped state. Its history list is filled from friend events created over the API.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PushTest extends AppTestBase {
    @Test
    public void switchStopsAndResumesPush() throws Exception {
        login("13800000001", "小明");
        PushActivity p = Robolectric.buildActivity(PushActivity.class).setup().get();
        AndOneApplication app = AndOneApplication.getInstance();
        // Each tap flips the setting. The two preference reads use opposite defaults, so each one
        // passes only if the value was really written.
        p.findViewById(R.id.push_iv).performClick();
        assertEquals("取消推送", ShadowToast.getTextOfLatestToast());
        assertFalse(app.getValueFromSharedPreferences(AndOneApplication.PUSH, true));
        assertTrue(JPushInterface.isPushStopped(app));
        p.findViewById(R.id.push_iv).performClick();
        assertEquals("开启推送", ShadowToast.getTextOfLatestToast());
        assertTrue(app.getValueFromSharedPreferences(AndOneApplication.PUSH, false));
        assertFalse(JPushInterface.isPushStopped(app));
    }

    @Test
    public void historyShowsFriendRequestsAndAcceptances() throws Exception {
        String me = login("13800000001", "小明");
        String red = register("13800000002", "小红"), gang = register("13800000003", "小刚");
        // Friend ids follow the order in which accounts were created: 1 is the logged-in user and
        // 3 is the third account. The history gets the second account's request and the third
        // account's acceptance, but not the user's own outgoing request.
        api("/Api/Friend/friend_add", "token", red, "friend_id", "1");
        api("/Api/Friend/friend_add", "token", me, "friend_id", "3");
        api("/Api/Friend/friend_agree", "token", gang, "friend_id", "1");
        PushActivity p = Robolectric.buildActivity(PushActivity.class).setup().get();
        ListView list = p.findViewById(R.id.activity_push_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // A refresh reloads the history; the count staying at 2 shows the rows are replaced rather
        // than added a second time.
        p.onRefresh();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // This list has no header, so adapter positions map straight to entries, with the latest
        // event first.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("小刚 通过了你的好友申请", ((TextView) row.findViewById(R.id.push_info_tv)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.push_time_tv)).getText().length() > 0);
        row = list.getAdapter().getView(1, null, list);
        assertEquals("小红 请求添加你为好友", ((TextView) row.findViewById(R.id.push_info_tv)).getText().toString());
    }
}
