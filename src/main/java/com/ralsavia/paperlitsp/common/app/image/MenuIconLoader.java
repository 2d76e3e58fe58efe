/*
 * Reads a PNG icon from the assets in two passes, first only its bounds and then the pixels at a
 * reduced scale, and hands the bitmap to the callback on the calling thread.
 */
package com.ralsavia.paperlitsp.common.app.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads menu icons by name from the app's assets ("icons/NAME.png").
 */
public class MenuIconLoader {

    public interface IconCallback {
        void setImageBitmap(Bitmap bitmap);
    }

    private final Context context;

    public MenuIconLoader(Context context) {
        this.context = context;
    }

    /**
     * Decodes the icon at about width x height; a missing or unreadable icon gives no callback.
     */
    public void loadIcon(String name, int width, int height, IconCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        try (InputStream in = context.getAssets().open("icons/" + name + ".png")) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return;
        }
        // The sample size is the smaller of the two shrink ratios, at least 1: a 256x256 icon
        // asked for at 64x48 gives min(4, 5) = 4. A zero width or height counts as 1 so nothing
        // divides by zero.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth / Math.max(1, width), options.outHeight / Math.max(1, height)));
        options.inJustDecodeBounds = false;
        // Opened again because the bounds pass has already read the first stream.
        try (InputStream in = context.getAssets().open("icons/" + name + ".png")) {
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap != null) {
                callback.setImageBitmap(bitmap);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
