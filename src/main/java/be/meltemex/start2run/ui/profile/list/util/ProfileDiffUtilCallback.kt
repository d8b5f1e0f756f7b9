/*
 * Tells the profile list's diff which rows are the same row and whether their contents changed, on
 * top of a shared base callback that hands over each old and new pair with its view type. A run
 * row matches by the id of its run session. Each single-instance row type matches any row of its
 * own type. Unknown types never match. A changed run row sends its new data as the payload.
 */
package be.meltemex.start2run.ui.profile.list.util

import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.meltemex.start2run.ui.profile.list.ProfileAdapter
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class ProfileDiffUtilCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    /**
     * The casts hold only while every history row carries a RunSessionListItem. Any other data
     * under that view type throws a ClassCastException.
     */
    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            ProfileAdapter.TYPE_HISTORY ->
                (oldData as RunSessionListItem).runSessionWayPointsWrapper.runSession.id ==
                        (newData as RunSessionListItem).runSessionWayPointsWrapper.runSession.id

            ProfileAdapter.TYPE_USER,
            ProfileAdapter.TYPE_CONTENT_TYPE,
            ProfileAdapter.TYPE_UNSAVED_RUN_SESSIONS,
            ProfileAdapter.TYPE_EMPTY_HISTORY,
            ProfileAdapter.TYPE_STATS,
            ProfileAdapter.TYPE_MEDALS,
            ProfileAdapter.TYPE_PRIVATE,
            ProfileAdapter.TYPE_SPEED_CHART,
            ProfileAdapter.TYPE_DISTANCE_CHART -> true // One of each at most

            else -> false
        }
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        // Contents are compared with equals, so a row counts as changed exactly when its item's
        // equals reports a difference.
        return oldData == newData
    }

    // A changed run session is updated in place (its map, cheers and comments), the other items are bound anew
    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return when (viewType) {
            ProfileAdapter.TYPE_HISTORY -> newData
            else -> super.getChangePayload(viewType, oldData, newData)
        }
    }
}
