/*
 * Shows a row for a missing permission, with a button whose taps go to the required listener so
 * the host can show the permission request.
 */
package be.meltemex.start2run.ui.general.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemConnectNoPermissionBinding

class NoPermissionViewHolder(
    binding: ListItemConnectNoPermissionBinding,
    private val listener: OnItemClickListener
) : RecyclerView.ViewHolder(binding.root) {

    init {
        // Set once in init, because the listener never changes and nothing is rebound.
        binding.buttonShowPermission.setOnClickListener { listener.onShowPermissionClicked() }
    }

    interface OnItemClickListener {
        fun onShowPermissionClicked()
    }

    companion object {
        fun create(parent: ViewGroup, listener: OnItemClickListener) = NoPermissionViewHolder(
            ListItemConnectNoPermissionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ), listener
        )
    }
}
