/*
 * Robolectric tests for the QR code scanner. present starts GPCQRCodeScannerActivity through the
 * shared controller and builds it from the started intent. Each test then feeds it a camera frame
 * or a picked photo and checks what reached the listener. Decoded text lands in results and cancel
 * reasons in cancels, and closing by the close button or by the controller must finish the
 * scanner. Frames are drawn with ZXing's QRCodeWriter as NV21 bytes and passed to
 * ZXingScannerView.onPreviewFrame with a camera whose preview size matches.
 */
package com.garbelix.sdk.qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import com.garbelix.sdk.misc.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.syvitia.android.hub.HubTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class GPCQRCodeScannerTest {
    /**
     * Side in pixels of every QR image, frame and camera preview here; they must agree for a frame
     * to decode.
     */
    private static final int SIZE = 240;
    private final List<String> results = new ArrayList<>();
    private final List<Integer> cancels = new ArrayList<>();
    /**
     * Records the listener calls. JUnit builds a new test instance for each test, so both lists
     * start empty.
     */
    private final GPCQRCodeScannerController.QRCodeResultListener listener = new GPCQRCodeScannerController.QRCodeResultListener() {
        @Override
        public void onCancel(int reason) {
            cancels.add(reason);
        }

        @Override
        public void onResult(String resultContent) {
            results.add(resultContent);
        }
    };
    private Activity host;

    @Before
    public void setUp() {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
    }

    private GPCQRCodeScannerActivity present() {
        GPCQRCodeScannerConfig config = new GPCQRCodeScannerConfig();
        config.borderMargin = 30;
        config.borderColor = Color.RED;
        // present only starts an activity; the test builds that activity itself from the intent so
        // that its lifecycle runs.
        GPCQRCodeScannerController.sharedInstance().present(host, config, listener);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(GPCQRCodeScannerActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(GPCQRCodeScannerActivity.class, started).setup().get();
    }

    /** A camera preview frame (NV21) that shows the text as a QR code. */
    private static byte[] frameShowing(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
        // NV21 is a SIZE by SIZE luma plane followed by half as many chroma bytes: 240 × 240 =
        // 57,600, plus 28,800, gives 86,400. Only luma is written, with dark modules 0 and light
        // ones 255.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) frame[y * SIZE + x] = (byte) (matrix.get(x, y) ? 0 : 255);
        }
        return frame;
    }

    private static Camera camera() {
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The scanner view takes the frame's width and height from these camera parameters, so
        // they must equal SIZE.
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
        return camera;
    }

    @Test
    public void aScannedCodeReachesTheListenerAndCloseCancels() throws Exception {
        GPCQRCodeScannerActivity scanner = present();
        ZXingScannerView view = GPCQRCodeScannerActivity.getScannerView(scanner);

        view.onPreviewFrame(frameShowing("hub://invite/42"), camera());
        // Idled so that anything the view posted to the main thread runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hub://invite/42"), results);

        scanner.findViewById(R.id.tv_close).performClick();
        assertEquals(List.of(GPCQRCodeScannerController.QRCodeResultListener.CANCEL_USER), cancels);
        assertTrue(scanner.isFinishing());
    }

    @Test
    public void aFrameWithoutACodeGivesNoResultAndTheProgrammeCanClose() throws Exception {
        GPCQRCodeScannerActivity scanner = present();
        // while the scanner is showing, another present is dropped
        GPCQRCodeScannerController.sharedInstance().present(host, new GPCQRCodeScannerConfig(), listener);
        assertNull(shadowOf(host).getNextStartedActivity());

        byte[] blank = new byte[SIZE * SIZE * 3 / 2];
        // An all-light luma plane holds no code, so no result may come.
        java.util.Arrays.fill(blank, (byte) 255);
        GPCQRCodeScannerActivity.getScannerView(scanner).onPreviewFrame(blank, camera());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());

        // Closing from the program reports CANCEL_PROGRAMME rather than the CANCEL_USER of the
        // close button.
        GPCQRCodeScannerController.sharedInstance().close(host);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(GPCQRCodeScannerController.QRCodeResultListener.CANCEL_PROGRAMME), cancels);
        assertTrue(scanner.isFinishing());
    }

    /**
     * NATIVE graphics make Bitmap pixels and PNG compression real, so the saved file actually
     * holds the code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPickedPhotoWithACodeReachesTheListener() throws Exception {
        GPCQRCodeScannerActivity scanner = present();
        scanner.findViewById(R.id.tv_open_photo_picker).performClick();
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals("image/*", pick.getType());

        BitMatrix matrix = new QRCodeWriter().encode("hub://photo/7", BarcodeFormat.QR_CODE, SIZE, SIZE);
        Bitmap bitmap = Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888);
        // The same matrix drawn as black and white pixels.
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File png = new File(scanner.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Hands the scanner a picked-image result that points at the PNG, as the picker would.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("hub://photo/7"), results);
    }
}
