/*
 * Checks how GPCAppRating turns a rating mode into one listener callback, and how the standard
 * mode's like action opens the store page. setUp boots the application and module manager with a
 * game id, then registers an AppRatingService under its class name. That service records each
 * store lookup as "gameId/packageName" in lookups and answers inside the call with a fixed store.
 * requestReview writes each callback's name into decisions and keeps the standard rating object
 * for the like test. Because the answer comes inside the call, the tests assert right after each
 * request without waiting, and tearDown undoes the registration.
 */
package com.garbelix.sdk.apprating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.garbelix.sdk.GPCConfiguration;
import com.garbelix.sdk.GPCConfigurationManager;
import com.garbelix.sdk.apprating.bean.GPCAppRatingMode;
import com.garbelix.sdk.apprating.bean.GPCAppRatingStatus;
import com.garbelix.sdk.apprating.service.AppRatingService;
import com.garbelix.sdk.apprating.service.GPCAppRatingServiceListener;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.utils.factory.ModuleBaseFactory;
import com.garbelix.sdk.utils.modules.ModulesManager;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The store lookup goes to the family configuration's config host, which only the encrypted
 * configuration names; the SDK's own service seam (MiscFactory's spies) answers it here.
 */
@RunWith(RobolectricTestRunner.class)
public class GPCAppRatingTest {

    /**
     * Every store lookup the registered service received, as "gameId/packageName". The package
     * name arrives empty in these runs, so each entry ends in the slash.
     */
    private final List<String> lookups = new ArrayList<>();
    /**
     * Callback names in the order they fired; an error entry also carries the exception's code.
     */
    private final List<String> decisions = new ArrayList<>();
    /**
     * Set only by onStandardModeEnabled and null until a Standard request has run; the like test
     * needs it.
     */
    private GPCStandardAppRating standard;

    @Before
    public void startWithAStore() {
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        // The game id is set before onPreInit hands the configuration to the modules, and the
        // lookups expect it back as their gameId.
        GPCConfigurationManager.sharedInstance().configuration().setGameId("1051029902");
        ModulesManager.onPreInit(RuntimeEnvironment.getApplication(), GPCConfigurationManager.sharedInstance().configuration());
        // Takes the place of the network lookup. Only requestDistributorAppStore answers; feedback
        // does nothing, so a feedback call would leave no trace in either list.
        ModuleBaseFactory.addSpy(AppRatingService.class.getName(), new AppRatingService() {
            @Override
            public void requestDistributorAppStore(GPCConfiguration config, String gameId, String packageName, GPCAppRatingServiceListener listener) {
                lookups.add(gameId + "/" + packageName);
                // noneException marks the answer as error-free. The store's third value is the
                // link the like action later opens.
                listener.onResponse(GPCException.noneException(), new GPCDistributorAppStore("Play", "com.android.vending", "about:blank"));
            }

            @Override
            public void feedback(String gameId, String userId, int score, String type, String content, GPCFeedbackResultListener listener) {
            }
        });
    }

    @After
    public void removeTheStore() {
        // Registers null under the same name, undoing setUp's service between tests.
        ModuleBaseFactory.addSpy(AppRatingService.class.getName(), null);
    }

    private void requestReview(GPCAppRatingMode mode) {
        // A fresh GPCAppRating is built for every call, from a status holding only the mode, so no
        // state carries over from one request to the next.
        new GPCAppRating(new GPCAppRatingStatus(mode)).requestReview(new GPCAppRating.GPCRequestReviewListener() {
            @Override
            public void onDisabled(GPCAppRatingStatus status) {
                decisions.add("disabled");
            }

            @Override
            public void onError(GPCException exception) {
                decisions.add("error " + exception.getCode());
            }

            @Override
            public void onStandardModeEnabled(GPCStandardAppRating standardAppRating) {
                decisions.add("standard");
                standard = standardAppRating;
            }

            @Override
            public void onMinimizedModeEnabled(GPCMinimizedAppRating minimizedAppRating) {
                decisions.add("minimized");
            }
        });
    }

    @Test
    public void theRatingModeDecidesWhetherAndHowToAsk() {
        requestReview(GPCAppRatingMode.Disable);
        // Checked before the other modes run, so it shows that Disable alone answers without any
        // store lookup.
        assertEquals("[]", lookups.toString());
        requestReview(GPCAppRatingMode.Standard);
        requestReview(GPCAppRatingMode.Minimized);

        assertEquals("[disabled, standard, minimized]", decisions.toString());
        // One lookup for each enabled mode, Standard and Minimized, and none for Disable.
        assertEquals("[1051029902/, 1051029902/]", lookups.toString());
    }

    @Test
    public void likingFromTheApplicationOpensTheStorePageInTheBrowser() {
        // the store's app (com.android.vending) is not installed here
        Application application = RuntimeEnvironment.getApplication();
        // Standard is requested first so that onStandardModeEnabled stores the object that like is
        // called on.
        requestReview(GPCAppRatingMode.Standard);
        final List<GPCException> results = new ArrayList<>();

        // like reports through the results list; exactly one result is expected, and it has no
        // error.
        standard.like(application, results::add);

        assertEquals(1, results.size());
        assertFalse(results.get(0).isOccurred());
        // With the store's app absent, the next activity started on the shadow application has the
        // store link "about:blank" as its data.
        assertEquals("about:blank", shadowOf(application).getNextStartedActivity().getDataString());
    }
}
