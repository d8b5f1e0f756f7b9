/*
 * Matches year rows by their year and compares their contents with equals, on top of the shared
 * base diff callback. Rows of any other view type are never the same, so the diff removes them and
 * inserts them anew.
 */
package be.meltemex.start2run.ui.profile.list.util

import be.meltemex.start2run.ui.profile.list.YearAdapter
import be.meltemex.start2run.ui.profile.model.YearListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class YearDiffCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            YearAdapter.TYPE_YEAR -> (oldData as YearListItem).year == (newData as YearListItem).year
            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }
}
