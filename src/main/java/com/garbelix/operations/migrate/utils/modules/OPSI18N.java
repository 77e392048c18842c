/*
 * Looks up the SDK's texts by key through I18NHelper.
 */
package com.garbelix.operations.migrate.utils.modules;

import com.garbelix.i18n.I18NHelper;

/**
 * The SDK's texts in the current language.
 */
public class OPSI18N {

    public String getString(String key) {
        return I18NHelper.getString(key);
    }
}
