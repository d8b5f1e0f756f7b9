/*
 * Displays a received-cheer notification row. The two overrides give NotificationViewHolder the
 * layout's message and date views. bind calls the base bind first and then loads the cheering
 * user's avatar, cropped to a circle. create inflates the layout and pairs it with the click
 * listener.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemNotificationCheerReceivedBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.INotification

class NotificationCheerReceivedViewHolder(
    private val binding: ListItemNotificationCheerReceivedBinding,
    listener: NotificationClickListener
) : NotificationViewHolder<INotification.CheerReceivedNotification>(binding.root, listener) {

    override val textViewMessage: TextView
        get() = binding.textViewMessage

    override val textViewDate: TextView
        get() = binding.textViewDate

    override fun bind(notification: INotification.CheerReceivedNotification) {
        super.bind(notification)
        // avatar?.mediumUrl yields null when cheeringUser has no avatar, so ImageLoader then gets
        // a null url along with the placeholder resource.
        ImageLoader.loadImage(
            binding.imageViewAvatar,
            url = notification.cheeringUser.avatar?.mediumUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )
    }

    companion object {

        /**
         * Inflates using parent for layout parameters but with attachToParent false, because
         * RecyclerView attaches holder views itself.
         */
        fun create(
            parent: ViewGroup,
            listener: NotificationClickListener
        ): NotificationCheerReceivedViewHolder =
            NotificationCheerReceivedViewHolder(
                ListItemNotificationCheerReceivedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )
    }

    interface NotificationClickListener : NotificationViewHolder.NotificationClickListener
}
