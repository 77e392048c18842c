/*
 * Looks up the app's own string resources by name and reports the device language. init stores a
 * context once; until then getString falls back to OperationsSDKApplication.sApplication, and with
 * neither available it returns the key unchanged.
 */
package com.garbelix.i18n;

import android.content.Context;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The operations SDK's texts: each key is the name of a string resource of the app, in the
 * device's language.
 */
public class I18NHelper {

    private static Context context;

    /**
     * Keeps the application context rather than the one given, so an activity passed in is not
     * held; a null argument leaves any earlier context in place.
     */
    public static void init(Context context, String gameId) {
        if (context != null) {
            I18NHelper.context = context.getApplicationContext();
        }
    }

    /**
     * The text of the key; the key itself when there is no such text or no context yet.
     */
    public static String getString(String key) {
        Context current = context != null ? context : com.garbelix.operations.OperationsSDKApplication.sApplication;
        if (current == null || TextUtils.isEmpty(key)) {
            return key;
        }
        // getIdentifier gives 0 when no string resource has that name, e.g. key "title" with no
        // such resource returns "title" itself.
        int id = current.getResources().getIdentifier(key, "string", current.getPackageName());
        return id == 0 ? key : current.getString(id);
    }

    public static I18NItem getCurrentI18NItem() {
        // Only the language part of the default locale, e.g. "en" for a device set to en_US.
        return new I18NItem(Locale.getDefault().getLanguage());
    }

    /**
     * A language, as its code such as "en".
     */
    public static class I18NItem {

        private final String locale;

        public I18NItem(String locale) {
            this.locale = locale;
        }

        public String getLocale() {
            return locale;
        }
    }
}
