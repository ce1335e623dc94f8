package com.solrolia.zhaopai;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/** Data for the list screens, made through the stand-in, and a look at the rows they show. */
abstract class PostsTestBase extends AppTestBase {
    String id(String token) throws Exception {
        return api("/Api/User/get_user_login_info_for_token", "token", token).getJSONObject("data").getString("id");
    }

    String post(String token, String text) throws Exception {
        return api("/Api/Uploadphoto/upload_photo", "token", token, "content", text, "article_img", "/Uploads/none.png",
                "tags", "1:2").getJSONObject("data").getString("id");
    }

    void befriend(String a, String b) throws Exception {
        api("/Api/Friend/friend_add", "token", a, "friend_id", id(b));
        api("/Api/Friend/friend_agree", "token", b, "friend_id", id(a));
    }

    /** The rows a list holds, without its header and footer. */
    static int rows(AbsListView list) {
        return list.getCount() - (list instanceof ListView ? head(list) + ((ListView) list).getFooterViewsCount() : 0);
    }

    private static int head(AbsListView list) {
        return list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
    }

    /** Waits for n rows, then scrolls to and returns row i. */
    static View row(AbsListView list, int n, int i) {
        waitFor(() -> rows(list) >= n);
        list.setSelection(i + head(list));
        later(100);
        return list.getChildAt(i + head(list) - list.getFirstVisiblePosition());
    }
}
