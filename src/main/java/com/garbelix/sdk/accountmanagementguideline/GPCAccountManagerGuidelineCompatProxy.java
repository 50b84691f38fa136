package com.garbelix.sdk.accountmanagementguideline;

import java.util.List;

/**
 * Names the login platforms whose bindings the guideline asks for.
 */
public interface GPCAccountManagerGuidelineCompatProxy {
    /**
     * The contents decide which platform bindings the guideline asks for.
     */
    List<String> getSupportedLoginTypes();
}
