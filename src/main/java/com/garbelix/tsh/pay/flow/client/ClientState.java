/*
 * Source-retained integer client lifecycle states: the two failures are negative, and the states
 * from free to purchased run from 1 to 5.
 */
package com.garbelix.tsh.pay.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface ClientState {
    int INITIALIZE_FAIL = -1;
    int PURCHASE_FAIL = -2;
    int FREE = 1;
    int INITIALIZING = 2;
    int INITIALIZD = 3;
    int PURCHASING = 4;
    int PURCHASED = 5;
}
