/*
 * Heart-rate trace of a run session: zones and segments are nullable here, while active times and
 * raw samples are declared non-null.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class HeartRateTraceData(
        @SerializedName("heart_beat_zones") val heartbeatZones: RunSessionHeartBeatZones?,
        @SerializedName("segments") val segments: List<HeartBeatDataSegment>?,
        @SerializedName("active_times") val activeTimes: List<ActiveTime>,
        @SerializedName("data") val data: List<HeartBeatData>
)
