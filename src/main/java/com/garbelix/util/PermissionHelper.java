package com.garbelix.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for a set of runtime permissions on behalf of an activity: explains first when the system
 * says so, asks, and on a refusal that the system will no longer ask about points the user to the
 * app's settings. The outcome goes to the callback.
 */
public class PermissionHelper {
    public static final int REQUEST_CODE = 0x5a1;

    private final Activity activity;
    private final String[] permissions;
    private final OnCallback callback;
    private final DialogConfig dialogConfig;

    public PermissionHelper(Activity activity, String[] permissions, OnCallback callback, DialogConfig dialogConfig) {
        this.activity = activity;
        this.permissions = permissions;
        this.callback = callback;
        this.dialogConfig = dialogConfig == null ? new DialogConfig() : dialogConfig;
    }

    public boolean lacksPermissions() {
        return !missing().isEmpty();
    }

    private List<String> missing() {
        List<String> lacks = new ArrayList<>();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return lacks;
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) lacks.add(permission);
        }
        return lacks;
    }

    public void requestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            callback.onAndroidSDKUnderM();
            return;
        }
        final List<String> lacks = missing();
        if (lacks.isEmpty()) {
            callback.onAllGrand();
            return;
        }
        boolean explain = false;
        for (String permission : lacks) explain |= activity.shouldShowRequestPermissionRationale(permission);
        if (!explain) {
            activity.requestPermissions(lacks.toArray(new String[0]), REQUEST_CODE);
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(dialogConfig.requestDialogTitle)
                .setMessage(dialogConfig.requestDialogMessage)
                .setPositiveButton(dialogConfig.requestDialogPositiveBtnText,
                        (d, w) -> activity.requestPermissions(lacks.toArray(new String[0]), REQUEST_CODE))
                .setNegativeButton(dialogConfig.requestDialogNegativeBtnText, (d, w) -> callback.onDeny(lacks))
                .setCancelable(false)
                .show();
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) return;
        List<String> denied = new ArrayList<>();
        boolean neverAsk = false;
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied.add(permissions[i]);
                neverAsk |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        if (denied.isEmpty() && !lacksPermissions()) {
            callback.onAllGrand();
        } else if (neverAsk) {
            showSettingsTip();
            callback.onPermissionsSettingsTipDialog(denied);
        } else {
            callback.onDeny(denied);
        }
    }

    private void showSettingsTip() {
        new AlertDialog.Builder(activity)
                .setTitle(dialogConfig.settingDialogTitle)
                .setMessage(dialogConfig.settingDialogMessage)
                .setPositiveButton(dialogConfig.settingPositiveBtnText, (d, w) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null))))
                .show();
    }

    public interface OnCallback {
        void onAllGrand();

        void onDeny(List<String> lacksPermissions);

        void onPermissionsSettingsTipDialog(List<String> lacksPermissions);

        void onAndroidSDKUnderM();
    }

    /**
     * The texts of the explanation dialog and of the settings tip.
     */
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
}
