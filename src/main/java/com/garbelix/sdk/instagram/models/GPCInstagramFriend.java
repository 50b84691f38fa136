/*
 * Plain data holder for an Instagram user, with public mutable fields.
 */
package com.garbelix.sdk.instagram.models;

public class GPCInstagramFriend {
    public String userName;
    public String profilePicture;
    public String fullName;
    public String id;
}
