/*
 * Gives localized text for the keys "buy" and "subscription", chosen by game ID. getText takes a
 * language code from an override set with setGameIdToLanguage if there is one. Otherwise it uses
 * the ID's two-character language part, mapped to a GameLanguage. It then looks up the key's text
 * for that code, and uses the English entry when the language part is missing or unknown or the
 * override key is not in the table. All tables are shared, mutable static HashMaps.
 */
package com.garbelix.sdk.utils.common;

import android.text.TextUtils;

import com.garbelix.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class I18N {


    private final static String TAG = "I18N";

    /**
     * Only code is read by getText, where it is used as the inner key of the text table;
     * languageForTranslate and displayLanguage are not read in this class.
     */
    public static class GameLanguage {
        public GameLanguage(String languageForTranslate, String displayLanguage, String code) {
            this.languageForTranslate = languageForTranslate;
            this.displayLanguage = displayLanguage;
            this.code = code;
        }
        public String code;
        public String languageForTranslate;
        public String displayLanguage;
    }

    public final static String KEY_BUY = "buy";
    public final static String KEY_SUBSCRIPTION = "subscription";

    /**
     * The outer key is a text key and the inner key is a lowercase code such as "zh-cn". "buy" has
     * 23 languages and "subscription" has 16.
     */
    public final static Map<String, Map<String, String>> TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE = new HashMap<>();

    static {
        TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.put(KEY_BUY, new HashMap<String, String>() {{
            put("zh-cn", "购买");
            put("zh-tw", "購買");
            put("en", "Buy");
            put("ja", "購入");
            put("ko", "구매");
            put("de", "Kaufen");
            put("fr", "Acheter");
            put("ru", "Купить");
            put("es", "Comprar");
            put("vi", "Mua");
            put("id", "Beli");
            put("th", "ซื้อ");
            put("tr", "Satın al");
            put("it", "Acquista");
            put("pt", "Comprar");
            put("ar", "شراء");
            put("uk", "Купити");
            put("my", "Beli");
            put("pl", "Kup");
            put("es_co", "Comprar");
            put("cs", "Koupit");
            put("ro", "Cumpără");
            put("nl", "Kopen");
        }});
        TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.put(KEY_SUBSCRIPTION, new HashMap<String, String>() {{
            put("zh-cn", "订阅");
            put("zh-tw", "訂閱");
            put("en", "Subscription");
            put("ja", "定期購入");
            put("ko", "구독");
            put("de", "Abonnement");
            put("fr", "Abonnements");
            put("ru", "Подписка");
            put("es", "Suscripción");
            put("vi", "Đăng ký");
            put("id", "Langganan");
            put("th", "สมัครสมาชิก");
            put("tr", "Abonelik");
            put("it", "Abbonamento");
            put("pt", "Assinaturas");
            put("ar", "اشتراك");
        }});
    }


    /**
     * Keyed by GameIDStruct.languagePart. For example, ID "ABCD191234" has part "19", which gives
     * code "zh-cn" and the text "购买" for KEY_BUY.
     */
    public final static Map<String, GameLanguage> GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR = new HashMap<String, GameLanguage>() {
        {
            put("01", new GameLanguage("en", "English", "en"));
            put("02", new GameLanguage("zh-TW", "繁體中文", "zh-tw"));
            put("03", new GameLanguage("en", "English", "ph"));
            put("04", new GameLanguage("en", "English", "us"));
            put("05", new GameLanguage("de", "Deutsch", "de"));
            put("06", new GameLanguage("fr", "Français", "fr"));
            put("07", new GameLanguage("ru", "Русский", "ru"));
            put("08", new GameLanguage("ja", "日本語", "ja"));
            put("09", new GameLanguage("es", "Español", "es"));
            put("10", new GameLanguage("th", "ไทย", "th"));
            put("11", new GameLanguage("id", "Indonesia", "id"));
            put("12", new GameLanguage("it", "Italiano", "it"));
            put("13", new GameLanguage("ko", "한구어", "ko"));
            put("14", new GameLanguage("ms", "Bahasa Malaysia", "ms"));
            put("15", new GameLanguage("vi", "Tiếng Việt", "vi"));
            put("16", new GameLanguage("tr", "Türkçe", "tr"));
            put("17", new GameLanguage("pt", "Português", "pt"));
            put("18", new GameLanguage("ar", "العربية", "ar"));
            put("19", new GameLanguage("zh-CN", "简体中文", "zh-cn"));
            put("20", new GameLanguage("en", "English", "in"));
            put("21", new GameLanguage("en", "English", "eu"));
            put("22", new GameLanguage("pt", "Português", "pt"));
            put("23", new GameLanguage("cs", "čeština", "cs"));
            put("24", new GameLanguage("uk", "українська", "uk"));
            put("25", new GameLanguage("ro", "limba română", "ro"));
            put("26", new GameLanguage("pl", "Polski", "pl"));
            put("27", new GameLanguage("nl", "Nederlands", "nl"));
            put("28", new GameLanguage("en", "English", "ir"));
            put("29", new GameLanguage("en", "English", "da"));
            put("30", new GameLanguage("en", "English", "bg"));
            put("31", new GameLanguage("en", "English", "hu"));
            put("32", new GameLanguage("en", "English", "no"));
            put("33", new GameLanguage("en", "English", "el"));
            put("34", new GameLanguage("en", "English", "sk"));
            put("35", new GameLanguage("en", "English", "sv"));
            put("36", new GameLanguage("en", "English", "fi"));
            put("37", new GameLanguage("en", "English", "ur"));
            put("38", new GameLanguage("es", "Español(LATAM)", "es_co"));
            put("39", new GameLanguage("vi", "Tiếng Việt", "vi"));

        }
    };

    /**
     * The value is used directly as the text-table code (such as "ja"), not as a two-digit part,
     * and it takes priority over what the game ID encodes.
     */
    public static Map<String, String> CUSTOM_GAME_ID_TO_LANGUAGE = new HashMap<>();

    public static String getText(String gameId, String key) {
        int useEnText = 0;
        String text = "";
        String languageForTranslate = null;

        if (CUSTOM_GAME_ID_TO_LANGUAGE.containsKey(gameId)) {
            languageForTranslate = CUSTOM_GAME_ID_TO_LANGUAGE.get(gameId);
            // An unknown key sends the override path to the English fallback, which then logs and
            // returns "".
            if (!TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)) {
                useEnText = 1;
            } else {
                Map<String, String> localerToBuyText = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key);

                text = localerToBuyText.get(languageForTranslate);
            }
        } else {
            // An ID whose length is not 10 or 11 leaves languagePart null, which leads to English.
            GameIDStruct gameIDStruct = new GameIDStruct(gameId);

            if (TextUtils.isEmpty(gameIDStruct.languagePart) || !GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR.containsKey(gameIDStruct.languagePart)) {
                useEnText = 1;
            } else {
                GameLanguage gameLanguage = GAME_ID_LANGUAGE_PART_TO_LANGUAGE_DIR.get(gameIDStruct.languagePart);
                if (!TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)) {
                    useEnText = 1;
                } else {
                    Map<String, String> localerToBuyText = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key);

                    languageForTranslate = gameLanguage.code;
                    text = localerToBuyText.get(languageForTranslate);
                }

            }
        }
        // English is used only when the key exists; an unknown key logs a warning and returns "".
        if (useEnText == 1) {
            if (TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.containsKey(key)) {
                Map<String, String> localerToBuyText = TEXT_KEY_TO_LANGUAGE_CODE_AND_VALUE.get(key);

                text = localerToBuyText.get("en");
            } else {
                LogUtils.w(TAG, "not found key:" + key);
                text = "";
            }

        }
        return text;
    }

    /**
     * Replaces any earlier override for the same ID; later getText calls for it use this code.
     */
    public static void setGameIdToLanguage(String gameId, String language) {
        CUSTOM_GAME_ID_TO_LANGUAGE.put(gameId, language);
    }

}
