/*
 * Picks photos or video. Before the shared pickup flow runs, it reads an optional
 * allowPickingVideo flag from the extension JSON, which decides whether the selector is launched
 * with TYPE "1" or TYPE "2". It uses its own permission and result request codes, so an activity
 * can host both this picker and the image picker and tell their results apart. The base
 * onActivityResult treats any returned TYPE other than "0" as video.
 */
package com.garbelix.operations.base.picker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.garbelix.operations.utils.Constant;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;

import org.json.JSONObject;

public class CustomMediaPicker extends CustomBasePicker {

    private static final String TAG = "CustomMediaPicker";

    /**
     * Starts as true and changes only when a config contains allowPickingVideo, so the last parsed
     * value carries over to later pickup calls whose config omits the key.
     */
    public boolean isDegradation = true;

    public CustomMediaPicker(Activity activity) {
        super(activity);
    }

    @Override
    public void pickup(int currentLimitCount, String currentItemId, String extensionConfig) {
        // For example, {"allowPickingVideo":true} sets isDegradation to false, which later sends
        // TYPE "1". A missing or null key leaves the flag unchanged, and malformed JSON is logged
        // and ignored while picking still proceeds.
        if (!TextUtils.isEmpty(extensionConfig)) {
            try {
                JSONObject json = new JSONObject(extensionConfig);
                if (!json.isNull("allowPickingVideo")) {
                    isDegradation = !json.getBoolean("allowPickingVideo");
                }
            } catch (Exception e) {
                LogUtils.e(TAG, "", e);
            }
        }

        // The base class then stores the limit and item id and runs the permission check that
        // leads to openPicker.
        super.pickup(currentLimitCount, currentItemId, extensionConfig);
    }

    @Override
    public int getPermissionsRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS_2;
    }

    @Override
    public int getRequestCode() {
        return Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2;
    }

    @Override
    public void openPicker() {
        hideKeyboard(activity);

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("limit_select_count", currentLimitCount);
                        bundle.putString("item_id", currentItemId);

                        // TYPE "2" is sent when video is not allowed, and TYPE "1" when
                        // allowPickingVideo was true.
                        if (isDegradation) {
                            bundle.putString("TYPE", "2");
                        } else {
                            bundle.putString("TYPE", "1");
                        }
                        Intent intent = new Intent();
                        intent.setClass(activity, PhotoSelectorActivity.class);

                        intent.putExtras(bundle);
                        // Uses the "_2" request code, matching getRequestCode, so the image
                        // picker's handler ignores this result.
                        activity.startActivityForResult(intent, Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2);
                    }
                }, 600L);
            }
        });
    }

}
