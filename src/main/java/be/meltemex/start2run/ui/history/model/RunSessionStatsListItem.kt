package be.meltemex.start2run.ui.history.model

import be.meltemex.start2run.model.RunSessionFull

/**
 * A data class representing a run session stats item.
 *
 * @property runSession The associated run session.
 */
data class RunSessionStatsListItem(val runSession: RunSessionFull)
