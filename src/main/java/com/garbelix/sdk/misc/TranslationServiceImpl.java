/*
 * Requests translations for a batch of texts and turns the answer into maps from language code to
 * text. Both public methods share request, which builds one form from the constructor's game and
 * language pair plus the caller's token, texts JSON, count, type and timeout. They differ only in
 * how the answer's data is parsed. translate reads an array into a list in source order, and
 * translateForNameTexts reads an object into a map by name. Each entry of either goes through
 * texts.
 */
package com.garbelix.sdk.misc;

import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.request.general.GPCDefaultRequestHeaders;
import com.garbelix.sdk.service.request.general.ILegacyServiceClient;
import com.garbelix.sdk.translate.service.TranslateForNameTextsListener;
import com.garbelix.sdk.translate.service.TranslateListener;
import com.garbelix.sdk.translate.service.TranslationService;
import com.garbelix.sdk.utils.modules.ModulesManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ArrayList;

/**
 * Translations through the platform's translation API (POST /common/translation/get) on the
 * gateway. The answer's data holds, per source text, its texts by language code: an array in the
 * order of the sources, or for named texts an object by name. Failures carry the request layer's
 * code (4000, 6000), 5001 for an unreadable answer or 8000 over the server's code.
 */
public class TranslationServiceImpl implements TranslationService {

    public static final String TAG = "TranslationService";

    private final String gameId;
    /**
     * A null source or target language is sent as an empty string by request; gameId gets no such
     * replacement.
     */
    private final String sourceLanguage;
    private final String targetLanguage;

    public TranslationServiceImpl(String gameId, String sourceLanguage, String targetLanguage) {
        this.gameId = gameId;
        this.sourceLanguage = sourceLanguage;
        this.targetLanguage = targetLanguage;
    }

    /**
     * The same timeout value is passed as both timeout arguments of postRequest. ssoToken and the
     * caller's texts JSON go into the form unchanged.
     */
    private void request(String ssoToken, String texts, int count, int timeout, int requestType, final GeneralAnswer.DataListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sso_token", ssoToken);
        params.put("game_id", gameId);
        params.put("source_language", sourceLanguage == null ? "" : sourceLanguage);
        params.put("target_language", targetLanguage == null ? "" : targetLanguage);
        params.put("texts", texts);
        params.put("count", String.valueOf(count));
        params.put("type", String.valueOf(requestType));
        ILegacyServiceClient client = ModulesManager.serviceFactory().getService();
        client.postRequest("/common/translation/get", params, timeout, timeout, new GPCDefaultRequestHeaders(),
                GeneralAnswer.answer(TAG, listener));
    }

    /**
     * Copies every key of one language object into a new map, reading each value with getString.
     * For example, {"en":"Hi","fr":"Salut"} gives en to Hi and fr to Salut; an empty object gives
     * an empty map. The HashMap does not keep the JSON key order.
     */
    private static HashMap<String, String> texts(JSONObject object) throws JSONException {
        HashMap<String, String> texts = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String language = keys.next();
            texts.put(language, object.getString(language));
        }
        return texts;
    }

    @Override
    public void translate(String ssoToken, String textsJson, int count, int timeout, int requestType, final TranslateListener listener) {
        request(ssoToken, textsJson, count, timeout, requestType, new GeneralAnswer.DataListener() {
            @Override
            public void onData(String data) throws JSONException {
                // The data must be a JSON array. A parse error, or an element that is not an
                // object, throws JSONException out of onData instead of reaching the listener
                // here.
                JSONArray array = new JSONArray(data);
                List<HashMap<String, String>> list = new ArrayList<>();
                // Index i of the list matches index i of the sources sent, so two texts give two
                // maps in that order; an empty array gives an empty list.
                for (int i = 0; i < array.length(); i++) {
                    list.add(texts(array.getJSONObject(i)));
                }
                listener.onTranslated(list);
            }

            @Override
            public void onFailed(GPCException exception) {
                listener.onFailed(exception);
            }
        });
    }

    @Override
    public void translateForNameTexts(String ssoToken, String namedTextsJson, int count, int timeout, int requestType,
                                      final TranslateForNameTextsListener listener) {
        request(ssoToken, namedTextsJson, count, timeout, requestType, new GeneralAnswer.DataListener() {
            @Override
            public void onData(String data) throws JSONException {
                // Here data is an object keyed by the caller's names. Each value must itself be an
                // object of texts by language, or getJSONObject throws.
                JSONObject object = new JSONObject(data);
                HashMap<String, HashMap<String, String>> map = new HashMap<>();
                for (Iterator<String> names = object.keys(); names.hasNext(); ) {
                    String name = names.next();
                    map.put(name, texts(object.getJSONObject(name)));
                }
                listener.onTranslated(map);
            }

            @Override
            public void onFailed(GPCException exception) {
                listener.onFailed(exception);
            }
        });
    }
}
