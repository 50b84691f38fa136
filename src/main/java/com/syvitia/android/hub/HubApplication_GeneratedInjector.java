package com.syvitia.android.hub;

/**
 * The singleton component's injector of the Application.
 */
public interface HubApplication_GeneratedInjector {
    /**
     * Called with the app instance so that its injected fields are set.
     */
    void injectApplication(HubApplication hubApplication);
}
