/*
 * Holds one instant in a fixed GMT-5:00 zone with no daylight saving shift, as three views kept in
 * step: a Unix timestamp in seconds, the Date, and a "yyyy-MM-dd HH:mm:ss" string. An instance
 * starts with all three null. The initFromString overloads parse text and
 * initWithTimestampOfSecond takes seconds, and each sets all three together only on success,
 * leaving earlier values untouched on failure. The setters are private, so these init methods are
 * the only writers.
 */
package com.garbelix.tsh.pay.bean

import com.garbelix.operations.utils.LogUtils
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * The GPC's Eastern Standard Time which time zone value to "GMT-5:00".
 * It can get inner timestamp of second.
 */
class GPCEasternStandardTime : Serializable {

    companion object {
        val TAG = "GPCEasternStandardTime"
        val FORMAT_WITH_SECOND = "yyyy-MM-dd HH:mm:ss"
        val FORMAT_WITHOUT_SECOND = "yyyy-MM-dd HH:mm"
        /**
         * Every instance shares these formatters, and both pin the zone so parsing and formatting
         * never follow the device zone.
         */
        val DATE_FORMAT_WITH_SECOND =
                SimpleDateFormat(FORMAT_WITH_SECOND, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("GMT-5:00")
                }
        val DATE_FORMAT_WITHOUT_SECOND =
                SimpleDateFormat(FORMAT_WITHOUT_SECOND, Locale.US).apply {
                    timeZone = TimeZone.getTimeZone("GMT-5:00")
                }
    }

    var timestamp: Long? = null
        private set
    var dateValue: Date? = null
        private set
    var stringValue: String? = null
        private set

    /**
     * Generate a date object which date string split by space without millisecond according to
     * date format: "year-month-day hour:minute:second"(such as: 2018-11-20 19:30:55)
     * or "year-month-day hour:minute"(such as: 2018-11-20 19:30).
     * Return null if date string is invalid.
     */
    private fun generatorDate(dateStr: String): Date? {
        // The seconds pattern is tried first and rejects "2018-11-20 19:30" (it has no ":ss"),
        // which then parses with the minutes pattern; if both fail, the error is logged and null
        // is returned.
        var date: Date? = null
        try {
            date = DATE_FORMAT_WITH_SECOND.parse(dateStr)
        } catch (e: ParseException) {
            try {
                date = DATE_FORMAT_WITHOUT_SECOND.parse(dateStr)
            } catch (e: ParseException) {
                LogUtils.e(TAG, "Please checking date format is $FORMAT_WITH_SECOND or $FORMAT_WITHOUT_SECOND.", e)
            }
        }
        return date;
    }

    private fun getTimestampOfSecond(date: Date): Long {
        // Integer division drops the milliseconds, so 18000999 ms gives 18000 s.
        return date.time / 1000
    }

    /**
     * @dateStr "such as 2018-11-20 19:30"
     * Please checking date format.
     * If done it, timestamp is in second.
     */
    fun initFromString(dateStr: String) {
        val date = generatorDate(dateStr)
        if (null != date) {
            timestamp = getTimestampOfSecond(date)
            dateValue = date
            // Example: "1970-01-01 00:00" is 05:00 UTC, so timestamp becomes 18000 and stringValue
            // becomes "1970-01-01 00:00:00".
            stringValue = DATE_FORMAT_WITH_SECOND.format(date)
        }
    }

    /**
     * @dateStr date string matching dateFormatStr
     * Please checking date format.
     * If done it, timestamp is in second.
     */
    fun initFromString(dateStr: String, dateFormatStr:String) {
        try {
            // A new formatter is built on each call so any pattern can be used; an invalid pattern
            // throws IllegalArgumentException, which the generic catch below handles.
            val dateFormat = SimpleDateFormat(dateFormatStr, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT-5:00")
            }

            val date = dateFormat.parse(dateStr)
            if (null != date) {
                timestamp = getTimestampOfSecond(date)
                dateValue = date
                stringValue = DATE_FORMAT_WITH_SECOND.format(date)
            } else {
                LogUtils.e(TAG, "Please checking date format is $dateFormatStr.format is valid.")
            }
        } catch (e: ParseException) {
            LogUtils.e(TAG, "Please checking date format is $dateFormatStr.", e)
        } catch (e:Exception) {
            LogUtils.e(TAG, "Please checking $dateFormatStr is valid.", e)
        }
    }

    /**
     * @timestamp is Unix timestamp in second.
     */
    fun initWithTimestampOfSecond(timestamp: Long) {
        this.timestamp = timestamp
        // Seconds are scaled back to milliseconds, so 18000 formats as "1970-01-01 00:00:00".
        val date = Date(timestamp * 1000)
        dateValue = date
        stringValue = DATE_FORMAT_WITH_SECOND.format(date)
    }

    override fun toString(): String {
        return "GPCEasternStandardTime(timestamp=$timestamp, dateValue=$dateValue, stringValue=$stringValue)"
    }
}
