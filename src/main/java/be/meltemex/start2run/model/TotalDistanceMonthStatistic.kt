/*
 * Holds one month's total distance in meters; distanceKm divides it by 1000, so 5250 gives 5.25.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class TotalDistanceMonthStatistic(
    @SerializedName("year") val year: Int,
    @SerializedName("month") val month: Int,
    @SerializedName("total_distance") val distanceMeter: Float,
) {
    val distanceKm: Float
        get() = distanceMeter / 1000f
}
