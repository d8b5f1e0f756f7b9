/*
 * Holds a row whose only behavior is a tap anywhere on it, forwarded to
 * NoPermissionClickListener.onShowPermissionClicked. It has no bind method, so no item data
 * reaches it.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.databinding.ListItemNoNotificationPermissionBinding

class NoPermissionViewHolder(
    private val binding: ListItemNoNotificationPermissionBinding,
    private val listener: NoPermissionClickListener
) : RecyclerView.ViewHolder(binding.root) {

    interface NoPermissionClickListener {

        fun onShowPermissionClicked()
    }

    init {
        // Set once at construction rather than on each bind, so a reused holder keeps the same
        // listener. The callback carries no item data.
        binding.root.setOnClickListener {
            listener.onShowPermissionClicked()
        }
    }

    companion object {

        fun create(parent: ViewGroup, listener: NoPermissionClickListener): NoPermissionViewHolder =
            NoPermissionViewHolder(
                ListItemNoNotificationPermissionBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )
    }
}
