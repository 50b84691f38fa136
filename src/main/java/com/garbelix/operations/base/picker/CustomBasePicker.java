/*
 * Provides the shared flow for picking media through a selector activity. pickup saves the
 * selection limit and item id, then checks the external-storage read permission; it either opens
 * the picker directly or requests the permission through EasyPermission, whose grant callback
 * opens the picker. Subclasses supply openPicker and both request codes. The host activity must
 * forward its onActivityResult and onRequestPermissionsResult calls here; the first maps the
 * selector's returned extras to a PickResult.
 */
package com.garbelix.operations.base.picker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;

import com.garbelix.operations.utils.LogUtils;
import com.garbelix.util.PermissionsChecker;
import com.garbelix.operations.utils.easypermission.EasyPermission;
import com.garbelix.operations.utils.easypermission.EasyPermissionResult;

import java.util.List;

public abstract class CustomBasePicker implements IPicker {

    private static final String TAG = "CustomPicker";

    public Activity activity;
    /**
     * Non-null only while a permission request is pending; each callback clears it, and
     * onRequestPermissionsResult ignores results while it is null.
     */
    public EasyPermission easyPermission;

    /**
     * Set by pickup and read later by the subclasses' delayed openPicker, so they must be in place
     * before openPicker runs.
     */
    public int currentLimitCount;
    public String currentItemId;

    public CustomBasePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * 关闭键盘事件
     */
    public void hideKeyboard(Activity activity) {
        // getCurrentFocus may return null when no view has focus; the resulting exception is
        // caught and logged, so hiding the keyboard never stops the picker from opening.
        try {
            InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive() && activity.getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }
    }

    @Override
    public PickResult onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns null for other request codes, letting the caller offer the result to other
        // handlers.
        if (requestCode == getRequestCode()) {
            //获取图片成功
            if (resultCode == Activity.RESULT_OK) {
                // A RESULT_OK result without extras also falls through to the null return.
                if (data != null && data.getExtras() != null) {
                    String type = "image";
                    // Only TYPE "0" means image; any other value, or a missing TYPE, is reported
                    // as video.
                    if ("0".equals(data.getExtras().getString("TYPE"))) {
                        type = "image";
                    } else {
                        type = "video";
                    }

                    List photos = (List) data.getExtras().getSerializable("photos");
                    String item_id = data.getExtras().getString("item_id");
                    // SUCCESS needs a non-empty photos list and a non-empty item_id; otherwise
                    // FAILURE is returned, still carrying the type.
                    if (photos != null && !photos.isEmpty() && !TextUtils.isEmpty(item_id)) {
                        PickResult result = new PickResult();
                        result.setStatus(PickResult.Status.SUCCESS);
                        result.setType(type);
                        result.setFileBeans(photos);
                        return result;
                    } else {
                        PickResult result = new PickResult();
                        result.setStatus(PickResult.Status.FAILURE);
                        result.setType(type);
                        return result;
                    }
                }
            } else {//未选择照片
                // Any non-OK result code, including cancellation, becomes CANCEL with no type set.
                PickResult result = new PickResult();
                result.setStatus(PickResult.Status.CANCEL);
                return result;
            }
        }
        return null;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (easyPermission != null) {
            easyPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, activity);
        }
    }

    @Override
    public void pickup(int currentLimitCount, String currentItemId, String extensionConfig) {
        this.currentLimitCount = currentLimitCount;
        this.currentItemId = currentItemId;

        // Only READ_EXTERNAL_STORAGE is checked; if it is missing, the picker opens only after the
        // user grants it.
        if (PermissionsChecker.lacksPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            requestPermissions();
        } else {
            openPicker();
        }
    }

    public abstract void openPicker();

    public abstract int getPermissionsRequestCode();

    public abstract int getRequestCode();

    public void requestPermissions() {
        LogUtils.i(TAG, "shouldShowRequestPermissionRationale:" + ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE));
        easyPermission = new EasyPermission();
        easyPermission.setContext(activity);
        easyPermission.setRequestCode(getPermissionsRequestCode());
        easyPermission.setPerms(Manifest.permission.READ_EXTERNAL_STORAGE);
        easyPermission.setResult(new EasyPermissionResult() {
            @Override
            public void onPermissionsAccess(int i) {
                super.onPermissionsAccess(i);
                // The code is compared so that a grant for a different request does not open this
                // picker, but easyPermission is cleared in either case.
                if (i == getPermissionsRequestCode()) {
                    LogUtils.i(TAG, "onPermissionsAccess");
                    openPicker();
                }

                easyPermission = null;
            }

            @Override
            public void onPermissionsDismiss(int i, List<String> list) {
                super.onPermissionsDismiss(i, list);
                if (i == getPermissionsRequestCode()) {
                    LogUtils.d(TAG, "onPermissionsDismiss");
                }

                easyPermission = null;
            }

            @Override
            public boolean onDismissAsk(int requestCode, List<String> perms) {
                if (requestCode == getPermissionsRequestCode()) {
                    LogUtils.d(TAG, "onPermissionsDismissAsk");
                }

                easyPermission = null;
                return true;
            }
        });
        easyPermission.requestPermission();
    }

}
