/*
 * Waits for a web SSO token, then sends the named texts to a translation service that was chosen
 * before the token was requested, so it uses the languages set on the translator at that moment.
 * The reply goes to NamedTextsResultCallback, which reads this object's translator, listener and
 * copied list, so these fields must stay set for the whole request.
 */
package com.garbelix.sdk.translate;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.account.ssotoken.GPCSSOTokenException;
import com.garbelix.sdk.translate.service.TranslationService;

import java.util.List;

public class NamedTextsRequestCallback implements GPCSession.GPCRequestSSOTokenForWebExceptionListener {
    public final GPCTranslator translator;
    public final GPCTranslatorListener listener;
    public final int count;
    public final TranslationService service;
    public final List<GPCTranslationNamedSource> namedSources;
    // copy of the named sources, handed back to the listener
    public final List sources;

    public NamedTextsRequestCallback(GPCTranslator translator, TranslationService service,
                              List<GPCTranslationNamedSource> namedSources, int count, List sources, GPCTranslatorListener listener) {
        this.translator = translator;
        this.listener = listener;
        this.service = service;
        this.namedSources = namedSources;
        this.sources = sources;
        this.count = count;
    }

    @Override
    public void onComplete(GPCSSOTokenException ssoTokenException, String token) {
        // Each name and text becomes a one-key object, so a source named "title" with text "Hi" is
        // sent as [{"title":"Hi"}]. The constant 303 is passed as given, and a timeout left at 0
        // goes out as 5000.
        this.service.translateForNameTexts(token, translator.buildNamedTextsJson(namedSources),
                count, translator.getTimeout(), 303, new NamedTextsResultCallback(this));
    }
}
