package com.garbelix.operations.migrate.utils;

import java.io.File;

/**
 * Directory helpers for the SDK's cache paths.
 */
public class FileHelper {
    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes the files and folders inside the directory, keeping the directory itself.
     */
    public static void deleteFilesInDir(String path) {
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteFilesInDir(file.getAbsolutePath());
            }
            file.delete();
        }
    }
}
