/*
 * Feeds a RecyclerView of user cards that show an avatar, a name and a follow button, with one row
 * kind. Each holder keeps the user it last bound, so card taps and follow or unfollow taps reach
 * the listener with that user.
 */
package be.meltemex.start2run.ui.community.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemUserCardBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.UserPartial
import be.ixvofen.core.ui.list.BaseAdapter

class UserCardAdapter(private val listener: UserCardAdapterListener) : BaseAdapter() {

    /**
     * Only TYPE_USER is accepted, and any other view type throws.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_USER -> UserViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Items are cast unchecked, so an item that is not a UserPartial throws ClassCastException.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is UserViewHolder -> holder.bind(item as UserPartial)
        }
    }

    companion object {
        const val TYPE_USER = 1
    }

    class UserViewHolder(
        private val binding: ListItemUserCardBinding,
        private val listener: UserClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Assigned in bind, so a click before the first bind would throw on this uninitialised
         * property.
         */
        private lateinit var user: UserPartial

        /**
         * Handlers are installed once and read user at click time, so a recycled holder reports
         * the user bound last.
         */
        init {
            binding.root.setOnClickListener { listener.onUserClicked(user) }
            binding.buttonFollow.setOnFollowClickListener { listener.onFollowClicked(user) }
            binding.buttonFollow.setOnUnfollowClickListener { listener.onUnfollowClicked(user) }
        }

        fun bind(user: UserPartial) {
            this.user = user

            // The avatar is cropped to a circle with a placeholder drawable. Both URLs are null
            // when the user has no avatar.
            ImageLoader.loadImage(binding.imageViewAvatar, user.avatar?.mediumUrl, user.avatar?.originalUrl, placeholderRes = R.drawable.ic_avatar_placeholder, transformation = ImageLoader.Transformation.Circle)
            binding.textViewName.text = user.fullName

            // A null follow state falls back to not following.
            binding.buttonFollow.setData(user.followState ?: FollowState.NOT_FOLLOWING, user.id)
        }

        companion object {
            fun create(parent: ViewGroup, listener: UserClickListener) : UserViewHolder {
                return UserViewHolder(ListItemUserCardBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)
            }
        }

        interface UserClickListener {
            fun onUserClicked(user: UserPartial)
            fun onFollowClicked(user: UserPartial)
            fun onUnfollowClicked(user: UserPartial)
        }
    }

    interface UserCardAdapterListener : UserViewHolder.UserClickListener
}
