/*
 * Checks the settings screen and the feedback screen it leads to. setting() builds the screen with
 * the extras the profile page passes, and opens() reads which screen a row tap started. Logout and
 * feedback are checked both on screen and through the saved token or the API.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SettingTest extends AppTestBase {
    private static SettingActivity setting() {
        // Name and city come from these extras, and the labels checked below repeat them.
        return Robolectric.buildActivity(SettingActivity.class, new Intent()
                .putExtra("head_img", "").putExtra("name", "小明").putExtra("city", "北京市")).setup().get();
    }

    private static void opens(Activity a, int id, Class<?> target) {
        a.findViewById(id).performClick();
        assertEquals(target.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        login("13800000001", "小明");
        SettingActivity s = setting();
        assertEquals("小明", ((TextView) s.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("北京市", ((TextView) s.findViewById(R.id.address_tv)).getText().toString());
        opens(s, R.id.bound_layout, BoundActivity.class);
        opens(s, R.id.push_layout, PushActivity.class);
        opens(s, R.id.feed_back_layout, IdeaActivity.class);
        opens(s, R.id.using_provision_layout, ProvisionActivity.class);
        // The profile row starts the editor for a result and passes the current name along.
        s.findViewById(R.id.user_info_layout_two).performClick();
        Intent edit = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(EditUserInfoActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("小明", edit.getStringExtra("name"));
        s.findViewById(R.id.about_zhaopai_layout).performClick();
        AboutZhaoPaiActivity about = next(AboutZhaoPaiActivity.class);
        assertEquals("关于找拍", ((TextView) about.findViewById(R.id.title_tv)).getText().toString());
        // The back icon finishes the about screen.
        about.findViewById(R.id.back_iv).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logoutClearsPreferencesAndClosesApp() throws Exception {
        login("13800000001", "小明");
        // Built first so the test can check that logout also finishes a screen other than
        // settings.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        SettingActivity s = setting();
        s.findViewById(R.id.btn_exit).performClick();
        // Logout clears the saved token.
        assertEquals("", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.TOKEN, ""));
        assertTrue(home.isFinishing());
        assertTrue(s.isFinishing());
    }

    @Test
    public void feedbackIsKeptAndScreenCloses() throws Exception {
        String token = login("13800000001", "小明");
        IdeaActivity idea = Robolectric.buildActivity(IdeaActivity.class).setup().get();
        ((EditText) idea.findViewById(R.id.idea_et)).setText(" 希望加夜间模式 ");
        idea.findViewById(R.id.add_friends_tv).performClick();
        // The screen closes only after the send completes, so the test waits for it.
        waitFor(idea::isFinishing);
        assertEquals("我们会尽快处理哒！", ShadowToast.getTextOfLatestToast());
        JSONArray tasks = api("/Api/Personal/personal_score", "token", token).getJSONObject("data")
                .getJSONObject("task_list").getJSONArray("list");
        // Sending feedback raises end_number of the task at index 8 to 1, which ties feedback to
        // the points tasks.
        assertEquals("1", tasks.getJSONObject(8).getString("end_number"));
    }

    @Test
    public void emptyFeedbackIsRefusedBeforeAnyCall() throws Exception {
        login("13800000001", "小明");
        IdeaActivity idea = Robolectric.buildActivity(IdeaActivity.class).setup().get();
        ((EditText) idea.findViewById(R.id.idea_et)).setText("   ");
        idea.findViewById(R.id.add_friends_tv).performClick();
        assertEquals("不可以为空哦-_-!", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so the refusal comes before any loading dialog or request, and
        // the screen stays open.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(idea.isFinishing());
    }
}
