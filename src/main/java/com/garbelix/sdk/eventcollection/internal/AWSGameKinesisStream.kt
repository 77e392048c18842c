/*
 * Gives the game stream its own local record cache at EventCollection/game under the path module's
 * cache root.
 */
package com.garbelix.sdk.eventcollection.internal

import com.garbelix.sdk.eventcollection.internal.bean.StreamConfig
import com.garbelix.sdk.utils.modules.ModulesManager

/**
 * 游戏自定义流
 *
 */
class AWSGameKinesisStream(config: StreamConfig) : AWSKinesisStream(config) {
    override fun getCacheDir(): String {
        return ModulesManager.pathModule().cacheRootDir + "/EventCollection/game"
    }
}
