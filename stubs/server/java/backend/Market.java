// Backend stand-in: the Marke controller (the points store: goods from the seed, exchanging points for them).
package backend;

import java.util.stream.Collectors;

/**
 * Serves the points store from the seeded goods; items are found by shop_id.
 */
final class Market {
    static void routes(Http h) {
        // Each good's first image, passed through q.url, becomes its list picture.
        h.on("/Api/Marke/marke_list", q -> q.db.goods.stream().map(g -> Store.o("id", g.id, "shop_url", q.url(g.images.get(0)),
                "shop_content", g.name, "shop_integral", g.integral, "shop_number", g.stock, "web_url", g.web_url))
                .collect(Collectors.toList()));
        h.on("/Api/Marke/marke_detail", q -> {
            Store.Good g = good(q);
            return Store.o("image_list", g.images.stream().map(q::url).collect(Collectors.toList()), "shop_name", g.name,
                    "shop_integral", g.integral, "shop_number", g.stock, "shop_content", g.content);
        });
        h.on("/Api/Marke/market_get", q -> {
            Store.User me = q.me();
            Store.Good g = good(q);
            // Checks run in the order address, stock, points, and nothing changes until all pass;
            // for example 500 points for a 300-point good leaves 200 and one less in stock.
            if (q.p("name").isEmpty() || q.p("cellphone").isEmpty() || q.p("address").isEmpty()) throw new Fail("请填写完整的收货信息");
            if (g.stock < 1) throw new Fail("该商品已兑换完");
            if (me.integral < g.integral) throw new Fail("积分不够，去攒些积分吧！");
            me.integral -= g.integral;
            g.stock--;
            // The shipping details are also saved to the user's profile.
            me.name = q.p("name");
            me.addressPhone = q.p("cellphone");
            me.address = q.p("address");
            q.db.push(me, "兑换「" + g.name + "」成功，用去" + g.integral + "积分");
            q.msg = "兑换成功";
            return null;
        });
    }

    private static Store.Good good(Req q) {
        // Linear search; an unknown shop_id is refused with Fail.
        for (Store.Good g : q.db.goods) if (g.id.equals(q.p("shop_id"))) return g;
        throw new Fail("该商品不存在");
    }
}
