package com.garbelix.sdk.bean

import com.garbelix.util.LogUtils

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Advice to only use timestamp for comparison
 *
 * Initialize property here. For example, give a timestamp or a Date string.
 */
class GPCEasternStandardTime : Serializable{

    companion object {
        val TAG = "GPCEasternStandardTime"

        val FORMAT_WITH_SECOND = "yyyy-MM-dd HH:mm:ss"
        val FORMAT_WITHOUT_SECOND = "yyyy-MM-dd HH:mm"
        /**
         * The fixed GMT-5:00 offset never shifts for daylight saving, so summer times are still
         * rendered at UTC-5.
         */
        val DATE_FORMAT_WITH_SECOND = SimpleDateFormat(FORMAT_WITH_SECOND, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT-5:00")
        }
        val DATE_FORMAT_WITHOUT_SECOND = SimpleDateFormat(FORMAT_WITHOUT_SECOND, Locale.US).apply {
            timeZone = TimeZone.getTimeZone("GMT-5:00")
        }
    }

    /**
     * The timestamp of second.
     *
     * For example, "1479275472"
     */
    var timestamp: Long? = null
        private set

    /**
     * The date of Eastern Standard Time
     */
    var dateValue: Date? = null
        private set

    /**
     * The dateValue of String format
     *
     * For example, "2016-11-16 06:11:12"
     */
    var stringValue: String? = null
        private set

    /**
     * Generate a date. Try two date format.
     */
    private fun generatorDate(dateStr: String): Date?{
        try{
            // The seconds pattern must be tried first: the shorter pattern would also accept
            // "2016-11-16 06:11:12" and silently drop the ":12".
            return try {
                DATE_FORMAT_WITH_SECOND.parse(dateStr)
            } catch (e: ParseException) {
                DATE_FORMAT_WITHOUT_SECOND.parse(dateStr)
            }
        }catch (e: ParseException){
            LogUtils.e(TAG, "Please checking date format is $FORMAT_WITH_SECOND or $FORMAT_WITHOUT_SECOND.", e)
        }
        // Null when neither pattern matches, so callers keep their previous field values.
        return null
    }

    /**
     * Return timestamp of second.
     */
    private fun getTimestampOfSecond(date: Date): Long{
        // Milliseconds are truncated, e.g. 1479275472999 ms gives 1479275472.
        return date.time / 1000
    }

    /**
     * Initialize a timestamp of second
     */
    fun initWithTimestampOfSecond(timestamp: Long){
        this.timestamp = timestamp
        // Seconds to milliseconds, e.g. 1479275472 becomes 1479275472000. A value above
        // Long.MAX_VALUE / 1000 overflows.
        val newDate = Date(timestamp * 1000)
        dateValue = newDate
        stringValue = DATE_FORMAT_WITH_SECOND.format(newDate)
    }

    /**
     * Initialize a date string
     */
    fun initFromString(dateStr: String){
        val newDate = generatorDate(dateStr)

        // On a failed parse all three fields stay as they were.
        newDate?.let{
            val timestamp = getTimestampOfSecond(it)
            this.timestamp = timestamp
            dateValue = it
            stringValue = DATE_FORMAT_WITH_SECOND.format(it)
        }
    }

    /**
     * Initialize a date string and init the date format.
     */
    fun initFromString(dateStr: String, dateFormatStr: String){
        try {
            // The string is read at GMT-5:00, the same zone the stored stringValue is
            // formatted in.
            val sdf = SimpleDateFormat(dateFormatStr, Locale.US).apply {
                timeZone = TimeZone.getTimeZone("GMT-5:00")
            }
            val newDate = sdf.parse(dateStr)

            newDate?.let {
                timestamp = getTimestampOfSecond(it)
                dateValue = it
                stringValue = DATE_FORMAT_WITH_SECOND.format(it)
            }

            if(newDate == null)
                LogUtils.e(TAG, "Please checking date format is $dateFormatStr.format is valid.")
        } catch (e: ParseException){
            LogUtils.e(TAG, "Please checking date format is $dateFormatStr.", e)
        } catch (e: Exception){
            LogUtils.e(TAG, "Please checking $dateFormatStr is valid.", e)
        }
    }

    override fun toString(): String {
        return "GPCEasternStandardTime(timestamp=$timestamp, dateValue=$dateValue, stringValue=$stringValue)"
    }
}
