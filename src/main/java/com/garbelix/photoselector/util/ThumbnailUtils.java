/*
 * Fetches image and video thumbnails from the MediaStore and puts them into ImageViews.
 * loadThumbnailAsync is the usual entry point: it shows a bitmap from BitmapManager if one is
 * cached, otherwise it shows a loading drawable and hands off to the image or video async loader.
 * Those loaders run the blocking fetch through ExcutorUtils.executeCache, post the result back
 * with View.post, and cache each bitmap they show. The id-based overloads report through
 * OnLoadResult directly from the executor task instead.
 */
package com.garbelix.photoselector.util;

import listener.ImageLoadCallback;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Size;
import android.view.View;
import android.widget.ImageView;

import com.garbelix.photoselector.model.PhotoModel;
import com.photoselectorforts.R;

import java.io.IOException;

public class ThumbnailUtils {
    private static final String TAG = "ThumbnailUtils";

    /**
     * Thumbnail load picture
     */
    public static Bitmap loadImageThumbnail(Context mContext, Size size, long imageId) {
        // From Android Q the resolver builds a thumbnail of the requested size from the item's
        // content URI; older releases use the legacy MINI_KIND thumbnail, which ignores size.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return mContext.getContentResolver().loadThumbnail(
                        ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageId), size, null);
            } catch (IOException e) {
                // An IOException is only logged, so the caller gets null from the final return.
                Log.e(TAG, "", e);
            }
        } else {
            return MediaStore.Images.Thumbnails.getThumbnail(mContext.getContentResolver(), imageId, MediaStore.Images.Thumbnails.MINI_KIND, null);
        }
        return null;
    }

    /**
     * Thumbnail loads images Async
     */
    public static void loadImageThumbnailAsync(final Context context, final Size size,final PhotoModel model,final ImageView imageview) {
        ExcutorUtils.executeCache(new Runnable() {
            @Override
            public void run() {
                // One-element array so that the anonymous Runnable posted below can read the
                // bitmap fetched in this task.
                final Bitmap[] bitmap = new Bitmap[1];
                // Images with a nonzero EXIF rotation skip the MediaStore thumbnail. They are
                // decoded by Universal Image Loader from the full URI string, and that load is
                // started on the view's thread through post.
                if (PhotoSelectorHelper.getExifDegree(context, model.getFinalUri()) != 0) {
                    if (imageview != null) {
                        imageview.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().loadImage(model.getFinalUriStr(), new ImageLoadCallback() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            imageview.setImageBitmap(loadedImage);
                                            BitmapManager.cache(model, loadedImage);
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                } else {
                    // Fetched inside the executor task; the ImageView is touched only in the
                    // posted Runnable, because View.post runs it on the view's UI thread.
                    bitmap[0] = loadImageThumbnail(context, size, model.getId());
                    if (imageview != null) {
                        imageview.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // A null thumbnail leaves whatever drawable the view already
                                    // shows, such as the loading placeholder, and nothing is
                                    // cached.
                                    if (bitmap[0] != null) {
                                        imageview.setImageBitmap(bitmap[0]);
                                        BitmapManager.cache(model, bitmap[0]);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * imageview must not be null here, unlike in the helpers this calls. A cache hit for the model
     * is shown synchronously, with no executor work.
     */
    public static void loadThumbnailAsync(final Context context, final Size size,final PhotoModel model,final ImageView imageview) {
        Bitmap bmp = BitmapManager.load(model);
        if (bmp == null) {
            imageview.setImageResource(R.drawable.ops_a_ic_tsh_loading);
            // Only the exact type string "video" goes to the video path; any other or null type is
            // treated as an image.
            if ("video".equals(model.getType())) {
                loadVideoThumbnailAsync(context, size, model, imageview);
            } else {
                loadImageThumbnailAsync(context, size, model, imageview);
            }
        } else {
            imageview.setImageBitmap(bmp);
        }
    }

    /**
     * Video thumbnails
     */
    public static Bitmap loadVideoThumbnail(Context mContext, Size size, long videoId) {
        // Same version split as loadImageThumbnail, against the video collection, returning null
        // on IOException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                return mContext.getContentResolver().loadThumbnail(
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoId), size, null);
            } catch (IOException e) {
                Log.e(TAG, "", e);
            }
        } else {
            return MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), videoId, MediaStore.Video.Thumbnails.MINI_KIND, null);
        }
        return null;
    }

    /**
     * Unlike the image path, a null result or any exception while applying it replaces the
     * placeholder with the load-failed drawable.
     */
    public static void loadVideoThumbnailAsync(final Context context, Size scale,final PhotoModel model, final ImageView imageView) {
        loadVideoThumbnailAsync(context, scale, model.getId(), new OnLoadResult() {
            @Override
            public void onFinished(final Bitmap b) {
                if (imageView != null) {
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            try{
                                if (b != null) {
                                    imageView.setImageBitmap(b);
                                    BitmapManager.cache(model, b);
                                } else {
                                    imageView.setImageResource(R.drawable.ops_a_ic_tsh_loadfailed);
                                }
                            }catch (Exception e){
                                imageView.setImageResource(R.drawable.ops_a_ic_tsh_loadfailed);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * loadResult must be non-null. It is called on the executor thread, not the UI thread, and
     * gets null when the fetch fails.
     */
    public static void loadImageThumbnailAsync(final Context context, final Size scale,final long imageId,final OnLoadResult loadResult) {
        ExcutorUtils.executeCache(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadImageThumbnail(context, scale, imageId);
                loadResult.onFinished(bitmap);
            }
        });
    }

    /**
     * Video counterpart of the id-based image loader, with the same threading and null rules.
     */
    public static void loadVideoThumbnailAsync(final Context context, final Size scale,final long videoId,final OnLoadResult loadResult) {
        ExcutorUtils.executeCache(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadVideoThumbnail(context, scale, videoId);
                loadResult.onFinished(bitmap);
            }
        });
    }

    /**
     * Receives a thumbnail bitmap, or null, from the id-based async loaders.
     */
    public interface OnLoadResult{
        void onFinished(Bitmap bitmap);
    }
}
