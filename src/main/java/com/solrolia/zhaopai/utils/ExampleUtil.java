package com.solrolia.zhaopai.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ExampleUtil {

    public static boolean isConnected(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The characters the push service accepts in a tag or alias. */
    public static boolean isValidTagAndAlias(String s) {
        return s.matches("[\\u4e00-\\u9fa50-9a-zA-Z_@!#$&*+=.|]+");
    }
}
