/*
 * Tells DiffUtil, through BaseDiffCallback, which community rows are the same item, whether their
 * content changed, and what payload to send. Single-instance rows such as the toolbar, search or
 * header count as one item whatever their data, and run-session rows match by run session id.
 */
package be.meltemex.start2run.ui.home.list.utils

import be.meltemex.start2run.ui.community.list.CommunityAdapter
import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class CommunityDiffUtilCallback(oldList: List<ListItem>, newList: List<ListItem>) :
    BaseDiffCallback(oldList, newList) {

    /**
     * Unknown view types return false, so those rows are always treated as removed and reinserted.
     */
    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            CommunityAdapter.VIEW_TYPE_TOOLBAR,
            CommunityAdapter.VIEW_TYPE_RECOMMENDED_USERS,
            CommunityAdapter.VIEW_TYPE_OWN_PROFILE,
            CommunityAdapter.VIEW_TYPE_SEARCH,
            CommunityAdapter.VIEW_TYPE_CONTACTS_STATE,
            CommunityAdapter.VIEW_TYPE_HEADER,
            CommunityAdapter.VIEW_TYPE_EMPTY -> true

            CommunityAdapter.VIEW_TYPE_RUN_SESSION -> {
                (oldData as RunSessionListItem).runSessionWayPointsWrapper.runSession.id ==
                        (newData as RunSessionListItem).runSessionWayPointsWrapper.runSession.id
            }

            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }

    /**
     * For run-session and recommended-user rows, the new data itself is the payload. Other types
     * use the base class's payload.
     */
    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return when (viewType) {
            CommunityAdapter.VIEW_TYPE_RUN_SESSION, CommunityAdapter.VIEW_TYPE_RECOMMENDED_USERS -> newData
            else -> super.getChangePayload(viewType, oldData, newData)
        }
    }
}
