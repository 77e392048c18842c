/*
 * Waits for a web SSO token, then translates one text. The text is wrapped in a one-element JSON
 * array and sent with the constant 301, where the list and named paths pass 302 and 303. The reply
 * is routed to SingleTextResultCallback.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.utils.factory.MiscFactory;

import java.util.List;

public class SingleTextRequestCallback implements GPCSession.GPCRequestSSOTokenForWebExceptionListener {
    public final GPCTranslator translator;
    public final GPCTranslatorListener listener;
    public final int count;
    public final String gameId;
    /**
     * Holds only the single source. Results and failures are reported against this list, not
     * against the bare source.
     */
    public final List<GPCTranslationSource> list;
    public final GPCTranslationSource source;

    public SingleTextRequestCallback(GPCTranslator translator, String gameId, GPCTranslationSource source,
                              int count, List<GPCTranslationSource> sourceList,
                              GPCTranslatorListener listener) {
        this.translator = translator;
        this.gameId = gameId;
        this.listener = listener;
        this.list = sourceList;
        this.source = source;
        this.count = count;
    }

    @Override
    public void onComplete(GPCSSOTokenException gpcSsoTokenException, String token) {
        // The service is looked up only after the token arrives, so the languages in force at that
        // time are the ones used. A text "Hi" is sent as ["Hi"], and count is passed on unchanged.
        MiscFactory.getTranslationService(gameId, translator.getSourceLanguage(), translator.getTargetLanguage())
                .translate(token, translator.buildTextJson(source), count, translator.getTimeout(), 301, new SingleTextResultCallback(this));
    }
}
