/*
 * Waits for a web SSO token, then sends all the source texts as one JSON array of strings, such as
 * ["Hi","Bye"], with the constant 302. The reply is routed to TextsResultCallback.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.utils.factory.MiscFactory;

import java.util.List;

public class TextsRequestCallback implements GPCSession.GPCRequestSSOTokenForWebExceptionListener {
    public final GPCTranslator translator;
    public final GPCTranslatorListener listener;
    public final int count;
    public final String gameId;
    public final List<GPCTranslationSource> sources;

    public TextsRequestCallback(GPCTranslator translator, String gameId,
                         List<GPCTranslationSource> sources, int count, GPCTranslatorListener listener) {
        this.translator = translator;
        this.gameId = gameId;
        this.listener = listener;
        this.sources = sources;
        this.count = count;
    }

    @Override
    public void onComplete(GPCSSOTokenException ssoTokenException, String token) {
        // The game id and the current languages pick the service here. Count is passed unchanged,
        // including the 0 that comes from translateTexts, and a timeout left at 0 is sent as 5000.
        MiscFactory.getTranslationService(gameId, translator.getSourceLanguage(), translator.getTargetLanguage())
                .translate(token, translator.buildTextsJson(sources), count, translator.getTimeout(), 302, new TextsResultCallback(this));
    }
}
