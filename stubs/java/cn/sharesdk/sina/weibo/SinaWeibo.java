// Stand-in for ShareSDK's SinaWeibo platform.
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

    public static final String NAME = "SinaWeibo";

    /**
     * Ignores the context, which ShareSDK's platform keeps.
     */
    public SinaWeibo(Context context) {
        super(NAME);
    }

    public static class ShareParams extends Platform.ShareParams {
    }
}
