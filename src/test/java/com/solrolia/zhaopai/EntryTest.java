/*
 * Checks where the splash activity sends the user, depending on the saved token. After a
 * successful re-login, or when the server cannot be reached, it goes to home; after a rejected
 * token, or with no token, it goes to welcome. The @Before marks the app as already run so the
 * first-run path stays out of the way. opened() names the class of the activity most recently
 * started.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.solrolia.zhaopai.common.AndOneApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EntryTest extends AccountTestBase {

    @Before
    public void notFirstRun() {
        // Writing isFirstIn false under the fristIn preferences file runs before every test in
        // this class.
        RuntimeEnvironment.getApplication().getSharedPreferences("fristIn", 0).edit().putBoolean("isFirstIn", false).commit();
    }

    private static String opened() {
        return started().getComponent().getClassName();
    }

    @Test
    public void savedTokenLogsInAgainAndOpensHome() throws Exception {
        login("13812345678", "小明");
        FristPageActivity frist = Robolectric.buildActivity(FristPageActivity.class).setup().get();
        waitFor(frist::isFinishing);
        // Advancing 1500 ms lets a delayed start after the splash finishes run before the started
        // intent is read.
        later(1500);
        assertEquals(HomeActivity.class.getName(), opened());
        // The re-login refreshes the saved city and sex from the server account.
        assertEquals("北京市", pref(AndOneApplication.CITY));
        assertEquals("男", pref(AndOneApplication.USER_SEX));
    }

    @Test
    public void savedTokenOpensHomeWhenTheServerCannotBeReached() throws Exception {
        login("13812345678", "小明");
        // Loopback port 1 refuses connections, so the token check fails and the splash must still
        // open home with the saved token.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        FristPageActivity frist = Robolectric.buildActivity(FristPageActivity.class).setup().get();
        waitFor(frist::isFinishing);
        assertEquals(HomeActivity.class.getName(), opened());
    }

    @Test
    public void unknownTokenShowsTheServersMsgAndOpensWelcome() {
        AndOneApplication.getInstance().saveSharedPreferences(AndOneApplication.TOKEN, "no-such-token");
        FristPageActivity frist = Robolectric.buildActivity(FristPageActivity.class).setup().get();
        // The toast text comes from the server's refusal of the unknown token.
        toast("登录已失效，请重新登录");
        later(0);
        assertTrue(frist.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), opened());
    }

    @Test
    public void noTokenOpensWelcome() {
        FristPageActivity frist = Robolectric.buildActivity(FristPageActivity.class).setup().get();
        later(1500);
        assertTrue(frist.isFinishing());
        assertEquals(WelcomeActivity.class.getName(), opened());
    }

    @Test
    public void termsOpenFromWelcomeAndFromSettings() {
        click(Robolectric.buildActivity(WelcomeActivity.class).setup().get(), R.id.welcome_use);
        ProvisionActivity terms = next(ProvisionActivity.class);
        // The body is the use_info string resource, so welcome and settings lead to the same terms
        // text.
        assertEquals("使用条款", text(terms, R.id.title_tv));
        assertEquals(terms.getString(R.string.use_info), text(terms, R.id.use_tv));
        click(terms, R.id.back_iv);
        assertTrue(terms.isFinishing());

        click(Robolectric.buildActivity(SettingActivity.class).setup().get(), R.id.using_provision_layout);
        next(ProvisionActivity.class);
    }
}
