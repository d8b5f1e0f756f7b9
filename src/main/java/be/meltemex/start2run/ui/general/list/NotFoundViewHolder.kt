/*
 * Shows a row for when no device was found, with one button whose taps are forwarded to the
 * required listener.
 */
package be.meltemex.start2run.ui.general.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemConnectNotFoundBinding

class NotFoundViewHolder(
    binding: ListItemConnectNotFoundBinding,
    private val listener: OnItemClickListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Set once in init, because the listener is fixed and the row carries no per-position
        // data.
        binding.buttonNotFound.setOnClickListener { listener.onNotFoundClicked() }
    }

    interface OnItemClickListener {
        fun onNotFoundClicked()
    }

    companion object {
        fun create(parent: ViewGroup, listener: OnItemClickListener) = NotFoundViewHolder(
            ListItemConnectNotFoundBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), listener
        )
    }
}
