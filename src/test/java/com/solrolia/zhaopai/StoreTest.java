/*
 * Drives the points store end to end against the app's API. A user logs in, may earn 50 points
 * through three claimed tasks, reaches the store from the points screen, and then opens goods
 * pages or exchanges a good. The helpers are chained in order: earn50 sets the total, store
 * asserts that total before opening the list, and fill submits the form of an exchange screen that
 * is already open. Checks cover the UI (toasts, list rows, intent extras) and, after an exchange,
 * the server's points, the stock and the saved contact preferences.
 */
package com.solrolia.zhaopai;

import static com.solrolia.zhaopai.ScoreTest.pull;
import static com.solrolia.zhaopai.ScoreTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.solrolia.zhaopai.common.AndOneApplication;
import com.solrolia.zhaopai.view.MyPagerGalleryView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The points store, a goods page and exchanging points for goods. */
public class StoreTest extends AppTestBase {
    /** Logs in a user who bound Weibo (20), posted once (20) and gave feedback (10), each claimed. */
    private void earn50() throws Exception {
        // The token returned by login authorises every API call below. Each of the three actions
        // that follow unlocks one reward for the loop to claim.
        String token = login("13800000002", "小红");
        api("/Api/Personal/personal_third_bundling", "token", token, "order_id", "wb1", "type", "1");
        api("/Api/Uploadphoto/upload_photo", "token", token, "content", "晚霞", "article_img", "a.jpg", "tags", "1");
        api("/Api/Personal/personal_feedback", "token", token, "content", "很好用");
        // Claiming ids 1, 3 and 9 brings this user to 50 points, the value later tests pass to
        // store.
        for (String id : new String[]{"1", "3", "9"}) {
            api("/Api/Personal/personal_score_insert", "token", token, "score_id", id);
        }
    }

    /** The store as reached from the points screen. */
    private ScoreStoreActivity store(String points) {
        // The points screen must already show the expected total before the store entry is tapped,
        // so a wrong earn50 fails here rather than deep inside a test.
        ScoreActivity score = ScoreTest.open();
        assertEquals(points, text(score, R.id.score_count));
        score.findViewById(R.id.score_store_rel).performClick();
        ScoreStoreActivity store = next(ScoreStoreActivity.class);
        ListView list = store.findViewById(R.id.cativity_score_list);
        // The list fills asynchronously, so the helper polls until all five goods rows are
        // present. Callers index rows 0 to 4 only after this returns.
        waitFor(() -> list.getAdapter().getCount() == 5);
        return store;
    }

    /**
     * The empty-string default makes an unset key compare equal to "", which the refused-exchange
     * case relies on.
     */
    private static String pref(String key) {
        return AndOneApplication.getInstance().getValueFromSharedPreferences(key, "");
    }

    /**
     * Sets the three form fields and submits. Validation results appear only as toasts, so callers
     * read ShadowToast afterwards.
     */
    private static void fill(GoodsExchangeActivity a, String name, String phone, String address) {
        ((EditText) a.findViewById(R.id.name_et)).setText(name);
        ((EditText) a.findViewById(R.id.phone_et)).setText(phone);
        ((EditText) a.findViewById(R.id.address_et)).setText(address);
        a.findViewById(R.id.exchange).performClick();
    }

    @Test
    public void theStoreListsTheGoodsAndARowOpensItsPage() throws Exception {
        login("13800000001", "小明");
        ListView list = store("0").findViewById(R.id.cativity_score_list);
        assertEquals("找拍定制T恤", text(row(list, 0), R.id.name_tv));
        assertEquals("200", text(row(list, 0), R.id.score_count));

        // Row 4 is not a good: it opens a web page screen whose title and loaded URL are those of
        // the activity page.
        row(list, 4).findViewById(R.id.lin).performClick();
        AboutRenZheActivity page = next(AboutRenZheActivity.class);
        assertEquals("找拍活动", text(page, R.id.title_tv));
        assertEquals("http://api.service.example/Index/Index/activity", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());

        // Row 1 starts the goods detail screen through an intent whose id and score extras are
        // strings, "2" and "150" here. The intent is checked through started() rather than by
        // building the screen.
        row(list, 1).findViewById(R.id.lin).performClick();
        Intent details = started();
        assertEquals(GoodsDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("2", details.getStringExtra("id"));
        assertEquals("150", details.getStringExtra("score"));
    }

    @Test
    public void aPullReloadsTheStore() throws Exception {
        login("13800000001", "小明");
        ScoreStoreActivity store = store("0");
        ListView list = store.findViewById(R.id.cativity_score_list);
        // A pull empties the adapter at once, and the rows return only when the reload finishes.
        // That is why the count is checked as 0 before waiting for 5.
        pull(store.findViewById(R.id.srl));
        assertEquals(0, list.getAdapter().getCount());
        waitFor(() -> list.getAdapter().getCount() == 5);
    }

    @Test
    public void aGoodsPageShowsItsImagesTurningWhileTheScreenIsShown() throws Exception {
        login("13800000001", "小明");
        row(store("0").findViewById(R.id.cativity_score_list), 0).findViewById(R.id.lin).performClick();
        // The screen is built from the captured intent through a controller, so its lifecycle can
        // be paused and resumed below.
        ActivityController<GoodsDetailsActivity> c = Robolectric.buildActivity(GoodsDetailsActivity.class, started()).setup();
        GoodsDetailsActivity details = c.get();
        waitFor(() -> text(details, R.id.name_tv).equals("找拍定制T恤"));
        assertEquals("20", text(details, R.id.goods_count));
        MyPagerGalleryView gallery = details.findViewById(R.id.adgallery);
        LinearLayout dots = details.findViewById(R.id.ovalLayout1);
        assertEquals(3, gallery.getAdapter().getCount());
        assertEquals(3, dots.getChildCount());
        // The gallery turns one image every three seconds. After 3000 ms it sits on index 1, and
        // the second of the three dots shows the focused drawable.
        later(3000);
        assertEquals(1, gallery.getCurrentItem());
        assertEquals(R.drawable.dot_focused, shadowOf(((ImageView) dots.getChildAt(1)).getDrawable()).getCreatedFromResId());

        // While the screen is stopped the gallery does not turn: nine more seconds, worth three
        // turns, leave it on 1. After the restart, one more 3 s step moves it to 2.
        c.pause().stop();
        later(9000);
        assertEquals(1, gallery.getCurrentItem());
        c.restart().resume();
        later(3000);
        assertEquals(2, gallery.getCurrentItem());

        // This user holds 0 points against a 200-point good, so exchange is refused with a toast
        // instead of opening the form.
        details.findViewById(R.id.exchange).performClick();
        assertEquals("积分不够，去攒些积分吧！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exchangingTakesThePointsAndOneFromTheStock() throws Exception {
        earn50();
        // Row 3 is the good this user can afford with the 50 points earned; its detail page shows
        // a price of 50.
        row(store("50").findViewById(R.id.cativity_score_list), 3).findViewById(R.id.lin).performClick();
        GoodsDetailsActivity details = next(GoodsDetailsActivity.class);
        waitFor(() -> text(details, R.id.score_count).equals("50"));
        details.findViewById(R.id.exchange).performClick();
        GoodsExchangeActivity exchange = next(GoodsExchangeActivity.class);
        assertEquals("找拍贴纸一套", text(exchange, R.id.name_tv));

        // A successful exchange saves name, phone and address to preferences. The server then
        // reports 0 points left (50 − 50) and a stock of 0 for good id 4.
        fill(exchange, "小红", "13912345678", "北京市海淀区1号");
        waitFor(() -> "兑换成功！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小红", pref(AndOneApplication.USER_NAME));
        assertEquals("13912345678", pref(AndOneApplication.USER_PHONE));
        assertEquals("北京市海淀区1号", pref(AndOneApplication.USER_ADDRESS));
        String token = pref(AndOneApplication.TOKEN);
        assertEquals("0", api("/Api/Personal/personal_score", "token", token).getJSONObject("data").getString("store"));
        assertEquals("0", api("/Api/Marke/marke_detail", "shop_id", "4").getJSONObject("data").getString("shop_number"));
    }

    @Test
    public void theStoresExchangeButtonNeedsEnoughPoints() throws Exception {
        earn50();
        ListView list = store("50").findViewById(R.id.cativity_score_list);
        // Row 1 costs 150, more than the 50 held, so its button only toasts; the toast text is
        // matched exactly. Row 3 is affordable, and its button goes straight to the exchange form
        // with id "4", skipping the detail page.
        row(list, 1).findViewById(R.id.get_score_btn).performClick();
        assertEquals("积分不够，去赞一些积分吧！", ShadowToast.getTextOfLatestToast());
        row(list, 3).findViewById(R.id.get_score_btn).performClick();
        assertEquals("4", next(GoodsExchangeActivity.class).getIntent().getStringExtra("id"));
    }

    @Test
    public void theFormIsCheckedInOrderAndShortPointsOrStockAreRefused() throws Exception {
        login("13800000001", "小明");
        // The form is opened directly for good id 1, so validation can be tested without passing
        // through the store.
        GoodsExchangeActivity exchange = Robolectric.buildActivity(GoodsExchangeActivity.class,
                new Intent().putExtra("id", "1")).setup().get();
        // Fields are checked name first, then phone, then address. Each call fixes the field that
        // failed before it, and a single space still counts as a missing address.
        fill(exchange, "", "123", "");
        assertEquals("请输入联系人姓名", ShadowToast.getTextOfLatestToast());
        fill(exchange, "小明", "123", "");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        fill(exchange, "小明", "13912345678", " ");
        assertEquals("请输入邮寄地址", ShadowToast.getTextOfLatestToast());
        fill(exchange, "小明", "13912345678", "上海");
        // With valid fields the request reaches the server, which refuses a user with 0 points.
        // The contact details are not saved in that case.
        waitFor(() -> "积分不够，去攒些积分吧！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", pref(AndOneApplication.USER_NAME));

        // Good id 5 is refused with the out-of-stock toast instead of the points one.
        exchange = Robolectric.buildActivity(GoodsExchangeActivity.class, new Intent().putExtra("id", "5")).setup().get();
        fill(exchange, "小明", "13912345678", "上海");
        waitFor(() -> "该商品已兑换完".equals(ShadowToast.getTextOfLatestToast()));
    }
}
