/*
 * Minimum and maximum bounds of one heart-rate zone, read from JSON.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class HeartBeatZone(@SerializedName("min") val min: Int,
                         @SerializedName("max") val max: Int)
