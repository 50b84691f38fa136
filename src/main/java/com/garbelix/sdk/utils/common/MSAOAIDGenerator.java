package com.garbelix.sdk.utils.common;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.garbelix.util.LogUtils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the MSA OAID SDK for the device's OAID and waits for its answer up to the timeout.
 */
public class MSAOAIDGenerator {

    private static final String TAG = "MSAOAIDGenerator";
    private static final String SDK_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";

    private final boolean debug;
    private final long timeout;
    private final TimeUnit timeUnit;

    public MSAOAIDGenerator(boolean debug, long timeout, TimeUnit timeUnit) {
        this.debug = debug;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    /**
     * Whether the OAID SDK is in the app.
     */
    public static boolean isAvailableAtRuntime() {
        try {
            // generate refers to the SDK's classes directly and fails to load them when the SDK is
            // missing, so check here first.
            Class.forName(SDK_CLASS);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    /**
     * The OAID; "" when the device doesn't support it or no answer comes in time.
     */
    public String generate(Context context) throws InterruptedException {
        // An array lets the anonymous listener write the result. It stays "" unless a supported,
        // non-null OAID arrives.
        final String[] result = {""};
        final CountDownLatch latch = new CountDownLatch(1);
        int code = MdidSdkHelper.InitSdk(context, debug, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                if (isSupport && supplier != null && supplier.getOAID() != null) {
                    result[0] = supplier.getOAID();
                }
                // Counted down on every answer, supported or not, so a refusal ends the wait at
                // once.
                latch.countDown();
            }
        });
        LogUtils.d(TAG, "InitSdk code:" + code);
        if (!latch.await(timeout, timeUnit)) {
            LogUtils.w(TAG, "OAID timeout");
        }
        // After a timeout a late answer may still write result[0], but this call has already
        // returned "".
        return result[0];
    }
}
