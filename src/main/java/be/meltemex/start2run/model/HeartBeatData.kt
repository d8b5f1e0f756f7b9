/*
 * One heart-rate sample from JSON, pairing rate and distance with a timestamp in the API's format.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class HeartBeatData(@SerializedName("heart_rate") val heartRate: Int,
                         @SerializedName("distance") val distance: Double,
                         @SerializedName("time") val timeApiFormatted: ApiWayPointDate
) {
    /**
     * Reads millis from the wrapped API timestamp on every access.
     */
    val time: Long
        get() = timeApiFormatted.millis
}
