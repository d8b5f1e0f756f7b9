/*
 * Decides, for each row view type, whether an old and a new list entry are the same item, whether
 * their contents match, and what payload goes with a change.
 */
package be.meltemex.start2run.ui.settings.list.utils

import be.meltemex.start2run.ui.settings.list.CoachAdapter
import be.meltemex.start2run.ui.settings.model.CoachListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class CoachDiffCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(
        viewType: Int,
        oldData: Any?,
        newData: Any?
    ): Boolean {
        return when (viewType) {
            // Coach items are the same when they refer to the same coach
            CoachAdapter.TYPE_COACH -> (oldData as CoachListItem).coach.id == (newData as CoachListItem).coach.id
            // Headers carry no id, so their identity falls back to full equality; any other view
            // type is never the same item.
            CoachAdapter.TYPE_HEADER -> oldData == newData
            else -> false
        }
    }

    override fun areContentsTheSame(
        viewType: Int,
        oldData: Any?,
        newData: Any?
    ): Boolean {
        return when (viewType) {
            else -> oldData == newData
        }
    }

    /**
     * Whatever the view type, the whole new data object is passed on as the payload.
     */
    override fun getChangePayload(
        viewType: Int,
        oldData: Any?,
        newData: Any?
    ): Any? {
        return when (viewType) {
            else -> newData
        }
    }
}
