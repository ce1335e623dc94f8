// Backend stand-in: the News and Search controllers (friends' activity, collections, hot posts, searches).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds the feed, collection and search lists from the store; paged lists pass p (default 0) and
 * index (default 10) to Store.page.
 */
final class Lists {
    static void routes(Http h) {
        h.on("/Api/News/news_save", q -> {
            Store.User me = q.me();
            List<Object> rows = new ArrayList<>();
            // Each row is inserted at the front, so rows come out in the reverse of me.saved's
            // iteration order.
            for (String id : me.saved.keySet()) rows.add(0, Store.o("user_info", q.db.brief(q.db.users.get(q.db.posts.get(id).userId)),
                    "content", q.db.post(q.db.posts.get(id))));
            return Store.o("news_num", rows.size(), "info", Store.page(rows, q.n("p", 0), q.n("index", 10)));
        });
        h.on("/Api/News/news_active", q -> {
            List<Object[]> acts = new ArrayList<>();
            // Collects each friend's activity as an array of mark, user, post and type: "3"
            // posted, "1" voted, "2" saved.
            for (Store.User f : q.db.friendsOf(q.me())) {
                for (Store.Post p : q.db.posts.values()) {
                    if (p.userId.equals(f.id)) acts.add(new Object[]{p.made, f, p, "3"});
                    if (p.votes.containsKey(f.id)) acts.add(new Object[]{p.votes.get(f.id), f, p, "1"});
                }
                f.saved.forEach((id, m) -> acts.add(new Object[]{m, f, q.db.posts.get(id), "2"}));
            }
            // Sorted by the marks' seq, highest first; all_num counts every activity before
            // paging.
            acts.sort(Comparator.comparingLong(a -> -((Store.Mark) a[0]).seq));
            List<Object> rows = new ArrayList<>();
            for (Object[] a : Store.page(acts, q.n("p", 0), q.n("index", 10))) {
                Store.Mark m = (Store.Mark) a[0];
                rows.add(Store.o("time", m.time, "user_info", q.db.brief((Store.User) a[1]),
                        "content", Store.o("type", a[3], "info", q.db.post((Store.Post) a[2]))));
            }
            return Store.o("all_num", acts.size(), "info", rows);
        });
        h.on("/Api/News/news_hot", q -> {
            List<Store.Post> l = q.db.newest();
            // Orders by vote count, most first; List.sort is stable, so ties keep newest's order
            // before the top 20 are taken.
            l.sort(Comparator.comparingInt(p -> -p.votes.size()));
            return Store.page(l, 0, 20).stream().map(p -> {
                Map<String, Object> row = q.db.row(p, "content_info");
                row.put("like_num", String.valueOf(p.votes.size()));
                return row;
            }).collect(Collectors.toList());
        });
        h.on("/Api/Search/search_tag", q -> {
            String text = q.p("label_name");
            // An empty label matches no post; otherwise a post matches when any of its tags'
            // label_name contains the text.
            List<Object> rows = q.db.newest().stream().filter(p -> !text.isEmpty() && p.tags.stream()
                    .anyMatch(t -> q.db.tag(t).label_name.contains(text))).map(p -> q.db.row(p, "content")).collect(Collectors.toList());
            if (rows.isEmpty()) q.msg = "没有找到相关话题";
            // With no match, msg explains and data goes out as "" through the envelope.
            return rows.isEmpty() ? null : rows;
        });
        h.on("/Api/Search/search_tag_random", q -> {
            List<Store.Post> l = q.db.newest();
            Collections.shuffle(l);
            return Store.page(l, 0, 10).stream().map(p -> q.db.row(p, "content")).collect(Collectors.toList());
        });
        h.on("/Api/Search/search_tag_id", q -> {
            // Matches the tag id exactly, unlike the label search above.
            List<Object> rows = q.db.newest().stream().filter(p -> p.tags.contains(q.p("tag_id")))
                    .map(p -> q.db.row(p, "photo_info")).collect(Collectors.toList());
            return Store.o("all_count", rows.size(), "info", rows);
        });
        // An empty name gives an empty list here, where the Friend search gives "".
        h.on("/Api/Search/search_friends", q -> q.p("user_name").isEmpty() ? new ArrayList<>() : q.db.people(q.p("user_name"), q.viewer()));
        h.on("/Api/Search/search_friends_random", q -> {
            // The random list is people("") shuffled and cut to the first ten through Store.page.
            List<Object> l = q.db.people("", q.viewer());
            Collections.shuffle(l);
            return Store.page(l, 0, 10);
        });
    }
}
