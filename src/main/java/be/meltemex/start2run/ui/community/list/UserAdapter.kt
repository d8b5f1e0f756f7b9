/*
 * Feeds a community user list whose rows can be users, empty-state text, errors or plain text.
 * onCreateViewHolder picks a holder by view type code, and bind casts each item to the type its
 * holder expects. One listener receives user taps, follow and unfollow taps, and error-row
 * callbacks.
 */
package be.meltemex.start2run.ui.community.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemUserBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.ErrorListItem
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.ui.general.list.viewholder.EmptyViewHolder
import be.meltemex.start2run.ui.general.list.viewholder.ErrorViewHolder
import be.meltemex.start2run.ui.general.list.viewholder.TextViewHolder
import be.meltemex.start2run.ui.general.model.TextListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.ixvofen.core.ui.list.BaseAdapter

class UserAdapter(private val listener: UserAdapterListener) : BaseAdapter() {

    /**
     * Any view type other than the four codes in the companion object throws, so each position
     * must report one of them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_USER -> UserViewHolder.create(parent, listener)
            TYPE_EMPTY -> EmptyViewHolder.create(parent)
            TYPE_ERROR -> ErrorViewHolder.create(parent, listener)
            TYPE_TEXT -> TextViewHolder.create(parent)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Items are cast unchecked, so an item whose class does not match its holder throws
     * ClassCastException. A holder of any other class matches no branch and is left unbound.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is UserViewHolder -> holder.bind(item as UserPartial)
            is EmptyViewHolder -> holder.bind(item as String)
            is ErrorViewHolder -> holder.bind(item as ErrorListItem)
            is TextViewHolder -> holder.bind(item as TextListItem)
        }
    }

    /**
     * These codes must stay distinct for the holder choice in onCreateViewHolder to work.
     */
    companion object {
        const val TYPE_USER = 1
        const val TYPE_EMPTY = 2
        const val TYPE_ERROR = 3
        const val TYPE_TEXT = 4
    }

    class UserViewHolder(
        private val binding: ListItemUserBinding,
        private val listener: UserClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set by bind, so a click arriving before the first bind would throw on this uninitialised
         * property.
         */
        private lateinit var user: UserPartial

        /**
         * Handlers are set once per holder and read user when clicked, so a recycled holder
         * reports whichever user was bound last.
         */
        init {
            binding.root.setOnClickListener { listener.onUserClicked(user) }
            binding.buttonFollow.setOnFollowClickListener { listener.onFollowClicked(user) }
            binding.buttonFollow.setOnUnfollowClickListener { listener.onUnfollowClicked(user) }
        }

        fun bind(user: UserPartial) {
            this.user = user

            // This is null when there are no statistics or no last session start. Otherwise it is
            // the label, a colon and the formatted date.
            val lastRunText = user.userStatistics
                ?.getLastTrainingSessionStartedAt()
                ?.let { dateTime ->
                    "${binding.root.context.getString(R.string.community_lastRun_label)}: ${DateTimeUtil.formatDate(dateTime)}"
                }

            ImageLoader.loadImage(binding.imageViewAvatar, user.avatar?.mediumUrl, user.avatar?.originalUrl, placeholderRes = R.drawable.ic_avatar_placeholder, transformation = ImageLoader.Transformation.Circle)
            binding.textViewName.text = user.fullName
            binding.textViewSubtitle.text = lastRunText

            // Hides the subtitle rather than leaving a blank line when there is no last run.
            binding.textViewSubtitle.visibility = if (lastRunText != null) View.VISIBLE else View.GONE

            // A missing follow state is shown as not following.
            binding.buttonFollow.setData(user.followState ?: FollowState.NOT_FOLLOWING, user.id)
        }

        companion object {
            fun create(parent: ViewGroup, listener: UserClickListener) : UserViewHolder {
                return UserViewHolder(ListItemUserBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)
            }
        }

        interface UserClickListener {
            fun onUserClicked(user: UserPartial)
            fun onFollowClicked(user: UserPartial)
            fun onUnfollowClicked(user: UserPartial)
        }
    }

    /**
     * One object serves both user rows and error rows, since onCreateViewHolder hands the same
     * listener to each.
     */
    interface UserAdapterListener : UserViewHolder.UserClickListener, ErrorViewHolder.ErrorClickListener
}
