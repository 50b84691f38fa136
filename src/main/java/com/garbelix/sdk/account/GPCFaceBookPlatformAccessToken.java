/*
 * Holds a user id and token string pair through plain getters and setters. Both fields stay null
 * until set.
 */
package com.garbelix.sdk.account;

public class GPCFaceBookPlatformAccessToken {


    private String userID;
    private String tokenString;

    public GPCFaceBookPlatformAccessToken(){

    }
    public String getTokenString() {
        return tokenString;
    }

    public String getUserID() {
        return userID;
    }

    public void setTokenString(String tokenString) {
        this.tokenString = tokenString;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
