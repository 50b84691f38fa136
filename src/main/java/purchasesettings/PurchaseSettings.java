package purchasesettings;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Purchase settings the app gives in its manifest's application meta-data.
 */
public class PurchaseSettings {
    /** Seconds between two queries of the owned purchases; 0 or absent lets the caller choose. */
    public static final String QUERY_PURCHASES_INTERVAL = "com.garbelix.sdk.payment.QUERY_PURCHASES_INTERVAL";

    private final Activity activity;

    public PurchaseSettings(Activity activity) {
        this.activity = activity;
    }

    /**
     * Zero when the package info, the meta-data or the key is missing. A negative setting is
     * raised to zero.
     */
    public int getQueryPurchasesInterval() {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            // Bundle.getInt gives the default for a value stored under another type, so a string
            // setting also reads as 0.
            return meta == null ? 0 : Math.max(0, meta.getInt(QUERY_PURCHASES_INTERVAL, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
