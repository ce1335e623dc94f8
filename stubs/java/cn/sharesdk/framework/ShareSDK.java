// Stand-in for ShareSDK's entry point (sign-in and sharing service): hands out platforms by name.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }

    public static Platform getPlatform(String name) {
        return new Platform(name) {
        };
    }
}
