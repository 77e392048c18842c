/*
 * Looks up texts by resource name at call time and falls back to the key, so a missing text shows
 * its key instead of failing.
 */
package com.garbelix.sdk.i18n;

import android.content.Context;
import android.text.TextUtils;

import com.garbelix.sdk.utils.modules.ModulesManager;

import java.util.Locale;

/**
 * The SDK's texts: each key is the name of a string resource of the app, in the device's language.
 */
public class GPCI18NHelper {

    /**
     * The text of the key; the key itself when the app has no such text or the SDK no context yet.
     */
    public static String getString(String key) {
        Context context = ModulesManager.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return key;
        }
        // getIdentifier returns 0 when the app has no string resource of that name.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        return id == 0 ? key : context.getString(id);
    }

    public static String getString(String key, Object... args) {
        // Formats with the default locale; a key that has no resource is itself used as the
        // format.
        return String.format(getString(key), args);
    }

    public static GPCI18NItem getCurrentI18NItem() {
        return new GPCI18NItem(Locale.getDefault().getLanguage());
    }
}
