/*
 * Tells the list differ which comment preview rows stand for the same comment: comment rows match
 * by comment id, other row types never match and are replaced. Contents are compared with equals.
 */
package be.meltemex.start2run.ui.history.list.util

import be.meltemex.start2run.ui.history.list.SavedRunCommentPreviewAdapter
import be.meltemex.start2run.ui.history.model.CommentPreviewListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class SavedRunCommentPreviewDiffUtilCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            // The casts expect every comment row to hold a CommentPreviewListItem.
            SavedRunCommentPreviewAdapter.TYPE_COMMENT ->
                (oldData as CommentPreviewListItem).commentId == (newData as CommentPreviewListItem).commentId
            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }
}
