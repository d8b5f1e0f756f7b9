/*
 * Tells DiffUtil how treadmill list rows match between two snapshots, switching on
 * TreadmillAdapter's view type ids.
 */
package be.meltemex.start2run.ui.treadmill.list

import be.meltemex.start2run.ui.treadmill.model.TreadmillListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class TreadmillDiffCallback(oldList: List<ListItem>, newList: List<ListItem>) :
    BaseDiffCallback(oldList, newList) {

    /**
     * Single-instance rows always match, descriptions match by equal text, treadmill rows match by
     * device so a selection change keeps identity, and unknown types never match.
     */
    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            TreadmillAdapter.TYPE_DESCRIPTION -> oldData == newData
            TreadmillAdapter.TYPE_HEADER -> true
            TreadmillAdapter.TYPE_NOT_FOUND -> true
            TreadmillAdapter.TYPE_NO_PERMISSION -> true
            TreadmillAdapter.TYPE_NO_BLUETOOTH -> true
            TreadmillAdapter.TYPE_SPEED_SETTINGS -> true
            TreadmillAdapter.TYPE_TREADMILL -> {
                val oldTreadmillListItem = oldData as TreadmillListItem
                val newTreadmillListItem = newData as TreadmillListItem

                oldTreadmillListItem.device == newTreadmillListItem.device
            }
            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }

    /**
     * DiffUtil asks for this only when items match but contents differ, e.g. the same device with
     * a changed isSelected; the whole new item is the payload.
     */
    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return newData
    }
}
