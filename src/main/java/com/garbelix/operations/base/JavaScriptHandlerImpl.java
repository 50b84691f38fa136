/*
 * The bridge object placed in a panel's WebView. Page calls arrive on the WebView's bridge thread
 * and are either passed to the IJavaScriptOperationListener (the panel) or handled here. Uploads
 * take two steps that share state. uploadImg or uploadMedia sets currentPicker and currentScripts
 * and starts the pick. The Activity then forwards onActivityResult and onRequestPermissionsResult
 * here, which read that same state, send checkLimitNum, and start one UploadFileManager task per
 * chosen file. Every answer to the page is a JavascriptCreater script passed to evaluate, which
 * loads it on the UI thread. Only one pick is tracked at a time: starting another replaces the
 * picker, the scripts and the media upload settings.
 */
package com.garbelix.operations.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.garbelix.operations.base.picker.CustomBasePicker;
import com.garbelix.operations.base.picker.CustomImagePicker;
import com.garbelix.operations.base.picker.CustomMediaPicker;
import com.garbelix.operations.base.picker.PickResult;
import com.garbelix.operations.migrate.utils.modules.ModulesManager;
import com.garbelix.operations.service.upload.UploadFileManager;
import com.garbelix.operations.service.upload.UploadStateTaskListener;
import com.garbelix.operations.service.upload.UploadTask;
import com.garbelix.operations.service.upload.bean.UploadFileInfo;
import com.garbelix.operations.utils.LogUtils;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.util.PermissionsChecker;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.UUID;

/**
 * The object a panel's page calls (as window.OPSJSBridge): upload widgets (pick, then upload with
 * progress), share, turn to another panel, progress, title, close, repay. Answers go back to the
 * page as the scripts of JavascriptCreater, run on the UI thread.
 */
public class JavaScriptHandlerImpl implements IJavaScriptHandler {
    private static final String TAG = "JavaScriptHandlerImpl";
    public static final String NAME = "OPSJSBridge";

    private final Activity activity;
    private final WebView webView;
    private final IJavaScriptOperationListener listener;
    /** Builds from intents only (no dialogs of its own), as the host asked. */
    private final boolean intentModel;

    private final CustomImagePicker imagePicker;
    private final CustomMediaPicker mediaPicker;
    /**
     * Set when a pick starts and read when its result comes back. onActivityResult and
     * onRequestPermissionsResult do nothing while this is null.
     */
    private CustomBasePicker currentPicker;
    private JavascriptCreater.UploadJavascript currentScripts;
    /**
     * Filled from uploadMedia's extension and cleared by openImagePicker, so image uploads carry a
     * null URL and token.
     */
    private String mediaUploadUrl;
    private String mediaUploadToken;

    /**
     * Both pickers are created once per handler, with the same activity that later forwards the
     * activity results.
     */
    public JavaScriptHandlerImpl(@NonNull Activity activity, @NonNull WebView webView, @NonNull IJavaScriptOperationListener listener, boolean intentModel) {
        this.activity = activity;
        this.webView = webView;
        this.listener = listener;
        this.intentModel = intentModel;
        this.imagePicker = new CustomImagePicker(activity);
        this.mediaPicker = new CustomMediaPicker(activity);
    }

    @Override
    public String methodName() {
        return NAME;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Returns a new script builder on each call. The upload steps use it through currentScripts.
     */
    @NonNull
    public JavascriptCreater.UploadJavascript createUploadImgJavascript() {
        return new JavascriptCreater.UploadImg();
    }

    @NonNull
    public JavascriptCreater.UploadJavascript createUploadMediaJavascript() {
        return new JavascriptCreater.UploadMedia();
    }

    /** Runs a "javascript:" URL in the page, on the UI thread. */
    public void evaluate(final String script) {
        // WebView.loadUrl must run on the UI thread, and the bridge methods are not called on it,
        // so every answer goes through here.
        activity.runOnUiThread(() -> webView.loadUrl(script));
    }

    // ---- calls of the page ----

    /** Image widget: pick up to limit images for the item, then upload each. */
    @JavascriptInterface
    public void uploadImg(String itemId, int limit) {
        // Goes through openImagePicker, which also clears any media upload URL and token left from
        // an earlier media pick.
        openImagePicker(limit, itemId);
    }

    /** Media widget: pick images or videos; extension {"allowPickingVideo", "uploadUrl", "uploadToken"}. */
    @JavascriptInterface
    public void uploadMedia(String itemId, int limit, String extension) {
        try {
            // A null or empty extension is treated as "{}". A missing key gives null through the
            // fallback. If the JSON is invalid, only the error is logged, and the URL and token
            // keep their earlier values.
            JSONObject json = new JSONObject(extension == null || extension.isEmpty() ? "{}" : extension);
            mediaUploadUrl = json.optString("uploadUrl", null);
            mediaUploadToken = json.optString("uploadToken", null);
        } catch (Exception e) {
            LogUtils.e(TAG, "media extension is invalid.", e);
        }
        currentPicker = mediaPicker;
        currentScripts = createUploadMediaJavascript();
        // The raw extension string, not the parsed object, goes to the picker.
        mediaPicker.pickup(limit, itemId, extension);
    }

    @JavascriptInterface
    public void cancelUpload(String taskId) {
        // taskId is the UUID sent to the page in the prepare script for that file.
        UploadFileManager.Companion.sharedInstance().cancel(taskId);
    }

    @JavascriptInterface
    public void turnTo(String panelId, int isOpenTask) {
        listener.onTurnTo(panelId, isOpenTask);
    }

    @JavascriptInterface
    public void progress(int progress) {
        listener.onProgress(progress);
    }

    @JavascriptInterface
    public void closeView() {
        listener.onCloseView();
    }

    @JavascriptInterface
    public void setNavBarBackGround(String color) {
        listener.onSetNavBarBackGround(color);
    }

    @JavascriptInterface
    public void setNavBarCloseButton(boolean hidden) {
        listener.setNavBarCloseButton(hidden);
    }

    @JavascriptInterface
    public void setTitle(String title) {
        listener.onSetTitle(title);
    }

    @JavascriptInterface
    public void setHomePageHidden(boolean hidden) {
        listener.onSetHomePageHidden(hidden);
    }

    @JavascriptInterface
    public void queryProducts() {
        listener.onQueryProducts();
    }

    @JavascriptInterface
    public void repay(String productId, String num) {
        listener.onRepay(productId, num);
    }

    /** Shares through the system chooser; image is a local file or content URI. */
    @JavascriptInterface
    public void share(String channel, String title, String desc, String image) {
        LogUtils.d(TAG, "share channel:" + channel);
        // The channel is only logged; the share module gets the title, description and image on
        // the UI thread.
        activity.runOnUiThread(() -> ModulesManager.shareModule().share(activity, title, desc, image));
    }

    /** Shares an image's URL through the system chooser and tells the page what was shared. */
    @JavascriptInterface
    public void shareImageURL(String imageURL, String thumbURL, String shareInfo) {
        activity.runOnUiThread(() -> {
            // Uses the same share call as share, with shareInfo and imageURL in its title and
            // description slots. The callback script is loaded right after the share starts, on
            // the same UI-thread pass.
            ModulesManager.shareModule().share(activity, shareInfo, imageURL, null);
            webView.loadUrl(JavascriptCreater.shareImageURLCallback(imageURL, shareInfo));
        });
    }

    // ---- the host's side ----

    public boolean openImagePicker(int limit, String itemId) {
        mediaUploadUrl = null;
        mediaUploadToken = null;
        currentPicker = imagePicker;
        currentScripts = createUploadImgJavascript();
        imagePicker.pickup(limit, itemId, null);
        // Returns true on every call.
        return true;
    }

    /**
     * A result of the selector: each chosen file is uploaded, with prepare, loading and result
     * scripts for the widget; a cancelled or failed pick tells the widget there is nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CustomBasePicker picker = currentPicker;
        if (picker == null) {
            return;
        }
        PickResult result = picker.onActivityResult(requestCode, resultCode, data);
        // A null result means this call carries nothing to report to the page.
        if (result == null) {
            return;
        }
        String itemId = picker.currentItemId;
        JavascriptCreater.UploadJavascript scripts = currentScripts;
        // Any status other than SUCCESS is reported as zero selected files for the item.
        if (result.getStatus() != PickResult.Status.SUCCESS) {
            evaluate(scripts.checkLimitNum(itemId, 0));
            return;
        }
        List<?> files = result.getFileBeans();
        // The count is sent first, then one upload per file. For example, three chosen files give
        // checkLimitNum(itemId, 3), followed by three prepare scripts, each with its own task id.
        evaluate(scripts.checkLimitNum(itemId, files.size()));
        for (Object file : files) {
            // Each entry of the result's file list is cast to PhotoModel.
            upload((PhotoModel) file, itemId, scripts);
        }
    }

    /** A refused storage permission ends the pick: the widget gets nothing. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CustomBasePicker picker = currentPicker;
        if (picker == null) {
            return;
        }
        picker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Ends the pick only when this is the picker's own request code and READ_EXTERNAL_STORAGE
        // is still not granted after the picker has handled the result.
        if (requestCode == picker.getPermissionsRequestCode()
                && PermissionsChecker.lacksPermissions(activity, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            evaluate(currentScripts.checkLimitNum(picker.currentItemId, 0));
        }
    }

    private void upload(PhotoModel model, String itemId, final JavascriptCreater.UploadJavascript scripts) {
        // A random UUID per file ties together its prepare, loading and result scripts, and
        // cancelUpload.
        String taskId = UUID.randomUUID().toString();
        UploadFileInfo info = UploadFileInfo.from(model, itemId, taskId);
        // The usage is the panel's module name. The URL and token are null for image picks and
        // taken from the extension for media picks.
        info.setUsage(listener.getModuleName());
        info.setUploadUrl(mediaUploadUrl);
        info.setUploadToken(mediaUploadToken);
        // Sent before the upload starts, so the widget knows the task id before any progress
        // script arrives.
        evaluate(scripts.prepare(itemId, taskId));
        UploadFileManager.Companion.sharedInstance().uploadFile(activity, info, new UploadStateTaskListener() {
            @Override
            public void onFailure(@NonNull UploadTask uploadTask, @NonNull Exception e) {
                LogUtils.e(TAG, "upload failed.", e);
                // A failure and a file exception both send the result "false" to the widget.
                evaluate(scripts.showResult("false", uploadTask.itemId(), uploadTask.id()));
            }

            @Override
            public void onFileException(@NonNull UploadTask uploadTask, @NonNull String code) {
                evaluate(scripts.showResult("false", uploadTask.itemId(), uploadTask.id()));
            }

            @Override
            public void onFinished(@NonNull UploadTask uploadTask, @NonNull String result) {
                // The upload's result string is passed to the page unchanged.
                evaluate(scripts.showResult(result, uploadTask.itemId(), uploadTask.id()));
            }

            @Override
            public void onProgress(@NonNull UploadTask uploadTask, float progress) {
                evaluate(scripts.showLoading(uploadTask.itemId(), uploadTask.id(), progress));
            }

            @Override
            public void onStart(@NonNull UploadTask uploadTask, float progress) {
                // Start and progress send the same loading script, with the progress value from
                // the upload task.
                evaluate(scripts.showLoading(uploadTask.itemId(), uploadTask.id(), progress));
            }
        });
    }

    public void onKeyboardVisible(boolean visible, int rootViewVisibleHeight) {
        // A hidden keyboard is reported as a height of 0.
        evaluate(JavascriptCreater.Keyboard.displayHeight(visible ? rootViewVisibleHeight : 0));
    }

    public void goBack() {
        // Steps back through the page's own history rather than the WebView's.
        evaluate(JavascriptCreater.localHistoryGoBack());
    }

    public void clearChatList() {
        evaluate(JavascriptCreater.chatListClear());
    }

    public void onClose() {
        evaluate(JavascriptCreater.onClose());
    }

    // ---- repayment answers ----

    public void onQueried(int code, JSONArray products) {
        evaluate(JavascriptCreater.Repayment.payItemsLoadCallback(code, products));
    }

    public void onTransactionPurchaseFailed(int code) {
        evaluate(JavascriptCreater.Repayment.payFailedCallback(code, "purchase failed"));
    }

    public void onTransactionPurchaseFinished() {
        evaluate(JavascriptCreater.Repayment.paySuccessCallback());
    }

    public void onTransactionPurchasePurchased() {
        // Intermediate purchase states are only logged; the page hears back only on success or
        // failure.
        LogUtils.d(TAG, "repayment purchased, waiting for the gateway.");
    }

    public void onTransactionPurchasePurchasing() {
        LogUtils.d(TAG, "repayment purchasing.");
    }

    public void onGatewayFailed() {
        // The gateway and repayment failures send fixed codes and messages through the same
        // failure callback as a failed purchase.
        evaluate(JavascriptCreater.Repayment.payFailedCallback(100203, "gateway failed"));
    }

    public void onRepaymentFailed() {
        evaluate(JavascriptCreater.Repayment.payFailedCallback(100205, "repayment failed"));
    }
}
