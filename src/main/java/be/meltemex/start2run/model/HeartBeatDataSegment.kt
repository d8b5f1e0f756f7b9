/*
 * One trace segment from JSON, whose intensity level arrives as a raw string under either
 * "intensityLevel" or "intensity_level".
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class HeartBeatDataSegment(
        @SerializedName("time") val time: Double,
        @SerializedName("distance") val distance: Double,
        @SerializedName(value = "intensityLevel", alternate = ["intensity_level"]) val intensityLevelApiValue: String) {

    /**
     * Resolved through findByApiValue on each access; equals compares only the stored raw string.
     */
    val intensityLevel: IntensityLevel
        get() = IntensityLevel.findByApiValue(intensityLevelApiValue)
}
