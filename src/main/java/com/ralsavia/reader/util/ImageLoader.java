/*
 * Call load on the UI thread, since it touches views. It records the URL each ImageView expects
 * and shows a cache hit at once. Otherwise it shows the placeholder and progress, downloads on a
 * shared pool and caches the bitmap. It then posts to the main looper, which shows the bitmap only
 * if the view still expects that URL.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.ralsavia.reader.model.GalleryItems;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads cover images: decodes the item's URL stream on a background thread, keeps recent bitmaps
 * in memory, and shows a grey placeholder while loading or when the image cannot be read.
 */
public class ImageLoader {

    /**
     * Static, so all loaders share it and at most three downloads run at once.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    private final Context context;
    /**
     * Weak keys let an ImageView that nothing else references drop out of the map.
     */
    private final Map<ImageView, String> pending = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The budget is 4,194,304 bytes, counted per bitmap. A 500x700 ARGB_8888 cover is 1,400,000
     * bytes, so two fit and a third evicts the least recently used.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(4 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ImageLoader(Context context) {
        this.context = context;
    }

    public void load(GalleryItems.Item item, final ImageView image, final ProgressBar progressBar) {
        final String url = item != null ? item.getCoverUrl() : null;
        // Records which URL a recycled view waits for, so late results for an earlier item are
        // dropped.
        pending.put(image, url);
        Bitmap cached = url != null ? cache.get(url) : null;
        if (cached != null) {
            image.setImageBitmap(cached);
            return;
        }
        // Set before the null-URL return, so a recycled view never keeps the previous item's
        // bitmap.
        image.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        if (url == null) {
            return;
        }
        setProgressVisible(progressBar, true);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // Failed downloads are not cached, so the next load of the same URL tries
                    // again.
                    cache.put(url, bitmap);
                }
                // Posted even on failure, so the progress bar is still hidden.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setProgressVisible(progressBar, false);
                        // If the view was rebound meanwhile, the result is dropped here but stays
                        // cached.
                        if (bitmap != null && url.equals(pending.get(image))) {
                            image.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns null on any failure: an error status makes getInputStream throw, and unreadable
     * image data makes decodeStream return null.
     */
    private static Bitmap download(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream stream = connection.getInputStream();
            try {
                return BitmapFactory.decodeStream(stream);
            } finally {
                stream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void setProgressVisible(ProgressBar progressBar, boolean visible) {
        if (progressBar != null) {
            progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
