/*
 * Wraps java.io file work for callers that want a boolean, null or File back instead of an
 * exception. It makes folders and files, clears a folder's contents, reads and writes whole files
 * as UTF-8 text, and copies a stream into a file. Streams are closed in finally blocks through
 * IOUtils.closeQuietly, and reading goes through the private readAll buffer loop.
 */
package com.garbelix.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Small file helpers for the caches and downloads; failures are logged and reported by the
 * return value.
 */
public class FileHelper {

    private static final String TAG = "FileHelper";

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        // isDirectory comes first because mkdirs returns false for a folder that already exists. A
        // path taken by a regular file gives false.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Makes the parent folders and the file; true when the file exists afterwards.
     */
    public static boolean createFileIfNotExist(String path) {
        File file = new File(path);
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            // The mkdirs result is ignored. If the folders could not be made, createNewFile below
            // throws IOException and the method returns false.
            parent.mkdirs();
        }
        try {
            // createNewFile returns false when the file appeared in the meantime, and exists()
            // still counts that as success.
            return file.createNewFile() || file.exists();
        } catch (IOException e) {
            LogUtils.e(TAG, "createFileIfNotExist " + path, e);
            return false;
        }
    }

    /**
     * Deletes the files and folders inside the folder, keeping the folder.
     */
    public static void deleteFilesInDir(String path) {
        File[] children = new File(path).listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // Folders are emptied depth-first before they are deleted, because File.delete
                // fails on a folder that is not empty.
                deleteFilesInDir(child.getAbsolutePath());
            }
            // Delete results are ignored, so a file that cannot be removed stays without any
            // notice.
            child.delete();
        }
    }

    /**
     * The file's text (UTF-8); null when it is absent or can't be read.
     */
    public static String readStringFromFile(String path) {
        File file = new File(path);
        // isFile is false for both a folder and a missing path, and each gives null.
        if (!file.isFile()) {
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            LogUtils.e(TAG, "readStringFromFile " + path, e);
            return null;
        } finally {
            IOUtils.closeQuietly(in);
        }
    }

    public static boolean writeStringToFile(String path, String content) {
        FileOutputStream out = null;
        try {
            // false opens the file in overwrite mode, so earlier content is replaced. Null content
            // leaves an empty file.
            out = new FileOutputStream(path, false);
            out.write(content == null ? new byte[0] : content.getBytes(StandardCharsets.UTF_8));
            out.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "writeStringToFile " + path, e);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    /**
     * Copies the stream into path + fileName (the folder is made); null when writing fails.
     */
    public static File writeSDFromInput(String path, String fileName, InputStream input) {
        // The result is ignored. If the folder is still missing, FileOutputStream throws and the
        // method returns null.
        createDirectory(path);
        File file = new File(path, fileName);
        OutputStream out = null;
        try {
            // An existing file is overwritten. The input stream is read to its end but never
            // closed here, so the caller must close it.
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            out.flush();
            return file;
        } catch (IOException e) {
            // A partly written file is not deleted, so it may remain on disk after a failure.
            LogUtils.e(TAG, "writeSDFromInput " + path + fileName, e);
            return null;
        } finally {
            IOUtils.closeQuietly(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8 * 1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        return bytes.toByteArray();
    }
}
