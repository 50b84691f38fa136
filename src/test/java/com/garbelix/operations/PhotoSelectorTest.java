package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.garbelix.operations.base.IJavaScriptOperationListener;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.base.picker.CustomImagePicker;
import com.garbelix.operations.base.picker.PickResult;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.MixedPreviewActivity;
import com.garbelix.photoselector.ui.PhotoItem;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;
import com.photoselectorforts.R;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** O5: picking photos from the albums with CustomImagePicker and the selector it starts. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class PhotoSelectorTest {
    private Application app;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OperationsSDKApplication.onApplicationCreate(app);
        FakeMediaStore.IMAGES.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        for (long id = 1; id <= 3; id++) FakeMediaStore.addImage(app.getCacheDir(), id, "Camera", 160);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** pickup with the permission opens the selector; its result comes back to the picker. */
    private ShadowActivity.IntentForResult pickup(CustomImagePicker picker, int limit) {
        picker.pickup(limit, "item1", null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return shadowOf(host).getNextStartedActivityForResult();
    }

    private PhotoSelectorActivity selector(Intent intent) throws InterruptedException {
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        GridView grid = selector.findViewById(R.id.gv_photos_ar);
        for (int i = 0; i < 250 && grid.getAdapter().getCount() < FakeMediaStore.IMAGES.size(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(FakeMediaStore.IMAGES.size(), grid.getAdapter().getCount());
        return selector;
    }

    private static void check(PhotoSelectorActivity selector, int position) {
        GridView grid = selector.findViewById(R.id.gv_photos_ar);
        ListAdapter adapter = grid.getAdapter();
        PhotoItem item = (PhotoItem) adapter.getView(position, null, grid);
        CheckBox box = item.findViewById(R.id.cb_photo_lpsi);
        box.setPressed(true);
        box.performClick();
    }

    @Test
    public void choosingUpToTheLimitReturnsThePhotos() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomImagePicker picker = new CustomImagePicker(host);
        ShadowActivity.IntentForResult started = pickup(picker, 2);
        assertEquals(PhotoSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(2, started.intent.getIntExtra("limit_select_count", 0));

        PhotoSelectorActivity selector = selector(started.intent);
        check(selector, 0);
        check(selector, 1);
        selector.findViewById(R.id.btn_right_lh).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        PickResult result = picker.onActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals(PickResult.Status.SUCCESS, result.getStatus());
        assertEquals("image", result.getType());
        List<?> photos = result.getFileBeans();
        assertEquals(2, photos.size());
        assertTrue(((PhotoModel) photos.get(0)).getFinalUriStr().startsWith("content://media/external/images/media/"));
    }

    @Test
    public void overTheLimitShowsTheLimitAndCancelReturnsCancel() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        CustomImagePicker picker = new CustomImagePicker(host);
        ShadowActivity.IntentForResult started = pickup(picker, 1);
        PhotoSelectorActivity selector = selector(started.intent);
        check(selector, 0);
        check(selector, 1);
        assertEquals("You can choose up to 1 items.", ShadowToast.getTextOfLatestToast());

        selector.findViewById(R.id.bv_back_lh).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
        PickResult result = picker.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(PickResult.Status.CANCEL, result.getStatus());
    }

    @Test
    public void refusedPermissionTellsTheWidgetNothingWasPicked() {
        WebView webView = new WebView(host);
        JavaScriptHandlerImpl handler = new JavaScriptHandlerImpl(host, webView, new NoPanel(), false);
        handler.uploadImg("item9", 3);
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        handler.onRequestPermissionsResult(com.garbelix.operations.utils.Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:UploadImg.checkLimitNum('item9', 0)", shadowOf(webView).getLastLoadedUrl());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(host).getNextStartedActivityForResult().intent.getAction());
        assertEquals(null, shadowOf(host).getNextStartedActivityForResult());
    }

    @Test
    public void previewOpensTheChosenImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult started = pickup(new CustomImagePicker(host), 3);
        PhotoSelectorActivity selector = selector(started.intent);
        check(selector, 2);
        selector.findViewById(R.id.tv_preview_ar).performClick();

        Intent preview = shadowOf(selector).getNextStartedActivity();
        assertEquals(MixedPreviewActivity.class.getName(), preview.getComponent().getClassName());
        MixedPreviewActivity activity = Robolectric.buildActivity(MixedPreviewActivity.class, preview).setup().get();
        assertEquals(1, activity.getImageViews().size());
    }

    /** A panel that ignores the page's panel calls. */
    static class NoPanel implements IJavaScriptOperationListener {
        public void onTurnTo(String panelId, int isOpenTask) { }
        public void onProgress(int progress) { }
        public void onCloseView() { }
        public void onSetNavBarBackGround(String color) { }
        public void setNavBarCloseButton(boolean hidden) { }
        public void onSetTitle(String title) { }
        public void onRepay(String productId, String num) { }
        public String getModuleName() { return "TSH"; }
        public void onQueryProducts() { }
        public void onSetHomePageHidden(boolean hidden) { }
    }
}
