/*
 * Exercises the search screen in its two modes: tag search, which is the default, and people
 * search, which nearest_tv opens and newest_tv leaves. Each test first creates accounts, posts or
 * friend requests through api, logs in as 小明 and opens the screen. It then types into search_user
 * and waits on the list adapters, because their results arrive later. Tag results lead to a tag's
 * posts or to a post's details, and people results lead to friend requests and profiles.
 */
package com.solrolia.zhaopai.topic;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.solrolia.zhaopai.R;
import com.solrolia.zhaopai.SearchTopicActivity;
import com.solrolia.zhaopai.TopicDetailsActivity;
import com.solrolia.zhaopai.TopicTagActivity;
import com.solrolia.zhaopai.UserInfoActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Searching for tags and people. */
public class SearchTopicTest extends TopicBase {
    @Test
    public void randomTagsOpenTheirPosts() throws Exception {
        login("13800000002", "小明");
        SearchTopicActivity s = open(SearchTopicActivity.class);
        ListView tags = s.findViewById(R.id.activity_search_random);
        // The random tag list holds nine entries before anything is typed.
        waitFor(() -> tags.getAdapter().getCount() == 9);
        View tag = row(tags, 0).findViewById(R.id.tag);
        String label = text(tag, R.id.tag);
        tag.performClick();
        Intent in = next(TopicTagActivity.class).getIntent();
        assertEquals(label, in.getStringExtra("tagInfo"));
        // The tag id passed on must equal the id the server returns for the same name through
        // upload_tags_name.
        assertEquals(api("/Api/Uploadphoto/upload_tags_name", "name", label).getJSONObject("data").getString("id"), in.getStringExtra("tag"));
    }

    @Test
    public void tagSearchOpensPostsAndClearingRestoresTags() throws Exception {
        // 小红's post is tagged 1:2, which includes 美食, so the search for 美食 below finds it.
        String id = post(register("13800000001", "小红"), "湖边", "1:2", "");
        login("13800000002", "小明");
        SearchTopicActivity s = open(SearchTopicActivity.class);
        EditText box = s.findViewById(R.id.search_user);
        ListView topics = s.findViewById(R.id.activity_search_topic_list);
        ListView tags = s.findViewById(R.id.activity_search_random);
        waitFor(() -> tags.getAdapter().getCount() > 0);
        box.setText("美食");
        waitFor(() -> topics.getAdapter().getCount() > 0);
        // While results are shown, the random tag list is hidden.
        assertEquals(View.GONE, tags.getVisibility());
        View r = row(topics, 0);
        assertEquals("小红", text(r, R.id.name_tv));
        assertEquals("湖边", text(r, R.id.address_tv));
        r.findViewById(R.id.list_contenter).performClick();
        assertEquals(id, next(TopicDetailsActivity.class).getIntent().getStringExtra("photo_id"));

        box.setText("夜景");
        // A query with no match shows a toast and leaves the result list empty. The clear button
        // then empties the box and brings the random tags back.
        waitToast("没有找到相关话题");
        assertEquals(0, topics.getAdapter().getCount());
        s.findViewById(R.id.clear).performClick();
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, tags.getVisibility());
    }

    @Test
    public void typingQuicklyShowsOnlyTheLastSearch() throws Exception {
        post(register("13800000001", "小红"), "湖边", "1:2", "");
        register("13800000003", "小刚");
        login("13800000002", "小明");
        SearchTopicActivity s = open(SearchTopicActivity.class);
        EditText box = s.findViewById(R.id.search_user);
        ListView topics = s.findViewById(R.id.activity_search_topic_list);
        // Two queries are typed one after the other, and only the last one's results may remain:
        // one row for 美食. settle(500) gives a late answer to 美 time to arrive, so it would show in
        // the count if it were not dropped.
        box.setText("美");
        box.setText("美食");
        waitFor(() -> topics.getAdapter().getCount() > 0);
        settle(500);
        assertEquals(1, topics.getAdapter().getCount());
        // The same holds in people search: after typing 小 and then 小红, only 小红's single row may
        // remain, even though 小 alone also matches 小刚.
        s.findViewById(R.id.nearest_tv).performClick();
        ListView people = s.findViewById(R.id.activity_friends_list);
        box.setText("小");
        box.setText("小红");
        waitFor(() -> people.getAdapter().getCount() > 0);
        settle(500);
        assertEquals(1, people.getAdapter().getCount());
    }

    @Test
    public void peopleSearchSendsOrAcceptsFriendRequests() throws Exception {
        String red = register("13800000001", "小红");
        register("13800000003", "小刚");
        String me = login("13800000002", "小明");
        // 小红 first sends a request with friend_id 3. After the click on her row, 小明's friend list
        // holds one entry, so that click accepts her request rather than sending a new one.
        api("/Api/Friend/friend_add", "token", red, "friend_id", "3");
        SearchTopicActivity s = open(SearchTopicActivity.class);
        s.findViewById(R.id.nearest_tv).performClick();
        ListView people = s.findViewById(R.id.activity_friends_list);
        assertEquals(View.VISIBLE, people.getVisibility());
        assertEquals(View.GONE, s.findViewById(R.id.activity_search_topic_list).getVisibility());
        ((EditText) s.findViewById(R.id.search_user)).setText("小");
        // Three names contain 小, but the wait expects exactly two rows, which are the two other
        // accounts without the searcher.
        waitFor(() -> people.getAdapter().getCount() == 2);
        row(people, 0).findViewById(R.id.is_add_friends).performClick();
        waitToast("申请成功");
        assertEquals(1, api("/Api/Friend/friend_list", "token", me).getJSONObject("data").getJSONArray("info").length());
        // The toast is reset so that the next wait cannot pass on the earlier 申请成功.
        ShadowToast.reset();
        row(people, 1).findViewById(R.id.is_add_friends).performClick();
        waitToast("申请成功");
        // A second request to the same person is refused with a toast while the first one still
        // awaits an answer.
        row(people, 1).findViewById(R.id.is_add_friends).performClick();
        waitToast("已发送过申请，请等待对方确认");
        row(people, 1).findViewById(R.id.list_contenter).performClick();
        // The body of the row opens that person's profile, here id 2.
        assertEquals("2", next(UserInfoActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void randomPeopleLeaveMeOut() throws Exception {
        register("13800000001", "小红");
        login("13800000002", "小明");
        SearchTopicActivity s = open(SearchTopicActivity.class);
        s.findViewById(R.id.nearest_tv).performClick();
        // Switching to people search shows random_iv, which fills the people list with random
        // users.
        View random = s.findViewById(R.id.random_iv);
        assertEquals(View.VISIBLE, random.getVisibility());
        random.performClick();
        ListView people = s.findViewById(R.id.activity_friends_list);
        // Only 小红 comes back although 小明 exists too, so the signed-in user is left out of the
        // random people.
        waitFor(() -> people.getAdapter().getCount() == 1);
        assertEquals("小红", text(row(people, 0), R.id.name_tv));
        // Back in tag mode, the people list is emptied and the random tags show again.
        s.findViewById(R.id.newest_tv).performClick();
        assertEquals(0, people.getAdapter().getCount());
        assertEquals(View.VISIBLE, s.findViewById(R.id.activity_search_random).getVisibility());
    }
}
