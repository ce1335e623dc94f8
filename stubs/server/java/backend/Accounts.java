// Backend stand-in: the Login, SendMsg, User and City controllers (accounts, SMS codes, tokens, the city list).
package backend;

import java.security.SecureRandom;
import java.util.Random;

/**
 * Each handler reads fields through q.p, refuses by throwing Fail, and sets q.msg for the reply
 * envelope.
 */
final class Accounts {
    private static final Random RND = new SecureRandom();

    static void routes(Http h) {
        h.on("/Api/City/index", q -> q.db.cities);
        // Registration codes go only to phones with no account; reset codes below go only to
        // registered ones.
        h.on("/Api/SendMsg/user_account_register", q -> {
            String phone = phone(q.p("telephone"));
            if (q.db.byPhone(phone) != null) throw new Fail("该手机号已注册");
            return sms(q, "reg", phone);
        });
        h.on("/Api/SendMsg/restore_the_password", q -> {
            String phone = phone(q.p("telephone"));
            if (q.db.byPhone(phone) == null) throw new Fail("该手机号未注册");
            return sms(q, "pwd", phone);
        });
        // Both checks mark the phone verified under the same kind prefix that sms used, so a reset
        // code cannot unlock registration.
        h.on("/Api/Login/check_register_phone_msg", q -> check(q, "reg"));
        h.on("/Api/Login/check_restore_the_password", q -> check(q, "pwd"));
        h.on("/Api/Login/set_new_password", q -> {
            String phone = q.p("cellphone");
            Store.User u = q.db.byPhone(phone);
            // Needs a passed reset check; this route reads the phone from "cellphone" and the
            // confirmation from "new_password".
            if (u == null || !q.db.verified.contains("pwd" + phone)) throw new Fail("请先验证手机号");
            u.password = password(q.p("password"), q.p("new_password"));
            q.db.verified.remove("pwd" + phone);
            q.msg = "修改成功";
            return null;
        });
        h.on("/Api/Login/register", q -> {
            String phone = q.p("cell_phone");
            if (q.db.byPhone(phone) != null) throw new Fail("该手机号已注册");
            // Registration needs a passed "reg" check for this exact phone, which is consumed
            // below after the user is stored.
            if (!q.db.verified.contains("reg" + phone)) throw new Fail("请先验证手机号");
            Store.User u = new Store.User();
            u.password = password(q.p("password"), q.p("password_confirm"));
            u.nickname = q.p("nickname");
            if (u.nickname.isEmpty()) throw new Fail("请输入昵称");
            u.phone = phone;
            // Any sex value other than "1", including a missing one, is stored as "0".
            u.sex = q.p("user_sex").equals("1") ? "1" : "0";
            u.cityId = q.p("user_city");
            u.headImg = q.p("head_img");
            q.db.add(u);
            q.db.verified.remove("reg" + phone);
            q.msg = "注册成功";
            // Unlike login, registration returns the token inside data next to user_info instead
            // of at the top of the envelope.
            return Store.o("token", login(q, u), "user_info", q.db.full(u));
        });
        h.on("/Api/Login/login", q -> {
            Store.User u = q.db.byPhone(q.p("account"));
            if (u == null) throw new Fail("该账号未注册");
            if (!u.password.equals(q.p("password"))) throw new Fail("密码错误");
            q.top.put("token", login(q, u));
            q.msg = "登录成功";
            return q.db.full(u);
        });
        h.on("/Api/Login/regeister_login_order", q -> {
            // Signs in by Weibo or WeChat id, creating the account the first time that id is used.
            String type = third(q);
            Store.User u = q.db.byThird(type, q.p("order_id"));
            if (u == null) {
                u = new Store.User();
                u.type = type;
                if (type.equals("1")) u.weibo = q.p("order_id");
                else u.wechat = q.p("order_id");
                u.headImg = q.p("image");
                u.sex = q.p("sex").equals("1") ? "1" : "0";
                q.db.add(u);
                // The nickname is set after db.add; an empty one becomes "拍友" followed by the
                // user's id.
                u.nickname = q.p("nickname").isEmpty() ? "拍友" + u.id : q.p("nickname");
            }
            q.top.put("token", login(q, u));
            q.msg = "登录成功";
            return q.db.full(u);
        });
        h.on("/Api/User/get_user_login_info_for_token", q -> {
            Store.User u = q.viewer();
            if (u == null) throw new Fail("登录已失效，请重新登录");
            // Echoes the given token at the top level, as login does.
            q.top.put("token", q.p("token"));
            return q.db.full(u);
        });
    }

    static String phone(String p) {
        // Eleven digits starting with 1: "13800138000" passes, but the ten-digit "1380013800" does
        // not.
        if (!p.matches("1\\d{10}")) throw new Fail("请输入正确的手机号码");
        return p;
    }

    static String password(String a, String b) {
        // 6 to 16 letters, digits or underscores, so "abc12" fails on length; a matching pair is
        // returned unchanged.
        if (!a.matches("\\w{6,16}")) throw new Fail("请输入6-16位字符或数字！");
        if (!a.equals(b)) throw new Fail("两次输入密码不一致！");
        return a;
    }

    /** The third-party type of the request: "1" Weibo, "2" WeChat; the order_id must be there. */
    static String third(Req q) {
        if (!q.p("type").matches("[12]") || q.p("order_id").isEmpty()) throw new Fail("第三方账号信息有误");
        return q.p("type");
    }

    private static Object sms(Req q, String kind, String phone) {
        // %06d keeps leading zeros, so a draw of 4821 becomes "004821".
        String code = String.format("%06d", RND.nextInt(1000000));
        q.db.codes.put(kind + phone, code);
        // lastCode, keyed by phone alone, is what Backend.smsCode reads.
        q.db.lastCode.put(phone, code);
        System.out.println("[SMS] " + phone + ": 验证码 " + code);
        q.msg = "验证码已发送";
        return null;
    }

    private static Object check(Req q, String kind) {
        String phone = q.p("telephone"), code = q.db.codes.get(kind + phone);
        // A missing or wrong code fails; a right one is removed, so each code verifies only once.
        if (code == null || !code.equals(q.p("verify"))) throw new Fail("验证码错误");
        q.db.codes.remove(kind + phone);
        q.db.verified.add(kind + phone);
        return null;
    }

    private static String login(Req q, Store.User u) {
        // Stamps the time, the client address and the login count before the token is issued.
        u.lastLogin = Store.now();
        u.lastIp = q.ip;
        u.logins++;
        return q.db.token(u);
    }
}
