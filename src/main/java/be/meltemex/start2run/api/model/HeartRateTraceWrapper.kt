package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.HeartRateTraceData
import com.google.gson.annotations.SerializedName

/**
 * A run session's heart rate trace as it is kept in the local cache, beside the trace it was downloaded from
 */
data class HeartRateTraceWrapper(
    @SerializedName("heart_rate_trace") val heartRateTraceData: HeartRateTraceData
)
