/*
 * Binds a new-run notification row with the runner's avatar and a cheer toggle. bind lets the base
 * class set the background, message and date, then picks the filled or outlined cheer icon from
 * the run session's hasCheered flag. The cheer button only reports to the listener and never flips
 * hasCheered or the icon itself. The row therefore changes only when bind is called again with
 * updated data.
 */
package be.meltemex.start2run.ui.notifications.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemNotificationNewRunBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.RunSessionInNotification

class NotificationNewRunViewHolder(
    private val binding: ListItemNotificationNewRunBinding,
    listener: NotificationClickListener
) : NotificationViewHolder<INotification.NewRunNotification>(binding.root, listener) {

    private lateinit var item: INotification.NewRunNotification

    init {
        // The call is chosen from the last bound session: hasCheered true sends onUncheerClicked
        // and false sends onCheerClicked. A second tap before a rebind repeats the same call.
        binding.buttonCheer.setOnClickListener {
            if (item.runSession.hasCheered) {
                listener.onUncheerClicked(item.runSession)
            } else {
                listener.onCheerClicked(item.runSession)
            }
        }
    }

    override val textViewMessage: TextView
        get() = binding.textViewMessage
    override val textViewDate: TextView
        get() = binding.textViewDate

    override fun bind(notification: INotification.NewRunNotification) {
        super.bind(notification)
        this.item = notification

        ImageLoader.loadImage(
            binding.imageViewAvatar,
            notification.runningUser.avatar?.mediumUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )
        // The filled icon means the user has already cheered this run.
        binding.buttonCheer.setImageResource(
            if (notification.runSession.hasCheered) R.drawable.ic_cheer_filled
            else R.drawable.ic_cheer_outlined
        )
    }

    interface NotificationClickListener : NotificationViewHolder.NotificationClickListener {
        fun onCheerClicked(runSession: RunSessionInNotification)
        fun onUncheerClicked(runSession: RunSessionInNotification)
    }

    companion object {
        fun create(
            parent: ViewGroup,
            listener: NotificationClickListener
        ): NotificationNewRunViewHolder {
            val binding = ListItemNotificationNewRunBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return NotificationNewRunViewHolder(binding, listener)
        }
    }
}
