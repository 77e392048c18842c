/*
 * Enumerates the two account token kinds, each carrying the string name that getName returns.
 */
package com.garbelix.sdk.account.bean;

public enum GPCAccountTokenType {
    ID_TOKEN("id_token"),
    ACCESS_TOKEN("access_token");

    private String name;

    GPCAccountTokenType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
