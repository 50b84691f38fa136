/*
 * Launches a QR-code scanner activity, one at a time, and routes its outcome back to the caller.
 * present stores the caller's listener and raises a presenting flag before starting
 * GPCQRCodeScannerActivity. The scanner reports through the delegate from getQrCodeResultListener,
 * which forwards to the stored listener. Only a cancel lowers the flag and drops the listener, so
 * a result alone does not allow another present call.
 */
package com.garbelix.sdk.qrcode;

import android.app.Activity;
import android.content.Intent;

import com.garbelix.util.LogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

public class GPCQRCodeScannerController {
    private static final String TAG = "QrCodeController";
    /**
     * True from present until the delegate's onCancel; while it is set, present logs a warning and
     * does nothing.
     */
    private AtomicBoolean presenting = new AtomicBoolean(false);
    private static GPCQRCodeScannerController instance;
    private QRCodeResultListener resultListener;
    /**
     * The scanner gets this delegate rather than the caller's listener, so the controller can
     * reset its own state when a cancel arrives.
     */
    private QRCodeResultListener listenerDelegate = new QRCodeResultListener() {
        @Override
        public void onCancel(int reason) {
            if (resultListener != null) {
                resultListener.onCancel(reason);
            }
            // The flag is lowered after forwarding, so a present call made from inside the
            // caller's onCancel is still ignored.
            presenting.set(false);
            resultListener = null;
        }

        @Override
        public void onResult(String resultContent) {
            // Forwards without clearing anything; the listener and flag stay in place until a
            // cancel arrives.
            if (resultListener != null) {
                resultListener.onResult(resultContent);
            }
        }
    };

    private GPCQRCodeScannerController() {
    }

    /**
     * Creates the controller lazily, repeating the null check under a class lock so that
     * concurrent first calls build only one instance.
     */
    public static GPCQRCodeScannerController sharedInstance() {
        if (instance == null) {
            synchronized (GPCQRCodeScannerController.class) {
                if (instance == null) {
                    instance = new GPCQRCodeScannerController();
                }
            }
        }
        return instance;
    }

    public void close(Activity context) {
        Intent intent = new Intent();
        // The scanner activity finishes on this "close" action and reports onCancel(2), which clears
        // the listener and the presenting flag.
        intent.setAction("close");
        context.sendBroadcast(intent);
    }

    public void present(Activity context, GPCQRCodeScannerConfig configure, QRCodeResultListener listener) {
        if (presenting.get()) {
            LogUtils.w(TAG, "QrCode is presenting");
            return;
        }
        presenting.set(true);
        resultListener = listener;
        Intent intent = new Intent(context, GPCQRCodeScannerActivity.class);
        intent.putExtra("scanner_config", configure);
        context.startActivity(intent);
        // The custom transition applies only when both animation ids are nonzero; if either is
        // zero, the default animation is kept.
        if (configure.activityInAnimationResId != 0 && configure.activityOutAnimationResId != 0) {
            context.overridePendingTransition(configure.activityInAnimationResId, configure.activityOutAnimationResId);
        }
    }

    public QRCodeResultListener getQrCodeResultListener() {
        return listenerDelegate;
    }

    public static interface QRCodeResultListener {
        public static final int CANCEL_USER = 1;
        public static final int CANCEL_PROGRAMME = 2;

        /**
         *
         * @param reason code
         */
        void onCancel(int reason);

        /**
         *
         * @param resultContent return result
         */
        void onResult(String resultContent);
    }
}
