/*
 * Lists push providers with the numeric type codes the SDK uses for them; toString returns that
 * code, so FCM gives "8".
 */
package com.garbelix.sdk.push;

/**
 * 封裝不同SDK的推送類型
 */
public enum GPCPushType {

    ADM("6"), FCM("8"), GCM("3"), GETUI("7"), GETUI_NEW("11");

    private String typeValue;

    GPCPushType(String type) {
        this.typeValue = type;
    }

    @Override
    public String toString() {
        return typeValue;
    }

    /**
     * Builds a fresh array on each call, in declaration order.
     */
    public static GPCPushType[] getAllTypes() {
        return new GPCPushType[]{ADM, FCM, GCM, GETUI, GETUI_NEW};
    }
}
