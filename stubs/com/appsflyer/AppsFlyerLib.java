/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk), an outside service that
 * is not rebuilt here: only the members that the app calls. It keeps the dev key it was started with
 * and the events logged, in order, in memory; nothing is sent anywhere.
 */
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String devKey;
    private boolean started;
    private final List<Map<String, Object>> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * The conversion listener is kept nowhere and never called, unlike in AppsFlyer.
     */
    public synchronized AppsFlyerLib init(String devKey, Object conversionListener, Context context) {
        this.devKey = devKey;
        return this;
    }

    public synchronized void start(Context context) {
        started = devKey != null;
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Map<String, Object> event = new HashMap<>();
        if (eventValues != null) {
            event.putAll(eventValues);
        }
        event.put("af_event_name", eventName);
        events.add(event);
    }

    public synchronized List<Map<String, Object>> loggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }
}
