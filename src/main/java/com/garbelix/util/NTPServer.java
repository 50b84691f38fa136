package com.garbelix.util;

import ntp.AppContextHolder;

import java.io.IOException;

/**
 * Exposes the ntp holder's initialization and cache clearing under this package.
 */
public class NTPServer extends AppContextHolder {

    @Override
    public void initialize(String server) throws IOException {
        super.initialize(server);
    }

    public static void clearCachedInfo() {
        AppContextHolder.clearCachedInfo();
    }
}
