/*
 * Pairs a nullable year and a year-selection flag with yearly user statistics wrapped in
 * StateData.
 */
package be.meltemex.start2run.ui.profile.model

import be.meltemex.start2run.model.StateData
import be.meltemex.start2run.model.UserYearStatistics

data class StatsListItem(
    val year: Int?,
    val canSelectYear: Boolean,
    val data: StateData<UserYearStatistics>
)
