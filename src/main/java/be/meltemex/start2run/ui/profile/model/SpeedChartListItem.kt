/*
 * Uses the same year and flag shape as the stats item, but wraps average speed data in StateData.
 */
package be.meltemex.start2run.ui.profile.model

import be.meltemex.start2run.model.AverageSpeedStatisticsData
import be.meltemex.start2run.model.StateData

data class SpeedChartListItem(
    val year: Int?,
    val canSelectYear: Boolean,
    val data: StateData<AverageSpeedStatisticsData>
)
