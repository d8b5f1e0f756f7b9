/*
 * Binds a header row for a Bluetooth device list, setting its title and showing a progress
 * indicator only while scanning is under way. create inflates the row with the parent's context
 * but leaves attaching it to RecyclerView.
 */
package be.meltemex.start2run.ui.general.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemBluetoothDevicesHeaderBinding
import be.meltemex.start2run.ui.general.model.BluetoothDevicesHeaderListItem

class BluetoothDevicesHeaderViewHolder(
    private val binding: ListItemBluetoothDevicesHeaderBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(bluetoothDevicesHeaderListItem: BluetoothDevicesHeaderListItem) {
        // GONE rather than INVISIBLE, so the hidden indicator takes no space in the row.
        binding.progressViewScanning.visibility = if (bluetoothDevicesHeaderListItem.isScanning) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.textViewHeader.text = bluetoothDevicesHeaderListItem.title
    }

    companion object {
        fun create(parent: ViewGroup) = BluetoothDevicesHeaderViewHolder(
            ListItemBluetoothDevicesHeaderBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }
}
