/*
 * A value holder for a language code. ARB is the one predefined item, and
 * GPCI18NHelper.getCurrentI18NItem builds others from the device locale.
 */
package com.garbelix.sdk.i18n;

/**
 * A language of the SDK's texts, by its code (e.g. "en", "ar").
 */
public class GPCI18NItem {

    public static final GPCI18NItem ARB = new GPCI18NItem("ar");

    private final String locale;

    public GPCI18NItem(String locale) {
        this.locale = locale;
    }

    public String getLocale() {
        return locale;
    }
}
