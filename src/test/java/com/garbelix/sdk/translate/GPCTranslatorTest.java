/*
 * Checks GPCTranslator against LoopbackPlatform after an SSO token exchange. One listener stores
 * either the translation set or a list of exception and sources in a single reference, and each
 * test casts it to the shape it expects. The first test checks that results keep the order of the
 * texts and that the same sources list comes back. It also checks the form fields that were sent.
 * The second test checks that a platform error 1201 surfaces as code 250101, with the sources
 * handed back.
 */
package com.garbelix.sdk.translate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class GPCTranslatorTest {

    /**
     * A single slot shared by both callbacks. A ClassCastException in a test means the other
     * callback fired.
     */
    private final AtomicReference<Object> outcome = new AtomicReference<>();
    private final GPCTranslatorListener listener = new GPCTranslatorListener() {
        @Override
        public void onTranslated(GPCTranslationSet translationSet) {
            outcome.set(translationSet);
        }

        @Override
        public void onFailed(GPCException exception, List<?> sources) {
            // Packs exception and sources into one list so the single reference can hold a
            // failure.
            outcome.set(Arrays.asList(exception, sources));
        }
    };

    @Rule
    public final SessionRule session = new SessionRule("20001");

    private static void answerToken(LoopbackPlatform platform) {
        // Sets expires_at one hour past now, in epoch seconds.
        long inAnHour = System.currentTimeMillis() / 1000 + 3600;
        platform.answer("/ums/member/sso_token", "{\"error\":{\"code\":0},\"data\":{\"token\":\"web-sso\",\"expires_at\":" + inAnHour + "}}");
    }

    @Test
    public void textsAreTranslatedInTheirOrder() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            answerToken(platform);
            platform.answer("/common/translation/get",
                    "{\"error\":{\"code\":0},\"data\":[{\"fr\":\"Bonjour\"},{\"fr\":\"Au revoir\"}]}");
            GPCTranslator translator = new GPCTranslator();
            translator.setSourceLanguage("en");
            translator.setTargetLanguage("fr");
            List<GPCTranslationSource> sources = Arrays.asList(new GPCTranslationSource("Hello"), new GPCTranslationSource("Bye"));

            translator.translateTexts(sources, listener);

            LoopbackServer.await(() -> outcome.get() != null);
            GPCTranslationSet set = (GPCTranslationSet) outcome.get();
            assertEquals(GPCSDKConstant.GPCTranslationType.NORMAL, set.getType());
            // assertSame: the very list the caller passed is returned, not a copy.
            assertSame(sources, set.getSources());
            assertEquals("Bonjour", set.getList().get(0).get("fr"));
            assertEquals("Au revoir", set.getList().get(1).get("fr"));
            assertEquals("/ums/member/sso_token", platform.next().path);
            LoopbackPlatform.Request request = platform.next();
            assertEquals("/common/translation/get", request.path);
            // The texts are sent as one JSON array string, in the order of the sources.
            assertEquals("[\"Hello\",\"Bye\"]", request.field("texts"));
            assertEquals("web-sso", request.field("sso_token"));
            assertEquals("en", request.field("source_language"));
            assertEquals("fr", request.field("target_language"));
            // The plain-text call sends type 302, while the set reports the NORMAL type.
            assertEquals("302", request.field("type"));
        }
    }

    @Test
    public void aRefusedRequestFailsWithTheSourcesBack() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            answerToken(platform);
            platform.answer("/common/translation/get", "{\"error\":{\"code\":1201,\"message\":\"no such language\"}}");
            GPCTranslator translator = new GPCTranslator();
            // Only the target language is set. The refusal comes from the platform's answer, not
            // from a check on the client.
            translator.setTargetLanguage("xx");
            List<GPCTranslationNamedSource> sources = Arrays.asList(new GPCTranslationNamedSource("title", "Hello"));

            translator.translateNamedTexts(sources, listener);

            LoopbackServer.await(() -> outcome.get() != null);
            List<?> failure = (List<?>) outcome.get();
            // The platform's code 1201 is reported to the caller as 250101.
            assertEquals("250101", ((GPCException) failure.get(0)).getCode());
            // Compared with equals, so here the sources only need to match in content.
            assertEquals(sources, failure.get(1));
        }
    }
}
