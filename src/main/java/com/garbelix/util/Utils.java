/*
 * Turns the app's icon Drawable into a Bitmap. A BitmapDrawable hands back its own bitmap; any
 * other drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size.
 */
package com.garbelix.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class Utils {

    /**
     * The app's launcher icon as a bitmap (for notifications); null when it can't be had.
     */
    public static Bitmap getApplicationIconBitmap(Context context) {
        try {
            Drawable icon = context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
            if (icon instanceof BitmapDrawable) {
                return ((BitmapDrawable) icon).getBitmap();
            }
            // Drawables without a fixed size report -1 here. Taking the max with 1 keeps
            // createBitmap from throwing on a zero or negative size.
            int width = Math.max(icon.getIntrinsicWidth(), 1);
            int height = Math.max(icon.getIntrinsicHeight(), 1);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // setBounds sets the area that draw fills; it is matched to the bitmap so the icon
            // covers all of it.
            icon.setBounds(0, 0, width, height);
            icon.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            LogUtils.e("Utils", "getApplicationIconBitmap", e);
            return null;
        }
    }
}
