/*
 * Supplies the binding and row-click handling that each notification row type here builds on.
 * Subclasses expose their message and date views. bind stores the notification, tints the row by
 * read state, renders the title as Markdown and writes a relative creation time. The row click
 * reports the last bound notification.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.R
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.utils.DateTimeUtil

import io.noties.markwon.Markwon
import io.noties.markwon.movement.MovementMethodPlugin

abstract class NotificationViewHolder<T: INotification>(
    private val view: View,
    private val listener: NotificationClickListener
) : RecyclerView.ViewHolder(view){

    private lateinit var notification: T
    /**
     * Built once per holder; MovementMethodPlugin.none() keeps Markwon from setting a movement
     * method on the message view.
     */
    private val markdownParser: Markwon = Markwon.builder(view.context)
        .usePlugin(MovementMethodPlugin.none())
        .build()

    init {
        view.setOnClickListener {
            listener.onNotificationClicked(notification)
        }
    }

    abstract val textViewMessage: TextView
    abstract val textViewDate: TextView

    open fun bind(notification: T) {
        this.notification = notification

        // A null readAt means unread and selects the unread background colour.
        view.setBackgroundColor(
            ContextCompat.getColor(
                view.context,
                if (notification.readAt == null) R.color.notifications_background_unread
                else R.color.notifications_background_read
            )
        )

        markdownParser.setMarkdown(textViewMessage, notification.title)
        textViewDate.text = DateTimeUtil.formatTimeSpanRelative(notification.createdAt)
    }

    interface NotificationClickListener {
        fun onNotificationClicked(notification: INotification)
    }

}
