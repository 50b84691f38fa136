/*
 * Checks whether the device's current region matches a given GPCCountryRegion. It asks the
 * RiskService from MiscFactory for the region and compares the reported string with the enum's
 * code.
 */
package com.garbelix.sdk.risk;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.risk.bean.GPCCountryRegion;
import com.garbelix.sdk.risk.listener.GPCRegionCheckingListener;
import com.garbelix.sdk.risk.service.OnCurrentRegionListener;
import com.garbelix.sdk.risk.service.RiskService;
import com.garbelix.sdk.utils.factory.MiscFactory;

public class GPCRiskManagement {
    private static final String TAG = "GPCRiskManagement";
    private RiskService riskService = MiscFactory.getRiskService();

    public void checkIfInRegion(final GPCCountryRegion region, final GPCRegionCheckingListener listener) {
        riskService.getCurrentRegion(new OnCurrentRegionListener() {
            @Override
            public void onComplete(GPCException ex, String regionStr) {
                // On error the listener gets the same exception, false and a null region string.
                // On success it gets a fresh no-error exception.
                if (ex.isOccurred()) {
                    listener.onComplete(ex, false, null);
                } else {
                    // This is an exact, case-sensitive match. With CN, "CN" gives true while "cn"
                    // or "IN" give false, and UNKNOWN matches only "OTHER".
                    boolean isInRegion = region.getData().equals(regionStr);
                    listener.onComplete(GPCException.noneException(), isInRegion, regionStr);
                }
            }
        });
    }

}
