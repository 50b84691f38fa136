package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;

import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.photoselector.model.PhotoModel;
import com.garbelix.photoselector.ui.PhotoItem;
import com.garbelix.photoselector.ui.PhotoSelectorActivity;
import com.garbelix.sdk.SdkTestSupport;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.tsh.ui.TSHybridWebViewController;
import com.photoselectorforts.R;
import com.syvitia.android.hub.HubTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.OperationsRoutes;

/** O4: a page's upload widgets: pick, upload, and the progress and result scripts sent back. */
@RunWith(HubTestRunner.class)
public class UploadTest {
    private Application app;
    private HubPage page;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // IMAGES is static, so rows from an earlier test would otherwise still be listed.
        FakeMediaStore.IMAGES.clear();
        // Registers the fake under the "media" authority that MediaStore URIs use, so image
        // queries reach it.
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        // Granted so that permission checks on reading storage pass during the pick.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HubPage.startSdk();
        page = HubPage.open();
    }

    /** The hub page's image picker: one photo chosen in the selector; returns the scripts the page gets. */
    private List<String> pickAndUploadImage() throws Exception {
        // Image id 7 in bucket Camera, 200 px square.
        FakeMediaStore.addImage(app.getCacheDir(), 7, "Camera", 200);
        // The itemId sent here is the one the prepare script must echo back.
        page.send("openImagePicker", new JSONObject().put("maximumOfImage", 3).put("itemId", "item1"));
        // Advances the main looper by 700 ms so that delayed work before the picker starts gets to
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        // The same intent is used to build the selector and later to route its result back to the
        // page.
        ShadowActivity.IntentForResult started = shadowOf(page.activity).getNextStartedActivityForResult();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();
        GridView grid = selector.findViewById(R.id.gv_photos_ar);
        // The grid fills in the background; waits up to 250 × 20 ms = 5 s, idling the main looper
        // on each pass.
        for (int i = 0; i < 250 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The first item's view is built on demand to reach its checkbox.
        CheckBox box = ((PhotoItem) grid.getAdapter().getView(0, null, grid)).findViewById(R.id.cb_photo_lpsi);
        box.setPressed(true);
        box.performClick();
        selector.findViewById(R.id.btn_right_lh).performClick();
        // Delivers the selector's own result intent to the page activity, as if the selector had
        // finished.
        shadowOf(page.activity).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        return HubPage.scriptsUntil(page.webView, "UploadImg_showResult");
    }

    @Test
    public void pickedImageIsUploadedWithProgressScripts() throws Exception {
        // Start and a quick login give the upload a signed-in session, which the refusal test
        // lacks.
        SdkTestSupport.start(page.activity);
        SdkTestSupport.quickLogin();
        List<String> scripts = pickAndUploadImage();

        // The first script is a decoded bridge message, so it parses as {handler, parameter}.
        JSONObject prepare = new JSONObject(scripts.get(0));
        assertEquals("UploadImg_prepare", prepare.getString("handler"));
        assertEquals("item1", prepare.getJSONObject("parameter").getString("itemId"));
        assertTrue(scripts.toString(), scripts.get(1).contains("UploadImg_showLoading"));
        String result = new JSONObject(scripts.get(scripts.size() - 1)).getJSONObject("parameter").getString("result");
        assertTrue(result, result.contains(HubTestRunner.server().url() + "/game-storage/img/"));
        assertTrue(result, result.contains("\"usage\":\"GAME_COMMUNITY\""));
    }

    @Test
    public void imageWithoutASignedInSessionIsRefused() throws Exception {
        // Ending the session makes the upload answer with error code 401 inside the result.
        GPCSessionManager.sharedInstance().onDestroy();
        List<String> scripts = pickAndUploadImage();
        String result = new JSONObject(scripts.get(scripts.size() - 1)).getJSONObject("parameter").getString("result");
        assertEquals(401, new JSONObject(result).getJSONObject("error").getInt("code"));
    }

    @Test
    public void ticketPagesVideoIsSentInParts() throws Exception {
        // turnTo with type TSH opens the ticket page controller with the given token and game id.
        page.send("turnTo", new JSONObject().put("type", "TSH").put("ssoToken", "tok-up").put("gameId", "1051"));
        TSHybridWebViewController tsh = HubPage.started(page.activity, TSHybridWebViewController.class);
        JavaScriptHandlerImpl bridge = (JavaScriptHandlerImpl) shadowOf(tsh.getWebView()).getJavascriptInterface("OPSJSBridge");
        bridge.uploadMedia("item2", 1, "{\"allowPickingVideo\":true,\"uploadUrl\":\"" + HubTestRunner.server().url()
                + OperationsRoutes.VIDEO_UPLOAD + "\",\"uploadToken\":\"vt-1\"}");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ShadowActivity.IntentForResult started = shadowOf(tsh).getNextStartedActivityForResult();
        // The picker request carries TYPE "1", and the result below repeats it together with
        // item_id.
        assertEquals("1", started.intent.getStringExtra("TYPE"));

        File video = new File(app.getCacheDir(), "clip.mp4");
        try (RandomAccessFile out = new RandomAccessFile(video, "rw")) {
            // setLength makes a 6 MiB file without writing its contents.
            out.setLength(6 * 1024 * 1024);
        }
        // The chosen video is built directly instead of going through the selector.
        PhotoModel model = new PhotoModel("file://" + video.getAbsolutePath());
        model.setType(PhotoModel.VIDEO);
        model.setName("clip.mp4");
        model.setSize(video.length());
        model.setAbsoluteFileSystemPath(video.getAbsolutePath());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(model);
        shadowOf(tsh).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("photos", photos).putExtra("item_id", "item2").putExtra("TYPE", "1"));

        List<String> scripts = HubPage.scriptsUntil(tsh.getWebView(), "javascript:UploadMedia.showResult(");
        String result = scripts.get(scripts.size() - 1);
        assertTrue(result, result.contains("\"chunks_done\":true"));
        assertTrue(result, result.contains("/game-storage/video/"));
        // The 6 MiB file must reach the video upload path in exactly two requests, and the final
        // result must report chunks_done.
        assertEquals(2, HubTestRunner.server().seen().stream().filter(r -> r.path.equals(OperationsRoutes.VIDEO_UPLOAD)).count());
        // Scripts that are not hub bridge messages stay raw, so the loading script is matched by
        // its text prefix.
        assertTrue(scripts.toString(), scripts.stream().anyMatch(s -> s.startsWith("javascript:UploadMedia.showLoading('item2'")));
    }
}
