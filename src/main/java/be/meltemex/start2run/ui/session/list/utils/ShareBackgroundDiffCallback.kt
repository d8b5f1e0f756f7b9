/*
 * Tells DiffUtil which share background rows are the same and whether they changed. Identity rests
 * on the view type plus, for backgrounds, the ShareBackground value, while contents use full list
 * item equality.
 */
package be.meltemex.start2run.ui.session.list.utils

import be.meltemex.start2run.ui.session.list.ShareBackgroundAdapter
import be.meltemex.start2run.ui.session.model.ShareBackgroundListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class ShareBackgroundDiffCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean = when (viewType) {
        ShareBackgroundAdapter.VIEW_TYPE_CAMERA -> true // There is only one item
        // Uses data class equality, so Coach("a") matches Coach("a") whatever the selected flag;
        // unknown view types never match.
        ShareBackgroundAdapter.VIEW_TYPE_BACKGROUND -> (oldData as ShareBackgroundListItem).background == (newData as ShareBackgroundListItem).background
        else -> false
    }

    /**
     * Data class equality includes selected, so toggling the selection of one background reports a
     * change.
     */
    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }

    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? = newData
}
