/*
 * Drives a page's openImagePicker against a fake media store seeded with three Camera images, then
 * works the picker activity it starts and hands its result back to the page. The helpers send the
 * request and advance the main looper, build the picker and poll until its grid holds every seeded
 * image, tick a grid cell's checkbox, and decode the page's last loaded URL into the message the
 * app sent. Read permission is granted up front in every test that opens the picker except the
 * refusal test, which answers the system request itself.
 */
package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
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
import android.widget.CheckBox;
import android.widget.GridView;

import com.garbelix.operations.utils.Constant;
import com.garbelix.photoselector.model.AlbumModel;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.MixedPreviewActivity;
import com.garbelix.photoselector.ui.PhotoItem;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;
import com.photoselectorforts.R;
import com.syvitia.android.hub.HubTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** O5: a hub page's image picker (CustomImagePicker) and the selector it starts over the albums. */
@RunWith(HubTestRunner.class)
public class PhotoSelectorTest {
    private Application app;
    private HubPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The fake store's image list is static, so it is cleared before each test; otherwise
        // images from earlier tests would raise the expected grid count.
        FakeMediaStore.IMAGES.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        // Ids 1, 2 and 3 give three images in the Camera album.
        for (long id = 1; id <= 3; id++) FakeMediaStore.addImage(app.getCacheDir(), id, "Camera", 160);
        HubPage.startSdk();
        page = HubPage.open();
    }

    /** The page's openImagePicker; returns what it started. */
    private ShadowActivity.IntentForResult pickup(int limit) throws Exception {
        page.send("openImagePicker", new JSONObject().put("maximumOfImage", limit).put("itemId", "item1"));
        // Advances the main looper by 700 ms so tasks posted with a delay up to that time run
        // before the started intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        return shadowOf(page.activity).getNextStartedActivityForResult();
    }

    private PhotoSelectorActivity selector(Intent intent) throws InterruptedException {
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, intent).setup().get();
        GridView grid = selector.findViewById(R.id.gv_photos_ar);
        // Sleeping lets work on other threads progress while the looper is drained; up to 250
        // rounds of 20 ms give about 5 seconds before the count assertion fails.
        for (int i = 0; i < 250 && grid.getAdapter().getCount() < FakeMediaStore.IMAGES.size(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(FakeMediaStore.IMAGES.size(), grid.getAdapter().getCount());
        return selector;
    }

    private static void check(PhotoSelectorActivity selector, int position) {
        GridView grid = selector.findViewById(R.id.gv_photos_ar);
        // A fresh cell view for the position is built from the adapter, and its checkbox is
        // pressed and then clicked, as a touch would do.
        CheckBox box = ((PhotoItem) grid.getAdapter().getView(position, null, grid)).findViewById(R.id.cb_photo_lpsi);
        box.setPressed(true);
        box.performClick();
    }

    /** The message the page was sent last. */
    private JSONObject lastToPage() throws Exception {
        // Messages to the page are read from the web view's last loaded URL and decoded by
        // HubPage.
        return HubPage.message(shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void choosingUpToTheLimitReturnsThePhotos() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult started = pickup(2);
        assertEquals(PhotoSelectorActivity.class.getName(), started.intent.getComponent().getClassName());
        // The page's maximumOfImage of 2 reaches the picker as limit_select_count.
        assertEquals(2, started.intent.getIntExtra("limit_select_count", 0));

        PhotoSelectorActivity selector = selector(started.intent);
        check(selector, 0);
        check(selector, 1);
        // The right header button confirms the selection and sets the result.
        selector.findViewById(R.id.btn_right_lh).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(selector).getResultCode());
        List<?> photos = (List<?>) shadowOf(selector).getResultIntent().getSerializableExtra("photos");
        assertEquals(2, photos.size());
        assertTrue(((PhotoModel) photos.get(0)).getFinalUriStr().startsWith("content://media/external/images/media/"));
        // Handing the picker's result to the page activity is expected to start the upload, seen
        // as an UploadImg_prepare message.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        assertEquals("UploadImg_prepare", lastToPage().getString("handler"));
    }

    @Test
    public void overTheLimitShowsTheLimitAndCancelReturnsNothing() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowActivity.IntentForResult started = pickup(1);
        PhotoSelectorActivity selector = selector(started.intent);
        check(selector, 0);
        check(selector, 1);
        // With a limit of 1, the second check is refused with a toast naming the limit.
        assertEquals("You can choose up to 1 items.", ShadowToast.getTextOfLatestToast());

        selector.findViewById(R.id.bv_back_lh).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(selector).getResultCode());
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
        JSONObject limit = lastToPage();
        assertEquals("UploadImg_checkLimitNum", limit.getString("handler"));
        // Cancelling reports zero chosen images through UploadImg_checkLimitNum.
        assertEquals(0, limit.getJSONObject("parameter").getInt("size"));
    }

    @Test
    public void refusedPermissionTellsTheWidgetNothingWasPicked() throws Exception {
        page.send("openImagePicker", new JSONObject().put("maximumOfImage", 3).put("itemId", "item9"));
        // Without a granted permission the request shows a tip dialog first; its positive button
        // leads to the system permission request.
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(tip);
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(page.activity).getNextStartedActivityForResult().intent.getAction());

        // The denial is delivered directly, as the system would deliver it after the request.
        page.activity.onRequestPermissionsResult(Constant.ACTIVITY_RESULT_CODE.REQUEST_CODE_ASK_PERMISSIONS,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject limit = lastToPage();
        // The reply carries item9 from the request and a size of 0.
        assertEquals("item9", limit.getJSONObject("parameter").getString("itemId"));
        assertEquals(0, limit.getJSONObject("parameter").getInt("size"));
    }

    @Test
    public void theAllPicturesAlbumSortsFirstWhateverItsCover() {
        PhotoModel older = new PhotoModel("");
        older.setDateAdded("100");
        PhotoModel newer = new PhotoModel("");
        newer.setDateAdded("200");
        AlbumModel all = new AlbumModel("All", 2, older, true);
        // The Camera album has the newer cover (date 200 against 100); MAX_ORDER is expected to
        // put the all-pictures album first regardless.
        all.setOrder(AlbumModel.MAX_ORDER);
        List<AlbumModel> albums = new ArrayList<>(List.of(all, new AlbumModel("Camera", 1, newer, false)));
        Collections.sort(albums);
        assertSame(all, albums.get(0));
    }

    @Test
    public void previewOpensTheChosenImage() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PhotoSelectorActivity selector = selector(pickup(3).intent);
        // Checking position 2, the third image, and then Preview is expected to open a preview
        // holding just that one image.
        check(selector, 2);
        selector.findViewById(R.id.tv_preview_ar).performClick();

        MixedPreviewActivity preview = HubPage.started(selector, MixedPreviewActivity.class);
        assertEquals(1, preview.getImageViews().size());
    }
}
