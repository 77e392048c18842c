/*
 * Callback interface that receives an integer count through one onResult call.
 */
package com.garbelix.tsh

interface TSHUnreadMessageCountCallback {
    fun onResult(count: Int)
}
