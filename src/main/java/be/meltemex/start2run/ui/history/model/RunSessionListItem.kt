package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.RunSessionWayPointsWrapper

/**
 * A data class representing an item in the run session list.
 *
 * @property runSessionWayPointsWrapper The run session wrapper containing details for a run session.
 * @property userClickEnabled A boolean indicating if user click is enabled.
 * @property showTrainingSessionsOnMap A boolean indicating if training sessions should be shown on the map.
 */
data class RunSessionListItem(val runSessionWayPointsWrapper: RunSessionWayPointsWrapper<RunSessionPartial>,
                              val userClickEnabled: Boolean,
                              val showTrainingSessionsOnMap: Boolean)
