package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.solrolia.zhaopai.common.AndOneApplication;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: screens started for a result, typing, toasts, saved values. */
public abstract class AccountTestBase extends AppTestBase {

    /** Hands the finished callee's result back to caller, which started it for a result. */
    static void answer(Activity caller, Activity callee) {
        assertTrue(callee.isFinishing());
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(), shadowOf(callee).getResultIntent());
    }

    /** Waits for the app to start an activity, then starts it; it must be of the given class. */
    static <T extends Activity> T await(Class<T> c) {
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return next(c);
    }

    static boolean nothingStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null;
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String pref(String key) {
        return AndOneApplication.getInstance().getValueFromSharedPreferences(key, "");
    }

    /** Whether any saved preference holds this value. */
    static boolean saved(String value) {
        return RuntimeEnvironment.getApplication().getSharedPreferences("zhaopai", 0).getAll().containsValue(value);
    }

    /** Gives the device this phone number and lets the app read it. */
    static void phoneNumber(String number) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setLine1Number(number);
    }
}
