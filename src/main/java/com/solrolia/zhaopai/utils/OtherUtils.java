package com.solrolia.zhaopai.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.os.Handler;

import com.solrolia.zhaopai.bean.CityInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class OtherUtils {

    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && mobiles.matches("1[3-9]\\d{9}");
    }

    /** "yyyy-MM-dd HH:mm:ss" as 刚刚 / N分钟前 / N小时前 / N天前 (under a week), else the date. */
    public static String time(String t) {
        try {
            long m = (System.currentTimeMillis()
                    - new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(t).getTime()) / 60000;
            if (m < 1) return "刚刚";
            if (m < 60) return m + "分钟前";
            if (m < 24 * 60) return m / 60 + "小时前";
            if (m < 7 * 24 * 60) return m / (24 * 60) + "天前";
            return t.substring(0, 10);
        } catch (Exception e) {
            return t;
        }
    }

    /** Metres as "N m" under 1000, else "x.x km". */
    public static String distance(String distance) {
        try {
            double m = Double.parseDouble(distance);
            return m < 1000 ? Math.round(m) + " m" : String.format(Locale.US, "%.1f km", m / 1000);
        } catch (Exception e) {
            return distance;
        }
    }

    public static String getStringId(ArrayList<CityInfo> list, String cityName) {
        if (list != null) {
            for (CityInfo info : list) {
                if (info.getCity_name() != null && info.getCity_name().equals(cityName)) {
                    return info.getCity_id();
                }
            }
        }
        return null;
    }

    /** Writes bm as a new JPEG in the app's cache and returns its path; null when nothing was written. */
    public static String saveFile(Bitmap bm, Context ctx) {
        if (bm == null) {
            return null;
        }
        File dir = ctx.getExternalCacheDir() != null ? ctx.getExternalCacheDir() : ctx.getCacheDir();
        try {
            File f = File.createTempFile("img", ".jpg", dir);
            try (OutputStream out = new FileOutputStream(f)) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            return f.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Makes the video's thumbnail on a new thread and sends it to the handler as message what. */
    public static void sendVideoThumbnail(final Handler handler, final int what, final String url, final int width, final int height) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                handler.obtainMessage(what, createVideoThumbnail(url, width, height)).sendToTarget();
            }
        }).start();
    }

    public static Bitmap createVideoThumbnail(String url, int width, int height) {
        Bitmap frame = getOneBitmap(url);
        return frame == null ? null : ThumbnailUtils.extractThumbnail(frame, width, height);
    }

    /** The first frame of a video file or http(s) URL, or null. */
    public static Bitmap getOneBitmap(String videoPath) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            if (videoPath.startsWith("http")) {
                retriever.setDataSource(videoPath, new HashMap<String, String>());
            } else {
                retriever.setDataSource(videoPath);
            }
            return retriever.getFrameAtTime(0);
        } catch (Exception e) {
            return null;
        }
    }
}
