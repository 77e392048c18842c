package com.garbelix.sdk.blacklistedword;

public class GPCUserGeneratedContentConst {

    /**
     * @param GPCUserGeneratedContentDetectSuggestion An enumeration that contains the content detection recommendations.
     **/
    public enum GPCUserGeneratedContentDetectSuggestion {
        /**
         * Pass is also the fallback for a missing or unknown server suggestion.
         */
        Pass,  //Normal Content
        Review,  //User-reported words
        Block;//Forbidden Content

        /**
         * All the suggestions.
         *
         * @return all the suggestions
         */
        public static GPCUserGeneratedContentDetectSuggestion[] allValues() {
            // Fixed order Pass, Review, Block, the same as declaration order.
            return new GPCUserGeneratedContentDetectSuggestion[]{Pass, Review, Block};
        }
    }

    /**
     * @param GPCUserGeneratedContentPolicyType An enumeration that contains user-generated content policy types.
     **/
    public enum GPCUserGeneratedContentPolicyType {
        None,
        Strict;

        /**
         * All the policy types.
         *
         * @return all the policy types
         */
        public static GPCUserGeneratedContentPolicyType[] allValues() {
            return new GPCUserGeneratedContentPolicyType[]{None, Strict};
        }
    }

    /**
     * Scenario names used to pick the user policy and for detection.
     */
    public static final class GPCUserGeneratedContentScenarioName {
        public static final String DEFAULT = "default";
        public static final String CHAT = "chat";
        public static final String MESSAGE_BOARD = "message_board";
    }

}
