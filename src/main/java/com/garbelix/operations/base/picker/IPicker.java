package com.garbelix.operations.base.picker;

import android.content.Intent;

/**
 * Picks files for the page: pickup opens the selector (after the storage permission), and the
 * activity's results come back through the two callbacks.
 */
public interface IPicker {
    void pickup(int limitCount, String itemId, String extensionConfig);

    /** Null when the result isn't this picker's. */
    PickResult onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Receives the storage-permission answer that pickup waits for before opening the selector.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
