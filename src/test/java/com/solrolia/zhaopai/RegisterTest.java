/*
 * Walks sign-up by phone from the welcome screen through the code, password and profile screens,
 * and checks each screen's input rules. Screens are chained with next(), and answer(x, y) is used
 * where screen y returns to screen x. The SMS code is read from the backend's record for the
 * number. The validation tests build a single screen directly with the intent extras the earlier
 * screen would send, then assert the toast and that nothing was started.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.crop.CropImageActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

public class RegisterTest extends AccountTestBase {
    /**
     * The number every test signs up with; registeredOrMalformedPhoneGetsNoCode registers it first
     * so that it is already taken.
     */
    private static final String PHONE = "13912345678";

    /** Welcome → 找拍账号 → 注册: the code screen for this phone. */
    private LoginActivity codeScreen() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        click(welcome, R.id.welcome_zhaopai);
        EnterActivity enter = next(EnterActivity.class);
        click(enter, R.id.login_rl);
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.phone_et, PHONE);
        return login;
    }

    @Test
    public void registersByPhoneWithProfileAndOpensHome() throws Exception {
        // This number, not PHONE, is what the one recorded callback below carries as tid.
        phoneNumber("13700001111");
        LoginActivity login = codeScreen();
        assertEquals("注册", text(login, R.id.title_tv));
        click(login, R.id.get_code_tv);
        toast("正在获取验证码");
        // While the countdown runs, the button shows seconds and can't be clicked; after 60
        // seconds of clock time it offers a new code.
        assertTrue(text(login, R.id.get_code_tv).endsWith("秒"));
        assertFalse(login.findViewById(R.id.get_code_tv).isClickable());
        later(60000);
        assertEquals("重新验证", text(login, R.id.get_code_tv));
        type(login, R.id.code_et, backend.smsCode(PHONE));
        click(login, R.id.next_btn);

        // The password screen starts only after the code check comes back, so it is awaited rather
        // than taken at once.
        PassWordActivity pwd = await(PassWordActivity.class);
        type(pwd, R.id.password_et, "abc123");
        type(pwd, R.id.password_twice_et, "abc123");
        click(pwd, R.id.enter_btn);

        CompleteUserInfoActivity info = next(CompleteUserInfoActivity.class);
        click(info, R.id.user_icon);
        CameraActivity camera = next(CameraActivity.class);
        // The camera screen keeps itself in a static instance field, which must be this very
        // activity.
        assertEquals(camera, CameraActivity.instance);
        click(camera, R.id.album_tv);
        File picked = new File(camera.getCacheDir(), "picked.png");
        // A real 80×60 PNG in the cache serves as the album pick; its file URI is sent as the OK
        // result of the picker intent the camera started.
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(camera).receiveResult(started(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        CropImageActivity crop = next(CropImageActivity.class);
        click(crop, R.id.btn_done);
        // Results go back one level at a time: first crop answers the camera, then the camera
        // answers the profile screen.
        answer(camera, crop);
        answer(info, camera);

        type(info, R.id.nickname_tv, "小红");
        click(info, R.id.sex);
        // The positive button picks 女, as the saved sex below shows; the cancel button gives 男, as
        // the last test shows.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
        click(info, R.id.city);
        AddressActivity address = next(AddressActivity.class);
        ListView cities = address.findViewById(R.id.country_lvcountry);
        waitFor(() -> cities.getAdapter().getCount() > 0);
        // Position 8 of the city list is 上海市, which the city text checked next confirms.
        cities.getAdapter().getView(8, null, cities).performClick();
        answer(info, address);
        assertEquals("上海市", text(info, R.id.city_tv));
        click(info, R.id.exit);

        await(HomeActivity.class);
        assertEquals("小红", pref(AndOneApplication.NICK_NAME));
        assertEquals("女", pref(AndOneApplication.USER_SEX));
        assertEquals("上海市", pref(AndOneApplication.CITY));
        // Phone sign-up stores login type "3".
        assertEquals("3", pref(AndOneApplication.LOGIN_TYPE));
        assertEquals("0", api("/Api/User/get_user_login_info_for_token", "token", pref(AndOneApplication.TOKEN)).getString("status"));
        assertTrue(pref(AndOneApplication.HEAD_IMG).contains("/Uploads/"));
        // saved() must not find the typed password.
        assertFalse(saved("abc123"));
        waitFor(() -> backend.callbacks().size() == 1);
        // Exactly one callback, with the device number as tid, the new user's id as uid, then a
        // sign.
        assertTrue(backend.callbacks().get(0).contains("tid=13700001111&uid=" + pref(AndOneApplication.User_ID) + "&sign="));
    }

    @Test
    public void wrongCodeIsRefused() {
        LoginActivity login = codeScreen();
        click(login, R.id.get_code_tv);
        toast("正在获取验证码");
        String code = backend.smsCode(PHONE);
        // Builds a code of the same length that always differs: drop the first digit and append 9,
        // or 0 if that digit was 9. For 123456 this gives 234569, and for 999999 it gives 999990.
        // Matching the original would need every digit to equal the first and the appended one
        // too, which the choice rules out.
        type(login, R.id.code_et, code.substring(1) + (code.charAt(0) == '9' ? '0' : '9'));
        click(login, R.id.next_btn);
        toast("验证码错误");
        // A wrong code starts no screen.
        assertTrue(nothingStarted());
    }

    @Test
    public void registeredOrMalformedPhoneGetsNoCode() throws Exception {
        register(PHONE, "小明");
        LoginActivity login = codeScreen();
        // Ten digits, one short of PHONE: refused before any code is requested, and the button
        // keeps its label.
        type(login, R.id.phone_et, "1391234567");
        click(login, R.id.get_code_tv);
        toast("请输入正确的手机号码");
        assertEquals("获取验证码", text(login, R.id.get_code_tv));
        type(login, R.id.phone_et, PHONE);
        click(login, R.id.get_code_tv);
        // The full number passes the format check but is refused because it was registered above.
        toast("该手机号已注册");
    }

    @Test
    public void passwordsMustFollowTheRulesAndMatch() {
        // Built straight from an intent with isLogin and the phone, skipping the code screen.
        Intent i = new Intent().putExtra("isLogin", true).putExtra("phone", PHONE);
        PassWordActivity pwd = Robolectric.buildActivity(PassWordActivity.class, i).setup().get();
        // Five characters fall below the 6-16 length rule.
        type(pwd, R.id.password_et, "abc12");
        type(pwd, R.id.password_twice_et, "abc12");
        click(pwd, R.id.enter_btn);
        toast("请输入6-16位字符或数字！");
        type(pwd, R.id.password_et, "abc123");
        type(pwd, R.id.password_twice_et, "abc124");
        click(pwd, R.id.enter_btn);
        toast("两次输入密码不一致！");
        assertTrue(nothingStarted());
    }

    @Test
    public void profileNeedsAvatarNicknameSexAndCity() throws Exception {
        // The extras the password screen hands on, so the profile screen can be tested on its own.
        Intent i = new Intent().putExtra("phone", PHONE).putExtra("password", "abc123").putExtra("password_confirm", "abc123");
        CompleteUserInfoActivity info = Robolectric.buildActivity(CompleteUserInfoActivity.class, i).setup().get();
        click(info, R.id.exit);
        toast("请选择头像");
        // The avatar check reads the static path, so setting it gets past that step even though no
        // file is written there.
        CompleteUserInfoActivity.path = new File(info.getCacheDir(), "a.jpg").getPath();
        click(info, R.id.exit);
        toast("请填写昵称");
        type(info, R.id.nickname_tv, "小红");
        click(info, R.id.exit);
        toast("请选择性别");
        click(info, R.id.sex);
        // Cancelling the sex dialog still sets 男, and the next check then moves on to the city.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
        assertEquals("男", text(info, R.id.sex_tv));
        click(info, R.id.exit);
        toast("请选择所在城市");

        // A fresh screen with the same intent asks for the avatar again, so the static path set
        // above does not carry over to a new instance.
        CompleteUserInfoActivity again = Robolectric.buildActivity(CompleteUserInfoActivity.class, i).setup().get();
        click(again, R.id.exit);
        toast("请选择头像");
    }
}
