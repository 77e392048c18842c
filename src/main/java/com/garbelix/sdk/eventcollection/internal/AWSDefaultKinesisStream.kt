/*
 * Sets the default stream's local record cache to the EventCollection/default folder under the
 * path module's cache root directory.
 */
package com.garbelix.sdk.eventcollection.internal

import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig
import com.garbelix.sdk.utils.modules.ModulesManager

/**
 * 默认 Kinesis Stream
 *
 */
class AWSDefaultKinesisStream(config: StreamConfig) : AWSKinesisStream(config) {
    override fun getCacheDir(): String {
        return ModulesManager.pathModule().cacheRootDir + "/EventCollection/default"
    }
}
