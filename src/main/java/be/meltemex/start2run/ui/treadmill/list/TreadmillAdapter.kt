/*
 * Builds the rows of a treadmill picker list: onCreateViewHolder turns each view type into a
 * holder, and bind passes item data to the holders that need it. Treadmill rows and the
 * speed-settings row report user actions through one TreadmillClickListener, which also serves the
 * not-found, no-permission and no-Bluetooth rows. TreadmillDiffCallback compares list snapshots
 * using the same view type constants.
 */
package be.meltemex.start2run.ui.treadmill.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemTreadmillBinding
import be.meltemex.start2run.databinding.ListItemTreadmillSpeedSettingsBinding
import be.meltemex.start2run.ui.general.list.BluetoothDevicesHeaderViewHolder
import be.meltemex.start2run.ui.general.list.DescriptionViewHolder
import be.meltemex.start2run.ui.general.list.NoBluetoothViewHolder
import be.meltemex.start2run.ui.general.list.NoPermissionViewHolder
import be.meltemex.start2run.ui.general.list.NotFoundViewHolder
import be.meltemex.start2run.ui.general.model.BluetoothDevicesHeaderListItem
import be.meltemex.start2run.ui.treadmill.model.TreadmillListItem
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class TreadmillAdapter(private val listener: TreadmillClickListener) : BaseAdapter() {

    /**
     * View type ids shared with TreadmillDiffCallback; a new value needs a case in
     * onCreateViewHolder, or creation throws, and in areItemsTheSame, or its rows never match when
     * diffed.
     */
    companion object {
        const val TYPE_DESCRIPTION = 1
        const val TYPE_HEADER = 2
        const val TYPE_TREADMILL = 3
        const val TYPE_NOT_FOUND = 4
        const val TYPE_NO_PERMISSION = 5
        const val TYPE_NO_BLUETOOTH = 6
        const val TYPE_SPEED_SETTINGS = 7
    }

    override fun getDiffCallback(
        oldData: List<ListItem>,
        newData: List<ListItem>
    ): DiffUtil.Callback {

        return TreadmillDiffCallback(oldData, newData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_DESCRIPTION -> DescriptionViewHolder.create(parent)
            TYPE_HEADER -> BluetoothDevicesHeaderViewHolder.create(parent)
            TYPE_TREADMILL -> TreadmillAdapter.TreadmillViewHolder.create(parent, listener)
            TYPE_NOT_FOUND -> NotFoundViewHolder.create(parent, listener)
            TYPE_NO_PERMISSION -> NoPermissionViewHolder.create(parent, listener)
            TYPE_NO_BLUETOOTH -> NoBluetoothViewHolder.create(parent, listener)
            TYPE_SPEED_SETTINGS -> SpeedSettingsViewHolder.create(parent, listener)
            else -> error("Invalid view type $viewType")
        }
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        // Only treadmill, description and header holders receive data; the status rows and the
        // speed-settings row show fixed layouts. Each cast assumes the item matches the holder's
        // view type.
        when (holder) {
            is TreadmillViewHolder -> holder.bind(item as TreadmillListItem)
            is DescriptionViewHolder -> holder.bind(item as String)
            is BluetoothDevicesHeaderViewHolder -> holder.bind(item as BluetoothDevicesHeaderListItem)
        }
    }

    class TreadmillViewHolder(
        private val binding: ListItemTreadmillBinding,
        private val listener: TreadmillClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {

            fun create(parent: ViewGroup, listener: TreadmillClickListener): TreadmillViewHolder {
                val binding = ListItemTreadmillBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return TreadmillViewHolder(binding, listener)
            }
        }

        /**
         * Set by bind; a checked-change event before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var treadmillListItem: TreadmillListItem

        init {
            binding.radioButtonTreadmill.setOnCheckedChangeListener { _, isChecked ->
                // Ignore changes that only mirror the bound selection state
                if (isChecked != treadmillListItem.isSelected) {
                    listener.onTreadmillSelected(treadmillListItem)
                }
            }

            // A tap anywhere on the row toggles the radio button, so it is reported through the
            // checked-change listener above.
            binding.root.setOnClickListener {
                binding.radioButtonTreadmill.toggle()
            }
        }

        fun bind(listItem: TreadmillListItem) {
            // The item is stored before isChecked is set, because setting it can fire the
            // checked-change listener, which compares against this item. Example: a row bound with
            // isSelected = false is tapped, isChecked becomes true, true != false, so
            // onTreadmillSelected runs; if the row is later bound with isSelected = true, the
            // values match and nothing is reported.
            treadmillListItem = listItem

            binding.textViewTreadmill.text = treadmillListItem.device.name
            binding.radioButtonTreadmill.isChecked = treadmillListItem.isSelected
        }
    }

    /**
     * Covers every row that reacts to input, so the adapter passes one instance to each holder it
     * creates.
     */
    interface TreadmillClickListener : NotFoundViewHolder.OnItemClickListener,
        NoPermissionViewHolder.OnItemClickListener, NoBluetoothViewHolder.OnItemClickListener {
        fun onTreadmillSelected(item: TreadmillListItem)
        fun onSpeedSettingsClicked()
    }

    class SpeedSettingsViewHolder(
        binding: ListItemTreadmillSpeedSettingsBinding,
        private val listener: TreadmillClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(
                parent: ViewGroup,
                listener: TreadmillClickListener
            ): SpeedSettingsViewHolder {
                val binding = ListItemTreadmillSpeedSettingsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return SpeedSettingsViewHolder(binding, listener)
            }
        }

        /**
         * The whole row is the tap target for opening speed settings.
         */
        init {
            binding.root.setOnClickListener {
                listener.onSpeedSettingsClicked()
            }
        }
    }
}
