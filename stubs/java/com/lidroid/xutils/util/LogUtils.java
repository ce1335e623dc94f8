// Stand-in for xUtils 2's LogUtils: e/i logging through android.util.Log, switched by allowE/allowI.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

    public static String customTagPrefix = "";
    public static boolean allowI = true;
    public static boolean allowE = true;

    public static void e(String msg) {
        if (allowE) {
            Log.e(tag(), msg);
        }
    }

    public static void i(String msg) {
        if (allowI) {
            Log.i(tag(), msg);
        }
    }

    private static String tag() {
        String caller = new Throwable().getStackTrace()[2].getClassName();
        caller = caller.substring(caller.lastIndexOf('.') + 1);
        // The tag is only the caller's simple class name here; xUtils also adds the method and
        // line.
        return customTagPrefix.isEmpty() ? caller : customTagPrefix + ":" + caller;
    }
}
