package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.GridView;

import app.sdk.OperationsProvider;

import com.garbelix.operations.base.CompatProxyManager;
import com.garbelix.operations.base.JavaScriptHandlerImpl;
import com.garbelix.operations.migrate.error.GPCException;
import com.garbelix.operations.service.UploadFileService;
import com.garbelix.operations.service.UploadResourceService;
import com.garbelix.operations.service.upload.bean.UploadFileInfoJ;
import com.garbelix.operations.utils.Constant;
import com.garbelix.photoselector.model.PhotoModel;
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

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import standin.OperationsRoutes;
import standin.StandInServer;

/** O4: the page's upload widgets (pick, upload, progress and result scripts) and the token uploads. */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class UploadTest {
    private Application app;
    private Activity host;
    private RecordingWebView webView;
    private JavaScriptHandlerImpl handler;

    /** Keeps every script the page is sent. */
    static class RecordingWebView extends WebView {
        final List<String> scripts = Collections.synchronizedList(new ArrayList<>());

        RecordingWebView(Context context) {
            super(context);
        }

        @Override
        public void loadUrl(String url) {
            scripts.add(url);
            super.loadUrl(url);
        }

        String waitFor(String prefix) throws InterruptedException {
            for (int i = 0; i < 500; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                synchronized (scripts) {
                    for (String s : scripts) if (s.startsWith(prefix)) return s;
                }
                Thread.sleep(20);
            }
            throw new AssertionError("no " + prefix + " in " + scripts);
        }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        OperationsSDKApplication.onApplicationCreate(app);
        OperationsProvider.getInstance().setManualCredentials("tok-up", "1051");
        CompatProxyManager.sharedInstance().setProxy(OperationsProvider.getInstance().createCompatProxy());
        FakeMediaStore.IMAGES.clear();
        Robolectric.buildContentProvider(FakeMediaStore.class).create("media");
        host = Robolectric.buildActivity(Activity.class).setup().get();
        webView = new RecordingWebView(host);
        handler = new JavaScriptHandlerImpl(host, webView, new PhotoSelectorTest.NoPanel(), false);
    }

    private static File bigFile(File dir, String name, int bytes) throws Exception {
        File file = new File(dir, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            byte[] block = new byte[1024];
            for (int i = 0; i < bytes / 1024; i++) {
                block[0] = (byte) i;
                out.write(block);
            }
        }
        return file;
    }

    @Test
    public void pickedImageIsUploadedWithProgressScripts() throws Exception {
        FakeMediaStore.addImage(app.getCacheDir(), 7, "Camera", 200);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        handler.uploadImg("item1", 3);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        PhotoSelectorActivity selector = Robolectric.buildActivity(PhotoSelectorActivity.class, started.intent).setup().get();
        GridView grid = selector.findViewById(R.id.gv_photos_ar);
        for (int i = 0; i < 250 && grid.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        CheckBox box = ((PhotoItem) grid.getAdapter().getView(0, null, grid)).findViewById(R.id.cb_photo_lpsi);
        box.setPressed(true);
        box.performClick();
        selector.findViewById(R.id.btn_right_lh).performClick();

        handler.onActivityResult(started.requestCode, Activity.RESULT_OK, shadowOf(selector).getResultIntent());
        String result = webView.waitFor("javascript:UploadImg.showResult(");

        assertTrue(webView.scripts.get(0), webView.scripts.get(0).startsWith("javascript:UploadImg.checkLimitNum('item1', 1)"));
        assertTrue(webView.scripts.get(1), webView.scripts.get(1).startsWith("javascript:UploadImg.prepare("));
        assertNotNull(webView.waitFor("javascript:UploadImg.showLoading("));
        StandInServer.Request sent = HubTestRunner.server().last("/game-storage/api/c/image/v1/upload");
        assertNotNull(sent);
        assertTrue(result, result.contains(HubTestRunner.server().url() + "/game-storage/img/"));
        assertTrue(result, result.contains("\"usage\":\"TSH\""));
    }

    @Test
    public void pickedVideoIsSentInParts() throws Exception {
        File video = bigFile(app.getCacheDir(), "clip.mp4", 6 * 1024 * 1024);
        handler.uploadMedia("item2", 1, "{\"allowPickingVideo\":true,\"uploadUrl\":\"" + HubTestRunner.server().url()
                + OperationsRoutes.VIDEO_UPLOAD + "\",\"uploadToken\":\"vt-1\"}");
        PhotoModel model = new PhotoModel("file://" + video.getAbsolutePath());
        model.setType(PhotoModel.VIDEO);
        model.setName("clip.mp4");
        model.setSize(video.length());
        model.setAbsoluteFileSystemPath(video.getAbsolutePath());
        ArrayList<PhotoModel> photos = new ArrayList<>();
        photos.add(model);
        Intent picked = new Intent().putExtra("photos", photos).putExtra("item_id", "item2").putExtra("TYPE", "1");

        handler.onActivityResult(Constant.ACTIVITY_RESULT_CODE.OPEN_PHOTO_SELECTOR_REQUEST_CODE_2, Activity.RESULT_OK, picked);
        String result = webView.waitFor("javascript:UploadMedia.showResult(");

        assertTrue(result, result.contains("\"chunks_done\":true"));
        assertTrue(result, result.contains("/game-storage/video/"));
        long chunks = HubTestRunner.server().seen().stream().filter(r -> r.path.equals(OperationsRoutes.VIDEO_UPLOAD)).count();
        assertEquals(2, chunks);
        assertNotNull(webView.waitFor("javascript:UploadMedia.showLoading('item2'"));
    }

    private static class Outcome implements UploadResourceService.OnUploadResourceListener {
        volatile String url;
        volatile GPCException failure;
        final List<Float> progress = Collections.synchronizedList(new ArrayList<>());

        public void onFailure(GPCException exception) { failure = exception; }
        public void onFinished(String fileUrl) { url = fileUrl; }
        public void onFileException(GPCException exception) { failure = exception; }
        public void onProgress(float p) { progress.add(p); }

        void await() throws InterruptedException {
            for (int i = 0; i < 500 && url == null && failure == null; i++) Thread.sleep(20);
        }
    }

    @Test
    public void tokenUploadsGoDirectOrInParts() throws Exception {
        File small = bigFile(app.getCacheDir(), "log.txt", 64 * 1024);
        File large = bigFile(app.getCacheDir(), "dump.bin", 6 * 1024 * 1024);
        UploadResourceService service = new UploadResourceService(app);

        Outcome direct = new Outcome();
        service.uploadFileForTSH("u1", "1051", "tok-up", files(small, "text/plain"), "tsh/1051", direct);
        direct.await();
        assertTrue(String.valueOf(direct.failure), direct.url != null && direct.url.contains("/storage/files/tsh/1051/"));
        assertNotNull(HubTestRunner.server().last("/cs/ticket/upload-token"));

        Outcome parts = new Outcome();
        service.uploadFileForLiveChat("u1", "1051", "tok-up", files(large, "application/octet-stream"), "chat/1051", parts);
        parts.await();
        assertTrue(String.valueOf(parts.failure), parts.url != null && parts.url.contains("/storage/files/"));
        assertNotNull(HubTestRunner.server().last("/storage/api/v1/multipart/complete"));
        assertEquals(Float.valueOf(100f), parts.progress.get(parts.progress.size() - 1));
    }

    @Test
    public void uploadWithoutASignInIsRefused() throws Exception {
        File small = bigFile(app.getCacheDir(), "note.txt", 16 * 1024);
        Outcome refused = new Outcome();
        new UploadFileService(app).getService().uploadFileForTSH("u1", "1051", "", files(small, "text/plain"), "tsh/1051", refused);
        refused.await();
        assertNotNull(refused.failure);
        assertEquals("401", refused.failure.getCode());
    }

    private static HashMap<String, UploadFileInfoJ> files(File file, String mime) {
        PhotoModel model = new PhotoModel("file://" + file.getAbsolutePath());
        model.setType(mime);
        model.setName(file.getName());
        model.setSize(file.length());
        model.setAbsoluteFileSystemPath(file.getAbsolutePath());
        HashMap<String, UploadFileInfoJ> files = new HashMap<>();
        files.put("file", UploadFileInfoJ.from(model, "item", "task"));
        return files;
    }
}
