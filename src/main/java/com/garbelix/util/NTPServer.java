/*
 * A subclass of SntpClient whose two members pass straight through to the parent's initialize and
 * static clearCachedInfo.
 */
package com.garbelix.util;

import ntp.SntpClient;

import java.io.IOException;

public class NTPServer extends SntpClient {

    @Override
    public void initialize(String server) throws IOException {
        super.initialize(server);
    }

    public static void clearCachedInfo() {
        SntpClient.clearCachedInfo();
    }
}
