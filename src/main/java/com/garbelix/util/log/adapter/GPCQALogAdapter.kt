/*
 * Sends each log entry that passes GPCQAFilter to one shared listener, as its tag plus the text
 * built by the inherited getLogMessage. The listener is kept in the companion object, so all
 * adapter instances share it. While it is null, entries that pass the filter are dropped.
 */
package com.garbelix.util.log.adapter

import com.garbelix.sdk.jarvis.utils.log.adapter.JBaseLogAdapter
import com.garbelix.sdk.jarvis.utils.log.bean.JLogEntity
import com.garbelix.sdk.jarvis.utils.log.format.JLogFormat
import com.garbelix.util.log.filter.GPCQAFilter

class GPCQALogAdapter(logformat: JLogFormat) : JBaseLogAdapter(logformat) {

    init {
        filter = GPCQAFilter()
    }

    override fun logAfterFilter(logEntity: JLogEntity) {
        logListener?.onLog(logEntity.tag, getLogMessage(logEntity))
    }

    interface GPCLogListener {
        fun onLog(tag: String, message: String)
    }

    companion object {
        private var logListener: GPCLogListener? = null
        /**
         * These four tags pass GPCQAFilter as they are; other entries pass only by package.
         */
        const val TAG_FLOW = "_Flow_"
        const val TAG_HTTP = "_HTTP_"
        const val TAG_PAY = "_PAY_"
        const val TAG_ACCOUNT = "_ACCOUNT_"

        fun setGPCLogListener(listener: GPCLogListener?) {
            logListener = listener
        }
    }
}
