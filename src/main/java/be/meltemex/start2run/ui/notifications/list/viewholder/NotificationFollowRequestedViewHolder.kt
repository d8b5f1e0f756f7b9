/*
 * Binds a follow-request notification row and turns its accept and decline taps into listener
 * calls. bind receives a list item that wraps the notification together with a loading state. It
 * passes the notification to the base class for background, message and date. It then loads the
 * avatar and, from the request state, shows either the two action buttons or a decision label.
 * Button taps report the notification kept from the last bind, so bind must run before any tap can
 * be handled.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.view.isVisible

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemNotificationFollowRequestedBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.FollowRequestState
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.ui.notifications.model.FollowRequestedNotificationListItem

class NotificationFollowRequestedViewHolder(
    private val binding: ListItemNotificationFollowRequestedBinding,
    listener: NotificationClickListener
) : NotificationViewHolder<INotification.FollowRequestedNotification>(binding.root, listener) {

    /**
     * Assigned on every bind and read by the click lambdas in init; reading it before the first
     * bind throws.
     */
    private lateinit var item: INotification.FollowRequestedNotification

    init {
        binding.buttonAccept.setOnClickListener {
            listener.onAcceptClicked(item)
        }
        binding.buttonDecline.setOnClickListener {
            listener.onDenyClicked(item)
        }
    }

    override val textViewMessage: TextView
        get() = binding.textViewMessage
    override val textViewDate: TextView
        get() = binding.textViewDate

    fun bind(item: FollowRequestedNotificationListItem) {
        super.bind(item.notification)
        this.item = item.notification

        val request = item.notification.request

        // A pending request gets an empty label, which never shows because the decision button is
        // hidden in that state; accepted and denied requests get their localized label.
        val answer = when (request.state) {
            FollowRequestState.PENDING -> ""
            FollowRequestState.ACCEPTED -> binding.root.context.getString(R.string.notifications_followRequest_acceptedLabel)
            FollowRequestState.DENIED -> binding.root.context.getString(R.string.notifications_followRequest_declinedLabel)
        }

        ImageLoader.loadImage(
            binding.imageViewAvatar,
            request.requestingUser.avatar?.mediumUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )

        // Exactly one layout is visible: PENDING shows accept and decline, while ACCEPTED or
        // DENIED shows only the decision button.
        binding.buttonAccept.isVisible = request.state == FollowRequestState.PENDING
        binding.buttonDecline.isVisible = request.state == FollowRequestState.PENDING
        binding.buttonDecision.isVisible = request.state != FollowRequestState.PENDING
        binding.buttonDecision.text = answer

        // Any loading state other than NOT_LOADING marks both buttons non-clickable. With
        // DENY_LOADING, for example, the accept button is blocked as well as the decline button.
        binding.buttonAccept.isClickable = item.loadingState == FollowRequestedNotificationListItem.LoadingState.NOT_LOADING
        binding.buttonDecline.isClickable = item.loadingState == FollowRequestedNotificationListItem.LoadingState.NOT_LOADING

        // Only the button whose request is in flight shows loading; ACCEPT_LOADING starts it on
        // accept and, below, stops it on decline.
        if (item.loadingState == FollowRequestedNotificationListItem.LoadingState.ACCEPT_LOADING) {
            binding.buttonAccept.startLoading()
        } else {
            binding.buttonAccept.stopLoading()
        }

        if (item.loadingState == FollowRequestedNotificationListItem.LoadingState.DENY_LOADING) {
            binding.buttonDecline.startLoading()
        } else {
            binding.buttonDecline.stopLoading()
        }
    }

    interface NotificationClickListener : NotificationViewHolder.NotificationClickListener {
        fun onAcceptClicked(notification: INotification.FollowRequestedNotification)
        fun onDenyClicked(notification: INotification.FollowRequestedNotification)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: NotificationClickListener
        ): NotificationFollowRequestedViewHolder {
            // attachToRoot is false because the RecyclerView attaches the row itself.
            val binding = ListItemNotificationFollowRequestedBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return NotificationFollowRequestedViewHolder(binding, listener)
        }
    }
}
