/* Stand-in for the Samsung IAP Helper library 6.x (com.samsung.android.sdk.iap.lib): only the members the SDK calls. */
package com.samsung.android.sdk.iap.lib.listener;

import com.samsung.android.sdk.iap.lib.vo.*;

import java.util.ArrayList;

public interface OnGetProductsDetailsListener {
    void onGetProductsDetails(ErrorVo errorVo, ArrayList<ProductVo> list);
}
