/*
 * Binds the plainest notification row, which has a message and a date but no action buttons. It
 * does not override bind, so the base class does all the binding. The only interaction is the row
 * click, reported through onNotificationClicked.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import be.meltemex.start2run.databinding.ListItemNotificationSimpleBinding
import be.meltemex.start2run.model.INotification

class NotificationSimpleViewHolder(
    private val binding: ListItemNotificationSimpleBinding,
    listener: NotificationClickListener
) : NotificationViewHolder<INotification.SimpleNotification>(binding.root, listener) {

    override val textViewMessage: TextView
        get() = binding.textViewMessage
    override val textViewDate: TextView
        get() = binding.textViewDate

    /**
     * Adds no callbacks beyond onNotificationClicked from the base listener.
     */
    interface NotificationClickListener : NotificationViewHolder.NotificationClickListener

    companion object {
        fun create(
            parent: ViewGroup,
            listener: NotificationClickListener
        ): NotificationSimpleViewHolder {
            // attachToRoot is false; the RecyclerView adds the row.
            val binding = ListItemNotificationSimpleBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return NotificationSimpleViewHolder(binding, listener)
        }
    }
}
