/*
 * Drives the profile editor through Robolectric against the backend reached by api(), checking
 * that edits reach the server, local preferences and the screen that opened the editor. The
 * helpers form one flow. open() clicks a launcher view, keeps the launch intent in a one-slot
 * array and builds the editor from that same intent. save() taps the save button and waits for the
 * editor to finish. The test then hands the editor's result intent back to the launcher and reads
 * the account through me() to check what the server stored.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

public class EditUserInfoTest extends AppTestBase {
    /**
     * Writes a few bytes into a new temp file with a .png suffix and returns its path, so a
     * simulated picture result points at a file that exists for the upload.
     */
    static String picture() throws Exception {
        File f = File.createTempFile("pic", ".png");
        Files.write(f.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G', 1, 2, 3});
        return f.getPath();
    }

    private JSONObject me(String token) throws Exception {
        return api("/Api/User/get_user_login_info_for_token", "token", token).getJSONObject("data");
    }

    /**
     * The array is an out parameter: request[0] keeps the exact launch intent, which receiveResult
     * needs later to route the editor's result back to the launcher.
     */
    private EditUserInfoActivity open(Activity from, int click, Intent[] request) {
        from.findViewById(click).performClick();
        request[0] = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(EditUserInfoActivity.class, request[0]).setup().get();
    }

    /**
     * Pairs alternating arguments as string extras, e.g. extra("city", "上海市", "city_id", "9") adds
     * two extras; an odd count throws on the missing value.
     */
    private static Intent extra(String... kv) {
        Intent i = new Intent();
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    private static void save(EditUserInfoActivity edit) {
        edit.findViewById(R.id.next_img).performClick();
        // Waiting for isFinishing lets the save's server round trip complete before the test reads
        // the profile back.
        waitFor(edit::isFinishing);
    }

    @Test
    public void editFromMyPageSavesEverythingAndShowsIt() throws Exception {
        String token = login("13800000001", "小明");
        // A local name ("王明") that differs from the server's ("小明") lets the nickname assertion
        // show the editor fills the field from the account, not from preferences.
        AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_NAME, "王明");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The click in open() is made only once the icon is enabled, after the main screen's
        // loading has run.
        waitFor(() -> main.findViewById(R.id.user_icon).isEnabled());
        Intent[] req = new Intent[1];
        EditUserInfoActivity edit = open(main, R.id.user_icon, req);
        assertEquals("小明", ((TextView) edit.findViewById(R.id.nickname_tv)).getText().toString());
        ((EditText) edit.findViewById(R.id.nickname_tv)).setText("大明");
        ((EditText) edit.findViewById(R.id.age_et)).setText("20");
        ((EditText) edit.findViewById(R.id.love_et)).setText("摄影");
        ((EditText) edit.findViewById(R.id.address_ev)).setText("上海路1号");
        edit.findViewById(R.id.sex_lin).performClick();
        // Confirming the sex dialog's positive button turns the label to 女, which the server then
        // stores as sex "1".
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        assertEquals("女", ((TextView) edit.findViewById(R.id.sex_tv)).getText().toString());
        edit.findViewById(R.id.city_rel).performClick();
        Intent city = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(AddressActivity.class.getName(), city.getComponent().getClassName());
        // Result code 5 with city and city_id extras returns a pick from the address screen; id 9
        // is what the server must end up with.
        shadowOf(edit).receiveResult(city, 5, extra("city", "上海市", "city_id", "9"));
        edit.findViewById(R.id.user_icon).performClick();
        Intent camera = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The avatar click asks the picker with isCamera 2; result code 1 with a path extra then
        // returns the picked image to the editor.
        assertEquals(2, camera.getIntExtra("isCamera", 0));
        shadowOf(edit).receiveResult(camera, 1, extra("path", picture()));
        save(edit);

        JSONObject me = me(token);
        assertEquals("大明", me.getString("nickname"));
        assertEquals("1", me.getString("sex"));
        assertEquals("9", me.getString("city_id"));
        assertEquals("20", me.getString("age"));
        assertEquals("摄影", me.getString("interest"));
        assertEquals("上海路1号", me.getString("address"));
        // The stored picture is a URL, so a head_img starting with http shows the upload took
        // place.
        assertTrue(me.getString("head_img").startsWith("http"));
        assertEquals("女", AndOneApplication.getInstance().getValueFromSharedPreferences(AndOneApplication.USER_SEX, ""));
        // 8 is the result code of a saved edit; passing its result intent to main checks that the
        // header shows the new name and city.
        assertEquals(8, shadowOf(edit).getResultCode());
        shadowOf(main).receiveResult(req[0], 8, shadowOf(edit).getResultIntent());
        assertEquals("大明", ((TextView) main.findViewById(R.id.name_tv)).getText().toString());
        assertEquals("上海市", ((TextView) main.findViewById(R.id.address_tv)).getText().toString());
    }

    @Test
    public void saveWithoutChangesKeepsSexAndPicture() throws Exception {
        String token = login("13800000001", "小红");
        // Sex is only preset locally; the second save changes nothing, and the server must still
        // hold sex "1".
        AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.USER_SEX, "女");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class,
                extra("head_img", "", "name", "小红", "city", "北京市")).setup().get();
        Intent[] req = new Intent[1];
        // The first round uploads a picture so there is a head_img for the second, unchanged save
        // to keep.
        EditUserInfoActivity edit = open(setting, R.id.user_info_layout_two, req);
        edit.findViewById(R.id.user_icon).performClick();
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 1, extra("path", picture()));
        save(edit);
        shadowOf(setting).receiveResult(req[0], 8, shadowOf(edit).getResultIntent());
        String head = me(token).getString("head_img");

        // Kept to compare by identity: after a save without a new picture, the launcher must keep
        // this same Drawable object.
        Drawable avatar = ((ImageView) setting.findViewById(R.id.user_icon)).getDrawable();

        edit = open(setting, R.id.user_info_layout_two, req);
        save(edit);
        shadowOf(setting).receiveResult(req[0], 8, shadowOf(edit).getResultIntent());
        JSONObject me = me(token);
        assertEquals("1", me.getString("sex"));
        assertEquals(head, me.getString("head_img"));
        assertSame(avatar, ((ImageView) setting.findViewById(R.id.user_icon)).getDrawable());
    }

    @Test
    public void refusedSaveStaysOpen() throws Exception {
        login("13800000001", "小明");
        // An empty name extra leaves the nickname blank, so saving is refused with the 请输入昵称 toast
        // and the editor stays open.
        EditUserInfoActivity edit = Robolectric.buildActivity(EditUserInfoActivity.class, extra("name", "")).setup().get();
        edit.findViewById(R.id.next_img).performClick();
        waitFor(() -> "请输入昵称".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(edit.isFinishing());
    }
}
