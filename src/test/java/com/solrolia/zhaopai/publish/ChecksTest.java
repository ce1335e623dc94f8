/*
 * Drives PublishActivity and TellOthersActivity through the inherited helpers. Each test logs in,
 * opens the publish screen on a small JPEG, and reads toasts, labels, the location client or the
 * newest post on the backend. The place comes from place() and the location.type property, both
 * set before the screen is built.
 */
package com.solrolia.zhaopai.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolia.zhaopai.PublishActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.TellOthersActivity;
import com.solrolia.zhaopai.discover.DiscoverFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What publishing rests on: the checks before the upload, the "@" phrases, the place and city and a failed upload. */
public class ChecksTest extends PublishTestBase {

    /**
     * Writes a new 20 × 20 JPEG to a temp file and returns its path, so each publish screen gets
     * its own image.
     */
    static String photo() throws Exception {
        return jpeg(File.createTempFile("edit", ".jpg"), 20, 20).getPath();
    }

    /**
     * Types the words and taps next_ll, which runs the checks and, if they all pass, the upload.
     */
    static void publishWith(PublishActivity p, String words) {
        ((EditText) p.findViewById(R.id.info_ed)).setText(words);
        p.findViewById(R.id.next_ll).performClick();
    }

    /**
     * The checks run in order. Blank text comes first, and three spaces count as empty. Then comes
     * more than 125 characters, where 126 fails. Last is the missing tag, which exactly 125
     * characters reaches. The screen never finishes.
     */
    @Test
    public void textMustBeGivenWithinTheLimitAndTagged() throws Exception {
        login("13800000001", "小明");
        PublishActivity p = publishScreen(photo());
        String limit = new String(new char[125]).replace('\0', '拍');
        publishWith(p, "   ");
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        publishWith(p, limit + "拍");
        assertEquals("输入内容不能大于125个字！", ShadowToast.getTextOfLatestToast());
        publishWith(p, limit);
        assertEquals("标签不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(p.isFinishing());
    }

    /**
     * Built without any extra, the screen's first phrase names the whole country, trailing space
     * included.
     */
    @Test
    public void phrasesStartWithTheWholeCountryWhileTheFeedHasNoCity() {
        TellOthersActivity t = open(TellOthersActivity.class, new Intent(RuntimeEnvironment.getApplication(), TellOthersActivity.class));
        ListView phrases = t.findViewById(R.id.country_lvcountry);
        assertEquals("全国的拍友们，快来看看！ ",
                ((TextView) phrases.getAdapter().getView(0, null, phrases).findViewById(R.id.city_tv)).getText().toString());
    }

    /**
     * DiscoverFragment.mCityInfo is static, and clearing it leaves the feed with no city. The
     * post's city_id of "1" must therefore come from the publish screen's own list of cities.
     */
    @Test
    public void postTakesItsCityFromThePublishScreensOwnList() throws Exception {
        place();
        login("13800000001", "小明");
        DiscoverFragment.mCityInfo = null;
        PublishActivity p = publishScreen(photo());
        waitFor(() -> text(p, R.id.where_tv).equals("北京市东城区王府井大街"));
        p.findViewById(R.id.tag_1).performClick();
        publishWith(p, "午饭");
        waitFor(p::isFinishing);
        assertEquals("1", newest().getString("city_id"));
    }

    /**
     * After setup the location client is started, and finishing and pausing before any place
     * arrives must stop it. With location.type 61, a new screen shows the address, and the client
     * is already stopped once it does.
     */
    @Test
    public void leavingBeforeAFixStopsLocatingAndASatelliteFixGivesThePlace() throws Exception {
        login("13800000001", "小明");
        ActivityController<PublishActivity> c = Robolectric.buildActivity(PublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class).putExtra("crop_image_uri", photo())).setup();
        waitFor(() -> c.get().mLocationClient != null);
        assertTrue(c.get().mLocationClient.isStarted());
        c.get().finish();
        c.pause();
        assertFalse(c.get().mLocationClient.isStarted());
        place();
        System.setProperty("location.type", "61");
        PublishActivity p = publishScreen(photo());
        waitFor(() -> text(p, R.id.where_tv).equals("北京市东城区王府井大街"));
        assertFalse(p.mLocationClient.isStarted());
    }

    /**
     * A path to a file that does not exist makes the upload fail. The toast reads 上传失败！, the
     * latest dialog is no longer showing, the screen stays open and the backend's home feed counts
     * no posts.
     */
    @Test
    public void failedUploadIsToldAndPostsNothing() throws Exception {
        login("13800000001", "小明");
        PublishActivity p = publishScreen(photo() + "_gone");
        p.findViewById(R.id.tag_1).performClick();
        publishWith(p, "午饭");
        waitFor(() -> "上传失败！".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(p.isFinishing());
        assertEquals("0", api("/Api/Home/home_data", "type", "1", "p", "0", "count", "10").getJSONObject("data").getString("all_count"));
    }
}
