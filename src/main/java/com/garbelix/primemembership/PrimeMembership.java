/*
 * Shows the membership panel over the given activity.
 */
package com.garbelix.primemembership;

import android.app.Activity;

/**
 * The prime membership (paid service) panel.
 */
public interface PrimeMembership {

    void showPanel(Activity activity);
}
