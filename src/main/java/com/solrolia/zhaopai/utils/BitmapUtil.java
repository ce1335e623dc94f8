package com.solrolia.zhaopai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    /** src scaled to fit in maxWidth x maxHeight, re-encoded to about maxKb when its JPEG is larger. */
    public static Bitmap comp(Bitmap src, int maxKb, int maxWidth, int maxHeight) {
        if (src == null) {
            return null;
        }
        float scale = Math.min(1f, Math.min((float) maxWidth / src.getWidth(), (float) maxHeight / src.getHeight()));
        Bitmap bm = Bitmap.createScaledBitmap(src, Math.max(1, Math.round(src.getWidth() * scale)),
                Math.max(1, Math.round(src.getHeight() * scale)), true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxKb * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bm.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (quality == 100) {
            return bm;
        }
        byte[] data = out.toByteArray();
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
