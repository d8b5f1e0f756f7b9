/*
 * Data for the heart-rate section: the trace, plus optional average and maximum values.
 */
package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.HeartRateTraceData

data class HeartRateStatsListItem(
    val heartRateTraceData: HeartRateTraceData,
    val averageHeartRate: Int?,
    val maxHeartRate: Int?
)
