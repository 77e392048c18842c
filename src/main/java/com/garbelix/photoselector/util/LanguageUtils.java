/*
 * Builds a context that looks up resources for a chosen locale, and leaves the given context as it
 * was.
 */
package com.garbelix.photoselector.util;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LanguageUtils {

    /**
     * A context whose resources are those of the given locale.
     */
    public static Context createLanguagesContext(Context context, Locale locale) {
        // Copied, so setting the locale does not change the configuration that the original
        // context's resources use.
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return context.createConfigurationContext(configuration);
    }
}
