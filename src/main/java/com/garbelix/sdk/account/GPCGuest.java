/*
 * Base guest identity with one public identifier field. Both getters return it as stored, and the
 * setter replaces it; subclasses change how it is produced.
 */
package com.garbelix.sdk.account;

public class GPCGuest {

    public static final String TAG = "GPCGuest";

    public String identifier;

    public String getIdentifier() throws Exception {
        return identifier;
    }

    public String getReadableIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) throws Exception {
        this.identifier = identifier;
    }


}
