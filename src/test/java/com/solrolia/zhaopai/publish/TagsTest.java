/*
 * Drives the publish screen and the tag search screen against the server the tests reach through
 * api, checking which tags a user can pick and what the server stores. The first test seeds tag
 * use with earlier posts, opens the publish screen, picks and drops tags, posts, and then reads
 * the new post's tags back from the home feed. The second test opens the tag search, tries a query
 * that is too long and then a one-character query, and checks the result handed back to the
 * caller.
 */
package com.solrolia.zhaopai.publish;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solrolia.zhaopai.PublishActivity;
import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.SearchTagActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Choosing a post's tags: the hot ones on the publish screen and the others through the tag search. */
public class TagsTest extends PublishTestBase {

    @Test
    public void hotTagsComeByUseAndUpToThreeDifferentOnesAreChosen() throws Exception {
        // Three old posts use tag 12 twice and tag 11 once, so by use 自拍 ranks first and 交通
        // second, with 风景 after them.
        String token = login("13800000001", "小明");
        for (String tag : new String[]{"12", "12", "11"}) {
            api("/Api/Uploadphoto/upload_photo", "token", token, "content", "旧帖", "article_img", "http://a/1.jpg", "tags", tag);
        }
        PublishActivity p = publishScreen(jpeg(File.createTempFile("edit", ".jpg"), 20, 20).getPath());
        assertEquals("自拍", text(p, R.id.tag_1));
        assertEquals("交通", text(p, R.id.tag_2));
        assertEquals("风景", text(p, R.id.tag_3));
        // Clicking tag_1 twice must fill only one slot, so the three slots end up holding the
        // three different hot tags.
        for (int tag : new int[]{R.id.tag_1, R.id.tag_1, R.id.tag_2, R.id.tag_3}) p.findViewById(tag).performClick();
        assertEquals("自拍 交通 风景", text(p, R.id.publish_tag_1) + " " + text(p, R.id.publish_tag_2) + " " + text(p, R.id.publish_tag_3));
        p.findViewById(R.id.tag_4).performClick();
        // Once all three slots are full, a fourth tag is refused with a toast.
        assertEquals("只能添加3个标签哦！", ShadowToast.getTextOfLatestToast());
        p.findViewById(R.id.publish_tag_2).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.publish_tag_2).getVisibility());
        // Dropping 交通 frees its slot, but clicking 风景, which is already chosen, leaves slot 2
        // hidden, so a tag is never added twice.
        p.findViewById(R.id.tag_3).performClick();
        assertEquals(View.GONE, p.findViewById(R.id.publish_tag_2).getVisibility());

        ((EditText) p.findViewById(R.id.info_ed)).setText("今天");
        p.findViewById(R.id.next_ll).performClick();
        waitFor(p::isFinishing);
        JSONArray tags = api("/Api/Home/home_data", "type", "1", "p", "0", "count", "10").getJSONObject("data")
                .getJSONArray("info").getJSONObject(0).getJSONObject("photo_info").getJSONArray("tag_info");
        // Only 自拍 (id 12) and 风景 (id 1) reach the server, in the order they were chosen, because
        // 交通 was dropped before posting.
        assertEquals("[{\"id\":\"12\",\"label_name\":\"自拍\"},{\"id\":\"1\",\"label_name\":\"风景\"}]", tags.toString());
    }

    @Test
    public void otherTagsAreFoundByUpToFourCharactersAndChosen() throws Exception {
        login("13800000001", "小明");
        SearchTagActivity s = open(SearchTagActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchTagActivity.class));
        ListView random = s.findViewById(R.id.activity_search_random);
        // The screen first loads nine random tags, and the test waits for them before it types.
        waitFor(() -> random.getAdapter().getCount() == 9);
        EditText box = s.findViewById(R.id.search_user);
        ListView found = s.findViewById(R.id.activity_search_topic_list);
        box.setText("街拍风景啊");
        // Five characters exceed the four-character limit, so a toast appears and the result list
        // keeps no rows beyond its headers.
        assertEquals("标签长度不能大于4个字哦！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, found.getAdapter().getCount() - found.getHeaderViewsCount());
        box.setText("街");
        waitFor(() -> found.getAdapter().getCount() == 2);
        // For "街" the adapter reaches two entries and the test clicks position 1. Choosing that
        // entry finishes the screen with TAG_CODE and passes the tag's name and id as extras, here
        // 街拍 and 3.
        found.getAdapter().getView(1, null, found).performClick();
        waitFor(s::isFinishing);
        assertEquals(SearchTagActivity.TAG_CODE, shadowOf(s).getResultCode());
        Intent chosen = shadowOf(s).getResultIntent();
        assertEquals("街拍 3", chosen.getStringExtra("tag") + " " + chosen.getStringExtra("id"));
    }
}
