/*
 * Picks images only. openPicker hides the keyboard, then on the UI thread waits 600 ms before
 * starting PhotoSelectorActivity with the saved limit, the item id and TYPE "0". The base class's
 * onActivityResult reads TYPE "0" as image.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.garbelix.operations.utils.Constant;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

public class CustomImagePicker extends CustomBasePicker {

    private static final String TAG = "CustomImagePicker";

    public CustomImagePicker(Activity activity) {
        super(activity);
    }

    @Override
    public int getPermissionsRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS;
    }

    @Override
    public int getRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE;
    }

    @Override
    public void openPicker() {
        hideKeyboard(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The Handler is created inside runOnUiThread, so the delayed launch also runs on
                // the main thread, 600 ms after the keyboard was asked to hide.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("limit_select_count", currentLimitCount);
                        bundle.putString("item_id", currentItemId);
                        bundle.putString("TYPE", "0");
                        Intent intent = new Intent();
                        intent.setClass(activity, PhotoSelectorActivity.class);
                        intent.putExtras(bundle);
                        // Uses the same code that getRequestCode returns, so the base
                        // onActivityResult recognises this picker's result.
                        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE);
                    }
                }, 600L);
            }
        });
    }
}
