/*
 * Runs a runtime-permission flow for one Activity over a fixed array of permissions.
 * requestPermissions finds the ones still missing and, if there are any, shows a non-cancelable
 * explanation dialog; its positive button calls Activity.requestPermissions with REQUEST_CODE. The
 * Activity must pass its onRequestPermissionsResult calls on to this class, which re-checks the
 * grants and reports through OnCallback. When a missing permission can no longer be prompted for,
 * it tells the callback and shows a second dialog that opens the app's settings page.
 */
package com.garbelix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of runtime permissions: first a dialog that says why, then the system request;
 * permissions denied for good lead to a dialog that points to the app's settings.
 */
public class PermissionHelper {

    /**
     * Results that carry any other request code are ignored, so the Activity can pass every result
     * through here.
     */
    public static final int REQUEST_CODE = 0x5150;

    /**
     * onAllGrand means nothing is missing. onDeny carries the list still missing.
     * onPermissionsSettingsTipDialog fires just before the settings dialog shows.
     * onAndroidSDKUnderM is for releases before API 23.
     */
    public interface OnCallback {
        void onAllGrand();

        void onDeny(List<String> lacksPermissions);

        void onPermissionsSettingsTipDialog(List<String> lacksPermissions);

        void onAndroidSDKUnderM();
    }

    public static class DialogConfig {
        private String requestDialogTitle;
        private String requestDialogMessage;
        private String requestDialogPositiveBtnText;
        private String requestDialogNegativeBtnText;
        private String settingDialogTitle;
        private String settingDialogMessage;
        private String settingPositiveBtnText;

        public void setRequestDialogTitle(String requestDialogTitle) {
            this.requestDialogTitle = requestDialogTitle;
        }

        public void setRequestDialogMessage(String requestDialogMessage) {
            this.requestDialogMessage = requestDialogMessage;
        }

        public void setRequestDialogPositiveBtnText(String requestDialogPositiveBtnText) {
            this.requestDialogPositiveBtnText = requestDialogPositiveBtnText;
        }

        public void setRequestDialogNegativeBtnText(String requestDialogNegativeBtnText) {
            this.requestDialogNegativeBtnText = requestDialogNegativeBtnText;
        }

        public void setSettingDialogTitle(String settingDialogTitle) {
            this.settingDialogTitle = settingDialogTitle;
        }

        public void setSettingDialogMessage(String settingDialogMessage) {
            this.settingDialogMessage = settingDialogMessage;
        }

        public void setSettingPositiveBtnText(String settingPositiveBtnText) {
            this.settingPositiveBtnText = settingPositiveBtnText;
        }
    }

    private final Activity activity;
    private final String[] permissions;
    private final OnCallback callback;
    private final DialogConfig dialogConfig;

    public PermissionHelper(Activity activity, String[] permissions, OnCallback callback, DialogConfig dialogConfig) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
        // A null config is replaced by an empty one, so the dialog builders below never read
        // fields from a null reference.
        this.dialogConfig = dialogConfig == null ? new DialogConfig() : dialogConfig;
    }

    public boolean lacksPermissions() {
        return !missing().isEmpty();
    }

    private List<String> missing() {
        List<String> lacks = new ArrayList<>();
        // The order of the constructor's array is kept, so every list passed to the callback
        // follows that order.
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                lacks.add(permission);
            }
        }
        return lacks;
    }

    public void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAndroidSDKUnderM();
            return;
        }
        // The list is taken once, before the dialog shows, and it is final so that both click
        // handlers can capture it.
        final List<String> lacks = missing();
        if (lacks.isEmpty()) {
            callback.onAllGrand();
            return;
        }
        // setCancelable(false) means the dialog closes only through one of its two buttons, so the
        // callback or the system request always follows.
        new AlertDialog.Builder(activity)
                .setTitle(dialogConfig.requestDialogTitle)
                .setMessage(dialogConfig.requestDialogMessage)
                .setCancelable(false)
                .setPositiveButton(dialogConfig.requestDialogPositiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the missing permissions are requested, not the whole array.
                        activity.requestPermissions(lacks.toArray(new String[0]), REQUEST_CODE);
                    }
                })
                .setNegativeButton(dialogConfig.requestDialogNegativeBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDeny(lacks);
                    }
                })
                .show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        // Grants are read fresh from the Activity, so every configured permission is checked, not
        // only the ones in this result.
        final List<String> lacks = missing();
        if (lacks.isEmpty()) {
            callback.onAllGrand();
            return;
        }
        boolean deniedForGood = false;
        for (String permission : lacks) {
            // This is false once the system will no longer show the prompt for that permission.
            // One such permission is enough to take the settings path.
            if (!activity.shouldShowRequestPermissionRationale(permission)) {
                deniedForGood = true;
            }
        }
        if (!deniedForGood) {
            callback.onDeny(lacks);
            return;
        }
        // The callback hears about the settings dialog before it shows. That dialog has no
        // negative button and can be dismissed, and dismissing it calls nothing more.
        callback.onPermissionsSettingsTipDialog(lacks);
        new AlertDialog.Builder(activity)
                .setTitle(dialogConfig.settingDialogTitle)
                .setMessage(dialogConfig.settingDialogMessage)
                .setPositiveButton(dialogConfig.settingPositiveBtnText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens this app's details page in system settings through a URI such as
                        // package:com.example.app.
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivity(intent);
                        // onDeny is reported right after settings opens, not when the user comes
                        // back; a later requestPermissions call checks again.
                        callback.onDeny(lacks);
                    }
                })
                .show();
    }
}
