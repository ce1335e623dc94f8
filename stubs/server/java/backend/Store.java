// Backend stand-in: the server's data, kept in memory and seeded from stubs/server/data, and the JSON shapes the app reads.
package backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.Collectors;

final class Store {
    static final AtomicLong SEQ = new AtomicLong();
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    static final class User {
        String id, phone = "", password = "", nickname = "", headImg = "", backgroundImg = "", sex = "0", cityId = "",
                age = "0", name = "", address = "", addressPhone = "", interest = "", weibo = "", wechat = "", type = "0",
                created = now(), lastLogin = "", lastIp = "";
        int integral, logins, edits, feedbacks;
        long seenRequests;
        Set<String> claimed = new HashSet<>(), seenClaimable = new HashSet<>();
        final LinkedHashMap<String, Mark> saved = new LinkedHashMap<>();
        final List<Map<String, Object>> push = new ArrayList<>();
    }

    /** Something that happened at a time: a publication, a vote ("1" support, "2" against), a collection, a request. */
    static final class Mark {
        final String type, time = now();
        final long seq = SEQ.incrementAndGet();
        Mark(String type) { this.type = type; }
    }

    static final class Post {
        String id, userId, content, cityId, address, lng, lat, img, video;
        List<String> tags;
        boolean unread;
        final Mark made = new Mark("3");
        final LinkedHashMap<String, Mark> votes = new LinkedHashMap<>();
        final Set<String> reporters = new HashSet<>();
    }

    static final class Tag { String id, label_name; }
    static final class Good { String id, name, content, web_url = ""; int integral, stock; List<String> images; }
    static final class Task { String id, title, info, count; int num, integral; }

    final List<Map<String, String>> cities;
    final List<Tag> tags;
    final List<Good> goods;
    final List<Task> tasks;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Map<String, Post> posts = new LinkedHashMap<>();
    final Map<String, String> codes = new HashMap<>(), lastCode = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final Map<String, Mark> requests = new LinkedHashMap<>();
    final Set<String> friends = new HashSet<>();
    final Map<String, byte[]> files = new HashMap<>();
    final List<String> callbacks = new ArrayList<>(), feedback = new ArrayList<>();
    int postIds;

    Store(Path dir) throws IOException {
        cities = read(dir, "cities.json", new TypeToken<List<Map<String, String>>>() {});
        tags = read(dir, "tags.json", new TypeToken<List<Tag>>() {});
        goods = read(dir, "goods.json", new TypeToken<List<Good>>() {});
        tasks = read(dir, "tasks.json", new TypeToken<List<Task>>() {});
        for (Good g : goods) for (String im : g.images) files.put(im, png(im));
    }

    static <T> T read(Path dir, String name, TypeToken<T> t) throws IOException {
        try (Reader r = Files.newBufferedReader(dir.resolve(name))) {
            return new Gson().fromJson(r, t.getType());
        }
    }

    /** A plain picture in a colour of its own for each seeded goods image. */
    static byte[] png(String name) throws IOException {
        BufferedImage im = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = im.createGraphics();
        g.setColor(new Color(name.hashCode() | 0x404040));
        g.fillRect(0, 0, 240, 240);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(im, "png", out);
        return out.toByteArray();
    }

    static String now() { return LocalDateTime.now().format(TIME); }

    /** A JSON object in key order; null becomes "" and numbers become strings. */
    static Map<String, Object> o(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            m.put((String) kv[i], v == null ? "" : v instanceof Number ? v.toString() : v);
        }
        return m;
    }

    static <T> List<T> page(List<T> all, int p, int n) {
        int from = Math.max(0, p) * Math.max(1, n);
        return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + n)));
    }

    // ---- look-ups ----

    String city(String id) {
        for (Map<String, String> c : cities) if (c.get("city_id").equals(id)) return c.get("city_name");
        return "";
    }

    Tag tag(String id) {
        for (Tag t : tags) if (t.id.equals(id)) return t;
        return null;
    }

    User byPhone(String phone) {
        for (User u : users.values()) if (!phone.isEmpty() && phone.equals(u.phone)) return u;
        return null;
    }

    User byThird(String type, String orderId) {
        for (User u : users.values()) if (orderId.equals("1".equals(type) ? u.weibo : u.wechat)) return u;
        return null;
    }

    User add(User u) {
        u.id = String.valueOf(users.size() + 1);
        users.put(u.id, u);
        return u;
    }

    String token(User u) {
        String t = UUID.randomUUID().toString().replace("-", "");
        tokens.put(t, u.id);
        return t;
    }

    void push(User u, String text) { u.push.add(0, o("content", text, "time", now())); }

    boolean friends(User a, User b) { return friends.contains(a.id + ">" + b.id); }

    List<User> friendsOf(User u) {
        return users.values().stream().filter(f -> friends(u, f)).collect(Collectors.toList());
    }

    /** Users who asked u to be friends, oldest first. */
    List<User> askers(User u) {
        List<User> l = new ArrayList<>();
        requests.forEach((k, m) -> { if (k.endsWith(">" + u.id)) l.add(users.get(k.substring(0, k.indexOf('>')))); });
        return l;
    }

    long newRequests(User u) {
        return requests.entrySet().stream().filter(e -> e.getKey().endsWith(">" + u.id) && e.getValue().seq > u.seenRequests).count();
    }

    List<Post> newest() {
        List<Post> l = new ArrayList<>(posts.values());
        Collections.reverse(l);
        return l;
    }

    List<Post> postsOf(User u) {
        return newest().stream().filter(p -> p.userId.equals(u.id)).collect(Collectors.toList());
    }

    static long count(Post p, String type) {
        return p.votes.values().stream().filter(m -> m.type.equals(type)).count();
    }

    // ---- points ----

    int progress(User u, String what) {
        switch (what) {
            case "bound": return (u.phone.isEmpty() ? 0 : 1) + (u.weibo.isEmpty() ? 0 : 1) + (u.wechat.isEmpty() ? 0 : 1) - 1;
            case "profile": return u.edits;
            case "post": return postsOf(u).size();
            case "vote": return (int) posts.values().stream().filter(p -> p.votes.containsKey(u.id)).count();
            case "collect": return u.saved.size();
            case "friend": return friendsOf(u).size();
            case "supported": return postsOf(u).stream().mapToInt(p -> (int) count(p, "1")).sum();
            case "feedback": return u.feedbacks;
            default: return 0;
        }
    }

    /** "2" claimed, "1" done and claimable, "0" not done yet. */
    String isEnd(User u, Task t) {
        return u.claimed.contains(t.id) ? "2" : progress(u, t.count) >= t.num ? "1" : "0";
    }

    Set<String> claimable(User u) {
        return tasks.stream().filter(t -> isEnd(u, t).equals("1")).map(t -> t.id).collect(Collectors.toSet());
    }

    long newPoints(User u) { return claimable(u).stream().filter(id -> !u.seenClaimable.contains(id)).count(); }

    long unread(User u) { return postsOf(u).stream().filter(p -> p.unread).count(); }

    // ---- JSON shapes ----

    Map<String, Object> brief(User u) {
        return o("id", u.id, "head_img", u.headImg, "nickname", u.nickname, "title", city(u.cityId), "city_id", u.cityId);
    }

    Map<String, Object> full(User u) {
        return o("id", u.id, "account", u.phone, "nickname", u.nickname, "password", "", "phone", u.phone,
                "city_id", u.cityId, "title", city(u.cityId), "head_img", u.headImg, "background_img", u.backgroundImg,
                "sex", u.sex, "age", u.age, "integral", u.integral, "name", u.name, "address", u.address,
                "address_phone", u.addressPhone, "interest", u.interest, "last_login_time", u.lastLogin,
                "last_login_ip", u.lastIp, "login_count", u.logins, "create_time", u.created, "update_time", u.created,
                "type", u.type, "status", "1", "is_del", "0");
    }

    /** A user's page as seen by viewer (null for a guest): the user and the counts the headers show. */
    Map<String, Object> profile(User u, User viewer) {
        Map<String, Object> m = full(u);
        m.putAll(o("artcile_num", postsOf(u).size(), "save_num", u.saved.size(), "friend_num_yes", friendsOf(u).size(),
                "friend_num_no", askers(u).size(), "integral_num", newPoints(u), "is_noread", unread(u),
                "is_friend", viewer != null && friends(viewer, u) ? "1" : "2"));
        return o("user_info", m, "photo_info", postsOf(u).stream().map(this::post).collect(Collectors.toList()));
    }

    List<Object> voters(Post p, String type) {
        List<Object> l = new ArrayList<>();
        p.votes.forEach((id, m) -> { if (m.type.equals(type)) l.add(brief(users.get(id))); });
        return l;
    }

    Map<String, Object> votes(Post p) {
        return o("support", count(p, "1"), "nonsupport", count(p, "2"), "like_num", p.votes.size(),
                "support_info", voters(p, "1"), "nonsupport_info", voters(p, "2"));
    }

    /** One post with every key that any of the app's parsers reads. */
    Map<String, Object> post(Post p) {
        List<Object> tagInfo = new ArrayList<>();
        for (String id : p.tags) if (tag(id) != null) tagInfo.add(tag(id));
        Map<String, Object> likes = o("support_info", voters(p, "1"), "nonsupport_info", voters(p, "2"));
        return o("id", p.id, "user_id", p.userId, "content", p.content, "city_id", p.cityId, "address", p.address,
                "longitude", p.lng, "latitude", p.lat, "article_img", p.img, "article_vedio", p.video,
                "create_time", p.made.time, "time", p.made.time, "photo_time", p.made.time,
                "support", count(p, "1"), "nonsupport", count(p, "2"), "like_num", p.votes.size(),
                "comment_num", p.votes.size(), "list_num", p.votes.size(), "recommend", "0", "distance", "",
                "is_new", p.unread ? "1" : "0", "tag_info", tagInfo.isEmpty() ? "" : tagInfo,
                "like_list", likes, "like_info", o("like_num", p.votes.size(), "like_list", likes));
    }

    /** A list row: the author under user_info and the post under the key the caller reads. */
    Map<String, Object> row(Post p, String key) {
        return o("user_info", brief(users.get(p.userId)), key, post(p));
    }

    List<Object> people(String text, User me) {
        return users.values().stream().filter(u -> u != me && u.nickname.contains(text)).map(this::brief).collect(Collectors.toList());
    }
}
