/*
 * Gives the Naver channel an eagerly created singleton that inherits all billing behaviour from
 * HandlerGGPBilling.
 */
package com.syvitia.bzbee.magiccarddeluxe;

/**
 * Billing handler of the Naver channel. Its purchases go through the operations SDK's payment as
 * those of Google Play do, so it handles billing as HandlerGGPBilling does.
 */
public class HandlerNaverBilling extends HandlerGGPBilling {
    private static HandlerNaverBilling s_Instance = new HandlerNaverBilling();

    public static HandlerNaverBilling getInstance() {
        return s_Instance;
    }
}
