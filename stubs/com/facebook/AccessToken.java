/* Stand-in for the Facebook Android SDK's AccessToken (sign-in service): the token the sign-in returned. */
package com.facebook;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
