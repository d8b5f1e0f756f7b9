/*
 * Pairs a heart-rate range with its intensity level, without JSON name mapping.
 */
package be.meltemex.start2run.model

data class HeartBeatZoneIntensityWrapper(
        val minHeartBeat: Int, val maxHeartBeat: Int, val intensityLevel: IntensityLevel
)
