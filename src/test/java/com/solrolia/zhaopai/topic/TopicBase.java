/*
 * Gives the topic tests shortcuts for making posts, starting screens with string extras, reaching
 * the children of a list and waiting for a toast text.
 */
package com.solrolia.zhaopai.topic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.solrolia.zhaopai.AppTestBase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Posts made through the stand-in, and screens opened with extras. */
abstract class TopicBase extends AppTestBase {
    /**
     * Every post gets the same image URL on the local port and the address 西湖. tags is an id list
     * such as "1:2", and an empty video makes a photo post. The id is read from the data object of
     * the reply.
     */
    String post(String token, String content, String tags, String video) throws Exception {
        return api("/Api/Uploadphoto/upload_photo", "token", token, "content", content, "article_img",
                "http://127.0.0.1:" + backend.port() + "/Uploads/p.jpg", "tags", tags, "address", "西湖",
                "article_vedio", video).getJSONObject("data").getString("id");
    }

    static <T extends Activity> T open(Class<T> c, String... extras) {
        Intent in = new Intent(RuntimeEnvironment.getApplication(), c);
        // extras holds keys and values in turn, so an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < extras.length; i += 2) in.putExtra(extras[i], extras[i + 1]);
        return Robolectric.buildActivity(c, in).setup().get();
    }

    static View row(AbsListView list, int i) {
        // populateItems lays out the list's children first. i counts the shown children, header
        // views included, not adapter positions.
        shadowOf(list).populateItems();
        return list.getChildAt(i);
    }

    static void waitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
