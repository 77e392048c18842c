/*
 * Runs the user-generated-content detector against LoopbackPlatform. LoopbackPlatform answers
 * given paths with fixed JSON and records each request's path, query and form fields; next() hands
 * those requests back in order. A detector first fetches the user's per-scenario policy from
 * user_policy. It then sends the text to detect, unless the content is empty or the scenario's
 * policy is none. A tactics function given by the game overrides the user's policy. SessionRule
 * gives each test a different user id, and listener stores each exception and result side by side,
 * so index i in both lists belongs to the same answer.
 */
package com.garbelix.sdk.blacklistedword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.garbelix.sdk.LoopbackPlatform;
import com.garbelix.sdk.SessionRule;
import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentConst.GPCUserGeneratedContentDetectSuggestion;
import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType;
import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentConst.GPCUserGeneratedContentScenarioName;
import com.garbelix.sdk.blacklistedword.listener.GPCDetectResultListener;
import com.garbelix.sdk.blacklistedword.listener.GPCUserGeneratedContentDetector;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.service.network.http.LoopbackServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPCBlackListedWordTest {

    /**
     * A counter shared by all tests. JUnit builds one instance per test method, and the field
     * initializer bumps it each time: the first test runs as user 30001, the next as 30002. A test
     * reads the current value to check the user_id it sent.
     */
    private static int users = 30000;

    private final List<GPCException> errors = new ArrayList<>();
    private final List<GPCUserGeneratedContentDetectResult> results = new ArrayList<>();
    /**
     * Appends both values even when the result is null, so errors and results always have the same
     * length.
     */
    private final GPCDetectResultListener listener = (exception, result) -> {
        errors.add(exception);
        results.add(result);
    };

    // a user of its own per test: the user's policies are kept for the process
    @Rule
    public final SessionRule session = new SessionRule(String.valueOf(++users));

    /**
     * Builds a CHAT detector with queue tag "room-1", which comes back as the result's queue tag.
     * A null tactics passes null so the user's policy decides; otherwise the function returns the
     * given type whatever it is asked.
     */
    private static GPCUserGeneratedContentDetector chatDetector(GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType tactics) {
        return new GPCBlackListedWord().getUserGeneratedContent().createDetector(GPCUserGeneratedContentScenarioName.CHAT, "room-1",
                tactics == null ? null : type -> tactics);
    }

    @Test
    public void aTextIsCheckedByThePlatformUnderTheUsersPolicy() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // The default is none but chat is strict, so the chat detector has to call detect.
            platform.answer("/ugc/game/c/user_policy", "{\"error\":{\"code\":0},\"data\":{\"default\":\"none\",\"chat\":\"strict\"}}");
            platform.answer("/ugc/game/c/detect", "{\"error\":{\"code\":0},\"data\":{\"suggestion\":\"block\","
                    + "\"details\":[{\"scene\":\"antispam\",\"label\":\"abuse\",\"rate\":0.97,\"suggestion\":\"block\"}]}}");

            // Content, data id, data type and payload; apart from the data id, which returns on
            // the result, each reappears as a form field of the detect request.
            chatDetector(null).detect("you are a cheat", "msg-7", "chat_message", "{\"to\":3}", listener);

            // The answer comes back asynchronously, so the asserts wait for the first result.
            LoopbackServer.await(() -> !results.isEmpty());
            assertFalse(errors.get(0).isOccurred());
            GPCUserGeneratedContentDetectResult result = results.get(0);
            assertEquals(GPCUserGeneratedContentDetectSuggestion.Block, result.getSuggestion());
            assertEquals("abuse", result.getDetails().get(0).label);
            assertEquals("room-1", result.getQueueTag());
            assertEquals("msg-7", result.getDataId());
            // The requests come in order: the policy fetch first, then the check, so the policy is
            // known before the text is sent.
            LoopbackPlatform.Request policy = platform.next();
            assertEquals("/ugc/game/c/user_policy", policy.path);
            // The policy query carries the session's user id; the query text is the failure
            // message.
            assertTrue(policy.query, policy.query.contains("user_id=" + users));
            LoopbackPlatform.Request detect = platform.next();
            assertEquals("/ugc/game/c/detect", detect.path);
            assertEquals("you are a cheat", detect.field("content"));
            // The CHAT scenario goes over the wire as "chat".
            assertEquals("chat", detect.field("scenario"));
            assertEquals("chat_message", detect.field("data_type"));
            assertEquals("{\"to\":3}", detect.field("payload"));
        }
    }

    @Test
    public void noContentOrAPolicyOfNoneIsAnsweredWithoutThePlatformsCheck() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // chat is none although the default is strict, so for this scenario the chat entry
            // counts, not the default.
            platform.answer("/ugc/game/c/user_policy", "{\"error\":{\"code\":0},\"data\":{\"default\":\"strict\",\"chat\":\"none\"}}");

            // Empty content fails at once with code 381206 and a null result, before any request,
            // so these asserts need no wait.
            chatDetector(null).detect("", listener);
            assertEquals("381206", errors.get(0).getCode());
            assertNull(results.get(0));
            assertTrue(platform.requests.isEmpty());

            // The policy is fetched, none gives Pass with no detect request, and the result still
            // carries the content.
            chatDetector(null).detect("hello", listener);
            LoopbackServer.await(() -> results.size() == 2);
            assertEquals(GPCUserGeneratedContentDetectSuggestion.Pass, results.get(1).getSuggestion());
            assertEquals("hello", results.get(1).getContent());
            // the game's tactics decide over the user's policy
            chatDetector(GPCUserGeneratedContentPolicyType.Strict).detect("hello again", listener);
            LoopbackServer.await(() -> results.size() == 3);
            // Only two requests for all three calls: the policy fetched for "hello", and the
            // detect for "hello again". The tactics call sent no policy request of its own.
            assertEquals("/ugc/game/c/user_policy", platform.next().path);
            assertEquals("hello again", platform.next().field("content"));
            assertTrue(platform.requests.isEmpty());
        }
    }

    @Test
    public void aDetectorsTextsAreCheckedOneAfterAnotherInTheirOrder() throws Exception {
        try (LoopbackPlatform platform = new LoopbackPlatform()) {
            // Only a chat entry and no default.
            platform.answer("/ugc/game/c/user_policy", "{\"error\":{\"code\":0},\"data\":{\"chat\":\"strict\"}}");
            // the user's policies first, so that each text goes into the queue as it is given
            final List<GPCUserGeneratedContentScenarioPolicy> policies = new ArrayList<>();
            new GPCBlackListedWord().getUserGeneratedContent().getUserPolicy((exception, policy) -> policies.add(policy));
            LoopbackServer.await(() -> !policies.isEmpty());
            // getPolicyType for CHAT reads Strict from the chat entry.
            assertEquals(GPCUserGeneratedContentPolicyType.Strict, policies.get(0).getPolicyType(GPCUserGeneratedContentScenarioName.CHAT));
            GPCUserGeneratedContentDetector detector = chatDetector(null);

            // Three calls without waiting between them; the detect requests must come out in this
            // call order.
            detector.detect("one", listener);
            detector.detect("two", listener);
            detector.detect("three", listener);
            LoopbackServer.await(() -> results.size() == 3);
            // the queue restarts once it ran empty
            detector.detect("four", listener);
            LoopbackServer.await(() -> results.size() == 4);

            List<String> checked = new ArrayList<>();
            // Walks the recorded requests in order and keeps only the detect contents, skipping
            // the policy fetch.
            for (LoopbackPlatform.Request request : platform.requests) {
                if (request.path.equals("/ugc/game/c/detect")) {
                    checked.add(request.field("content"));
                }
            }
            assertEquals("[one, two, three, four]", checked.toString());
            List<String> answered = new ArrayList<>();
            for (GPCUserGeneratedContentDetectResult result : results) {
                answered.add(result.getContent());
            }
            // The answers reach the listener in the same order as the requests.
            assertEquals("[one, two, three, four]", answered.toString());
        }
    }
}
