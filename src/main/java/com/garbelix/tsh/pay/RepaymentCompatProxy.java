/*
 * A single-method contract that returns the user id as a string.
 */
package com.garbelix.tsh.pay;

/**
 * Gives the repayment the current user.
 */
public interface RepaymentCompatProxy {

    String getUserId();
}
