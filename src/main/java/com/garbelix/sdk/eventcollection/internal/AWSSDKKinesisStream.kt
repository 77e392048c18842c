/*
 * Gives the SDK stream its own local record cache at EventCollection/sdk under the path module's
 * cache root.
 */
package com.garbelix.sdk.eventcollection.internal

import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig
import com.garbelix.sdk.utils.modules.ModulesManager

/**
 * SDK 自定义流
 *
 */
class AWSSDKKinesisStream(config: StreamConfig) : AWSKinesisStream(config) {
    override fun getCacheDir(): String {
        return ModulesManager.pathModule().cacheRootDir + "/EventCollection/sdk"
    }
}
