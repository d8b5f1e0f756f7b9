package be.meltemex.start2run.ui.history.list.util

import be.meltemex.start2run.ui.history.model.CommentListItem
import be.meltemex.start2run.ui.trainings.model.SegmentWrapper
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class SavedRunDiffUtilCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            9 -> (oldData as CommentListItem).commentId == (newData as CommentListItem).commentId
            2 -> (oldData as String) == (newData as String)
            5 -> (oldData as SegmentWrapper).segment.id == (newData as SegmentWrapper).segment.id
            0, 1, 3, 4, 6, 7, 8, 10, 11 -> true // Identifier not relevant for these list items
            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }

    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return newData
    }
}
