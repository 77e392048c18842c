/*
 * A plain holder with one public, unchecked id field.
 */
package com.garbelix.tsh.pay.bean;

/**
 * The product a repayment is for.
 */
public class GPCRepaymentItem {
    public String id;
}
