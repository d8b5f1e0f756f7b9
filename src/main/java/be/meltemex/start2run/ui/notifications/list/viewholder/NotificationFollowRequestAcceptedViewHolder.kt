/*
 * Displays a follow-request-accepted notification row. The overrides hand NotificationViewHolder
 * this layout's message and date views. bind runs the base bind and then loads an avatar reached
 * through the notification's request. create inflates the layout without attaching it and passes
 * the listener on.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemNotificationFollowRequestAcceptedBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.INotification

class NotificationFollowRequestAcceptedViewHolder(
    private val binding: ListItemNotificationFollowRequestAcceptedBinding,
    listener: NotificationClickListener
) : NotificationViewHolder<INotification.FollowRequestAcceptedNotification>(binding.root, listener) {

    override val textViewMessage: TextView
        get() = binding.textViewMessage

    override val textViewDate: TextView
        get() = binding.textViewDate

    override fun bind(notification: INotification.FollowRequestAcceptedNotification) {
        super.bind(notification)
        // Unlike the cheer and comment holders, the avatar is read two levels down, from
        // request.requestedUser. A missing avatar gives a null url, and the placeholder drawable
        // is passed with it.
        ImageLoader.loadImage(
            binding.imageViewAvatar,
            url = notification.request.requestedUser.avatar?.mediumUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )
    }

    companion object {

        /**
         * attachToParent is false because RecyclerView adds the holder's view to the list itself.
         * parent only supplies the layout parameters.
         */
        fun create(
            parent: ViewGroup,
            listener: NotificationClickListener
        ): NotificationFollowRequestAcceptedViewHolder =
            NotificationFollowRequestAcceptedViewHolder(
                ListItemNotificationFollowRequestAcceptedBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )
    }

    /**
     * Adds no callbacks. It gives NotificationAdapterListener a per-holder type to extend while
     * the callbacks themselves come from NotificationViewHolder.NotificationClickListener.
     */
    interface NotificationClickListener : NotificationViewHolder.NotificationClickListener
}
