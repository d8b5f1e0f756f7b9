/*
 * Builds the rows of a notifications list: onCreateViewHolder turns an integer view type into one
 * of nine holders, and bind takes a created holder with an item and casts the item to the model
 * that holder expects. One NotificationAdapterListener goes to every holder that takes clicks, so
 * a single object answers taps for all notification kinds and for the no-permission row. The view
 * type for a position is not chosen here. The companion constants are the only values
 * onCreateViewHolder accepts.
 */
package be.meltemex.start2run.ui.notifications.list

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.ui.general.list.viewholder.EmptyViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NoPermissionViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NotificationCheerReceivedViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NotificationCommentCreatedViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NotificationFollowRequestAcceptedViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NotificationFollowRequestedViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NotificationFollowerViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NotificationNewRunViewHolder
import be.meltemex.start2run.ui.notifications.list.viewholder.NotificationSimpleViewHolder
import be.meltemex.start2run.ui.notifications.model.FollowRequestedNotificationListItem
import be.ixvofen.core.ui.list.BaseAdapter

class NotificationAdapter(
    private val listener: NotificationAdapterListener
) : BaseAdapter() {

    /**
     * Combines every holder's click interface so that this one listener can be passed to each
     * create call. An implementer must provide all the callbacks those interfaces declare,
     * including onShowPermissionClicked.
     */
    interface NotificationAdapterListener :
        NotificationSimpleViewHolder.NotificationClickListener,
        NotificationCheerReceivedViewHolder.NotificationClickListener,
        NotificationFollowerViewHolder.NotificationClickListener,
        NotificationFollowRequestedViewHolder.NotificationClickListener,
        NotificationFollowRequestAcceptedViewHolder.NotificationClickListener,
        NotificationCommentCreatedViewHolder.NotificationClickListener,
        NotificationNewRunViewHolder.NotificationClickListener,
        NoPermissionViewHolder.NoPermissionClickListener

    /**
     * View type codes 1 to 9, matched in onCreateViewHolder. Any other value, such as 0 or 10,
     * falls to the else branch and throws IllegalStateException.
     */
    companion object {

        const val TYPE_NOTIFICATION_SIMPLE = 1
        const val TYPE_NOTIFICATION_CHEER_RECEIVED = 2
        const val TYPE_NOTIFICATION_FOLLOWER = 3
        const val TYPE_NOTIFICATION_FOLLOW_REQUESTED = 4
        const val TYPE_NOTIFICATION_FOLLOW_REQUEST_ACCEPTED = 5
        const val TYPE_NOTIFICATION_COMMENT_CREATED = 6
        const val TYPE_NOTIFICATION_NEW_RUN = 7
        const val TYPE_EMPTY = 8
        const val TYPE_NO_PERMISSION = 9
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder = when (viewType) {
        TYPE_NOTIFICATION_SIMPLE -> NotificationSimpleViewHolder.create(parent, listener)
        TYPE_NOTIFICATION_CHEER_RECEIVED -> NotificationCheerReceivedViewHolder.create(
            parent,
            listener
        )
        TYPE_NOTIFICATION_FOLLOWER -> NotificationFollowerViewHolder.create(parent, listener)
        TYPE_NOTIFICATION_FOLLOW_REQUESTED -> NotificationFollowRequestedViewHolder.create(
            parent,
            listener
        )
        TYPE_NOTIFICATION_FOLLOW_REQUEST_ACCEPTED -> NotificationFollowRequestAcceptedViewHolder.create(
            parent,
            listener
        )
        TYPE_NOTIFICATION_COMMENT_CREATED -> NotificationCommentCreatedViewHolder.create(
            parent,
            listener
        )
        TYPE_NOTIFICATION_NEW_RUN -> NotificationNewRunViewHolder.create(parent, listener)
        // The empty row is the only holder built without the listener.
        TYPE_EMPTY -> EmptyViewHolder.create(parent)
        TYPE_NO_PERMISSION -> NoPermissionViewHolder.create(parent, listener)
        else -> throw IllegalStateException("Invalid view type $viewType")
    }

    /**
     * Dispatches on the holder's class rather than on the view type, and casts item with as, so
     * the item must be exactly the model that holder's bind takes. For example, a
     * NotificationFollowRequestedViewHolder needs a FollowRequestedNotificationListItem rather
     * than an INotification, and an EmptyViewHolder needs a non-null String; a mismatch or a null
     * throws. A NoPermissionViewHolder matches no branch, so its item is ignored.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is NotificationSimpleViewHolder -> holder.bind(item as INotification.SimpleNotification)
            is NotificationCheerReceivedViewHolder -> holder.bind(item as INotification.CheerReceivedNotification)
            is NotificationFollowerViewHolder -> holder.bind(item as INotification.FollowerNotification)
            is NotificationFollowRequestedViewHolder -> holder.bind(item as FollowRequestedNotificationListItem)
            is NotificationFollowRequestAcceptedViewHolder -> holder.bind(item as INotification.FollowRequestAcceptedNotification)
            is NotificationCommentCreatedViewHolder -> holder.bind(item as INotification.CommentCreatedNotification)
            is NotificationNewRunViewHolder -> holder.bind(item as INotification.NewRunNotification)
            is EmptyViewHolder -> holder.bind(item as String)
        }
    }
}
