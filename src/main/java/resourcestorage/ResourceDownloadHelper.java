/*
 * Stores the resource database handed in at construction for the downloader interface. It declares
 * no methods of its own.
 */
package resourcestorage;

import android.database.sqlite.SQLiteDatabase;

import com.garbelix.resourcestorage.OPSResourceDownloader;

/**
 * Downloader over the resource database.
 */
public class ResourceDownloadHelper implements OPSResourceDownloader {
    private final SQLiteDatabase database;

    public ResourceDownloadHelper(SQLiteDatabase database) {
        this.database = database;
    }
}
