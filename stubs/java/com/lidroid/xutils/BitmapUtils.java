// Stand-in for xUtils 2's BitmapUtils: loads an image URL into a view on a worker thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import java.io.InputStream;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {

    /**
     * The memory cache is fixed at 8 MiB and nothing is cached on disk, unlike xUtils, which also
     * keeps a disk cache.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 << 20) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    private final Map<View, String> wanted = new WeakHashMap<View, String>();
    private int loadingImage;
    private int failedImage;
    private Bitmap.Config config = Bitmap.Config.ARGB_8888;
    private boolean paused;

    /**
     * The context is ignored here; xUtils uses it to place its disk cache.
     */
    public BitmapUtils(Context context) {
    }

    public void configDefaultLoadingImage(int resId) {
        loadingImage = resId;
    }

    public void configDefaultLoadFailedImage(int resId) {
        failedImage = resId;
    }

    public void configDefaultBitmapConfig(Bitmap.Config config) {
        this.config = config;
    }

    public synchronized void pauseTasks() {
        paused = true;
    }

    public synchronized void resumeTasks() {
        paused = false;
        notifyAll();
    }

    public <T extends View> void display(T container, String uri) {
        wanted.put(container, uri);
        if (uri == null || uri.isEmpty()) {
            show(container, null, failedImage);
            return;
        }
        Bitmap cached = cache.get(uri);
        show(container, cached, loadingImage);
        if (cached != null) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = config;
        HttpUtils.WORKERS.execute(() -> {
            Bitmap bitmap = null;
            try {
                synchronized (this) {
                    while (paused) {
                        wait();
                    }
                }
                try (InputStream in = HttpUtils.open(uri).getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in, null, options);
                }
            } catch (Exception ignored) {
            }
            Bitmap loaded = bitmap;
            HttpUtils.post(() -> {
                if (loaded != null) {
                    cache.put(uri, loaded);
                }
                if (wanted.get(container) == uri) {
                    show(container, loaded, failedImage);
                }
            });
        });
    }

    private static void show(View view, Bitmap bitmap, int resId) {
        if (view instanceof ImageView) {
            if (bitmap != null) {
                ((ImageView) view).setImageBitmap(bitmap);
            } else {
                ((ImageView) view).setImageResource(resId);
            }
        } else if (bitmap != null) {
            view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
        } else {
            view.setBackgroundResource(resId);
        }
    }
}
