// Stand-in for the app's ToastUtil kept in xUtils' package: a short Toast, shown on the main thread.
package com.lidroid.xutils.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtil {

    public static void showToastShort(Context context, String text) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> showToastShort(context, text));
        }
    }

    public static void showToastShort(Context context, Object text) {
        showToastShort(context, String.valueOf(text));
    }
}
