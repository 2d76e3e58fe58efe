package com.ralsavia.reader.util.menu;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Renders menu icons from the app's assets: "/assets/x.png" names the file x.png, any other name
 * the file NAME.png.
 */
public class IconRenderer {

    private final Resources resources;
    private final AssetManager assets;

    public IconRenderer(Resources resources, AssetManager assets) {
        this.resources = resources;
        this.assets = assets;
    }

    /**
     * Returns the icon tinted with color, scaled up to minSize pixels when smaller, or null when
     * there is no such asset.
     */
    public BitmapDrawable render(String iconName, int minSize, int color) {
        String path = iconName.startsWith("/assets/") ? iconName.substring("/assets/".length()) : iconName + ".png";
        Bitmap bitmap;
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap == null) {
            return null;
        }
        if (bitmap.getHeight() < minSize) {
            bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * minSize / bitmap.getHeight(), minSize, true);
        }
        BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }
}
