// Backend stand-in: the Uploadphoto, Photo, Likes and Home controllers (files, posts, tags, votes, collections, the feed).
package backend;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

final class Posts {
    static void routes(Http h) {
        h.on("/Api/Uploadphoto/upload_afile", q -> {
            byte[] f = q.files.get("img");
            if (f == null) throw new Fail("上传失败");
            String n = q.names.get("img"), name = (q.db.files.size() + 1) + (n.matches(".*\\.[A-Za-z0-9]{1,5}")
                    ? n.substring(n.lastIndexOf('.')) : f.length > 1 && f[0] == (byte) 0xFF && f[1] == (byte) 0xD8 ? ".jpg"
                    : f.length > 1 && f[0] == (byte) 0x89 && f[1] == 'P' ? ".png" : "");
            q.db.files.put(name, f);
            return q.url(name);
        });
        h.on("/Api/Uploadphoto/upload_photo", q -> {
            Store.User me = q.me();
            Store.Post p = new Store.Post();
            p.content = q.p("content");
            p.img = q.p("article_img");
            if (p.content.isEmpty()) throw new Fail("请输入内容");
            if (p.img.isEmpty()) throw new Fail("请先上传图片或视频");
            p.tags = new ArrayList<>();
            for (String t : q.p("tags").split(":")) if (q.db.tag(t) != null && !p.tags.contains(t)) p.tags.add(t);
            if (p.tags.isEmpty()) throw new Fail("请至少选择一个标签");
            if (p.tags.size() > 3) throw new Fail("最多选择三个标签");
            p.video = q.p("article_vedio").startsWith("http") ? q.p("article_vedio") : "";
            p.cityId = q.db.city(q.p("city_id")).isEmpty() ? "" : q.p("city_id");
            p.address = q.p("address");
            double lng = deg(q.p("longitude")), lat = deg(q.p("latitude"));
            p.lng = Double.isNaN(lng) || Double.isNaN(lat) ? "" : q.p("longitude");
            p.lat = p.lng.isEmpty() ? "" : q.p("latitude");
            p.userId = me.id;
            p.id = String.valueOf(++q.db.postIds);
            q.db.posts.put(p.id, p);
            q.msg = "发布成功";
            return Store.o("id", p.id);
        });
        h.on("/Api/Uploadphoto/upload_tags", q -> {
            List<Store.Tag> l = new ArrayList<>(q.db.tags);
            l.sort(Comparator.comparingLong(t -> -q.db.posts.values().stream().filter(p -> p.tags.contains(t.id)).count()));
            return Store.page(l, 0, 9);
        });
        h.on("/Api/Uploadphoto/upload_tags_random", q -> {
            List<Store.Tag> l = new ArrayList<>(q.db.tags);
            Collections.shuffle(l);
            return Store.page(l, 0, 9);
        });
        h.on("/Api/Uploadphoto/upload_tag_search", q -> q.db.tags.stream()
                .filter(t -> !q.p("tag_name").isEmpty() && t.label_name.contains(q.p("tag_name"))).collect(Collectors.toList()));
        h.on("/Api/Uploadphoto/upload_tags_name", q -> {
            String name = q.p("name");
            if (name.isEmpty()) throw new Fail("请输入标签");
            if (name.codePointCount(0, name.length()) > 4) throw new Fail("标签不能超过4个字");
            for (Store.Tag t : q.db.tags) if (t.label_name.equals(name)) return t;
            Store.Tag t = new Store.Tag();
            t.id = String.valueOf(q.db.tags.size() + 1);
            t.label_name = name;
            q.db.tags.add(t);
            return t;
        });
        h.on("/Api/Uploadphoto/article_delete_id", q -> {
            Store.User me = q.me();
            Store.Post p = q.post("article_id");
            if (!p.userId.equals(me.id)) throw new Fail("只能删除自己的话题");
            q.db.posts.remove(p.id);
            for (Store.User u : q.db.users.values()) u.saved.remove(p.id);
            q.msg = "删除成功";
            return null;
        });
        h.on("/Api/Uploadphoto/collection_article_delete", q -> {
            if (q.me().saved.remove(q.p("article_id")) == null) throw new Fail("你没有收藏该话题");
            q.msg = "取消收藏成功";
            return null;
        });
        h.on("/Api/Likes/like_comment", q -> {
            Store.User me = q.me();
            Store.Post p = q.post("article_id");
            if (me.saved.containsKey(p.id)) throw new Fail("你已经收藏过该话题了");
            me.saved.put(p.id, new Store.Mark("2"));
            if (!p.userId.equals(me.id)) q.db.push(q.db.users.get(p.userId), me.nickname + " 收藏了你的话题");
            q.msg = "收藏成功";
            return null;
        });
        h.on("/Api/Photo/photo_details", q -> {
            Store.Post p = q.post("photo_id");
            return Store.o("user_info", q.db.brief(q.db.users.get(p.userId)), "photo_info", q.db.post(p));
        });
        h.on("/Api/Photo/photo_vote", q -> {
            Store.User me = q.me();
            Store.Post p = q.post("photo_id");
            String type = q.p("type");
            if (!type.matches("[12]")) throw new Fail("投票类型错误");
            if (p.votes.containsKey(me.id)) throw new Fail("你已经投过票了");
            p.votes.put(me.id, new Store.Mark(type));
            if (!p.userId.equals(me.id)) {
                p.unread = true;
                q.db.push(q.db.users.get(p.userId), me.nickname + (type.equals("1") ? " 赞同了你的话题" : " 反对了你的话题"));
            }
            q.msg = "投票成功";
            return q.db.votes(p);
        });
        h.on("/Api/Photo/photo_pk_info", q -> {
            Store.Post p = q.post("photo_id");
            int page = q.n("p", 0), n = q.n("count", 10);
            return Store.o("number", Store.o("support", Store.count(p, "1"), "nonsupport", Store.count(p, "2")),
                    "like_info", Store.o("support", Store.page(q.db.voters(p, "1"), page, n),
                            "nonsupport", Store.page(q.db.voters(p, "2"), page, n)));
        });
        h.on("/Api/Photo/photo_report", q -> {
            Store.User me = q.me();
            Store.Post p = q.post("photo_id");
            if (!p.reporters.add(me.id)) throw new Fail("你已经举报过该话题");
            System.out.println("[report] post " + p.id + " by user " + me.id);
            q.msg = "举报成功";
            return null;
        });
        h.on("/Api/Photo/photo_comment_isread", q -> {
            Store.User me = q.me();
            Store.Post p = q.post("photo_id");
            if (p.userId.equals(me.id)) p.unread = false;
            return null;
        });
        h.on("/Api/Home/home_data", q -> {
            String city = q.p("city_id");
            double lng = deg(q.p("longitude")), lat = deg(q.p("latitude"));
            List<Store.Post> l = q.db.newest().stream().filter(p -> city.isEmpty() || city.equals(p.cityId)).collect(Collectors.toList());
            if (q.p("type").equals("2")) l.sort(Comparator.comparingDouble(p -> {
                double d = distance(p, lng, lat);
                return Double.isNaN(d) ? Double.MAX_VALUE : d;
            }));
            List<Object> rows = new ArrayList<>();
            for (Store.Post p : Store.page(l, q.n("p", 0), q.n("count", 10))) {
                Map<String, Object> row = q.db.row(p, "photo_info");
                double d = distance(p, lng, lat);
                ((Map<String, Object>) row.get("photo_info")).put("distance", Double.isNaN(d) ? "" : String.format(Locale.ROOT, "%.1f", d));
                rows.add(row);
            }
            return Store.o("all_count", l.size(), "info", rows.isEmpty() ? "" : rows);
        });
    }

    /** A coordinate in degrees, NaN when absent or the location service's "no fix" value. */
    static double deg(String s) {
        try {
            double d = Double.parseDouble(s);
            return Math.abs(d) > 180 || Math.abs(d) < 1e-9 ? Double.NaN : d;
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in metres from the post to the given place, NaN when either is unknown. */
    static double distance(Store.Post p, double lng, double lat) {
        double plng = deg(p.lng), plat = deg(p.lat);
        if (Double.isNaN(plng + plat + lng + lat)) return Double.NaN;
        double a = Math.pow(Math.sin(Math.toRadians(plat - lat) / 2), 2) + Math.cos(Math.toRadians(lat))
                * Math.cos(Math.toRadians(plat)) * Math.pow(Math.sin(Math.toRadians(plng - lng) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(a));
    }
}
