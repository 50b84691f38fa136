/*
 * Answers MediaStore image queries and file opens from the static IMAGES list, whose rows addImage
 * fills after writing a real JPEG to disk. Each row holds the eight columns in the order of the
 * all array in query, so query can copy values by position and openFile can find the path by the
 * id at index 4. IMAGES is shared by every instance and every test, so tests clear it before
 * adding images.
 */
package com.garbelix.operations;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * The albums a test puts on the device: MediaStore's images, answered from real JPEG files.
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Rows in the column order listed in query: bucket, absolute path, date added, size, id,
     * display name, title and MIME type.
     */
    public static final List<Object[]> IMAGES = new ArrayList<>();

    /** A noisy JPEG of the given side (big enough to pass the selector's 10 KB floor), listed in the bucket. */
    public static File addImage(File dir, long id, String bucket, int side) throws Exception {
        BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
        // Seeded with the id, so the same id always writes the same pixels; the random colours
        // keep JPEG compression from shrinking the file much.
        Random random = new Random(id);
        for (int x = 0; x < side; x++) for (int y = 0; y < side; y++) image.setRGB(x, y, random.nextInt(0xFFFFFF));
        File file = new File(dir, "img" + id + ".jpg");
        ImageIO.write(image, "jpg", file);
        // For id 7 this gives date added "1007", display name "img7.jpg" and title "img7"; the
        // size is the length of the written file.
        IMAGES.add(new Object[]{bucket, file.getAbsolutePath(), String.valueOf(1000 + id), file.length(), id, file.getName(), "img" + id, "image/jpeg"});
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] all = {MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED,
                MediaStore.Images.ImageColumns.SIZE, MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DISPLAY_NAME,
                MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.MIME_TYPE};
        // The columns follow the caller's projection, and a URI outside the external images URI
        // gets this cursor with no rows.
        MatrixCursor cursor = new MatrixCursor(projection);
        if (!uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())) {
            return cursor;
        }
        for (Object[] row : IMAGES) {
            Object[] out = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Copies the value whose column name matches; a projected column that is not in
                // all stays null.
                for (int j = 0; j < all.length; j++) if (all[j].equals(projection[i])) out[i] = row[j];
            }
            cursor.addRow(out);
        }
        return cursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The last path segment is the numeric id; an id with no row ends in
        // FileNotFoundException.
        long id = Long.parseLong(uri.getLastPathSegment());
        for (Object[] row : IMAGES) {
            if ((long) row[4] == id) return ParcelFileDescriptor.open(new File((String) row[1]), ParcelFileDescriptor.MODE_READ_ONLY);
        }
        throw new FileNotFoundException(uri.toString());
    }

    @Override
    public String getType(Uri uri) {
        // Returns the same type for every URI.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Writes are not supported: insert returns null, and delete and update report zero rows.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
