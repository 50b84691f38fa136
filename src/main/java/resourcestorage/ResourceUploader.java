package resourcestorage;

import android.database.sqlite.SQLiteDatabase;

import com.garbelix.resourcestorage.OPSResourceUploader;
import com.garbelix.resourcestorage.bean.OPSUploadScene;

/**
 * An uploader of one scene, under the key it is registered with, keeping its records in the
 * resource database.
 */
public abstract class ResourceUploader implements OPSResourceUploader {
    protected final OPSUploadScene scene;
    protected final String uploadKey;
    protected final SQLiteDatabase database;

    /**
     * The scene, key and database are fixed for the uploader's life. Subclasses reach them through
     * the protected fields.
     */
    protected ResourceUploader(OPSUploadScene scene, String uploadKey, SQLiteDatabase database) {
        this.scene = scene;
        this.uploadKey = uploadKey;
        this.database = database;
    }

    @Override
    public OPSUploadScene getScene() {
        return scene;
    }

    public String getUploadKey() {
        // The key is handed back exactly as it was passed in, with no check for null.
        return uploadKey;
    }
}
