package com.garbelix.sdk.eventcollection.internal;

import java.util.List;

/**
 * The event stream that a client uploads its recorded packets to.
 */
public interface IStreamService {
    /**
     * Puts the packets (stringified) on the stream; true when the stream took every one of them.
     */
    boolean putRecords(List<String> records);
}
