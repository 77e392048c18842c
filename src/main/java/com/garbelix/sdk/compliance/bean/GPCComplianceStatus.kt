/*
 * Holds compliance switches and checks a stored timestamp against a daily time window.
 * checkViolation hands the restriction's start and end, plus the timestamp set by setTimestamp, to
 * isInTimeWindow, which converts all three to minutes since local midnight.
 */
package com.garbelix.sdk.compliance.bean

import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult
import com.garbelix.util.LogUtils

import java.util.Calendar
import java.util.Date

class GPCComplianceStatus {
    var isRealNameVerficationEnable = false
    var isGuestRestrictEnable = false
    var isMinorsRestrictEnable = false
    var realNameVerficationMode = RealnameMode.MODE_FORCE
    var realNameVerificationResult: GPCRealNameVerificationResult? = null
    private var timestamp: Long = 0

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    enum class RealnameMode {
        MODE_GRACEFULLY, MODE_FORCE;

        companion object {
            // 反序列化
            fun getMode(name: String): RealnameMode {
                return if ("force" == name) {
                    MODE_FORCE
                } else {
                    MODE_GRACEFULLY
                }
            }
        }

    }

    /**
     * Bounds that fail to parse or give -1 yield false, which checkViolation then reports as a
     * violation.
     */
    fun isInTimeWindow(start: String, end: String, timestamp: Long): Boolean {
        val calendar = Calendar.getInstance()
        calendar.time = Date(timestamp)
        var tsMin = calendar[Calendar.HOUR_OF_DAY] * 60 + calendar[Calendar.MINUTE]
        val startMin: Int
        val endMin: Int
        try {
            startMin = parseTimeToMinutes(start)
            endMin = parseTimeToMinutes(end)
        } catch (e: NumberFormatException) {
            LogUtils.e(TAG, "", e)
            return false
        }

        // invalid start/end
        if (startMin < 0 || endMin < 0) {
            return false
        }
        // E.g. 22:00 to 06:00 is 1320 to 360: 23:30 (1410) and 05:00 (300) both match.
        if (endMin <= startMin) {
            // Cross-day window
            return tsMin in 0..endMin || tsMin in startMin..1440
        } else {
            return tsMin in startMin..endMin
        }
    }

    /**
     * Returns true when the stored timestamp lies outside the window.
     */
    fun checkViolation(timeRestriction: GPCComplianceTimeRestriction?): Boolean {
        if (timeRestriction == null) {
            // Unlimit playtime
            LogUtils.d("GPCCompliance", "Unlimit time.")
            return false
        }
        val window = isInTimeWindow(timeRestriction.start, timeRestriction.end, timestamp)
        return !window
    }

    /**
     * Returns -1 unless there is exactly one colon, an hour of 0 to 24 and a minute of 0 to 60;
     * non-numeric parts throw NumberFormatException to the caller.
     */
    fun parseTimeToMinutes(t: String): Int {
        val s = t.split(":").toTypedArray()
        if (s.size != 2) {
            return -1
        }
        val hour = s[0].toInt()
        if (hour < 0 || hour > 24) {
            return -1
        }
        val min = s[1].toInt()
        return if (min < 0 || min > 60) {
            -1
        } else hour * 60 + min
    }

    companion object {
        const val TAG = "GPCComplianceStatus"
    }
}
