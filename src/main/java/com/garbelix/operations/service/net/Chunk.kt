/*
 * Mutable holder for one chunk's index, URL, completion flag and message.
 */
package com.garbelix.operations.service.net

internal class Chunk {
    var index: Int = 0
    var url:String = ""
    var chunksDone:Boolean = false
    var message: String = ""
}
