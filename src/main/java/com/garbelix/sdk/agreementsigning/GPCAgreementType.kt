/*
 * Integer codes naming agreement types; personal information collection stands apart at 100, after
 * the three consecutive codes.
 */
package com.garbelix.sdk.agreementsigning

class GPCAgreementType {
    companion object {
        /**
         * 服务条款
         */
        const val GPCAgreementTermsOfService = 1

        /**
         * 隐私政策
         */
        const val GPCAgreementPrivacyPolicy = 2

        /**
         * 订阅条款
         */
        const val GPCAgreementTermsOfSubscription = 3
        
        /**
         *  个人信息收集
         */
          const val GPCAgreementPersonalInformationCollection = 100
    }
}
