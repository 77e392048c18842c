/*
 * A mutable bean with a token and a newly-created flag; they stay null and false until the setters
 * fill them.
 */
package com.garbelix.sdk.account.passport.bean;

/**
 * What a passport login gives back: the passport token and whether the account was just created.
 */
public class GPCPassportTokenResult {

    private String token;
    private boolean accountNewlyCreated;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public boolean isAccountNewlyCreated() {
        return accountNewlyCreated;
    }

    public void setAccountNewlyCreated(boolean accountNewlyCreated) {
        this.accountNewlyCreated = accountNewlyCreated;
    }
}
