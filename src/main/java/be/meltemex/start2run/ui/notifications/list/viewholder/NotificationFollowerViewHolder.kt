/*
 * Binds a new-follower notification row. The base class fills in the background, message and date,
 * then this holder loads the follower's avatar as a circle and sets up the follow button with the
 * follower's state and id. A tap on the follow button reports the follower from the most recently
 * bound notification through onFollowClicked. That tap is separate from the row click that the
 * base class handles.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemNotificationFollowerBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.UserPartial

class NotificationFollowerViewHolder(
    private val binding: ListItemNotificationFollowerBinding,
    listener: NotificationClickListener
) : NotificationViewHolder<INotification.FollowerNotification>(binding.root, listener) {

    /**
     * Assigned in bind and read when the follow button is tapped; a tap before the first bind
     * would throw.
     */
    private lateinit var item: INotification.FollowerNotification

    init {
        binding.buttonFollow.setOnFollowClickListener {
            listener.onFollowClicked(item.follower)
        }
    }

    override val textViewMessage: TextView
        get() = binding.textViewMessage
    override val textViewDate: TextView
        get() = binding.textViewDate

    override fun bind(notification: INotification.FollowerNotification) {
        super.bind(notification)
        this.item = notification

        ImageLoader.loadImage(
            binding.imageViewAvatar,
            notification.follower.avatar?.mediumUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )

        // A follower with no follow state is shown as NOT_FOLLOWING.
        binding.buttonFollow.setData(
            notification.follower.followState ?: FollowState.NOT_FOLLOWING,
            notification.follower.id
        )
    }

    interface NotificationClickListener : NotificationViewHolder.NotificationClickListener {
        fun onFollowClicked(user: UserPartial)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: NotificationClickListener
        ): NotificationFollowerViewHolder {
            // Inflated without attaching, since the RecyclerView adds the row.
            val binding = ListItemNotificationFollowerBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return NotificationFollowerViewHolder(binding, listener)
        }
    }
}
