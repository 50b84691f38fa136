package com.garbelix.operations.utils.easypermission;

import java.util.List;

/**
 * Outcome of a permission request: granted, refused, or refused for good (onDismissAsk, true when
 * handled).
 */
public abstract class EasyPermissionResult {
    public void onPermissionsAccess(int requestCode) {
    }

    public void onPermissionsDismiss(int requestCode, List<String> perms) {
    }

    /**
     * Return true when handled; false also reports the refusal through onPermissionsDismiss.
     */
    public boolean onDismissAsk(int requestCode, List<String> perms) {
        return false;
    }
}
