/*
 * Has one method, called with the user's policy type; whatever type it returns is the one applied,
 * so returning the argument keeps the user's own type.
 */
package com.garbelix.sdk.blacklistedword.listener;

import com.garbelix.sdk.blacklistedword.GPCUserGeneratedContentConst;

/**
 * The game's own tactics: given the user's policy type for the detector's scenario, returns the one
 * to apply.
 */
public interface GPCDetectGameTacticsListener {

    GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType onComplete(GPCUserGeneratedContentConst.GPCUserGeneratedContentPolicyType policyType);
}
