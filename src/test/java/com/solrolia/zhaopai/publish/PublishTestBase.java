package com.solrolia.zhaopai.publish;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.solrolia.zhaopai.AppTestBase;
import com.solrolia.zhaopai.PublishActivity;
import com.solrolia.zhaopai.R;

import org.json.JSONObject;
import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Helpers of the posting tests: the device's place, photos, and answers between screens. */
abstract class PublishTestBase extends AppTestBase {

    static void place() {
        System.setProperty("location.province", "北京市");
        System.setProperty("location.address", "北京市东城区王府井大街");
        System.setProperty("location.lat", "39.91");
        System.setProperty("location.lng", "116.41");
    }

    @After
    public void noPlace() {
        for (String k : new String[]{"province", "address", "lat", "lng", "type"}) System.clearProperty("location." + k);
    }

    /** A JPEG photo, red on the left half and blue on the right. */
    static File jpeg(File f, int w, int h) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < w; x++) for (int y = 0; y < h; y++) b.setPixel(x, y, x < w / 2 ? Color.RED : Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return f;
    }

    static <T extends Activity> T open(Class<T> c, Intent i) {
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The publish screen as the photo editor opens it, once its hot tags have come. */
    static PublishActivity publishScreen(String image) {
        PublishActivity p = open(PublishActivity.class, new Intent(RuntimeEnvironment.getApplication(), PublishActivity.class)
                .putExtra("crop_image_uri", image));
        waitFor(() -> text(p, R.id.tag_9).length() > 0);
        return p;
    }

    /** Gives the activity that asked with request the result that done finished with. */
    static void answer(Activity asker, Intent request, Activity done) {
        shadowOf(asker).receiveResult(request, shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
    }

    static void near(int expected, int actual) {
        for (int shift = 0; shift < 24; shift += 8) {
            assertTrue(Integer.toHexString(actual), Math.abs((expected >> shift & 255) - (actual >> shift & 255)) < 12);
        }
    }

    /** The newest post of the feed for 北京市. */
    JSONObject newest() throws Exception {
        return api("/Api/Home/home_data", "city_id", "1", "type", "1", "p", "0", "count", "10")
                .getJSONObject("data").getJSONArray("info").getJSONObject(0).getJSONObject("photo_info");
    }
}
