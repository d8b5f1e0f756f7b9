/*
 * Gson-mapped average speed for one year and month, with a derived km/h view.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.extensions.toKilometerPerHour
import com.google.gson.annotations.SerializedName

data class AverageSpeedMonthStatistic(
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("average_speed") val averageSpeed: Float,
) {
    /**
     * Recomputed from averageSpeed on every read; nothing is cached.
     */
    val averageSpeedKmH: Float
        get() = averageSpeed.toKilometerPerHour()
}
