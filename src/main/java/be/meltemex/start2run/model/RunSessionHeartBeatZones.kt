/*
 * Holds the five heart-rate zones parsed from JSON and turns them into a list that pairs each
 * heart-rate-capable IntensityLevel with the min and max of its zone.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class RunSessionHeartBeatZones(
    @SerializedName("recovery") val recovery: HeartBeatZone,
    @SerializedName("extensive") val extensive: HeartBeatZone,
    @SerializedName("intensive") val intensive: HeartBeatZone,
    @SerializedName("interval") val interval: HeartBeatZone,
    @SerializedName("resistance") val resistance: HeartBeatZone
) {

    /** Initialise an associated list of intensity levels and heartbeat zones
     */
    fun mapIntensityLevelsToHeartbeatZones(): List<HeartBeatZoneIntensityWrapper> {
        // The result follows the declaration order of IntensityLevel, and levels without
        // heart-rate support are dropped before mapping.
        return IntensityLevel.values()
            .filter { it.isHeartRateSupported }
            .mapNotNull {
                // ENDURANCE reads the zone named "extensive". Any other supported level that is
                // not listed gets null and is removed by mapNotNull.
                val heartbeatZone = when (it) {
                    IntensityLevel.RECOVERY -> recovery
                    IntensityLevel.ENDURANCE -> extensive
                    IntensityLevel.INTENSIVE -> intensive
                    IntensityLevel.INTERVAL -> interval
                    IntensityLevel.RESISTANCE -> resistance
                    else -> null
                }
                // Inside this let, `it` still refers to the IntensityLevel, because the zone is
                // bound to its own name.
                heartbeatZone?.let { heartbeatZoneValue ->
                    HeartBeatZoneIntensityWrapper(
                        heartbeatZoneValue.min,
                        heartbeatZoneValue.max,
                        it
                    )
                }
            }
    }
}
