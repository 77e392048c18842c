/*
 * Acts as a process-wide event bus. It maps each event name to a list of listeners in a static map
 * inside the companion object. register appends, unRegister removes and drops empty lists, and
 * postEvent calls every listener registered for a name in registration order.
 */
package com.garbelix.operations.utils

class EventHub {

    interface OnEventListener {
        fun onReceive(event: String, value: String?): Boolean
    }

    companion object {
        const val TAG: String = "EventHub"

        const val ACTION_PANEL_CLOSE: String = "ACTION_PANEL_CLOSE"
        const val ACTION_MODULE_PRE_CLOSE: String = "ACTION_MODULE_PRE_CLOSE"
        const val ACTION_MODULE_NOTICE_COUNT_UPDATE: String = "ACTION_MODULE_NOTICE_COUNT_UPDATE" // 模块刷新未读数量

        const val ACTION_WEB_APP_NOTIFICATION: String = "ACTION_WEB_APP_NOTIFICATION"
        const val ACTION_NOTICE_HUB_TRIGGER: String = "ACTION_NOTICE_HUB_TRIGGER"


        private val linsteners = mutableMapOf<String, MutableList<OnEventListener>>()


        fun postEvent(eventName: String, value:String?): Boolean {
            var result = false
            // Iterating over a copy lets listeners register or unregister during dispatch without
            // changing the list being walked. A listener that throws is logged and skipped.
            linsteners.get(eventName)?.toList()?.forEach {
                try {
                    // The returned value comes only from the last listener that returned normally,
                    // or is false when there are no listeners.
                    result = it.onReceive(eventName, value)
                } catch (e: Exception) {
                    LogUtils.e(TAG, "post $eventName,value:$value error", e)
                }
            }


            LogUtils.d(TAG, "post $eventName,value:$value, result:$result")
            return result
        }

        /**
         * Registering the same listener twice adds it twice, so it receives each event twice.
         */
        fun register(key: String, listener: OnEventListener) {
            if (linsteners.containsKey(key)) {
                var tmps = linsteners.get(key) ?: mutableListOf<OnEventListener>()
                tmps.add(listener)
                linsteners.put(key,  tmps)
            } else {
                linsteners.put(key, mutableListOf<OnEventListener>(listener))
            }
        }

        fun unRegister(key:String, listener: OnEventListener) {
            // Removes a single occurrence, and deletes the key once no listeners remain.
            linsteners.get(key)?.remove(listener)

            if (linsteners.get(key)?.isEmpty() == true) {
                linsteners.remove(key)
            }
        }
    }

}
