// Backend stand-in: one request as the handlers see it, and what they add to the reply.
package backend;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

final class Req {
    final Store db;
    final String host, ip;
    final Map<String, String> params = new HashMap<>(), names = new HashMap<>();
    final Map<String, byte[]> files = new HashMap<>();
    /** The reply's msg on success, and keys put beside status, msg and data. */
    String msg = "成功";
    final Map<String, Object> top = new LinkedHashMap<>();

    Req(Store db, String host, String ip) {
        this.db = db;
        this.host = host;
        this.ip = ip;
    }

    String p(String k) {
        String v = params.get(k);
        return v == null ? "" : v.trim();
    }

    int n(String k, int def) {
        try {
            return Integer.parseInt(p(k));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** The user the token names, or null. */
    Store.User viewer() { return db.users.get(db.tokens.get(p("token"))); }

    Store.User me() {
        Store.User u = viewer();
        if (u == null) throw new Fail("请先登录");
        return u;
    }

    Store.User user(String k) {
        Store.User u = db.users.get(p(k));
        if (u == null) throw new Fail("该用户不存在");
        return u;
    }

    Store.Post post(String k) {
        Store.Post x = db.posts.get(p(k));
        if (x == null) throw new Fail("该话题不存在或已删除");
        return x;
    }

    String url(String file) { return "http://" + host + "/Uploads/" + file; }
}
