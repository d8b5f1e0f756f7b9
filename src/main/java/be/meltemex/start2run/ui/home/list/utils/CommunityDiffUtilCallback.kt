package be.meltemex.start2run.ui.home.list.utils

import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class CommunityDiffUtilCallback(oldList: List<ListItem>, newList: List<ListItem>) :
    BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            1,
            2,
            3,
            4,
            5,
            6,
            8 -> true

            7 -> {
                (oldData as RunSessionListItem).runSessionWayPointsWrapper.runSession.id ==
                        (newData as RunSessionListItem).runSessionWayPointsWrapper.runSession.id
            }

            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }

    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return when (viewType) {
            7, 2 -> newData
            else -> super.getChangePayload(viewType, oldData, newData)
        }
    }
}
