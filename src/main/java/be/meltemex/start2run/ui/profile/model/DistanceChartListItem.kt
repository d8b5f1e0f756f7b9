/*
 * Bundles the inputs for one distance chart: an optional year, a flag for whether the year can be
 * chosen, a chart mode, and month statistics wrapped in StateData.
 */
package be.meltemex.start2run.ui.profile.model

import be.meltemex.start2run.model.StateData
import be.meltemex.start2run.model.TotalDistanceMonthStatistic

data class DistanceChartListItem(
    val year: Int?,
    val canSelectYear: Boolean,
    val chartType: ChartType,
    val data: StateData<List<TotalDistanceMonthStatistic>>
) {
    enum class ChartType {
        CUMULATIVE, ABSOLUTE
    }
}
