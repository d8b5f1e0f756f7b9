/*
 * Holds one point of a run trace as decoded by Gson: coordinates, an optional time string, an
 * optional paused flag and nested stats.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class RunSessionWayPoint (
        @SerializedName("lat")
        val latitude: Double,
        @SerializedName("lon")
        val longitude: Double,
        @SerializedName("alt")
        val altitude: Double,
        @SerializedName("time")
        val timeApiFormatted: String?,
        @SerializedName("paused")
        val paused: Boolean?,
        @SerializedName("stats")
        val stats: RunSessionWayPointStats
)
