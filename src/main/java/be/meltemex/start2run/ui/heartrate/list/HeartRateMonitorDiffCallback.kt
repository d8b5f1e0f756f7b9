/*
 * Holds the per-view-type rules that BaseDiffCallback uses for the heart rate monitor list. These
 * rules decide which old and new entries are the same row, whether a matched row's contents
 * changed, and what payload a changed row carries.
 */
package be.meltemex.start2run.ui.heartrate.list

import be.meltemex.start2run.ui.heartrate.list.HeartRateMonitorsAdapter.Companion.TYPE_DESCRIPTION
import be.meltemex.start2run.ui.heartrate.list.HeartRateMonitorsAdapter.Companion.TYPE_HEADER
import be.meltemex.start2run.ui.heartrate.list.HeartRateMonitorsAdapter.Companion.TYPE_HEART_RATE_MONITOR
import be.meltemex.start2run.ui.heartrate.list.HeartRateMonitorsAdapter.Companion.TYPE_NOT_FOUND
import be.meltemex.start2run.ui.heartrate.list.HeartRateMonitorsAdapter.Companion.TYPE_NO_BLUETOOTH
import be.meltemex.start2run.ui.heartrate.list.HeartRateMonitorsAdapter.Companion.TYPE_NO_PERMISSION
import be.meltemex.start2run.ui.heartrate.model.HeartRateMonitorListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class HeartRateMonitorDiffCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    /**
     * Rows of the header, no-Bluetooth, not-found and no-permission types always match another row
     * of the same type, so they are updated in place rather than removed and re-inserted.
     * Description rows match only when their data is equal, and unknown types never match.
     */
    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return when (viewType) {
            TYPE_DESCRIPTION -> return oldData == newData
            TYPE_HEADER -> return true
            TYPE_HEART_RATE_MONITOR -> {
                // Monitors are identified by their device address
                val oldMonitor = (oldData as HeartRateMonitorListItem).heartRateMonitorDevice
                val newMonitor = (newData as HeartRateMonitorListItem).heartRateMonitorDevice
                // A monitor whose connection state changes keeps its address, so it stays the same
                // row and is passed on to areContentsTheSame.
                oldMonitor.address == newMonitor.address
            }
            TYPE_NO_BLUETOOTH -> true
            TYPE_NOT_FOUND -> true
            TYPE_NO_PERMISSION -> true
            else -> false
        }
    }

    /**
     * Every view type is compared with equals, so a matched header row whose data differs is
     * reported as changed.
     */
    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }

    /**
     * The whole new item is the payload. HeartRateMonitorsAdapter.bindDiff casts it back to
     * HeartRateMonitorListItem for monitor rows and ignores it for other holders.
     */
    override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? {
        return newData
    }
}
