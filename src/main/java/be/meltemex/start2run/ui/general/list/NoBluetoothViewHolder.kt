/*
 * Shows a row telling the user Bluetooth is unavailable, with a button that forwards taps to the
 * required listener so the host can open Bluetooth settings.
 */
package be.meltemex.start2run.ui.general.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemConnectNoBluetoothBinding

class NoBluetoothViewHolder(
    binding: ListItemConnectNoBluetoothBinding,
    private val listener: OnItemClickListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Set once in init, because the listener is fixed for the holder's life and the row binds
        // no data.
        binding.buttonSettings.setOnClickListener { listener.onBluetoothSettingsClicked() }
    }

    interface OnItemClickListener {
        fun onBluetoothSettingsClicked()
    }

    companion object {
        fun create(parent: ViewGroup, listener: OnItemClickListener) = NoBluetoothViewHolder(
            ListItemConnectNoBluetoothBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), listener
        )
    }
}
