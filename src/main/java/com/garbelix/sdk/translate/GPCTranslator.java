package com.garbelix.sdk.translate;

import android.text.TextUtils;

import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.account.GPCSessionManager;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.translate.service.TranslationService;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.garbelix.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * translate text to another language
 */
public class GPCTranslator {
    /**
     * Tag used for every log line written by this class.
     */
    public static final String TAG = "GPCTranslator";

    public int timeout;
    public String sourceLanguage;
    public String targetLanguage;

    /**
     * Set target language
     *
     * @param targetLanguage the target language like en-US, en-GB, pt-BR, fr
     */
    public void setTargetLanguage(String targetLanguage) {
        this.targetLanguage = targetLanguage;
    }

    /**
     * Set source language
     *
     * @param sourceLanguage the source language which you want to translate
     */
    public void setSourceLanguage(String sourceLanguage) {
        this.sourceLanguage = sourceLanguage;
    }

    /**
     * Set request time out, default is 5000, Once the timeout is set, the previous timeout will be overwritten.
     *
     * @param timeout timeout
     */
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    /**
     * get source language which you want to translate
     *
     * @return source language
     */
    public String getSourceLanguage() {
        return sourceLanguage;
    }

    /**
     * get target language which you want to translate
     *
     * @return target language
     */
    public String getTargetLanguage() {
        return targetLanguage;
    }

    /**
     * Get request timeout
     *
     * @return current request timeout
     */
    public int getTimeout() {
        // Zero is the unset value, so the default of 5000 is written back on first read; a timeout
        // set to 0 therefore also becomes 5000.
        if (timeout == 0) {
            timeout = 5000;
        }

        LogUtils.i(TAG, "" + timeout);

        return timeout;
    }

    /**
     * @param sources  texts to translate
     * @param listener listener
     *                 return result id the params of 'onComplete' callback
     */
    public void translateTexts(List<GPCTranslationSource> sources, GPCTranslatorListener listener) {
        // A count of 0 marks a plain request rather than a refresh.
        this.doTranslateTexts(sources, 0, listener);
    }

    /**
     * @param sources  named texts to translate
     * @param listener listener
     *                 <p>
     *                 return result id the params of 'onComplete' callback
     */
    public void translateNamedTexts(List<GPCTranslationNamedSource> sources, GPCTranslatorListener listener) {
        this.doTranslateNamedTexts(sources, 0, listener);
    }


    /**
     * @param count    count passed to the translation service
     * @param sources  texts to translate
     * @param listener listener
     *                 return result id the params of 'onComplete' callback
     */
    public void refreshTranslateTextsWithCount(List<GPCTranslationSource> sources, int count, GPCTranslatorListener listener) {
        // The warning is only logged; a count of zero or below is still passed on to the service.
        if (count <= 0) {
            LogUtils.w(TAG, "count is less than 0");
        }

        this.doTranslateTexts(sources, count, listener);
    }

    /**
     * @param count    count passed to the translation service
     * @param sources  named texts to translate
     * @param listener listener
     *                 <p>
     *                 return result id the params of 'onComplete' callback
     */
    public void refreshTranslateNamedTextsWithCount(List<GPCTranslationNamedSource> sources, int count, GPCTranslatorListener listener) {
        if (count <= 0) {
            LogUtils.w(TAG, "count is less than 0");
        }

        this.doTranslateNamedTexts(sources, count, listener);
    }


    /**
     * @param source   text to translate
     * @param listener listener
     */
    public void translateText(GPCTranslationSource source, GPCTranslatorListener listener) {
        this.doTranslateText(source, 0, listener);
    }


    /**
     * @param count    count passed to the translation service
     * @param source   text to translate
     * @param listener listener
     */
    public void refreshTranslateTextWithCount(GPCTranslationSource source, int count, GPCTranslatorListener listener) {
        if (count <= 0) {
            LogUtils.w(TAG, "count is less than 0");
        }

        this.doTranslateText(source, count, listener);
    }

    public final void doTranslateTexts(final List<GPCTranslationSource> sources, final int count, final GPCTranslatorListener listener) {
        // An empty target language only logs a warning; the request still goes out.
        if (TextUtils.isEmpty(this.targetLanguage)) {
            LogUtils.w(TAG, "targetLanguage is null, Did you call setSourceLanguage?");
        }

        // The game id is read now, but the languages are read again when the token arrives, so
        // setter calls in between change the request.
        final String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();
        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("GPCSDK_TRANSLATION",
                new TextsRequestCallback(this, gameId, sources, count, listener));

    }

    public final void doTranslateNamedTexts(final List<GPCTranslationNamedSource> sources, final int count, final GPCTranslatorListener listener) {
        if (TextUtils.isEmpty(this.targetLanguage)) {
            LogUtils.w(TAG, "targetLanguage is null, Did you call setSourceLanguage?");
        }

        // Shallow copy of the sources handed back to the listener, so later changes to the
        // caller's list do not alter it.
        List sources1 = new ArrayList<>(sources);

        // Unlike the other paths, the service is built now with the languages current at call
        // time.
        final TranslationService translationService = MiscFactory.getTranslationService(GPCConfigurationManager.sharedInstance().configuration().getGameId(), sourceLanguage, targetLanguage);
        //do request
        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("GPCSDK_TRANSLATION",
                new NamedTextsRequestCallback(this, translationService, sources, count, sources1, listener));
    }

    public final GPCException mapException(GPCException exception) {
        // Codes 250104 and 250103 are passed through unchanged, so an already mapped exception is
        // never wrapped twice.
        if ("250104".equals(exception.getCode())) {
            return exception;
        }

        if ("250103".equals(exception.getCode())) {
            return exception;
        }

        // The original code is kept as the underlying exception of the mapped one.
        GPCException ex = GPCException.exception("" + exception.getCode());
        int code = exception.getCodeInteger();
        // 6000 and 4000 map to 250102, 5000 and 5001 to 250103, and every other code to 250101.
        if (code == 6000 || code == 4000) {
            ex = GPCException.exception("250102", "32").underlyingException(ex);
        } else if (code == 5000 || code == 5001) {
            ex = GPCException.exception("250103", "20").underlyingException(ex);
        } else {
            ex = GPCException.exception("250101", "10").underlyingException(ex);
        }

        return ex;
    }

    /**
     * Each source becomes a one-key object, for example [{"title":"Hi"}]; duplicate names stay as
     * separate array entries.
     */
    public final String buildNamedTextsJson(List<GPCTranslationNamedSource> sources) {
        String jsonStr = "";
        try {
            int count = sources.size();
            JSONArray jsonArray = new JSONArray();
            GPCTranslationNamedSource item;
            for (int i = 0; i < count; i++) {
                JSONObject jsonObj = new JSONObject();
                item = sources.get(i);
                jsonObj.put(item.getName(), item.getText());
                jsonArray.put(jsonObj);
            }

            LogUtils.d(TAG, "jsonArray.toString():" + jsonArray.toString());

            jsonStr = jsonArray.toString();

        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return jsonStr;
    }

    /**
     * Builds a flat array of texts in list order, for example ["Hi","Bye"].
     */
    public final String buildTextsJson(List<GPCTranslationSource> sources) {
        String jsonStr = "";
        try {
            int count = sources.size();
            JSONArray texts = new JSONArray();

            for (int i = 0; i < count; i++) {
                texts.put(sources.get(i).getText());
            }

            jsonStr = texts.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return jsonStr;
    }

    /**
     * Builds a one-element array holding the single text.
     */
    public final String buildTextJson(GPCTranslationSource source) {
        String jsonStr = "";
        try {

            JSONArray texts = new JSONArray();

            texts.put(source.getText());

            LogUtils.d(TAG, "texts:" + texts.toString());

            jsonStr = texts.toString();
        } catch (Exception e) {
            LogUtils.e(TAG, "", e);
        }

        return jsonStr;
    }

    public final void doTranslateText(final GPCTranslationSource source, final int count, final GPCTranslatorListener listener) {

        if (TextUtils.isEmpty(this.targetLanguage)) {
            LogUtils.w(TAG, "targetLanguage is null, Did you call setSourceLanguage?");
        }

        // The single source is wrapped in a list so the result set and failure callback get the
        // same shape as the multi-text path.
        final List<GPCTranslationSource> sources = new ArrayList<GPCTranslationSource>();
        sources.add(source);

        final String gameId = GPCConfigurationManager.sharedInstance().configuration().getGameId();

        GPCSessionManager.sharedInstance().currentSession().requestSSOTokenForWeb("GPCSDK_TRANSLATION",
                new SingleTextRequestCallback(this, gameId, source, count, sources, listener));
    }
}
