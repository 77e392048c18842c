/*
 * Combines the registered triggers in insertion order. flushed() is forwarded to every trigger so
 * that stateful ones, such as the volume and cycle triggers, can reset their counters or
 * timestamps.
 */
package com.garbelix.sdk.eventcollection.internal.trigger

import com.garbelix.sdk.eventcollection.internal.bean.EventPacket

/**
 * 数据上传触发器。
 * 添加关联触发器之后，符合条件中的触发器之一。
 * shouldFlush()的运算逻辑：
 * trigger1.shouldFlush() or trigger2.shouldFlush() or trigger3.shouldFlush()
 * flushed()会通知所有关联触发器，并执行相应逻辑。
 */
class UploadingTrigger {

    private val triggers: ArrayList<com.garbelix.sdk.eventcollection.internal.trigger.Trigger> = ArrayList()

    fun addTrigger(trigger: com.garbelix.sdk.eventcollection.internal.trigger.Trigger) {
        triggers.add(trigger)
    }

    fun flushed(packet: EventPacket) {
        triggers.forEach {
            it.flushed(packet)
        }
    }

    fun remove(trigger: com.garbelix.sdk.eventcollection.internal.trigger.Trigger) {
        triggers.remove(trigger)
    }

    fun shouldFlush(packet: EventPacket): Boolean {
        var shouldFlush = false
        triggers.forEach { trigger ->
            if (trigger.shouldFlush(packet) || shouldFlush) {
                shouldFlush = true
            }
        }
        return shouldFlush
    }

}
