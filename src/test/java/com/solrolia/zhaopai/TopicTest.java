/*
 * Checks my own topic list, reached from the main screen, after a second registered user votes on
 * or likes my posts through the API. Each test confirms the outcome both on the list rows and on
 * the server's responses.
 */
package com.solrolia.zhaopai;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** My topics (TopicActivity), opened from my page. */
public class TopicTest extends PostsTestBase {
    /**
     * Opens the main screen and taps its topics entry. The returned list belongs to the
     * TopicActivity that the tap started.
     */
    private ListView topics() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.topic_lin).performClick();
        return next(TopicActivity.class).findViewById(R.id.fragment_discover_list);
    }

    /**
     * Reads is_new of the photo at index 1 of my news data, the same position the voted post takes
     * in the list.
     */
    private String isNew(String token) throws Exception {
        return api("/Api/Personal/personal_news", "token", token).getJSONObject("data").getJSONArray("photo_info")
                .getJSONObject(1).getString("is_new");
    }

    @Test
    public void aNewCommentIsMarkedUntilTheTopicIsOpened() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        String voted = post(me, "有人投票");
        post(me, "没人投票");
        api("/Api/Photo/photo_vote", "token", b, "photo_id", voted, "type", "1");
        ListView list = topics();
        // Only the post that another user voted on shows the new-comment marker; the other post,
        // at index 0, keeps it hidden.
        assertEquals(View.GONE, row(list, 2, 0).findViewById(R.id.new_pinglun).getVisibility());
        View r = row(list, 2, 1);
        assertEquals("有人投票 1", text(r, R.id.address_tv) + " " + text(r, R.id.yes_count));
        assertEquals(View.VISIBLE, r.findViewById(R.id.new_pinglun).getVisibility());
        // The click hides the marker at once and sets is_new to "0" on the server. The next screen
        // starts only after a delay, hence the poll before next is called.
        list.performItemClick(r, 1, 1);
        assertEquals(View.GONE, r.findViewById(R.id.new_pinglun).getVisibility());
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        assertEquals(voted, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));
        assertEquals("0", isNew(me));
    }

    @Test
    public void swipingDeletesMyPostEverywhere() throws Exception {
        String me = login("13800000001", "我"), b = register("13800000002", "拍友B");
        String gone = post(me, "要删的");
        post(me, "留下的");
        api("/Api/Likes/like_comment", "token", b, "article_id", gone);
        ListView list = topics();
        View r = row(list, 2, 1);
        ((ViewGroup) ((ViewGroup) r).getChildAt(1)).getChildAt(0).performClick();
        waitFor(() -> rows(list) == 1);
        assertEquals("留下的", text(row(list, 1, 0), R.id.address_tv));
        // The deletion reaches the other user's views as well: their news count drops to 0 and the
        // hot list holds only the remaining post.
        assertEquals("0", api("/Api/News/news_save", "token", b, "p", "0", "index", "10").getJSONObject("data").getString("news_num"));
        assertEquals(1, api("/Api/News/news_hot", "token", b).getJSONArray("data").length());
    }
}
