/*
 * Stand-in for the QR scanner view (me.dm7.barcodescanner.zxing.ZXingScannerView). It shows the camera's
 * preview area with a bordered viewfinder, takes the camera's preview frames and decodes them with ZXing
 * core; a decoded code goes to the result handler, and decoding pauses until resumeCameraPreview.
 */
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends FrameLayout implements Camera.PreviewCallback {

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ResultHandler resultHandler;
    private Camera camera;
    private boolean flash;
    private int borderMargin = 50;

    public ZXingScannerView(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(6f);
        borderPaint.setColor(Color.GREEN);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /** Sets the viewfinder's margin from the view's edges and its border colour. */
    public void HHHTHHHHHt(int borderMargin, int borderColor) {
        this.borderMargin = borderMargin;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    public void startCamera() {
        if (camera != null) return;
        try {
            // The camera opens synchronously on the calling thread with no preview surface
            // attached, so the view shows only the black background and the border, whereas the
            // library opens the camera on a background thread and shows the live image in its own
            // preview view.
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera != null) {
            applyFlash();
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    public void stopCamera() {
        if (camera == null) return;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    public void resumeCameraPreview(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    public boolean getFlash() {
        return flash;
    }

    public void toggleFlash() {
        flash = !flash;
        applyFlash();
    }

    private void applyFlash() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(flash ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (resultHandler == null || data == null || camera == null) return;
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (size == null || data.length < size.width * size.height) return;
        Result result;
        try {
            // The whole frame is decoded unrotated, so codes outside the drawn border are found
            // too, whereas the library crops the frame to the viewfinder rectangle and rotates it
            // in portrait.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
                    size.width, size.height, false);
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        } finally {
            reader.reset();
        }
        final ResultHandler handler = resultHandler;
        // decoding pauses until the handler asks for more with resumeCameraPreview
        resultHandler = null;
        camera.setPreviewCallback(null);
        final Result decoded = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                handler.handleResult(decoded);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth(), h = getHeight();
        int side = Math.min(w, h) - 2 * borderMargin;
        if (side <= 0) return;
        int left = (w - side) / 2, top = (h - side) / 2;
        canvas.drawRect(left, top, left + side, top + side, borderPaint);
    }
}
