/*
 * Turns second counts, epoch milliseconds and ISO 8601 period strings into display text or API
 * date strings, and parses API strings back into milliseconds or a Period. Parsing and formatting
 * with a pattern go through DateUtil, and localized wording comes from ResourceProvider format
 * strings. Two API date forms and one date-only form each have a matching parse and format method.
 * formatChatTime and formatCommentTime use the private isToday and isYesterday checks on the
 * device's default Calendar.
 */
package be.meltemex.start2run.utils

import android.text.format.DateUtils
import be.ixvofen.core.util.DateUtil
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.regex.Pattern

object DateTimeUtil {

	private const val FORMAT_API = "yyyy-MM-dd'T'HH:mm:ssZZZZZ"
	private const val FORMAT_API_WAYPOINT = "yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ"
	private const val FORMAT_API_WITHOUT_TIME = "yyyy-MM-dd"

	private const val FORMAT_DAY = "d"
	private const val FORMAT_DAY_MONTH = "d MMMM"
	/**
	 * "LLLL" is the stand-alone full month name, so no day number appears beside it.
	 */
	private const val FORMAT_MONTH = "LLLL"

	private const val FORMAT_DATE = "dd/MM/yyyy"
	private const val FORMAT_TIME = "HH:mm"

	/**
	 * Zero-padded to two digits, so 5 seconds shows as "05".
	 */
	private const val FORMAT_TIME_WITH_HOURS = "%02d:%02d:%02d"
	private const val FORMAT_TIME_WITHOUT_HOURS = "%02d:%02d"

	/**
	 * Group 1 is a sign for the whole period, and each of years, months, weeks and days may carry
	 * its own sign, in that order, without any time part.
	 */
	private val PATTERN_ISO8601_PERIOD = Pattern.compile("([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?" + "(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?", Pattern.CASE_INSENSITIVE)
	private const val PATTERN_ISO8601_PERIOD_GROUP_SIGN = 1
	private const val PATTERN_ISO8601_PERIOD_GROUP_YEAR = 2
	private const val PATTERN_ISO8601_PERIOD_GROUP_MONTH = 3
	private const val PATTERN_ISO8601_PERIOD_GROUP_WEEK = 4
	private const val PATTERN_ISO8601_PERIOD_GROUP_DAY = 5

	fun formatSecondsToShortMinutes(seconds: Int, shortestVersion: Boolean = false): String {
		// Truncates rather than rounds: 119 seconds gives 1 minute.
		val minutes = TimeUnit.SECONDS.toMinutes(seconds.toLong())

		val formatString = if (shortestVersion) ResourceProvider.minutesShortestString else ResourceProvider.minutesShortString
		return String.format(formatString, minutes)
	}

	fun formatSegmentTotalTime(totalSeconds: Int): String {
		totalSeconds.toLong().run {
			val minutes = TimeUnit.SECONDS.toMinutes(this)
			// Example: 150 seconds gives 2 minutes and 30 seconds, and uses the
			// minutes-and-seconds string; 120 seconds gives 0 seconds left, so only "2" minutes is
			// shown.
			val seconds = this - TimeUnit.MINUTES.toSeconds(minutes)

			return if (seconds > 0) {
				String.format(ResourceProvider.minutesSecondsShortestString, minutes, seconds)
			} else {
				String.format(ResourceProvider.minutesShortestString, minutes)
			}
		}
	}

	// hides seconds
	fun formatProfileRunTime(seconds: Int): String {
		seconds.toLong().run {
			val hours = TimeUnit.SECONDS.toHours(this)
			// Example: 3900 seconds gives 1 hour and 5 minutes; 3600 gives the hours-only string;
			// 59 gives 0 hours and shows 0 minutes.
			val minutes = TimeUnit.SECONDS.toMinutes(this - TimeUnit.HOURS.toSeconds(hours))

			return when {
				hours == 0L -> String.format(ResourceProvider.minutesString, minutes)
				minutes == 0L -> String.format(ResourceProvider.hoursString, hours)
				else -> String.format(ResourceProvider.hoursMinutesShortString, hours, minutes)
			}
		}
	}

	fun formatElapsedTime(timeInSeconds: Long, showHours: Boolean): String {
		// Without hours, all time goes into minutes: 3725 seconds gives "62:05", while with hours
		// it gives "01:02:05".
		val hours = if (showHours) TimeUnit.SECONDS.toHours(timeInSeconds) else 0L
		val minutes = TimeUnit.SECONDS.toMinutes(timeInSeconds - TimeUnit.HOURS.toSeconds(hours))
		val seconds = timeInSeconds - TimeUnit.HOURS.toSeconds(hours) - TimeUnit.MINUTES.toSeconds(minutes)

		return if (showHours) {
			String.format(Locale.getDefault(), FORMAT_TIME_WITH_HOURS, hours, minutes, seconds)
		} else {
			String.format(Locale.getDefault(), FORMAT_TIME_WITHOUT_HOURS, minutes, seconds)
		}
	}

	fun parseApiDate(formattedDate: String?): Long {
		// Returns 0 whenever DateUtil.stringToDate yields no Date, so callers read 0 as "no date".
		return DateUtil.stringToDate(formattedDate, FORMAT_API, null)?.time ?: 0L
	}

	fun parseApiWayPointDate(formattedDate: String): Long {
		return DateUtil.stringToDate(formattedDate, FORMAT_API_WAYPOINT, null)?.time ?: 0L
	}

	fun parseApiDateWithoutTime(formattedDate: String): Long {
		return DateUtil.stringToDate(formattedDate, FORMAT_API_WITHOUT_TIME, null)?.time ?: 0L
	}

	fun parsePeriod(iso8601Period: String): Period {
		val matcher = PATTERN_ISO8601_PERIOD.matcher(iso8601Period)

		// contains data?
		if (
			matcher.matches() &&
			(
				!matcher.group(PATTERN_ISO8601_PERIOD_GROUP_YEAR).isNullOrEmpty() ||
				!matcher.group(PATTERN_ISO8601_PERIOD_GROUP_MONTH).isNullOrEmpty() ||
				!matcher.group(PATTERN_ISO8601_PERIOD_GROUP_WEEK).isNullOrEmpty() ||
				!matcher.group(PATTERN_ISO8601_PERIOD_GROUP_DAY).isNullOrEmpty()
			)
		) {
			// Groups that did not take part in the match are null, and those become 0 below.
			val signText = matcher.group(PATTERN_ISO8601_PERIOD_GROUP_SIGN)
			val yearText = matcher.group(PATTERN_ISO8601_PERIOD_GROUP_YEAR)
			val monthText = matcher.group(PATTERN_ISO8601_PERIOD_GROUP_MONTH)
			val weekText = matcher.group(PATTERN_ISO8601_PERIOD_GROUP_WEEK)
			val dayText = matcher.group(PATTERN_ISO8601_PERIOD_GROUP_DAY)
			val sign = if ("-" == signText) -1 else 1
			// A number too large for Int makes toIntOrNull return null, so that part counts as 0.
			val year = yearText?.toIntOrNull() ?: 0
			val month = monthText?.toIntOrNull() ?: 0
			val week = weekText?.toIntOrNull() ?: 0
			val day = dayText?.toIntOrNull() ?: 0

			// Weeks fold into days: "P1W3D" gives 10 days, and "-P2M" gives -2 months.
			return Period(
				days = ((week * 7) + day) * sign,
				months = month * sign,
				years = year * sign
			)
		}

		// Reached for text that does not match, and for a bare "P" that has no parts.
		return Period(
			days = 0,
			months = 0,
			years = 0
		)
	}

	fun formatApiDate(millis: Long): String? {
		// 0 means no date, the same value parseApiDate returns on failure.
		if (millis == 0L) return null
		return DateUtil.dateToString(Date(millis), FORMAT_API, null)
	}

	fun formatApiWayPointDate(millis: Long): String? {
		if (millis == 0L) return null
		return DateUtil.dateToString(Date(millis), FORMAT_API_WAYPOINT, null)
	}

	fun formatApiWithoutTime(millis: Long): String? {
		return DateUtil.dateToString(Date(millis), FORMAT_API_WITHOUT_TIME, null)
	}

	fun formatDate(millis: Long): String? {
		return DateUtil.dateToString(Date(millis), FORMAT_DATE, null)
	}

	fun formatTime(millis: Long): String? {
		return DateUtil.dateToString(Date(millis), FORMAT_TIME, null)
	}

	fun formatMonth(calendarMonth: Int): String {
		// The day is set to 1 before the month, so that on the 31st a month with fewer days does
		// not roll over into the next one.
		val calendar = Calendar.getInstance().apply {
			set(Calendar.DAY_OF_MONTH, 1)
			set(Calendar.MONTH, calendarMonth)
		}

		return DateUtil.dateToString(Date(calendar.timeInMillis), FORMAT_MONTH, null)
	}

	fun formatWeekRange(year: Int, week: Int): String? {
		val calendar = Calendar.getInstance().apply {
			// Monday-first weeks, where week 1 is the week that holds 1 January.
			firstDayOfWeek = Calendar.MONDAY
			minimalDaysInFirstWeek = 1
		}
		calendar.set(Calendar.YEAR, year)
		calendar.set(Calendar.WEEK_OF_YEAR, week)
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
		val startTimeMillis = calendar.timeInMillis
		val startMonth = calendar.get(Calendar.MONTH)

		// With Monday as first day, Sunday is the last day of the same week, so this moves forward
		// 6 days.
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY)
		val endTimeMillis = calendar.timeInMillis
		val endMonth = calendar.get(Calendar.MONTH)

		// The month is written once when both ends share it ("3 - 9 March"), and at both ends
		// otherwise ("28 April - 4 May").
		return if (startMonth == endMonth) {
			"${DateUtil.dateToString(Date(startTimeMillis), FORMAT_DAY, null)} - ${DateUtil.dateToString(Date(endTimeMillis), FORMAT_DAY_MONTH, null)}"
		} else {
			"${DateUtil.dateToString(Date(startTimeMillis), FORMAT_DAY_MONTH, null)} - ${DateUtil.dateToString(Date(endTimeMillis), FORMAT_DAY_MONTH, null)}"
		}
	}

	fun formatChatTime(millis: Long): String {
		val time = formatTime(millis)

		val shortDate = when {
			isToday(millis) -> {
				ResourceProvider.todayString
			}
			isYesterday(millis) -> {
				ResourceProvider.yesterdayString
			}
			else -> {
				formatDate(millis)
			}
		}

		// Gives for example "<today>, 14:05", or "dd/MM/yyyy, HH:mm" for older dates.
		return "$shortDate, $time"
	}

	fun formatCommentTime(millis: Long): String? {
		val time = formatTime(millis)

		return when {
			isToday(millis) -> {
				formatTime(millis)
			}
			isYesterday(millis) -> {
				ResourceProvider.yesterdayString
			}
			else -> {
				formatDate(millis)
			}
		}
	}

	fun formatPeriod(period: Period?, withNumber: Boolean = true): String {
		if (period == null) return ""

		// Days split into whole weeks and the rest: 10 days gives 1 week and 3 days.
		val days = period.days % 7
		val weeks = period.days / 7
		val months = period.months
		val years = period.years

		// Only positive parts are listed, so a zero or negative period gives "".
		return listOfNotNull(
			if (years > 0) ResourceProvider.getPeriodYearsString(years, withNumber) else null,
			if (months > 0) ResourceProvider.getPeriodMonthsString(months, withNumber) else null,
			if (weeks > 0) ResourceProvider.getPeriodWeeksString(weeks, withNumber) else null,
			if (days > 0) ResourceProvider.getPeriodDaysString(days, withNumber) else null
		).joinToString(", ")
	}

	fun isLessThanTwoWeeksAgo(millis: Long): Boolean {
		val curTimeStamp = TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis())
		val inputTimeStamp = TimeUnit.MILLISECONDS.toDays(millis)

		// Compares whole days since the epoch, where days split at UTC midnight; exactly 14 days
		// counts, and any future time gives a negative difference, which also passes.
		return (curTimeStamp - inputTimeStamp) <= 14
	}

	fun formatTimeSpanRelative(millis: Long): String {
		return DateUtils.getRelativeTimeSpanString(millis).toString()
	}

	fun getNumberOfWeeksInYear(year: Int): Int {
		val firstDayInYear = Calendar.getInstance().apply {
			firstDayOfWeek = Calendar.MONDAY
			minimalDaysInFirstWeek = 1
			set(year, Calendar.JANUARY, 1)
		}

		val lastDayInYear = Calendar.getInstance().apply {
			firstDayOfWeek = Calendar.MONDAY
			minimalDaysInFirstWeek = 1
			set(year, Calendar.DECEMBER, 31)
		}

		// The highest week number counted from 1 January of that year.
		val numberOfWeeks = firstDayInYear.getActualMaximum(Calendar.WEEK_OF_YEAR)

		// Check if last day of year is in the first week of the next year
		return if (lastDayInYear.get(Calendar.WEEK_OF_YEAR) != numberOfWeeks) {
			numberOfWeeks + 1
		} else {
			numberOfWeeks
		}
	}

	// ------- PRIVATE -------------------------------------------------------------------------------------------------------------

	private fun isToday(millis: Long): Boolean {
		val pastCal = Calendar.getInstance().apply { timeInMillis = millis }
		val currentCal = Calendar.getInstance()

		return isSameDay(pastCal, currentCal)
	}

	private fun isYesterday(millis: Long): Boolean {
		val pastCal = Calendar.getInstance().apply { timeInMillis = millis }
		// Adding -1 to DAY_OF_YEAR rolls back over the year boundary, so on 1 January "yesterday"
		// is 31 December of the year before.
		val oneDayBeforeCal = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -1) }

		return isSameDay(pastCal, oneDayBeforeCal)
	}

	private fun isSameDay(cal1: Calendar, cal2: Calendar): Boolean {
		// Both YEAR and DAY_OF_YEAR must match, since DAY_OF_YEAR alone repeats every year.
		return cal1[Calendar.YEAR] == cal2[Calendar.YEAR] && cal1[Calendar.DAY_OF_YEAR] == cal2[Calendar.DAY_OF_YEAR]
	}

	data class Period(val days: Int, val months: Int, val years: Int)
}
