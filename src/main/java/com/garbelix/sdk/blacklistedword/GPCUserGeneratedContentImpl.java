/*
 * Entry point for user-generated content checks: createDetector builds a new detector for a
 * scenario and queue tag, and getUserPolicy relays the user's policy from a
 * UserGeneratedContentCacheHelper to the caller's listener.
 */
package com.garbelix.sdk.blacklistedword;

import com.garbelix.sdk.blacklistedword.internal.UserGeneratedContentCacheHelper;
import com.garbelix.sdk.blacklistedword.listener.GPCDetectGameTacticsListener;
import com.garbelix.sdk.blacklistedword.listener.GPCUserGeneratedContent;
import com.garbelix.sdk.blacklistedword.listener.GPCUserGeneratedContentDetector;
import com.garbelix.sdk.blacklistedword.listener.GPCUserPolicyListener;
import com.garbelix.sdk.error.GPCException;

public class GPCUserGeneratedContentImpl implements GPCUserGeneratedContent {
    public static final String TAG = "GPCUserGeneratedContent";
    public final UserGeneratedContentCacheHelper cacheHelper;

    public GPCUserGeneratedContentImpl() {
        cacheHelper = new UserGeneratedContentCacheHelper();
    }

    @Override
    public GPCUserGeneratedContentDetector createDetector(String scenario, String queueTag, GPCDetectGameTacticsListener tacticsListener) {
        // Each call returns a separate detector with its own queue, send chain and cache helper,
        // so detectors never share pending requests.
        return new GPCUserGeneratedContentDetectorImpl(scenario, queueTag, tacticsListener);
    }

    @Override
    public void getUserPolicy(GPCUserPolicyListener listener)
    {
        cacheHelper.getUserPolicy(new UserGeneratedContentCacheHelper.GetUserPolicyListener() {
            @Override
            public void onResult(GPCException exception, GPCUserGeneratedContentScenarioPolicy data) {
                // The listener is called without a null check, so callers must supply one.
                listener.onComplete(exception, data);
            }
        });
    }
}
