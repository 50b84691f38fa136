package resourcestorage;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;

import com.garbelix.resourcestorage.bean.OPSUploadScene;

/**
 * An uploader that belongs to an activity (its picker results come back there).
 */
public class ActivityResourceUploader extends ResourceUploader {
    private final Activity activity;

    public ActivityResourceUploader(Activity activity, OPSUploadScene scene, String uploadKey, SQLiteDatabase database) {
        super(scene, uploadKey, database);
        this.activity = activity;
    }

    /**
     * The uploader keeps a strong reference to this activity for as long as the uploader lives.
     */
    public Activity getActivity() {
        return activity;
    }
}
