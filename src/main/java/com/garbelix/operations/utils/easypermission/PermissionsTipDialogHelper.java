/*
 * Shows two modal dialogs that report their OK and Cancel buttons back through
 * PermissionsDialogClickListener. The first only explains the request and leaves the next step to
 * the caller. The second also opens this app's system settings page from OK, before telling the
 * listener. Neither dialog can be dismissed by back or by an outside touch, so the user leaves it
 * only through one of the two buttons.
 */
package com.garbelix.operations.utils.easypermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * The dialogs around a permission request: why it is asked, and where to turn it on after a
 * refusal for good.
 */
public class PermissionsTipDialogHelper {

    public interface PermissionsDialogClickListener {
        void PositiveButtonClick();

        void negativeButtonClick();
    }

    public void showRequestPermissionsTipDialog(Activity activity, final PermissionsDialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("To pick photos and videos, allow access to your photos.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> listener.PositiveButtonClick())
                .setNegativeButton(android.R.string.cancel, (d, w) -> listener.negativeButtonClick())
                .show();
    }

    public void showGotoPermissionsSettingsTipDialog(final Activity activity, final PermissionsDialogClickListener listener) {
        new AlertDialog.Builder(activity)
                .setMessage("Access to your photos is off. Turn it on in the app's settings.")
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, w) -> {
                    // The package URI of this app makes the details-settings screen open on its
                    // own entry, where the permission can be switched on.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
                    // Started for a result with EasyPermission.APP_SETTINGS_RC, so the activity's
                    // onActivityResult can tell the return from settings apart from other results.
                    activity.startActivityForResult(intent, EasyPermission.APP_SETTINGS_RC);
                    // Runs right after the settings screen is launched, not when the user comes
                    // back from it.
                    listener.PositiveButtonClick();
                })
                .setNegativeButton(android.R.string.cancel, (d, w) -> listener.negativeButtonClick())
                .show();
    }
}
