/*
 * Groups the four entry points: requestState answers through GPCVerificationStateListener, and
 * showPanel reports a close or an error through GPCVerificationPanelListener. setAppearance and
 * closePanel adjust the panel.
 */
package com.garbelix.sdk.realname.helper;

import android.content.Context;

import com.garbelix.sdk.realname.GPCVerificationPanelListener;
import com.garbelix.sdk.realname.GPCVerificationStateListener;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationAppearance;

/**
 * The player's real-name verification: its state, and the panel where it is done.
 */
public interface RealNameVerification {

    void closePanel();

    void requestState(GPCVerificationStateListener listener);

    void setAppearance(GPCRealNameVerificationAppearance appearance);

    void showPanel(Context context, GPCVerificationPanelListener listener);
}
