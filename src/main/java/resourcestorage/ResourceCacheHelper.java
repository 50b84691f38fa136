/*
 * Manages the files in the resource media folder. It can delete them all, or cut the folder down
 * to a capacity by removing the files with the oldest modification time first. Subfolders are
 * never touched by either method.
 */
package resourcestorage;

import android.content.Context;

import com.garbelix.operations.migrate.utils.modules.ModulesManager;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The resource media cache folder: clearing it, and keeping at most a given number of files (the
 * oldest go first).
 */
public class ResourceCacheHelper {
    private final Context context;
    private int capacity = Integer.MAX_VALUE;

    public ResourceCacheHelper(Context context) {
        this.context = context;
    }

    private File dir() {
        return new File(ModulesManager.pathModule().getResourceStorageMediaPath());
    }

    public void clearCache() {
        File[] files = dir().listFiles();
        // listFiles gives null when the folder is missing or is not a directory, so there is
        // nothing to delete.
        if (files == null) return;
        for (File file : files) {
            if (file.isFile()) file.delete();
        }
    }

    public void setCapacity(int capacity) {
        // Negative values become 0, which removes every file. The default Integer.MAX_VALUE keeps
        // all files.
        this.capacity = Math.max(0, capacity);
        File[] files = dir().listFiles(File::isFile);
        if (files == null || files.length <= this.capacity) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        // Sorted oldest first, so the first length minus capacity entries go. With 7 files and
        // capacity 5, the two oldest are deleted.
        for (int i = 0; i < files.length - this.capacity; i++) {
            files[i].delete();
        }
    }
}
