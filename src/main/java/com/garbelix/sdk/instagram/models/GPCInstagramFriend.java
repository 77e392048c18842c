/*
 * Plain holder for one Instagram user's id, names and picture URL, whose toString gives a compact
 * parenthesized key:value form for logs.
 */
package com.garbelix.sdk.instagram.models;

public class GPCInstagramFriend {
    public String id;
    public String fullName;
    public String profilePicture;
    public String userName;


    @Override
    public String toString() {
        return "(" +
                "userName:" + userName +
                ",profilePicture:" + profilePicture +
                ",fullName:" + fullName +
                ",id:" + id +
                ")";

    }
}
