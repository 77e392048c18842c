/*
 * Stand-in for the MSA OAID service's id supplier (a vendor library that is not served here).
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {

    String getOAID();
}
