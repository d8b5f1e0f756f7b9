/*
 * Supplies the diff rules for the saved-run overview list. Rows are matched per view type by their
 * own key: comment id, header text or segment id. Single-instance sections match by type alone.
 * Matched rows are then compared by equality, and the new data is returned as the change payload.
 */
package be.meltemex.start2run.ui.history.list.util

import be.meltemex.start2run.ui.history.list.SavedRunOverviewAdapter
import be.meltemex.start2run.ui.history.model.CommentListItem
import be.meltemex.start2run.ui.trainings.model.SegmentWrapper
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class SavedRunDiffUtilCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    /**
     * The casts require that the data for each view type has that type's class. A header row must
     * carry a String, and a mismatch throws ClassCastException.
     */
    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            SavedRunOverviewAdapter.VIEW_TYPE_COMMENT -> (oldData as CommentListItem).commentId == (newData as CommentListItem).commentId
            // Headers have no id, so changing the text counts as removing one header and inserting
            // another.
            SavedRunOverviewAdapter.VIEW_TYPE_HEADER -> (oldData as String) == (newData as String)
            SavedRunOverviewAdapter.VIEW_TYPE_SEGMENT -> (oldData as SegmentWrapper).segment.id == (newData as SegmentWrapper).segment.id
            // Returning true keeps these rows in place, and only their contents are compared. An
            // unknown view type falls through to false, so its rows are never matched.
            SavedRunOverviewAdapter.VIEW_TYPE_MAP, SavedRunOverviewAdapter.VIEW_TYPE_INFO, SavedRunOverviewAdapter.VIEW_TYPE_STATISTICS, SavedRunOverviewAdapter.VIEW_TYPE_AWARDS, SavedRunOverviewAdapter.VIEW_TYPE_CHART, SavedRunOverviewAdapter.VIEW_TYPE_CHEERS, SavedRunOverviewAdapter.VIEW_TYPE_CONTENT_TYPE, SavedRunOverviewAdapter.VIEW_TYPE_COMMENT_INPUT, SavedRunOverviewAdapter.VIEW_TYPE_EMPTY -> true // Identifier not relevant for these list items
            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        // With data classes this compares every field, so even a flipped flag such as showOptions
        // marks the row as changed.
        return oldData == newData
    }

    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        // The whole new data object is handed to the adapter for a partial rebind, rather than a
        // diff of the fields.
        return newData
    }
}
