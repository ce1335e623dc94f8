// Stand-in for ShareSDK's Platform: sign-in with the identity in system properties sharesdk.user.* (sharesdk.error fails it),
// and share (sharesdk.error fails it too, sharesdk.share=cancel cancels it).
package cn.sharesdk.framework;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public abstract class Platform {

    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;
    public static final int SHARE_WEBPAGE = 4;

    private static final Map<String, PlatformDb> DBS = new HashMap<String, PlatformDb>();

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        synchronized (DBS) {
            PlatformDb db = DBS.get(name);
            return db != null ? db : new PlatformDb(null, null, null, null);
        }
    }

    public boolean isValid() {
        return getDb().getUserId() != null;
    }

    public void removeAccount() {
        synchronized (DBS) {
            DBS.remove(name);
        }
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * The body is empty, so the SSO choice has no effect here, unlike ShareSDK, where it switches
     * client sign-in off.
     */
    public void SSOSetting(boolean disableSSO) {
    }

    /**
     * Signing in needs no network or user action here; it answers at once from the properties, and
     * an unset sharesdk.user.id reports a cancel.
     */
    public void showUser(String account) {
        String id = System.getProperty("sharesdk.user.id"), error = System.getProperty("sharesdk.error");
        if (error != null) {
            post(() -> listener.onError(this, ACTION_USER_INFOR, new Throwable(error)));
            return;
        }
        if (id == null) {
            post(() -> listener.onCancel(this, ACTION_USER_INFOR));
            return;
        }
        PlatformDb db = new PlatformDb(id, System.getProperty("sharesdk.user.name"),
                System.getProperty("sharesdk.user.icon"), System.getProperty("sharesdk.user.gender"));
        synchronized (DBS) {
            DBS.put(name, db);
        }
        HashMap<String, Object> res = new HashMap<String, Object>();
        res.put("id", db.getUserId());
        res.put("nickname", db.getUserName());
        res.put("icon", db.getUserIcon());
        res.put("gender", db.getUserGender());
        post(() -> listener.onComplete(this, ACTION_USER_INFOR, res));
    }

    public void share(ShareParams params) {
        String error = System.getProperty("sharesdk.error"), result = System.getProperty("sharesdk.share");
        post(() -> {
            if (error != null) {
                listener.onError(this, ACTION_SHARE, new Throwable(error));
            } else if ("cancel".equals(result)) {
                listener.onCancel(this, ACTION_SHARE);
            } else {
                listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
            }
        });
    }

    private void post(Runnable r) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * These setters ignore their arguments, so nothing set on the parameters reaches share, unlike
     * ShareSDK, which sends them.
     */
    public static class ShareParams {

        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
        }

        public void setText(String text) {
        }

        public void setImageUrl(String imageUrl) {
        }

        public void setImageData(Bitmap imageData) {
        }

        public void setUrl(String url) {
        }
    }
}
