/*
 * Stand-in for a path helper of the blankj utilcode library that the app calls under this name
 * (app.storage.StoragePaths: HHTHHTHHTt_2.HHTHHHHtHH() + "/<dir>"); the served library has no class by
 * this name and the call does not make plain which of its path members it is. Only that member.
 */
package com.blankj.utilcode.util;

import java.io.File;

public final class HHTHHTHHTt_2 {
    private HHTHHTHHTt_2() {
    }

    /** The app's own files directory on external storage, else its internal one. */
    public static String HHTHHHHtHH() {
        File dir = Utils.getApp().getExternalFilesDir(null);
        if (dir == null) {
            dir = Utils.getApp().getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
