// Backend stand-in: the Personal and Push controllers (profiles, edits, bound accounts, feedback, points, badges, push log).
package backend;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers the profile, settings, points-task and push-log routes.
 */
final class Personal {
    static void routes(Http h) {
        h.on("/Api/Personal/get_all_number", q -> {
            Store.User me = q.me();
            return Store.o("new_friends_num", q.db.newRequests(me), "new_jifen_num", q.db.newPoints(me), "new_activity", q.db.unread(me));
        });
        // Both own-profile routes return the same profile, viewed by the caller.
        h.on("/Api/Personal/personal_owner", q -> q.db.profile(q.me(), q.me()));
        h.on("/Api/Personal/personal_news", q -> q.db.profile(q.me(), q.me()));
        // The routes for other users' profiles differ only in the field they read, user_id or
        // other_user_id.
        h.on("/Api/Personal/personal_other", q -> q.db.profile(q.user("user_id"), q.viewer()));
        h.on("/Api/Personal/personal_other_news", q -> q.db.profile(q.user("other_user_id"), q.viewer()));
        h.on("/Api/Personal/personal_edit_background", q -> {
            Store.User me = q.me();
            if (q.p("background_url").isEmpty()) throw new Fail("请选择背景图片");
            me.backgroundImg = q.p("background_url");
            q.msg = "修改成功";
            return null;
        });
        h.on("/Api/Personal/personal_all_change", q -> {
            Store.User me = q.me();
            if (q.p("nickname").isEmpty()) throw new Fail("请输入昵称");
            me.nickname = q.p("nickname");
            me.sex = q.p("user_sex").equals("1") ? "1" : "0";
            // The city changes only when db.city gives a non-empty result for the id; other values
            // are ignored.
            if (!q.db.city(q.p("city_id")).isEmpty()) me.cityId = q.p("city_id");
            // These fields change only when sent, so an absent key keeps the old value and an
            // empty one clears it.
            if (q.params.containsKey("age")) me.age = q.p("age");
            if (q.params.containsKey("interest")) me.interest = q.p("interest");
            if (q.params.containsKey("name")) me.name = q.p("name");
            if (q.params.containsKey("address")) me.address = q.p("address");
            if (q.params.containsKey("address_phone")) me.addressPhone = q.p("address_phone");
            // An empty article_img keeps the current head image.
            if (!q.p("article_img").isEmpty()) me.headImg = q.p("article_img");
            me.edits++;
            q.msg = "修改成功";
            return null;
        });
        h.on("/Api/Personal/personal_feedback", q -> {
            Store.User me = q.me();
            if (q.p("content").isEmpty()) throw new Fail("请输入反馈内容");
            // Feedback is kept as "id: text"; feedbacks counts the user's submissions.
            q.db.feedback.add(me.id + ": " + q.p("content"));
            me.feedbacks++;
            q.msg = "感谢你的反馈";
            return null;
        });
        h.on("/Api/Personal/personal_score", q -> {
            Store.User me = q.me();
            // Viewing the task list records the current claimable value as seen.
            me.seenClaimable = q.db.claimable(me);
            List<Object> list = new ArrayList<>();
            for (Store.Task t : q.db.tasks) list.add(Store.o("id", t.id, "title", t.title, "info", t.info, "num", t.num,
                    "integral", t.integral, "end_number", Math.min(t.num, q.db.progress(me, t.count)), "is_end", q.db.isEnd(me, t)));
            return Store.o("store", me.integral, "fund", "0", "task_list", Store.o("list", list));
        });
        h.on("/Api/Personal/personal_score_insert", q -> {
            Store.User me = q.me();
            for (Store.Task t : q.db.tasks) {
                // Finds the task by score_id; a task pays only once and only after progress
                // reaches num, then the points are added and a push is logged.
                if (!t.id.equals(q.p("score_id"))) continue;
                if (me.claimed.contains(t.id)) throw new Fail("该任务的积分已经领取过了");
                if (q.db.progress(me, t.count) < t.num) throw new Fail("还没有完成该任务哦！");
                me.claimed.add(t.id);
                me.integral += t.integral;
                q.db.push(me, "完成任务「" + t.title + "」，获得" + t.integral + "积分");
                q.msg = "领取成功";
                return null;
            }
            // Reached only when no task has that id.
            throw new Fail("该任务不存在");
        });
        h.on("/Api/Personal/personal_bundling", q -> {
            Store.User me = q.me();
            // Status "1" means not bound and "2" bound, judged by an empty or non-empty id or
            // phone.
            return Store.o("weibo_status", me.weibo.isEmpty() ? "1" : "2", "weixin_status", me.wechat.isEmpty() ? "1" : "2",
                    "phone_status", me.phone.isEmpty() ? "1" : "2");
        });
        h.on("/Api/Personal/personal_third_bundling", q -> {
            Store.User me = q.me();
            String type = Accounts.third(q), id = q.p("order_id");
            // An id already bound to any account is refused, and each user holds at most one id
            // per kind.
            if (q.db.byThird(type, id) != null) throw new Fail("该账号已绑定找拍账号");
            if (!(type.equals("1") ? me.weibo : me.wechat).isEmpty()) throw new Fail("你已经绑定过该类账号");
            if (type.equals("1")) me.weibo = id;
            else me.wechat = id;
            q.msg = "绑定成功";
            return null;
        });
        h.on("/Api/Personal/personal_completion_third", q -> {
            Store.User me = q.me();
            String phone = Accounts.phone(q.p("cellphone"));
            if (!me.phone.isEmpty()) throw new Fail("你已经绑定过手机号");
            if (q.db.byPhone(phone) != null) throw new Fail("该手机号已注册");
            // The password is compared with itself, so only its format is checked.
            me.password = Accounts.password(q.p("password"), q.p("password"));
            me.phone = phone;
            q.msg = "绑定成功";
            // Returns a fresh token for the user now that a phone is bound.
            return Store.o("token", q.db.token(me));
        });
        // Returns the caller's push log as stored.
        h.on("/Api/Push/get_push_log_for_user", q -> q.me().push);
    }
}
