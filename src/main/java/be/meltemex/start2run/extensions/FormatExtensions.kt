/*
 * Turns raw numbers into display strings by filling localized templates from ResourceProvider, and
 * converts speeds between metres per second and km/h and distances between kilometres and miles.
 */
package be.meltemex.start2run.extensions

import android.os.Build
import android.text.Html
import be.meltemex.start2run.utils.ResourceProvider
import java.math.RoundingMode
import java.text.DecimalFormat

private const val ONE_MILE_IN_KILOMETER = 1.609344f

fun Float?.formatOneDecimal(): String {
    // Going through toString and BigDecimal avoids float binary noise; rounding is DOWN, so 2.99f
    // shows 2.9.
    return DecimalFormat("0.0").apply { roundingMode = RoundingMode.DOWN }.format(this?.toString()?.toBigDecimalOrNull() ?: this)
}

fun Float.formatKilometerPerHour(): String {
    return String.format(ResourceProvider.kilometerPerHourString, toKilometerPerHour().formatOneDecimal())
}

fun Int.formatDistance(): String {
    return when {
        // Below 1000 shows whole metres, otherwise truncated kilometres, e.g. 1999 gives 1.9.
        toFloat() < 1000 -> {
            String.format(ResourceProvider.metersString, toString())
        }

        else -> {
            String.format(ResourceProvider.kilometersString, (toFloat() / 1000).formatOneDecimal())
        }
    }
}

fun Int.formatNumber(): String {
    return String.format("%02d", this)
}

fun Int.formatBpm(): String {
    return String.format(ResourceProvider.bpmString, this)
}

@Suppress("DEPRECATION")
fun String.fromHtml(): String {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(this, Html.FROM_HTML_MODE_LEGACY).toString()
    } else {
        Html.fromHtml(this).toString()
    }
}

fun Float.toImperial(): Float = this / ONE_MILE_IN_KILOMETER

fun Float.toMetric(): Float = this * ONE_MILE_IN_KILOMETER

/**
 * Metres per second to km/h, e.g. 5 gives 18.
 */
fun Float.toKilometerPerHour(): Float = this * 3.6f

fun Float.toMeterPerSecond(): Float = this / 3.6f

@JvmName("formatDistanceOf")
fun formatDistance(meters: Int): String = meters.formatDistance()
