/*
 * Shows a full-screen ZXing camera scanner and reports outcomes to the listener held by
 * GPCQRCodeScannerController. Decoded text goes through onResult; cancellation goes through
 * onCancel with 1 for back or the close button and 2 for a close broadcast. onCreate builds the
 * views from an optional GPCQRCodeScannerConfig. onStart either starts scanning or requests camera
 * and storage permissions, and onAllGrand starts scanning after a grant. Scanning registers a
 * broadcast receiver, and onStop stops the camera and unregisters that receiver. A picked gallery
 * image is decoded into the same result path.
 */
package com.garbelix.sdk.qrcode;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckedTextView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.garbelix.sdk.misc.R;
import com.garbelix.sdk.qrcode.GPCQRCodeScannerController.QRCodeResultListener;
import com.garbelix.util.LogUtils;
import com.garbelix.util.PermissionHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.InputStream;
import java.util.List;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.jetbrains.annotations.NotNull;

/**
 * QR code scanner activity
 */
public class GPCQRCodeScannerActivity extends Activity implements ZXingScannerView.ResultHandler, View.OnClickListener,
                                                                  PermissionHelper.OnCallback {

    /**
     * Broadcast actions handled by ActionReceiver. From API 33 the receiver is registered as not
     * exported, so broadcasts from other apps are not delivered to it.
     */
    public static final String ACTION_CLOSE = "close";
    public static final String ACTION_TOGGLEFLASH = "toggleflash";
    public static final String ACTION_DECODEBITMAP = "decodebitmap";
    /**
     * Intent extra key for a serializable GPCQRCodeScannerConfig; when it is absent, the default
     * border and operation panel are kept.
     */
    public static final String SCANNER_CONFIG_PARAM = "scanner_config";

    private static final String TAG = "QRCodeScannerActivity";
    /**
     * Request code for the gallery pick, checked in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_PIC = 1001;

    private ZXingScannerView         scannerView;
    private GPCQRCodeScannerConfig scannerConfig;
    private RelativeLayout           operationPanel;
    private TextView                 closeView;
    private TextView                 photoPickerView;
    private TextView                 toggleFlashView;
    /**
     * Created anew in each startScanning and unregistered in onStop; it stays null until scanning
     * first starts.
     */
    private ActionReceiver           actionReceiver;

    private PermissionHelper permissionHelper;

    /**
     * Static accessors that ActionReceiver uses to reach the activity's views.
     */
    public static TextView getToggleFlashView(GPCQRCodeScannerActivity activity) {
        return activity.toggleFlashView;
    }

    public static ZXingScannerView getScannerView(GPCQRCodeScannerActivity activity) {
        return activity.scannerView;
    }

    /**
     * An inner class, so it can finish the enclosing activity; the private constructor is called
     * from registerActionReceiver.
     */
    public class ActionReceiver extends BroadcastReceiver {

        private ActionReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A close broadcast reports onCancel(2), distinct from code 1, which back and the
            // close button use.
            if (ACTION_CLOSE.equals(action)) {
                QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance()
                                                                                         .getQrCodeResultListener();
                if (qrCodeResultListener != null){
                    qrCodeResultListener.onCancel(2);
                }
                GPCQRCodeScannerActivity.this.finish();
            }
            if (ACTION_TOGGLEFLASH.equals(action)) {
                // After toggleFlash, the check mark is set from getFlash(), so it follows the
                // scanner's reported state instead of simply flipping.
                getScannerView(GPCQRCodeScannerActivity.this).toggleFlash();
                if (getToggleFlashView(GPCQRCodeScannerActivity.this) instanceof CheckedTextView){
                    if (getScannerView(GPCQRCodeScannerActivity.this).getFlash()) {
                        ((CheckedTextView) getToggleFlashView(GPCQRCodeScannerActivity.this))
                                .setChecked(true);
                        LogUtils.i(TAG, "Checked(true)");
                    } else {
                        ((CheckedTextView) getToggleFlashView(GPCQRCodeScannerActivity.this))
                                .setChecked(false);
                        LogUtils.i(TAG, "Checked(false)");
                    }
                }
            }
            if (ACTION_DECODEBITMAP.equals(action)) {
                //ignore
            }
        }
    }


    @Override
    public void handleResult(Result rawResult) {
        // The camera preview resumes two seconds after every result, so scanning continues and the
        // same code can be reported again. The resume is scheduled even when no listener is set.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getScannerView(GPCQRCodeScannerActivity.this).resumeCameraPreview(GPCQRCodeScannerActivity.this);
            }
        }, 2000);
        QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance()
                                                                                 .getQrCodeResultListener();
        if (qrCodeResultListener == null){
            return;
        }
        // A null result, such as from a picked image that could not be decoded, is passed on as
        // null text.
        qrCodeResultListener.onResult(rawResult != null ? rawResult.getText(): null);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first, and the listener is told afterwards
        // with code 1.
        super.onBackPressed();
        QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance()
                                                                                 .getQrCodeResultListener();
        if (qrCodeResultListener == null){
            return;
        }
        qrCodeResultListener.onCancel(1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_close) {
            QRCodeResultListener qrCodeResultListener = GPCQRCodeScannerController.sharedInstance()
                                                                                     .getQrCodeResultListener();
            if (qrCodeResultListener != null){
                qrCodeResultListener.onCancel(1);
            }
            finish();
        }
        if (id == R.id.tv_open_photo_picker){
            // The picker is gated on the same permission set as the camera. If permissions are
            // missing it asks for them, and a later grant starts scanning through onAllGrand
            // rather than opening the picker.
            if (!permissionHelper.lacksPermissions()) {
                selectPicFromLocal();
            } else {
                permissionHelper.requestPermissions();
            }
        }
        if (id == R.id.tv_toggle_flash){
            scannerView.toggleFlash();
            if (toggleFlashView instanceof CheckedTextView){
                if (scannerView.getFlash()) {
                    ((CheckedTextView) toggleFlashView).setChecked(true);
                    LogUtils.i(TAG, "Checked(true)");
                } else {
                    ((CheckedTextView) toggleFlashView).setChecked(false);
                    LogUtils.i(TAG, "Checked(false)");
                }
            }

        }
    }

    public void selectPicFromLocal() {
        // Picks one image from the device's images; the result lands in onActivityResult.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_SELECT_PIC);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView adds content, or the platform
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gpc_a_misc_activity_qrcode_scanner);
        scannerConfig = (GPCQRCodeScannerConfig) getIntent().getSerializableExtra(
                SCANNER_CONFIG_PARAM);

        //scanner views
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        scannerView = new ZXingScannerView(this);
        // The config's borderMargin and borderColor are passed to scannerView.HHHTHHHHHt only when
        // a config was supplied.
        if (scannerConfig != null) {
            scannerView.HHHTHHHHHt(scannerConfig.borderMargin,
                    scannerConfig.borderColor);
        }
        contentFrame.addView(scannerView);

        //operation view
        operationPanel = (RelativeLayout) findViewById(R.id.rl_operation_panel);
        // A non-zero layoutId replaces the whole operation panel. The replacement still needs
        // views with ids tv_close, tv_open_photo_picker and tv_toggle_flash, because they are cast
        // and given listeners below without null checks.
        if (scannerConfig != null && scannerConfig.layoutId != 0){
            operationPanel.removeAllViews();
            operationPanel.addView(LayoutInflater.from(this).inflate(scannerConfig.layoutId, null));
        }

        //operation buttons
        closeView = (TextView) findViewById(R.id.tv_close);
        photoPickerView = (TextView) findViewById(R.id.tv_open_photo_picker);
        // Declared as TextView; the flash check mark is updated only when the layout puts a
        // CheckedTextView here.
        toggleFlashView = (TextView) findViewById(R.id.tv_toggle_flash);


        closeView.setOnClickListener(this);
        photoPickerView.setOnClickListener(this);
        toggleFlashView.setOnClickListener(this);

        //for request permissions
        PermissionHelper.DialogConfig permissionDialogConfig = new PermissionHelper.DialogConfig();
        permissionDialogConfig.setRequestDialogTitle(getString(R.string.Common_Prompt_Title));
        permissionDialogConfig.setRequestDialogPositiveBtnText(getString(R.string.gpc_sdk_request_permissions_grant));
        permissionDialogConfig.setRequestDialogNegativeBtnText(getString(R.string.Common_Prompt_Action_Cancel));
        permissionDialogConfig.setRequestDialogMessage(getString(R.string.gpc_sdk_qrcode_request_stroage_camera_message));
        permissionDialogConfig.setSettingDialogTitle(getString(R.string.Common_Prompt_Title));
        permissionDialogConfig.setSettingDialogMessage(getString(R.string.gpc_sdk_request_stroage_camera_permissions_message));
        permissionDialogConfig.setSettingPositiveBtnText(getString(R.string.gpc_sdk_request_permissions_know));

        // One helper covers the camera and both storage permissions, and it reports back to this
        // activity through PermissionHelper.OnCallback.
        permissionHelper = new PermissionHelper(this,
                new String[]{"android.permission.CAMERA","android.permission.WRITE_EXTERNAL_STORAGE","android.permission.READ_EXTERNAL_STORAGE"},
                this,
                permissionDialogConfig);

        LogUtils.i(TAG, "onCreate");
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.i(TAG, "onPause");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded so the helper can evaluate the grant results and call back into this activity.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i(TAG, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so returning from the background restarts the camera that onStop
        // stopped and registers a fresh receiver.
        if (!permissionHelper.lacksPermissions()){
            startScanning();
        } else {
            permissionHelper.requestPermissions();
        }

        LogUtils.i(TAG, "onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        // The camera and the receiver are released on every stop, mirroring startScanning in
        // onStart.
        scannerView.stopCamera();
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        LogUtils.i(TAG, "onStop");
    }

    private void startScanning() {
        // The result handler is set before startCamera, so frames decoded right after the camera
        // opens already have a handler.
        registerActionReceiver();

        // Register ourselves as a handler for scan results.
        scannerView.setResultHandler(this);

        scannerView.startCamera();
        // The global ImageLoader is initialized each time scanning starts, using the options
        // below.
        initImageLoader();
    }

    private void registerActionReceiver() {
        this.actionReceiver = new ActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLOSE);
        intentFilter.addAction(ACTION_DECODEBITMAP);
        intentFilter.addAction(ACTION_TOGGLEFLASH);
        // Android 13 and later need an explicit export flag for receivers registered at runtime;
        // older versions use the two-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(this.actionReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(this.actionReceiver, intentFilter);
        }
    }

    /**
     * 初始化ImageLoader模块
     */
    private void initImageLoader() {
        // Images are cached in memory and on disk and follow EXIF orientation. Placeholder
        // drawables are shown while an image loads and when it fails.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true).resetViewBeforeLoading(false)
                .showImageOnLoading(R.drawable.gpc_a_core_ic_picture_loading)
                .showImageOnFail(R.drawable.gpc_a_core_ic_picture_loadfailed).
                        delayBeforeLoading(0)
                .build();

        // Memory-cached decodes are capped at 480 by 800 pixels, and five loader threads are used.
        ImageLoaderConfiguration.Builder imageLoaderConfigurationBuilder = new ImageLoaderConfiguration.Builder(
                getApplicationContext())
                .defaultDisplayImageOptions(options)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(5);

        ImageLoader
                .getInstance()
                .init(imageLoaderConfigurationBuilder.build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Anything other than a successful pick that carries a content URI is ignored without
        // telling the listener.
        if (requestCode != REQUEST_CODE_SELECT_PIC || resultCode != RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        // The picked image is decoded like a camera frame, a large photo at a fraction of its size
        // (about 1024 pixels on its longer side); an unreadable image or one without a code goes to
        // handleResult as a null result.
        Result result = null;
        // Two streams are opened because the bounds pass consumes the first one;
        // try-with-resources closes both.
        try (InputStream bounds = getContentResolver().openInputStream(data.getData());
             InputStream in = getContentResolver().openInputStream(data.getData())) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            // Integer division sets the sample size: a 4000 by 3000 photo gives 4000/1024 = 3,
            // which the decoder rounds down to a power of two, 2, for 2000 by 1500. Any side up to
            // 2047 gives 1, which means full size.
            options.inSampleSize = Math.max(1, Math.max(options.outWidth, options.outHeight) / 1024);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            if (bitmap != null) {
                // Pixels are copied as ARGB ints into a luminance source, so the array holds width
                // times height entries after sampling.
                int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
                bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
                RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
                // decode throws NotFoundException when no code is found; the catch handles it and
                // result stays null.
                result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "decode picked image failed", e);
        }
        // Sent through handleResult, so a picked image follows the same listener path and
        // preview-resume delay as a camera scan.
        handleResult(result);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    public void onPermissionsSettingsTipDialog(@NotNull List<String> lacksPermissions) {

    }

    @Override
    public void onAndroidSDKUnderM() {

    }

    /**
     * Called after the permission request is granted; it starts scanning when onStart found
     * permissions missing.
     */
    @Override
    public void onAllGrand() {
        startScanning();
    }

    /**
     * Nothing happens on denial, so the camera stays off until a later onStart finds the
     * permissions granted.
     */
    @Override
    public void onDeny(@NotNull List<String> lacksPermissions) {

    }

}
