/*
 * Reads video rows from the external MediaStore video table through the ContentResolver taken in
 * the constructor and turns them into PhotoModel and AlbumModel objects typed video. Queries keep
 * only rows whose MIME type is the one MimeTypeMap gives for mp4, and isMp4 further requires the
 * stored path to end in .mp4. getAlbums groups videos by bucket name under a localized recent
 * entry, while getAlbum lists one bucket and getCurrent lists all, both newest first through
 * creatPhotoModel. Cursors are closed in finally blocks, and exceptions are logged rather than
 * thrown.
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

public class VideoController {

    private static final String TAG = "VideoController";

    /**
     * creatPhotoModel reads DATA, _ID, TITLE, MIME_TYPE, SIZE and DATE_ADDED by name from this
     * projection, so those columns must stay.
     */
    private static final String[] QUERY_COLUMN = new String[]{MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.DISPLAY_NAME, MediaStore.Video.VideoColumns.TITLE, MediaStore.Video.VideoColumns.MIME_TYPE};

    private Context context;
    private ContentResolver resolver;

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public VideoController(Context context) {
        this.context = context;
        this.resolver = context.getContentResolver();
    }

    private String containMP4Selection() {
        // A single placeholder, matching the one value from containMP4SelectionArgs.
        return MediaStore.Files.FileColumns.MIME_TYPE + "=?";
    }

    private String[] containMP4SelectionArgs() {
        String mp4 = MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4");
        return new String[]{mp4};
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
            // No sort order is given, so rows come in the provider's default order, walked from
            // last to first.
            cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.VideoColumns.DATA, MediaStore.Video.VideoColumns.DATE_ADDED, MediaStore.Video.VideoColumns.SIZE, MediaStore.Video.VideoColumns._ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME}, containMP4Selection(), containMP4SelectionArgs(), null);
            // moveToNext on a fresh cursor is false for an empty result, which yields an empty map
            // with no recent entry.
            if (cursor != null && cursor.moveToNext()) {
                cursor.moveToLast();
                // Keyed by the same recent-pictures label that AlbumController uses, so a bucket
                // of that exact name would update this entry.
                AlbumModel tmp = new AlbumModel(I18NHelper.getString("ops_a_recent_pictures"), 0, null, true);
                tmp.setOrder(10);
                albumModelMap.put(I18NHelper.getString("ops_a_recent_pictures"), tmp);
                do {
                    // Counted before the isMp4 check, so the recent count includes skipped rows:
                    // three rows in named buckets, one ending in .MP4, give a recent count of 3
                    // but bucket counts totalling 2.
                    tmp.increaseCount();
                    String bucketName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
                    PhotoModel photoModel = new PhotoModel("");
                    photoModel.setType("video");
                    photoModel.setAbsoluteFileSystemPath(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA)));
                    photoModel.setId(cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID)));
                    photoModel.setDateAdded(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)));

                    if (!isMp4(photoModel.getAbsoluteFileSystemPath())) {
                        // In a do-while, continue still runs moveToPrevious, so skipped rows
                        // advance the cursor.
                        continue;
                    }
                    // The walk runs backwards, so the first video that passes isMp4 becomes the
                    // recent entry's cover.
                    if (tmp.getPhotoModel() == null) {
                        tmp.setPhotoModel(photoModel);
                    }
                    // Videos with an empty or null bucket name count only in the recent entry.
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
                            // A new bucket starts at count 1 with this video as cover.
                            AlbumModel tmp1 = new AlbumModel(bucketName, 1, photoModel, false);
                            tmp1.setPhotoModel(photoModel);
                            albumModelMap.put(bucketName, tmp1);
                        }

                    }
                } while (cursor.moveToPrevious());
            }
        } catch (Exception e) {
            // A failure mid-walk returns the map as built so far.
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
     * 获取指定专辑的视频
     *
     * @param albumName album名称
     * @return List<PhotoModel>
     */
    public List<PhotoModel> getAlbum(String albumName) {
        Cursor cursor = null;
        try {
            // Bucket name and the mp4 MIME type are bound as arguments; rows sort by DATE_ADDED
            // ascending and are walked backwards, so the list is newest first.
            if ((cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, QUERY_COLUMN, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME + " = " + "?" + " AND " + MediaStore.Video.VideoColumns.MIME_TYPE + " = ?", new String[]{albumName, MimeTypeMap.getSingleton().getMimeTypeFromExtension("mp4")}, MediaStore.Video.VideoColumns.DATE_ADDED)) != null && cursor.moveToNext()) {
                // Local to the try, so an exception mid-walk discards it and an empty list is
                // returned.
                List<PhotoModel> imageOrVideoList = new ArrayList<>();
                cursor.moveToLast();
                do {
                    //视频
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
     * Applies no size filter, unlike AlbumController's version; it fills every field, then returns
     * null when the path fails isMp4, so a null DATA column also drops the row. The name is TITLE,
     * a dot and MimeTypeMap's extension for the MIME type, e.g. clip plus mp4 gives clip.mp4.
     */
    private PhotoModel creatPhotoModel(Cursor cursor) {
        PhotoModel tmp = new PhotoModel("");
        tmp.setType("video");
        String name = "";
        int dataCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
        if (!cursor.isNull(dataCol)) {
            tmp.setAbsoluteFileSystemPath(cursor.getString(dataCol));
        }

        int idCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID);
        if (!cursor.isNull(idCol)) {
            tmp.setId(cursor.getLong(idCol));
        }

        int titleCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.TITLE);
        if (!cursor.isNull(titleCol)) {
            name = cursor.getString(titleCol);
        }

        int mineTypeCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.MIME_TYPE);
        if (!cursor.isNull(mineTypeCol)) {
            String mineType = cursor.getString(mineTypeCol);
            String exc = MimeTypeMap.getSingleton().getExtensionFromMimeType(mineType);
            name += ("." + exc);

        }
        tmp.setName(name);

        int sizeCol = cursor.getColumnIndex(MediaStore.Video.VideoColumns.SIZE);
        if (!cursor.isNull(sizeCol)) {
            tmp.setSize(cursor.getLong(sizeCol));
        }

        Uri uri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, tmp.getId());
        tmp.setUri(uri.toString());
        tmp.setDateAdded(cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_ADDED)));
        if (isMp4(tmp.getAbsoluteFileSystemPath())) {
            return tmp;
        }
        return null;
    }

    private boolean isMp4(String path) {
        // Case-sensitive suffix test: movie.mp4 passes, while movie.MP4 and a null path fail.
        if (path != null && path.endsWith(".mp4")) {
            return true;
        }
        return false;
    }

    /**
     * Lists every mp4-typed row newest first, leaving out rows whose path fails isMp4.
     */
    public List<PhotoModel> getCurrent() {
        Cursor cursor = null;
        try {
            if ((cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, QUERY_COLUMN, containMP4Selection(), containMP4SelectionArgs(), MediaStore.Video.VideoColumns.DATE_ADDED)) != null && cursor.moveToNext()) {
                List<PhotoModel> imageOrVideoList = new ArrayList<>();
                cursor.moveToLast();

                do {
                    //视频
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
