/*
 * Shows the heart rate monitor picker list, built from six view types. onCreateViewHolder makes a
 * holder for each type constant, and bind casts each item to the data its holder expects. bindDiff
 * applies payloads from HeartRateMonitorDiffCallback only to monitor rows, which refreshes their
 * connection state without resetting the device name. All row clicks go to one
 * HeartRateMonitorClickListener, which joins monitor selection with the callbacks of the
 * not-found, no-permission and no-Bluetooth rows.
 */
package be.meltemex.start2run.ui.heartrate.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemHeartRateMonitorBinding
import be.meltemex.start2run.ui.general.list.BluetoothDevicesHeaderViewHolder
import be.meltemex.start2run.ui.general.list.DescriptionViewHolder
import be.meltemex.start2run.ui.general.list.NoBluetoothViewHolder
import be.meltemex.start2run.ui.general.list.NoPermissionViewHolder
import be.meltemex.start2run.ui.general.list.NotFoundViewHolder
import be.meltemex.start2run.ui.general.model.BluetoothDevicesHeaderListItem
import be.meltemex.start2run.ui.heartrate.model.HeartRateMonitorListItem
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class HeartRateMonitorsAdapter(
    private val listener: HeartRateMonitorClickListener
) : BaseAdapter() {

    override fun getDiffCallback(oldData: List<ListItem>, newData: List<ListItem>): DiffUtil.Callback {
        return HeartRateMonitorDiffCallback(oldData, newData)
    }

    /**
     * Any viewType other than the six companion constants throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DESCRIPTION -> DescriptionViewHolder.create(parent)
            TYPE_HEADER -> BluetoothDevicesHeaderViewHolder.create(parent)
            TYPE_HEART_RATE_MONITOR -> HeartRateMonitorViewHolder.create(parent, listener)
            TYPE_NOT_FOUND -> NotFoundViewHolder.create(parent, listener)
            TYPE_NO_PERMISSION -> NoPermissionViewHolder.create(parent, listener)
            TYPE_NO_BLUETOOTH -> NoBluetoothViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Not-found, no-permission and no-Bluetooth holders get nothing here; they only receive the
     * listener in create. An item that does not match its holder's expected type fails the cast.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is HeartRateMonitorViewHolder -> holder.bind(item as HeartRateMonitorListItem)
            is DescriptionViewHolder -> holder.bind(item as String)
            is BluetoothDevicesHeaderViewHolder -> holder.bind(item as BluetoothDevicesHeaderListItem)
        }
    }

    /**
     * Returns true only for monitor rows, where the payload is applied. Every other holder returns
     * false and its payload is not applied here.
     */
    override fun bindDiff(holder: RecyclerView.ViewHolder, diffPayload: Any): Boolean {
        return when (holder) {
            is HeartRateMonitorViewHolder -> {
                holder.bindDiff(diffPayload as HeartRateMonitorListItem)
                true
            }
            else -> false
        }
    }

    class HeartRateMonitorViewHolder(
        private val binding: ListItemHeartRateMonitorBinding,
        private val listener: HeartRateMonitorClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * bind must assign this before the row can be clicked, because the click handler reads it.
         */
        private lateinit var heartRateMonitorListItem: HeartRateMonitorListItem

        /**
         * The handler is set once per holder but reads the field at click time. After a rebind or
         * bindDiff, a click therefore reports the latest item, not the one present when the holder
         * was created.
         */
        init {
            binding.root.setOnClickListener {
                listener.onHeartRateMonitorSelected(heartRateMonitorListItem)
            }
        }

        fun bind(listItem: HeartRateMonitorListItem) {
            this.heartRateMonitorListItem = listItem

            binding.textViewHeartRateMonitor.text = heartRateMonitorListItem.heartRateMonitorDevice.name
            updateHeartRateMonitorData()
        }

        /**
         * Keeps the name text that bind set and updates only the stored item and the connection
         * views.
         */
        fun bindDiff(data: HeartRateMonitorListItem) {
            this.heartRateMonitorListItem = data
            updateHeartRateMonitorData()
        }

        /**
         * While connecting, the radio button is hidden and the progress view is shown. Otherwise
         * the radio button is visible and checked exactly when the device is connected. For
         * example, isConnecting false with isConnected true gives a checked radio button and no
         * progress view.
         */
        private fun updateHeartRateMonitorData() {
            binding.radioButtonHeartRateDevice.isVisible = !heartRateMonitorListItem.isConnecting
            binding.radioButtonHeartRateDevice.isChecked = heartRateMonitorListItem.isConnected
            binding.progressViewConnecting.isVisible = heartRateMonitorListItem.isConnecting
        }

        companion object {

            fun create(
                parent: ViewGroup,
                listener: HeartRateMonitorClickListener
            ): HeartRateMonitorViewHolder {
                // The binding is inflated with attachToParent false, because RecyclerView attaches
                // the row view itself.
                return HeartRateMonitorViewHolder(
                    ListItemHeartRateMonitorBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    listener
                )
            }
        }
    }

    companion object {

        /**
         * These values are matched both here and in HeartRateMonitorDiffCallback, so each one must
         * stay distinct.
         */
        const val TYPE_DESCRIPTION = 1
        const val TYPE_HEADER = 2
        const val TYPE_HEART_RATE_MONITOR = 3
        const val TYPE_NOT_FOUND = 4
        const val TYPE_NO_PERMISSION = 5
        const val TYPE_NO_BLUETOOTH = 6
    }

    /**
     * A single implementation receives every click from this list, whether a monitor row or one of
     * the status rows.
     */
    interface HeartRateMonitorClickListener :
        NotFoundViewHolder.OnItemClickListener,
        NoPermissionViewHolder.OnItemClickListener,
        NoBluetoothViewHolder.OnItemClickListener {
        fun onHeartRateMonitorSelected(heartRateMonitorListItem: HeartRateMonitorListItem)
    }
}
