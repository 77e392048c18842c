/*
 * Mutable holder of stream credentials, region and name, each empty until set.
 */
package com.garbelix.sdk.eventcollection.internal.bean

open class StreamConfig {
    var accessKeyId = ""
    var secretKey = ""
    var region = ""
    var streamName = ""
}
