/*
 * Stand-in for the MSA OAID service's callback (a vendor library that is not served here).
 */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {

    void OnSupport(boolean isSupported, IdSupplier idSupplier);
}
