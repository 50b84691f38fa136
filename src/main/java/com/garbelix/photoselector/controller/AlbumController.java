/*
 * Reads image rows from the external MediaStore images table through the ContentResolver taken in
 * the constructor and turns them into PhotoModel and AlbumModel objects. getAlbums groups images
 * of at least 10 KB whose MIME type matches jpg, jpeg, png or bmp by bucket name, plus a localized
 * recent entry counting all of them. getAlbum lists one bucket's non-GIF images and getCurrent
 * lists every image of the four types, both newest first, built through creatPhotoModel. Each
 * query closes its cursor in a finally block and logs exceptions instead of throwing them.
 */
package com.garbelix.photoselector.controller;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.MimeTypeMap;

import com.garbelix.i18n.I18NHelper;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumController {

    private static final String TAG = "AlbumController";

    /**
     * Projection for getAlbum and getCurrent; creatPhotoModel looks up DATA, _ID, TITLE,
     * MIME_TYPE, SIZE and DATE_ADDED by name, so those columns must stay here.
     */
    private static final String[] QUERY_COLUMN = new String[]{MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE};

    private Context context;
    private ContentResolver resolver;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public AlbumController(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    private String mimeTypeSelection() {
        // The four placeholders pair one-to-one with the four values from mimeTypeSelectionArgs,
        // so change both together.
        return MediaStore.Files.FileColumns.MIME_TYPE + " IN (?,?,?,?)";
    }

    private String[] mimeTypeSelectionArgs() {

        String png = MimeTypeMap.getSingleton().getMimeTypeFromExtension("png");
        String bmp = MimeTypeMap.getSingleton().getMimeTypeFromExtension("bmp");
        return new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg"), png, MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpeg"), bmp};
    }

    /**
     * 获得专辑
     *
     * @return Map<String, AlbumModel> 专辑名称到专辑的映射
     */
    public Map<String, AlbumModel> getAlbums() {
        Map<String, AlbumModel> albumModelMap = new HashMap<>();
        Cursor cursor = null;
        try {
            // No sort order is given, so rows come in the provider's default order and the loop
            // walks them from last to first.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED, MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME}, mimeTypeSelection(), mimeTypeSelectionArgs(), null);
            // moveToNext on a fresh cursor lands on the first row and is false for an empty
            // result, so no rows means an empty map with no recent entry.
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToLast();
                // The recent entry starts at count 0 with no cover and is keyed by its localized
                // label, so a bucket with that exact display name would update this entry instead
                // of getting its own.
                AlbumModel tmp = new AlbumModel(I18NHelper.getString("ops_a_recent_pictures"), 0, null, true);
                tmp.setOrder(10);
                albumModelMap.put(I18NHelper.getString("ops_a_recent_pictures"), tmp);
                do {
                    // 跳过小于10KB的图片
                    if (cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) < 1024 * 10) {
                        // In a do-while, continue still runs moveToPrevious, so skipped rows
                        // advance the cursor; e.g. an 8,000-byte image is below 10,240 bytes and
                        // counts in no album.
                        continue;
                    }
                    tmp.increaseCount();
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME));
                    PhotoModel photoModel = new PhotoModel("");
                    photoModel.setType("image");
                    photoModel.setAbsoluteFileSystemPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    photoModel.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    photoModel.setDateAdded(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)));
                    // The walk runs backwards, so the first kept image visited becomes the recent
                    // entry's cover.
                    if (tmp.getPhotoModel() == null) {
                        tmp.setPhotoModel(photoModel);
                    }
                    // Images with an empty or null bucket name are counted only in the recent
                    // entry.
                    if (!TextUtils.isEmpty(bucketName)) {
                        if (albumModelMap.containsKey(bucketName)) {
                            AlbumModel tmp1 = albumModelMap.get(bucketName);
                            if (tmp1 != null) {
                                if (tmp1.getPhotoModel() == null) {
                                    tmp1.setPhotoModel(photoModel);
                                }
                                tmp1.increaseCount();
                            }
                        } else {
                            // A new bucket starts at count 1 with this image as cover, since it is
                            // that bucket's first kept image.
                            AlbumModel tmp1 = new AlbumModel(bucketName, 1, photoModel, false);
                            tmp1.setPhotoModel(photoModel);
                            albumModelMap.put(bucketName, tmp1);
                        }

                    }
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            // A failure mid-walk leaves the map as built so far, and that partial map is returned.
            Log.e(TAG, "", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return albumModelMap;
    }

    /**
     * 获取指定专辑的图片
     *
     * @param albumName album名称
     * @return List<PhotoModel>
     */
    public List<PhotoModel> getAlbum(String albumName) {
        Cursor cursor = null;
        try {
            // Bucket name and the GIF MIME type are bound as arguments; rows sort by DATE_ADDED
            // ascending and are walked from last to first, so the list comes out newest first.
            if ((cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, QUERY_COLUMN, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = " + "?" + " AND " + MediaStore.Images.ImageColumns.MIME_TYPE + "<>?", new String[]{albumName, MimeTypeMap.getSingleton().getMimeTypeFromExtension("gif")}, MediaStore.Images.ImageColumns.DATE_ADDED)) != null && cursor.moveToNext()) {
                // The list lives inside the try, so an exception mid-walk discards it and an empty
                // list is returned.
                List<PhotoModel> imageOrVideoList = new ArrayList<>();
                cursor.moveToLast();
                do {
                    //图片
                    PhotoModel tmp = creatPhotoModel(cursor);
                    if (tmp != null) {
                        imageOrVideoList.add(tmp);
                    }
                } while (cursor.moveToPrevious());
                return imageOrVideoList;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return new ArrayList<>();
    }

    /**
     * Returns null when SIZE is 0 or less so callers skip the row. The name is TITLE plus a dot
     * and the extension MimeTypeMap gives for the MIME type: title IMG_1 with extension png gives
     * IMG_1.png, a null title gives .png, and an unknown type appends the text null.
     */
    private PhotoModel creatPhotoModel(Cursor cursor) {
        PhotoModel tmp = null;
        if (cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)) > 0) {
            tmp = new PhotoModel("");
            tmp.setType("image");
            String name = "";
            int dataCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            if (!cursor.isNull(dataCol)) {
                tmp.setAbsoluteFileSystemPath(cursor.getString(dataCol));
            }

            int idCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
            if (!cursor.isNull(idCol)) {
                tmp.setId(cursor.getLong(idCol));
            }

            int titleCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.TITLE);
            if (!cursor.isNull(titleCol)) {
                name = cursor.getString(titleCol);
            }

            int mineTypeCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE);
            if (!cursor.isNull(mineTypeCol)) {
                String mineType = cursor.getString(mineTypeCol);
                String exc = MimeTypeMap.getSingleton().getExtensionFromMimeType(mineType);
                name += ("." + exc);

            }
            tmp.setName(name);

            int sizeCol = cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE);
            if (!cursor.isNull(sizeCol)) {
                tmp.setSize(cursor.getLong(sizeCol));
            }

            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, tmp.getId());
            tmp.setUri(uri.toString());
            tmp.setDateAdded(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)));
        }
        return tmp;
    }

    /**
     * Applies no 10 KB minimum, unlike getAlbums; only creatPhotoModel's size check drops rows.
     */
    public List<PhotoModel> getCurrent() {

        Cursor cursor = null;
        try {
            if ((cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, QUERY_COLUMN, mimeTypeSelection(), mimeTypeSelectionArgs(), MediaStore.Images.ImageColumns.DATE_ADDED)) != null && cursor.moveToNext()) {
                List<PhotoModel> imageOrVideoList = new ArrayList<>();
                cursor.moveToLast();

                do {
                    //图片
                    PhotoModel tmp = creatPhotoModel(cursor);
                    if (tmp != null) {
                        imageOrVideoList.add(tmp);
                    }
                } while (cursor.moveToPrevious());
                return imageOrVideoList;
            }
        } catch (Exception e) {
            Log.e(TAG, "", e);
        } finally {
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                Log.d(TAG, e.getMessage());
            }
        }
        return new ArrayList<>();
    }
}
