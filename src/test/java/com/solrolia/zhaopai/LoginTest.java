/*
 * Tests the login paths: phone and password through the enter screen, password reset by SMS code,
 * third-party login, and binding a phone to a third-party account. Third-party login reads its
 * platform user from sharesdk system properties. enterScreen() goes through welcome and keeps that
 * activity in a field so tests can check it finished too. enter() fills both fields and taps the
 * button. The @After clears the sharesdk properties, since a leftover user or error would change
 * the next test's third-party login.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.solrolia.zhaopai.common.AndOneApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class LoginTest extends AccountTestBase {
    private static final String PHONE = "13812345678";

    @After
    public void clearIdentity() {
        for (String k : new String[]{"id", "name", "icon", "gender"}) {
            System.clearProperty("sharesdk.user." + k);
        }
        System.clearProperty("sharesdk.error");
    }

    private WelcomeActivity welcome;

    private EnterActivity enterScreen() {
        welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.welcome_zhaopai);
        return next(EnterActivity.class);
    }

    private void enter(EnterActivity enter, String phone, String password) {
        type(enter, R.id.phone_et, phone);
        type(enter, R.id.password_et, password);
        click(enter, R.id.enter_bt);
    }

    private JSONObject apiLogin(String phone, String password) throws Exception {
        return api("/Api/Login/login", "account", phone, "password", password);
    }

    /** WeChat login from the welcome screen with the given platform user. */
    private WelcomeActivity wechat(String id) {
        // The platform id picks the account: the same id logs back into the same user, and a new
        // id creates another.
        System.setProperty("sharesdk.user.id", id);
        System.setProperty("sharesdk.user.name", "微信用户");
        System.setProperty("sharesdk.user.gender", "f");
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(w, R.id.welcome_weixin);
        return w;
    }

    @Test
    public void logsInWithPhoneAndPassword() throws Exception {
        register(PHONE, "小明");
        EnterActivity enter = enterScreen();
        assertEquals("登录", text(enter, R.id.title_tv));
        enter(enter, PHONE, "abc123");
        await(HomeActivity.class);
        assertTrue(enter.isFinishing() && welcome.isFinishing());
        assertEquals("小明", pref(AndOneApplication.NICK_NAME));
        assertEquals("北京市", pref(AndOneApplication.CITY));
        // A phone login is recorded as LOGIN_TYPE "3", while WeChat records "2".
        assertEquals("3", pref(AndOneApplication.LOGIN_TYPE));
        assertEquals("0", api("/Api/User/get_user_login_info_for_token", "token", pref(AndOneApplication.TOKEN)).getString("status"));
    }

    @Test
    public void loginKeepsNoPassword() throws Exception {
        register(PHONE, "小明");
        enter(enterScreen(), PHONE, "abc123");
        await(HomeActivity.class);
        // After a successful phone login, saved("abc123") must be false, so the password is not
        // kept.
        assertFalse(saved("abc123"));
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMsg() throws Exception {
        register(PHONE, "小明");
        enter(enterScreen(), PHONE, "abc124");
        toast("密码错误");
        assertTrue(nothingStarted());
        assertEquals("", pref(AndOneApplication.TOKEN));
    }

    @Test
    public void malformedPhoneOrEmptyPasswordStopBeforeAnyCall() {
        EnterActivity enter = enterScreen();
        // A 10-digit number fails the phone check and a password of spaces fails the password
        // check; neither attempt shows a dialog.
        enter(enter, "1381234567", "abc123");
        toast("请输入正确的手机号码");
        enter(enter, PHONE, "  ");
        toast("请输入密码或密码不能为空格！");
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void resetsForgottenPassword() throws Exception {
        register(PHONE, "小明");
        EnterActivity enter = enterScreen();
        click(enter, R.id.password_rl);
        LoginActivity code = next(LoginActivity.class);
        assertEquals("找回密码", text(code, R.id.title_tv));
        type(code, R.id.phone_et, PHONE);
        click(code, R.id.get_code_tv);
        toast("正在获取验证码");
        // The code typed in is the one the backend issued for this phone number.
        type(code, R.id.code_et, backend.smsCode(PHONE));
        click(code, R.id.next_btn);
        PassWordActivity pwd = await(PassWordActivity.class);
        assertEquals("修改密码", text(pwd, R.id.title_tv));
        type(pwd, R.id.password_et, "newpw1");
        type(pwd, R.id.password_twice_et, "newpw1");
        click(pwd, R.id.enter_btn);
        toast("修改成功！");
        EnterActivity again = next(EnterActivity.class);
        // Setting a new password finishes the whole chain and opens a fresh enter screen.
        assertTrue(pwd.isFinishing() && code.isFinishing() && enter.isFinishing());

        // The old password is refused after the reset.
        assertEquals("密码错误", apiLogin(PHONE, "abc123").getString("msg"));
        enter(again, PHONE, "newpw1");
        await(HomeActivity.class);
    }

    @Test
    public void thirdPartyLoginCreatesTheAccountOnceAndReportsIt() throws Exception {
        // This phone number is sent back as tid in the login callback.
        phoneNumber("13700002222");
        WelcomeActivity first = wechat("wx-1");
        toast("授权成功");
        await(HomeActivity.class);
        assertTrue(first.isFinishing());
        String id = pref(AndOneApplication.User_ID);
        assertEquals("微信用户", pref(AndOneApplication.NICK_NAME));
        assertEquals("女", pref(AndOneApplication.USER_SEX));
        assertEquals("2", pref(AndOneApplication.LOGIN_TYPE));
        waitFor(() -> backend.callbacks().size() == 1);
        // Exactly one callback is made, carrying the device number and the new user id, e.g.
        // tid=13700002222&uid=<id>&sign=.
        assertTrue(backend.callbacks().get(0).contains("tid=13700002222&uid=" + id + "&sign="));

        // Clearing preferences logs out, so the second wechat("wx-1") must reach the same user id
        // again.
        AndOneApplication.getInstance().clearSharedPreferences();
        wechat("wx-1");
        await(HomeActivity.class);
        assertEquals(id, pref(AndOneApplication.User_ID));
        wechat("wx-2");
        await(HomeActivity.class);
        assertNotEquals(id, pref(AndOneApplication.User_ID));
    }

    @Test
    public void thirdPartyCancelAndErrorShowTheirToasts() {
        click(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), R.id.welcome_sina);
        toast("授权已取消");
        // Setting an error makes the next WeChat attempt fail with 授权失败 instead of logging in.
        System.setProperty("sharesdk.error", "网络错误");
        wechat("wx-1");
        toast("授权失败");
        assertTrue(nothingStarted());
    }

    @Test
    public void bindsPhoneAndPasswordToThirdPartyAccount() throws Exception {
        // Creates a WeChat account directly through the API so binding starts from a third-party
        // token.
        JSONObject third = api("/Api/Login/regeister_login_order", "order_id", "wx-1", "type", "2", "nickname", "微信用户");
        String id = third.getJSONObject("data").getString("id"), token = third.getString("token");
        AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.TOKEN, token);
        BoundActivity bound = Robolectric.buildActivity(BoundActivity.class).setup().get();
        click(bound, R.id.bound_zhaopai_btn);
        BoundPhoneActivity bind = next(BoundPhoneActivity.class);
        assertEquals("绑定手机号", text(bind, R.id.title_tv));
        // Checks run in order: the phone is checked first, then the password.
        type(bind, R.id.phone_et, "1381234567");
        click(bind, R.id.enter_tv);
        toast("请输入正确的手机号码");
        type(bind, R.id.phone_et, PHONE);
        click(bind, R.id.enter_tv);
        toast("请输入密码");
        type(bind, R.id.password_et, "abc123");
        click(bind, R.id.enter_tv);
        toast("绑定成功！");
        assertTrue(bind.isFinishing());
        // A successful bind replaces the saved token with a new one that the server accepts.
        assertNotEquals(token, pref(AndOneApplication.TOKEN));
        assertEquals("0", api("/Api/User/get_user_login_info_for_token", "token", pref(AndOneApplication.TOKEN)).getString("status"));

        // A phone login reaches the WeChat account's id, so binding attached the phone to that
        // account and made no new one.
        assertEquals(id, apiLogin(PHONE, "abc123").getJSONObject("data").getString("id"));
    }
}
