/*
 * Entry point for content checks. getUserPolicy delivers the user's policy table, and
 * createDetector makes a detector tied to one scenario and one queue tag, which comes back in each
 * of its results.
 */
package com.garbelix.sdk.blacklistedword.listener;

/**
 * Content checks of what players write: the user's policies and detectors per scenario.
 */
public interface GPCUserGeneratedContent {

    /**
     * @param scenario        one of GPCUserGeneratedContentScenarioName
     * @param queueTag        the caller's tag of the detector's queue, handed back in each result
     * @param tacticsListener may replace the user's policy type for each detection; may be null
     */
    GPCUserGeneratedContentDetector createDetector(String scenario, String queueTag, GPCDetectGameTacticsListener tacticsListener);

    void getUserPolicy(GPCUserPolicyListener listener);
}
