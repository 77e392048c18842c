/*
 * Hands out scene objects for one login. Each call builds a fresh scene on the same GPCLogin, so
 * scenes share the login but not each other's state. The guideline also collects binding profiles
 * in a list guarded by its own lock.
 */
package com.garbelix.sdk.accountmanagementguideline;

import com.garbelix.sdk.account.GPCLogin;
import com.garbelix.sdk.accountmanagementguideline.bindscene.GPCPassportBindingScene;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCGuestLoginScene;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCPassportLoginContext;
import com.garbelix.sdk.accountmanagementguideline.loginscene.GPCThirdPartyAccountLoginScene;
import com.garbelix.sdk.accountmanagementguideline.valueobject.GPCUserBindingProfile;
import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The account management steps over one GPCLogin: the login and binding scenes, and the bindings
 * the binding scenes made.
 */
public class GPCAccountManagementGuideline {

    private final GPCLogin login;

    /**
     * Written only through addUserBindingProfile, under the instance lock.
     */
    private final List<GPCUserBindingProfile> userBindingProfiles = new ArrayList<>();

    public GPCAccountManagementGuideline(GPCLogin login) {
        this.login = login;
    }

    public GPCGuestLoginScene guestLoginScene() {
        return new GPCGuestLoginScene(login);
    }

    public GPCThirdPartyAccountLoginScene thirdPartyAccountLoginScene() {
        return new GPCThirdPartyAccountLoginScene(login);
    }

    public GPCPassportLoginContext passportLoginContext(String token, boolean accountNewlyCreated) {
        return new GPCPassportLoginContext(token, login, accountNewlyCreated);
    }

    public GPCPassportBindingScene passportBindingScene() {
        // The binding scene receives the guideline instead of the login, which gives it access to
        // addUserBindingProfile.
        return new GPCPassportBindingScene(this);
    }

    public GPCEmailPasswordResetScene emailPasswordResetScene() {
        // The password reset scene is the only one here that is also given the SDK's context.
        return new GPCEmailPasswordResetScene(ModulesManager.getContext(), login);
    }

    /**
     * A failed binding gives no profile: nothing is added then.
     */
    public synchronized void addUserBindingProfile(GPCUserBindingProfile profile) {
        if (profile != null) {
            userBindingProfiles.add(profile);
        }
    }
}
