/*
 * Holds one instant in three forms: seconds since the epoch, a Date, and yyyy-MM-dd HH:mm:ss text
 * rendered at a fixed GMT-5 offset. Each init method sets all three together. A failed parse logs
 * and leaves the fields untouched, so a new instance keeps them null.
 */
package com.garbelix.operations.migrate.bean

import com.garbelix.operations.migrate.utils.Log

import java.io.Serializable
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class EasternStandardTime : Serializable {

    var timestamp: Long? = null
        private set
    var dateValue: Date? = null
        private set
    var stringValue: String? = null
        private set

    companion object {
        var TAG: String = EasternStandardTime::class.java.simpleName
            private set
        var FORMAT_WITH_SECOND = "yyyy-MM-dd HH:mm:ss"
            private set
        var FORMAT_WITHOUT_SECOND = "yyyy-MM-dd HH:mm"
            private set
        val DATE_FORMAT_WITH_SECOND = SimpleDateFormat(FORMAT_WITH_SECOND, Locale.US)
        val DATE_FORMAT_WITHOUT_SECOND = SimpleDateFormat(FORMAT_WITHOUT_SECOND, Locale.US)

        init {
            // A custom GMT offset ID is a fixed offset with no daylight-saving shifts.
            DATE_FORMAT_WITH_SECOND.timeZone = TimeZone.getTimeZone("GMT-5:00")
            DATE_FORMAT_WITHOUT_SECOND.timeZone = TimeZone.getTimeZone("GMT-5:00")
        }
    }

    /**
     * Long.div truncates toward zero: 1999 ms gives 1, and -1500 ms gives -1.
     */
    private val Date.timestampOfSecond: Long
        get() = this.time.div(1000)

    private fun generatorDate(dateStr: String): Date? {
        return try {
            // Tried first because the shorter pattern also accepts a string with seconds, reading
            // only to the minutes and ignoring the rest.
            DATE_FORMAT_WITH_SECOND.parse(dateStr)
        } catch (e: ParseException) {
            try {
                DATE_FORMAT_WITHOUT_SECOND.parse(dateStr)
            } catch (e: ParseException) {
                Log.e(TAG, "Please checking date format is $FORMAT_WITH_SECOND or $FORMAT_WITHOUT_SECOND.", e)
                null
            }
        }
    }

    fun initFromString(dateStr: String) {
        generatorDate(dateStr)?.let { date ->
            this.timestamp = date.timestampOfSecond
            this.dateValue = date
            this.stringValue = DATE_FORMAT_WITH_SECOND.format(date)
        }
    }

    fun initWithTimestampOfSecond(timestamp: Long) {
        this.timestamp = timestamp
        // Seconds become milliseconds here; values beyond Long.MAX_VALUE / 1000 wrap.
        val date = Date(timestamp * 1000)
        this.dateValue = date
        this.stringValue = DATE_FORMAT_WITH_SECOND.format(date)
    }

    fun initFromString(dateStr: String, dateFormatStr: String) {
        try {
            // This formatter keeps the default time zone, so the input is read in that zone while
            // stringValue is still written at GMT-5.
            val dateFormat = SimpleDateFormat(dateFormatStr, Locale.US)
            dateFormat.parse(dateStr)?.let {
                this.timestamp = it.timestampOfSecond
                this.dateValue = it
                this.stringValue = DATE_FORMAT_WITH_SECOND.format(it)
            } ?: Log.e(TAG, "Please checking date format is $dateFormatStr.format is valid.")
        } catch (e: ParseException) {
            Log.e(TAG, "Please checking date format is $dateFormatStr.", e)
        } catch (aioob: Exception) {
            // Also catches the IllegalArgumentException the constructor throws when the pattern
            // itself is invalid.
            Log.e(TAG, "Please checking $dateFormatStr is valid.", aioob)
        }
    }

    override fun toString(): String {
        return "EasternStandardTime(timestamp=$timestamp, dateValue=$dateValue, stringValue=$stringValue)"
    }

}
