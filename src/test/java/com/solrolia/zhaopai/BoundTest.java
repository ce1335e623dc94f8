/*
 * Tests the account binding screen against the backend. Each test logs in, opens BoundActivity and
 * waits for its dialog to close, then checks the labels and clicks the bind buttons. The system
 * property sharesdk.user.id is set to pick the third-party id the authorization returns. When it
 * is unset, a click is expected to end in 授权已取消. The property is cleared after each test.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.solrolia.zhaopai.common.AndOneApplication;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BoundTest extends AppTestBase {
    @After
    public void clearIdentity() {
        // Without this, an id set by one test would let the authorization in a later test succeed.
        System.clearProperty("sharesdk.user.id");
    }

    private static ActivityController<BoundActivity> bound() {
        ActivityController<BoundActivity> c = Robolectric.buildActivity(BoundActivity.class).setup();
        // Waits until the dialog shown while loading is closed, so labels read afterwards come
        // from the loaded bindings.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        return c;
    }

    @Test
    public void showsBoundAccountsAndBindsWeibo() throws Exception {
        // A phone login, so the phone row is expected as 已绑定 and the login type as 手机账号.
        String token = login("13800000001", "小明");
        BoundActivity b = bound().get();
        assertEquals("手机账号", text(b, R.id.login_type_tv));
        assertEquals("已绑定", text(b, R.id.bound_zhaopai_btn));
        assertEquals("绑定", text(b, R.id.bound_sina_btn));
        // The weibo authorization that follows returns wb1.
        System.setProperty("sharesdk.user.id", "wb1");
        b.findViewById(R.id.bound_sina_btn).performClick();
        waitFor(() -> "绑定成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已绑定", text(b, R.id.bound_sina_btn));
        assertFalse(b.findViewById(R.id.bound_sina_btn).isClickable());
        // Reads the backend record as well as the label to confirm the bind was stored.
        assertEquals("2", api("/Api/Personal/personal_bundling", "token", token).getJSONObject("data").getString("weibo_status"));
    }

    @Test
    public void cancelledAuthorizationBindsNothing() throws Exception {
        login("13800000001", "小明");
        BoundActivity b = bound().get();
        // No id is set here, so the authorization is expected to be cancelled and nothing to be
        // bound.
        b.findViewById(R.id.bound_weixin_btn).performClick();
        waitFor(() -> "授权已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定", text(b, R.id.bound_weixin_btn));
    }

    @Test
    public void accountOfAnotherUserIsRefused() throws Exception {
        // Creates wx1 first as an account of its own, so binding it to the new phone account must
        // be refused.
        api("/Api/Login/regeister_login_order", "type", "2", "order_id", "wx1", "nickname", "微信用户");
        login("13800000001", "小明");
        BoundActivity b = bound().get();
        System.setProperty("sharesdk.user.id", "wx1");
        b.findViewById(R.id.bound_weixin_btn).performClick();
        waitFor(() -> "该账号已绑定找拍账号".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("绑定", text(b, R.id.bound_weixin_btn));
    }

    @Test
    public void phoneIsBoundThroughBoundPhone() throws Exception {
        // Becomes a weibo-only user by saving its token and login type directly, so the phone row
        // starts unbound.
        String token = api("/Api/Login/regeister_login_order", "type", "1", "order_id", "wb9", "nickname", "微博用户").getString("token");
        AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.TOKEN, token);
        AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.LOGIN_TYPE, "1");
        ActivityController<BoundActivity> c = bound();
        BoundActivity b = c.get();
        assertEquals("绑定", text(b, R.id.bound_zhaopai_btn));
        assertEquals("新浪微博", text(b, R.id.login_type_tv));
        assertEquals("已绑定", text(b, R.id.bound_sina_btn));
        b.findViewById(R.id.bound_zhaopai_btn).performClick();
        // Pauses the screen, as Android would when a new activity opens over it; the resume below
        // is expected to bring the new label.
        c.pause();
        BoundPhoneActivity phone = next(BoundPhoneActivity.class);
        ((EditText) phone.findViewById(R.id.phone_et)).setText("13800000009");
        ((EditText) phone.findViewById(R.id.password_et)).setText("abc123");
        phone.findViewById(R.id.enter_tv).performClick();
        // The phone screen is expected to finish itself once the binding succeeds.
        waitFor(phone::isFinishing);
        c.resume();
        waitFor(() -> text(b, R.id.bound_zhaopai_btn).equals("已绑定"));
    }
}
