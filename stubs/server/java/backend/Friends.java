// Backend stand-in: the Friend controller (requests, acceptance, the friend list, deletion on both sides).
package backend;

import java.util.stream.Collectors;

/**
 * Friendships are stored as directed "a>b" id strings in both directions, and pending requests as
 * "asker>target" keys.
 */
final class Friends {
    static void routes(Http h) {
        h.on("/Api/Friend/friend_list", q -> {
            Store.User me = q.me();
            return Store.o("no_friends", q.db.askers(me).size(),
                    "info", q.db.friendsOf(me).stream().map(q.db::brief).collect(Collectors.toList()));
        });
        h.on("/Api/Friend/friend_new_list", q -> {
            Store.User me = q.me();
            // Opening the request list records the current sequence number as seen.
            me.seenRequests = Store.SEQ.get();
            return Store.o("info", q.db.askers(me).stream().map(q.db::brief).collect(Collectors.toList()));
        });
        // Adding and agreeing share one handler, so either call accepts a pending request from the
        // other side.
        h.on("/Api/Friend/friend_add", Friends::ask);
        h.on("/Api/Friend/friend_agree", Friends::ask);
        h.on("/Api/Friend/friend_delete", q -> {
            Store.User me = q.me(), other = q.user("friend_id");
            // Fails unless me>other exists, then drops the reverse link too.
            if (!q.db.friends.remove(me.id + ">" + other.id)) throw new Fail("对方不是你的好友");
            q.db.friends.remove(other.id + ">" + me.id);
            q.msg = "删除成功";
            return null;
        });
        // An empty name gives "" as data rather than an empty list.
        h.on("/Api/Friend/friend_search", q -> q.p("user_name").isEmpty() ? "" : q.db.people(q.p("user_name"), q.me()));
    }

    /** Accepts the other user's pending request to me, or else files my request to them. */
    private static Object ask(Req q) {
        Store.User me = q.me(), other = q.user("friend_id");
        if (me == other) throw new Fail("不能添加自己为好友");
        if (q.db.friends(me, other)) throw new Fail("你已经添加该好友！");
        // If the other user had asked me, that request is consumed and both directions are added;
        // otherwise a new request is filed, only once.
        if (q.db.requests.remove(other.id + ">" + me.id) != null) {
            q.db.friends.add(me.id + ">" + other.id);
            q.db.friends.add(other.id + ">" + me.id);
            q.db.push(other, me.nickname + " 通过了你的好友申请");
            q.msg = "你们已经是好友了";
        } else {
            if (q.db.requests.containsKey(me.id + ">" + other.id)) throw new Fail("已发送过申请，请等待对方确认");
            q.db.requests.put(me.id + ">" + other.id, new Store.Mark("0"));
            q.db.push(other, me.nickname + " 请求添加你为好友");
            q.msg = "申请成功";
        }
        return null;
    }
}
