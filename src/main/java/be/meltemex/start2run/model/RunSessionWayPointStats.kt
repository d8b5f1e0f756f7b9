/*
 * Holds the speed and the optional heart rate recorded at one waypoint.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class RunSessionWayPointStats (
        @SerializedName("speed")
        val speed: Float,
        @SerializedName("heartRate")
        val heartRate: Int?
)
