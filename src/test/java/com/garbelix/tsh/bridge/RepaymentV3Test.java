/*
 * Checks that RepaymentV3 built over a plain Object returns from init without reporting anything.
 * SILENT throws an AssertionError from every callback, so any report fails the test.
 */
package com.garbelix.tsh.bridge;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RepaymentV3Test {

    /** Fails the test if the bridge reports anything. */
    private static final OnBridgeRepaymentInitListener SILENT = new OnBridgeRepaymentInitListener() {
        public void onRepaymentFailed(int responseCode) {
            throw new AssertionError("nothing may be reported");
        }

        public void onGatewayFailed(int jsCode) {
            throw new AssertionError("nothing may be reported");
        }

        public void onTransactionPurchasePurchased() {
            throw new AssertionError("nothing may be reported");
        }

        public void onTransactionPurchasePurchasing() {
            throw new AssertionError("nothing may be reported");
        }

        public void onTransactionPurchaseFinished() {
            throw new AssertionError("nothing may be reported");
        }

        public void onTransactionPurchaseFailed(int jsCode, int errCode) {
            throw new AssertionError("nothing may be reported");
        }
    };

    @Test
    public void bridgeOverAnObjectThatIsNoRepaymentInitsQuietly() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapped object is of no repayment type, which is the case under test.
        RepaymentV3 bridge = new RepaymentV3(new Object());

        // returns without a call to the listener, as repay and queryProducts do
        bridge.init(game, SILENT);
    }
}
