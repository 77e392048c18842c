package com.garbelix.operations.migrate.bean

import com.garbelix.operations.migrate.utils.Log
import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Eastern Standard Time
 *
 */
class EasternStandardTime : Serializable {

    companion object {
        val TAG = EasternStandardTime::class.java.simpleName
        val FORMAT_WITH_SECOND = "yyyy-MM-dd HH:mm:ss"
        val FORMAT_WITHOUT_SECOND = "yyyy-MM-dd HH:mm"
        val DATE_FORMAT_WITH_SECOND =
            SimpleDateFormat(FORMAT_WITH_SECOND, Locale.US)
        val DATE_FORMAT_WITHOUT_SECOND =
            SimpleDateFormat(FORMAT_WITHOUT_SECOND, Locale.US)

        init {
            // Fixed offset GMT-5 with no daylight saving, so strings parse and format as UTC-5 all
            // year, even in summer.
            DATE_FORMAT_WITH_SECOND.timeZone = TimeZone.getTimeZone("GMT-5:00")
            DATE_FORMAT_WITHOUT_SECOND.timeZone = TimeZone.getTimeZone("GMT-5:00")
        }
    }

    private var timestamp: Long? = null

    private var dateValue: Date? = null

    private var stringValue: String? = null

    /**
     * Get timestamp for us.
     *
     * @return timestamp
     */
    fun getTimestamp(): Long? {
        return timestamp
    }

    /**
     * Get date for us.
     *
     * @return date
     */
    fun getDateValue(): Date? {
        return dateValue
    }

    /**
     * Get value String for us.
     *
     * @return Value String in the form FORMAT_WITH_SECOND
     */
    fun getStringValue(): String? {
        return stringValue
    }

    /**
     * Generate the date object according to the date string.
     * @param string the date string which in the either forms FORMAT_WITH_SECOND or FORMAT_WITHOUT_SECOND
     * @return Date if the string received is valid. Null otherwise.
     */
    private fun generatorDate(string: String): Date? {
        var date: Date? = null
        try {
            // The with-seconds pattern is tried first. A minute-only string fails here and falls
            // through to the shorter pattern.
            date = DATE_FORMAT_WITH_SECOND.parse(string)
        } catch (e: ParseException) {
            try {
                date = DATE_FORMAT_WITHOUT_SECOND.parse(string)
            } catch (e1: ParseException) {
                Log.e(
                    TAG, "Please checking date format is "
                            + FORMAT_WITH_SECOND + " or " + FORMAT_WITHOUT_SECOND + ".", e1)
                // Returning null leaves the caller's fields unchanged rather than half set.
                return null
            }

        }

        return date
    }

    /**
     * Get timestamp of second by date.
     *
     * @param date the date.
     * @return timestamp of second
     */
    private fun getTimestampOfSecond(date: Date): Long {
        // Integer division drops milliseconds, for example 1700000000999 ms gives 1700000000 s.
        val timestamp = date.time / 1000
        return timestamp
    }

    /**
     * Init method according from date string.
     *
     * @param dateStr the date string in the form FORMAT_WITH_SECOND or FORMAT_WITHOUT_SECOND
     */
    fun initFromString(dateStr: String) {
        // On an unparseable string nothing is assigned, so an earlier value, or null, stays in
        // place.
        val date = generatorDate(dateStr)
        if (date != null) {
            timestamp = getTimestampOfSecond(date)
            dateValue = date
            // The output always uses the with-seconds pattern, so "2024-01-02 03:04" is stored as
            // "2024-01-02 03:04:00".
            stringValue = DATE_FORMAT_WITH_SECOND.format(date)
        }
    }

    /**
     * Init method according from timestamp, timestamp timestamp of second, precision second.
     *
     * @param timestamp timestamp of second
     */
    fun initWithTimestampOfSecond(timestamp: Long) {
        this.timestamp = timestamp
        // Seconds are scaled back to milliseconds for Date. A value near Long.MAX_VALUE / 1000 or
        // above overflows.
        val date = Date(timestamp * 1000)
        this.dateValue = date
        this.stringValue = DATE_FORMAT_WITH_SECOND.format(date)
    }

    override fun toString(): String {
        return "EasternStandardTime(timestamp=$timestamp, dateValue=$dateValue, stringValue=$stringValue)"
    }

    /**
     * For the new format.
     *
     * @param dateStr       date string
     * @param dateFormatStr date format pattern, for example:yyyy-MM-dd HH:mm:ss
     */
    fun initFromString(dateStr: String, dateFormatStr: String) {
        try {
            // This parser uses the same GMT-5 time zone as the shared formatters, so the same text
            // yields the same instant.
            val parser = SimpleDateFormat(dateFormatStr, Locale.US)
            parser.timeZone = TimeZone.getTimeZone("GMT-5:00")
            val date = parser.parse(dateStr)
            if (date != null) {
                this.timestamp = getTimestampOfSecond(date)
                this.dateValue = date
                this.stringValue = DATE_FORMAT_WITH_SECOND.format(date)
            } else {
                Log.e(TAG, "Please checking date format is " + dateFormatStr + ".format is valid.")
            }
        } catch (ex: ParseException) {
            Log.e(TAG, "Please checking date format is $dateFormatStr.", ex)
        } catch (ex: Exception) {
            // An invalid pattern throws IllegalArgumentException, not ParseException, and is
            // logged here too.
            Log.e(TAG, "Please checking $dateFormatStr is valid.", ex)
        }

    }
}
