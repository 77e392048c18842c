/*
 * Looks up localized UI text for a game, and the only text key defined is "buy". getText picks a
 * portal code in one of two ways: from an override registered with putOverride for that exact game
 * ID, or by parsing the game ID with GameIDStruct and mapping its languagePart through LANGUAGES.
 * It then reads TRANSLATIONS under the requested text key and that portal code. In the game-ID
 * path, a portal code that cannot be determined or has no entry falls back to the text key's "en"
 * entry. An unknown text key logs a warning and yields an empty string.
 */
package com.garbelix.tsh.pay.utils;

import android.text.TextUtils;

import com.garbelix.operations.migrate.utils.Log;
import com.garbelix.sdk.utils.common.GameIDStruct;

import java.util.HashMap;
import java.util.Map;

public class I18N {

    public static final String LOG_TAG = "I18N";

    public static final String KEY_BUY = "buy";
    /**
     * The outer key is a text key such as KEY_BUY and the inner key is a portal code. getText's
     * languageTag parameter is matched against the outer key.
     */
    public static final Map<String, Map<String, String>> TRANSLATIONS = new HashMap<>();

    static {
        // Inner keys are matched against LanguageInfo.portalCode or an override value. An entry
        // such as "my" has no LANGUAGES row and can be reached only through an override.
        TRANSLATIONS.put(KEY_BUY, new HashMap<String, String>() {
            {
                put("zh-cn",    "购买");
                put("zh-tw",    "購買");
                put("en",       "Buy");
                put("ja",       "購入");
                put("ko",       "구매");
                put("de",       "Kaufen");
                put("fr",       "Acheter");
                put("ru",       "Купить");
                put("es",       "Comprar");
                put("vi",       "Mua");
                put("id",       "Beli");
                put("th",       "ซื้อ");
                put("tr",       "Satın al");
                put("it",       "Acquista");
                put("pt",       "Comprar");
                put("ar",       "شراء");
                put("uk",       "Купити");
                put("my",       "Beli");
                put("pl",       "Kup");
                put("es_co",    "Comprar");
                put("cs",       "Koupit");
                put("ro",       "Cumpără");
                put("nl",       "Kopen");
            }

        });
    }

    /**
     * Describes one LANGUAGES row. getText reads only portalCode, and languageTag and displayName
     * are not used in this class.
     */
    public static class LanguageInfo {
        public String languageTag;
        public String displayName;
        public String portalCode;

        public LanguageInfo(String languageTag, String displayName, String portalCode) {
            this.languageTag = languageTag;
            this.displayName = displayName;
            this.portalCode = portalCode;
        }
    }

    /**
     * Keyed by the languagePart of a GameIDStruct. Several keys share a portal code, for example
     * "17" and "22" both give "pt". Many rows pair the "en" tag with other portal codes, and those
     * resolve only if TRANSLATIONS has that code; otherwise they fall back to English.
     */
    public static final Map<String, LanguageInfo> LANGUAGES = new HashMap<String, LanguageInfo>() {
        {
            put("01", new LanguageInfo("en",    "English",  "en"));
            put("02", new LanguageInfo("zh-TW", "繁體中文",  "zh-tw"));
            put("03", new LanguageInfo("en",    "English",  "ph"));
            put("04", new LanguageInfo("en",    "English",  "us"));
            put("05", new LanguageInfo("de",    "Deutsch",  "de"));
            put("06", new LanguageInfo("fr",    "Français", "fr"));
            put("07", new LanguageInfo("ru",    "Русский",  "ru"));
            put("08", new LanguageInfo("ja",    "日本語",    "ja"));
            put("09", new LanguageInfo("es",    "Español",  "es"));
            put("10", new LanguageInfo("th",    "ไทย",      "th"));
            put("11", new LanguageInfo("id",    "Indonesia","id"));
            put("12", new LanguageInfo("it",    "Italiano", "it"));
            put("13", new LanguageInfo("ko",    "한구어",    "ko"));
            put("14", new LanguageInfo("ms",    "Bahasa Malaysia",  "ms"));
            put("15", new LanguageInfo("vi",    "Tiếng Việt",   "vi"));
            put("16", new LanguageInfo("tr",    "Türkçe",   "tr"));
            put("17", new LanguageInfo("pt",    "Português","pt"));
            put("18", new LanguageInfo("ar",    "العربية",  "arb"));
            put("19", new LanguageInfo("zh-CN", "简体中文",  "zh-cn"));
            put("20", new LanguageInfo("en",    "English",  "in"));
            put("21", new LanguageInfo("en",    "English",  "eu"));
            put("22", new LanguageInfo("pt",    "Português","pt"));
            put("23", new LanguageInfo("cs",    "čeština",  "cs"));
            put("24", new LanguageInfo("uk",    "українська","uk"));
            put("25", new LanguageInfo("ro",    "limba română","ro"));
            put("26", new LanguageInfo("pl",    "Polski",   "pl"));
            put("27", new LanguageInfo("nl",    "Nederlands","nl"));
            put("28", new LanguageInfo("en",    "English",  "ir"));
            put("29", new LanguageInfo("en",    "English",  "da"));
            put("30", new LanguageInfo("en",    "English",  "bg"));
            put("31", new LanguageInfo("en",    "English",  "hu"));
            put("32", new LanguageInfo("en",    "English",  "no"));
            put("33", new LanguageInfo("en",    "English",  "el"));
            put("34", new LanguageInfo("en",    "English",  "sk"));
            put("35", new LanguageInfo("en",    "English",  "sv"));
            put("36", new LanguageInfo("en",    "English",  "fi"));
            put("37", new LanguageInfo("en",    "English",  "ur"));
            put("38", new LanguageInfo("es",    "Español(LATAM)",  "es_co"));
            put("39", new LanguageInfo("vi",    "Tiếng Việt",   "vi"));
        }
    };

    /**
     * Maps a full game ID string to a portal code that bypasses GameIDStruct parsing and
     * LANGUAGES. It is filled by putOverride.
     */
    public static Map<String, String> overrides = new HashMap<>();

    public static String getText(String gameId, String languageTag) {

        // rawText stays empty only when fallback is needed and the text key is unknown, which is
        // the case that returns the empty string.
        String portalCode, rawText = "";
        boolean fallback = false;

        if (overrides.containsKey(gameId)) {
            portalCode = overrides.get(gameId);
            if (!TRANSLATIONS.containsKey(languageTag)) {
                fallback = true;
            } else {
                rawText = TRANSLATIONS.get(languageTag).get(portalCode);
            }
        } else {
            // For example, a game ID whose languagePart is "02" maps to portal code "zh-tw", so
            // getText(gameId, "buy") returns the zh-tw entry without fallback.
            GameIDStruct gameIDStruct = new GameIDStruct(gameId);

            String countryCode = gameIDStruct.languagePart;
            // An empty languagePart, an unlisted one, or an unknown text key each set fallback.
            if (TextUtils.isEmpty(countryCode)) {
                fallback = true;
            } else {
                if (!LANGUAGES.containsKey(countryCode)) {
                    fallback = true;
                } else {
                    LanguageInfo langInfo = LANGUAGES.get(countryCode);
                    if (!TRANSLATIONS.containsKey(languageTag)) {
                        fallback = true;
                    } else {
                        // May be null when the portal code, for example "ms" or "arb", has no
                        // entry; this triggers the English fallback.
                        rawText = TRANSLATIONS.get(languageTag).get(langInfo.portalCode);
                        fallback = rawText == null;
                    }
                }
            }
        }

        // Fallback reads the "en" entry of the same text key. For a key such as "sell", which
        // TRANSLATIONS lacks, only a warning is logged and "" is returned.
        if (fallback) {
            if (TRANSLATIONS.containsKey(languageTag)) {
                rawText = TRANSLATIONS.get(languageTag).get("en");
            } else {
                Log.w(LOG_TAG, "not found key:" + languageTag);
            }
        }

        return rawText;
    }

    /**
     * Entries apply to the exact gameId string later passed to getText. A later put for the same
     * key replaces the earlier portal code.
     */
    public static void putOverride(String key, String value) {
        overrides.put(key, value);
    }
}
