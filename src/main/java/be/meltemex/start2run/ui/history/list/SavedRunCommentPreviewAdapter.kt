/*
 * Turns comment preview items into rows: onCreateViewHolder builds a
 * SavedRunCommentPreviewViewHolder for TYPE_COMMENT, and bind casts each item to
 * CommentPreviewListItem before handing it to that holder. getDiffCallback supplies the callback
 * that compares the old and new item lists when the data changes.
 */
package be.meltemex.start2run.ui.history.list

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.ui.history.list.util.SavedRunCommentPreviewDiffUtilCallback
import be.meltemex.start2run.ui.history.list.viewholder.SavedRunCommentPreviewViewHolder
import be.meltemex.start2run.ui.history.model.CommentPreviewListItem
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

/**
 * Custom [BaseAdapter] for the comment previews of a saved run session.
 */
class SavedRunCommentPreviewAdapter: BaseAdapter() {

    companion object {

        const val TYPE_COMMENT = 1
    }

    override fun getDiffCallback(
        oldData: MutableList<ListItem>,
        newData: MutableList<ListItem>
    ): DiffUtil.Callback {
        return SavedRunCommentPreviewDiffUtilCallback(oldData, newData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than TYPE_COMMENT throws IllegalStateException, so every item must
        // report type 1.
        when (viewType) {
            TYPE_COMMENT -> {
                return SavedRunCommentPreviewViewHolder.create(parent)
            }
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        // Holders of any other class are silently left unbound, while the cast throws if the item
        // is null or not a CommentPreviewListItem.
        when (holder) {
            is SavedRunCommentPreviewViewHolder -> {
                holder.bind(item as CommentPreviewListItem)
            }
        }
    }
}
