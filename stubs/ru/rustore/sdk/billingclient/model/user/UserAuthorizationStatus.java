package ru.rustore.sdk.billingclient.model.user;

/** Stand-in for RuStore's sign-in state of the user (see RuStoreBillingClient). */
public class UserAuthorizationStatus {

    private final boolean authorized;

    public UserAuthorizationStatus(boolean authorized) {
        this.authorized = authorized;
    }

    public boolean getAuthorized() {
        return authorized;
    }
}
