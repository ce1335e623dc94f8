package com.solrolia.zhaopai.utils;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;

public class BitmapHelp {

    private static BitmapUtils bitmapUtils;
    private static Context owner;

    /** One BitmapUtils per application context. */
    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null || owner != appContext) {
            owner = appContext;
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
