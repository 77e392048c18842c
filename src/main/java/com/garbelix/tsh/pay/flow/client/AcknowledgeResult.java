/*
 * Source-retained integer codes for acknowledgement outcomes: FAIL is -1 and OK is 0.
 */
package com.garbelix.tsh.pay.flow.client;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AcknowledgeResult {
    int FAIL = -1;
    int OK = 0;
}
