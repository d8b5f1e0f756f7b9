package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.RunSessionWayPoint

/**
 * Represents a run session as displayed on map
 * @param placeholderImageUrl placeholder image url to show if no map
 * @param wayPoints List of RunSessionWayPoints
 * @param heartRateTraceData Heart rate trace data of the run session
 * @param showTrainingSessionsOnMap Whether to show training sessions on maps or not.
 */
data class RunSessionMapListItem(val placeholderImageUrl: String,
                                 val wayPoints: List<RunSessionWayPoint>?,
                                 val heartRateTraceData: HeartRateTraceData?,
                                 val showTrainingSessionsOnMap: Boolean)
