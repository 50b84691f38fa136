package com.garbelix.operations.base;

/**
 * An object whose @JavascriptInterface methods a page calls, under the name methodName().
 */
public interface IJavaScriptHandler {
    /**
     * Name of the object in the page. Adding a second object under the same name replaces the
     * first.
     */
    String methodName();
}
