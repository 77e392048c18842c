/*
 * Gets the app's icon from the package manager and returns it as a Bitmap.
 */
package com.garbelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Small helpers about the app itself.
 */
public class Utils {

    /**
     * The app's launcher icon as a bitmap.
     */
    public static Bitmap getApplicationIconBitmap(Context context) {
        Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
        if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
            return ((BitmapDrawable) icon).getBitmap();
        }
        // Other drawables, such as vector icons, are drawn onto a new bitmap; those with no
        // intrinsic size report -1 and createBitmap rejects sizes below 1, so both are clamped to
        // 1.
        int width = Math.max(icon.getIntrinsicWidth(), 1);
        int height = Math.max(icon.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints inside the bounds, so they must match the bitmap first.
        icon.setBounds(0, 0, width, height);
        icon.draw(canvas);
        return bitmap;
    }
}
