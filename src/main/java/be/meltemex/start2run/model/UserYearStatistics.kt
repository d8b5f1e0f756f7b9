/*
 * Holds one year's aggregated training totals as parsed by Gson, with snake-case JSON keys;
 * averageSpeed is nullable, so it may be absent from the response.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class UserYearStatistics(
    @SerializedName("year") val year: Int,
    @SerializedName("total_distance") val totalDistance: Float,
    @SerializedName("total_time") val totalTime: Int,
    @SerializedName("total_calories") val totalCalories: Int,
    @SerializedName("average_speed") val averageSpeed: Float?,
    @SerializedName("training_sessions_count") val trainingSessionsCount: Int,
)
