/*
 * Wraps the AndroidX permission calls and turns the system's answer into one of three callbacks on
 * an EasyPermissionResult. The four-argument requestPermission stores the request code and the
 * callback. onRequestPermissionsResult, to which the activity forwards its own result, acts only
 * when both match that stored state. The varargs requestPermission without a callback reuses
 * whatever request code was stored last, which is -1 until the four-argument form has run.
 * hasDismissAsk combines the grant check with the rationale check.
 */
package com.garbelix.operations.utils.easypermission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for permissions and sorts the answer: all granted, some refused, or refused
 * with "don't ask again".
 */
public class EasyPermissionHelper {
    private int requestCode = -1;
    private EasyPermissionResult result;

    /**
     * Returns false as soon as one permission is not granted; with no permissions given the loop
     * never runs and the result is true.
     */
    public boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** Refused before and the system won't ask again. */
    public boolean hasDismissAsk(Activity activity, String perm) {
        return !hasPermission(activity, perm) && !shouldShowRequestPermissionRationale(activity, perm);
    }

    public boolean shouldShowRequestPermissionRationale(Activity activity, String perm) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, perm);
    }

    public void requestPermission(Activity activity, String... perms) {
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public void requestPermission(Activity activity, int requestCode, EasyPermissionResult result, String... perms) {
        this.requestCode = requestCode;
        this.result = result;
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, Activity activity) {
        // A result for another request code, or one that arrives before any callback was
        // registered, is dropped.
        if (result == null || requestCode != this.requestCode) {
            return;
        }
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            // A permission with no matching grant entry counts as refused; e.g. permissions A and
            // B with grantResults [GRANTED] put only B in denied.
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
            }
        }
        // An empty permissions array, which the system delivers when the request is interrupted,
        // is not treated as granted; it falls through to onPermissionsDismiss with an empty list.
        if (denied.isEmpty() && permissions.length > 0) {
            result.onPermissionsAccess(requestCode);
            return;
        }
        // The first refused permission the system will no longer ask for triggers onDismissAsk
        // with the whole denied list. If that returns true, handling ends there. Otherwise the
        // loop stops, so onDismissAsk runs at most once, and onPermissionsDismiss still follows.
        for (String perm : denied) {
            if (!shouldShowRequestPermissionRationale(activity, perm)) {
                if (result.onDismissAsk(requestCode, denied)) {
                    return;
                }
                break;
            }
        }
        result.onPermissionsDismiss(requestCode, denied);
    }
}
