package com.garbelix.photoselector.util;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;

import java.io.InputStream;

/**
 * Helpers of the photo selector.
 */
public class PhotoSelectorHelper {
    /**
     * How far the image at the URI is turned (0, 90, 180 or 270), from its EXIF orientation; 0 when
     * it has none or can't be read.
     */
    public static int getExifDegree(Context context, Uri uri) {
        // The stream is closed in every case; any failure, null URI included, gives 0.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) {
                return 0;
            }
            // ExifInterface built from an InputStream needs API 24.
            int orientation = new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also give 0.
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }
}
