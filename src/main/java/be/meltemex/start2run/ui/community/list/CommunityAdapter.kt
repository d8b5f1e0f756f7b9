/*
 * Shows the community tab as a RecyclerView of typed rows: each row's view type picks its view
 * holder in onCreateViewHolder, and bind casts the row's item to the type that holder expects.
 * Every view holder wires its clicks once, when it is made, to the single listener given to the
 * adapter, and its bind sets only the row's content, so a recycled holder works for any item of
 * its type. Changes are compared by CommunityDiffUtilCallback; the recommended users and the runs
 * take a payload and are updated without a full bind, which bindDiff reports by returning true.
 */
package be.meltemex.start2run.ui.community.list

import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemCommunityRecommendedUsersBinding
import be.meltemex.start2run.databinding.ListItemCommunitySearchBinding
import be.meltemex.start2run.databinding.ListItemCommunityToolbarBinding
import be.meltemex.start2run.databinding.ListItemContactsStateBinding
import be.meltemex.start2run.databinding.ListItemHeaderLargeBinding
import be.meltemex.start2run.databinding.ListItemOwnProfilePreviewBinding
import be.meltemex.start2run.extensions.setOnInputDisabledClickListener
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.community.list.model.ContactsStateListItem
import be.meltemex.start2run.ui.community.list.model.OwnProfilePreviewListItem
import be.meltemex.start2run.ui.community.list.model.RecommendedUsersListItem
import be.meltemex.start2run.ui.general.list.viewholder.EmptyCardViewHolder
import be.meltemex.start2run.ui.history.list.viewholder.RunSessionViewHolder
import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.meltemex.start2run.ui.home.list.utils.CommunityDiffUtilCallback
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

/**
 * The community tab's list: toolbar, own profile, friend search, friends from the contacts, and the runs of the
 * followed users.
 */
class CommunityAdapter(private val listener: CommunityAdapterListener) : BaseAdapter() {

    /**
     * The view types of the rows; the list items given to the adapter must use these values, as
     * any other value makes onCreateViewHolder throw.
     */
    companion object {
        const val VIEW_TYPE_TOOLBAR = 1
        const val VIEW_TYPE_RECOMMENDED_USERS = 2
        const val VIEW_TYPE_OWN_PROFILE = 3
        const val VIEW_TYPE_SEARCH = 4
        const val VIEW_TYPE_CONTACTS_STATE = 5
        const val VIEW_TYPE_HEADER = 6
        const val VIEW_TYPE_RUN_SESSION = 7
        const val VIEW_TYPE_EMPTY = 8
    }

    /**
     * One listener serves all rows, so the screen implements the click callbacks of every view
     * holder, including those of the user cards and the runs.
     */
    interface CommunityAdapterListener :
        ToolbarViewHolder.ToolbarClickListener,
        OwnProfileViewHolder.OwnProfileClickListener,
        SearchViewHolder.SearchClickListener,
        ContactsStateViewHolder.ContactsStateClickListener,
        RecommendedUsersViewHolder.RecommendedUsersClickListener,
        RunSessionViewHolder.RunSessionClickListener

    override fun getDiffCallback(oldData: List<ListItem>, newData: List<ListItem>): DiffUtil.Callback {
        return CommunityDiffUtilCallback(oldData, newData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_TOOLBAR -> ToolbarViewHolder.create(parent, listener)
            VIEW_TYPE_RECOMMENDED_USERS -> RecommendedUsersViewHolder.create(parent, listener)
            VIEW_TYPE_OWN_PROFILE -> OwnProfileViewHolder.create(parent, listener)
            VIEW_TYPE_SEARCH -> SearchViewHolder.create(parent, listener)
            VIEW_TYPE_CONTACTS_STATE -> ContactsStateViewHolder.create(parent, listener)
            VIEW_TYPE_HEADER -> HeaderViewHolder.create(parent)
            VIEW_TYPE_RUN_SESSION -> RunSessionViewHolder.create(parent, listener)
            VIEW_TYPE_EMPTY -> EmptyCardViewHolder.create(parent)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * The item's type must match the holder: a toolbar takes a Boolean for its badge, headers and
     * empty cards take a String, and a mismatch throws ClassCastException. The search row has no
     * content, so it has no branch.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is ToolbarViewHolder -> holder.bind(item as Boolean)
            is RecommendedUsersViewHolder -> holder.bind(item as RecommendedUsersListItem)
            is OwnProfileViewHolder -> holder.bind(item as OwnProfilePreviewListItem)
            is ContactsStateViewHolder -> holder.bind(item as ContactsStateListItem)
            is HeaderViewHolder -> holder.bind(item as String)
            is RunSessionViewHolder -> holder.bind(item as RunSessionListItem)
            is EmptyCardViewHolder -> holder.bind(item as String)
        }
    }

    // The recommended users and the runs are updated in place, which keeps their lists and maps
    override fun bindDiff(holder: RecyclerView.ViewHolder, diffPayload: Any): Boolean =
        when (holder) {
            is RecommendedUsersViewHolder -> {
                holder.bind(diffPayload as RecommendedUsersListItem)
                // Returning true tells the caller the payload was applied; for other holders false
                // leaves it unhandled here.
                true
            }
            is RunSessionViewHolder -> {
                // A run row takes the new item through its own bindDiff, not through bind.
                holder.bindDiff(diffPayload as RunSessionListItem)
                true
            }
            else -> false
        }

    /**
     * Run rows are handed to their holder's recycleView when they are recycled; other holders need
     * nothing here.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is RunSessionViewHolder) {
            holder.recycleView()
        }
    }

    /**
     * The toolbar row: notifications and settings buttons, and a badge for unseen notifications.
     */
    class ToolbarViewHolder(
        private val binding: ListItemCommunityToolbarBinding,
        listener: ToolbarClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.buttonNotifications.setOnClickListener { listener.onNotificationsClicked() }
            binding.buttonSettings.setOnClickListener { listener.onSettingsClicked() }
        }

        /**
         * Only the badge changes between binds; the click listeners set in init stay.
         */
        fun bind(notificationsBadgeVisible: Boolean) {
            binding.viewNotificationsBadge.isVisible = notificationsBadgeVisible
        }

        interface ToolbarClickListener {
            fun onNotificationsClicked()
            fun onSettingsClicked()
        }

        companion object {
            fun create(parent: ViewGroup, listener: ToolbarClickListener): ToolbarViewHolder {
                val binding = ListItemCommunityToolbarBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ToolbarViewHolder(binding, listener)
            }
        }
    }

    class OwnProfileViewHolder(
        private val binding: ListItemOwnProfilePreviewBinding,
        listener: OwnProfileClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.root.setOnClickListener { listener.onOwnProfileClicked() }
        }

        fun bind(item: OwnProfilePreviewListItem) {
            // Passes both the medium and the original avatar URL, with a placeholder drawable and
            // a circle crop.
            ImageLoader.loadImage(
                binding.imageViewAvatar,
                item.avatar?.mediumUrl,
                item.avatar?.originalUrl,
                placeholderRes = R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )
            binding.textViewName.text = item.name
            binding.textViewSubtitle.text = item.subtitle
            // The lock shows only for a private community profile.
            binding.imageViewLock.isVisible = item.isPrivate
        }

        interface OwnProfileClickListener {
            fun onOwnProfileClicked()
        }

        companion object {
            fun create(parent: ViewGroup, listener: OwnProfileClickListener): OwnProfileViewHolder {
                val binding = ListItemOwnProfilePreviewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return OwnProfileViewHolder(binding, listener)
            }
        }
    }

    // The search field opens the search of all users
    class SearchViewHolder(
        binding: ListItemCommunitySearchBinding,
        listener: SearchClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // TYPE_NULL makes the field take no typed input, so a tap only opens the search
            // instead of a keyboard.
            binding.editTextSearch.inputType = InputType.TYPE_NULL
            // Taps on the input-disabled field go to onSearchClicked.
            binding.editTextSearch.setOnInputDisabledClickListener { listener.onSearchClicked() }
        }

        interface SearchClickListener {
            fun onSearchClicked()
        }

        companion object {
            fun create(parent: ViewGroup, listener: SearchClickListener): SearchViewHolder {
                val binding = ListItemCommunitySearchBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SearchViewHolder(binding, listener)
            }
        }
    }

    /**
     * The card for the contacts state: asking for the permission, loading, no friends found, or an
     * error with a retry button.
     */
    class ContactsStateViewHolder(
        private val binding: ListItemContactsStateBinding,
        listener: ContactsStateClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.buttonNoPermissionShowPermission.setOnClickListener { listener.onShowContactsPermissionClicked() }
            binding.buttonErrorRetry.setOnClickListener { listener.onContactsRetryClicked() }
            binding.buttonEmptyDismiss.setOnClickListener { listener.onContactsEmptyDismissClicked() }
        }

        /**
         * Each state shows just its own part and hides the others, so a rebind switches cleanly,
         * for instance from loading to error.
         */
        fun bind(item: ContactsStateListItem) {
            val state = item.state
            binding.viewLoading.isVisible = state is ContactsStateListItem.State.Loading
            binding.groupNoPermission.isVisible = state is ContactsStateListItem.State.NoPermission
            binding.groupEmpty.isVisible = state is ContactsStateListItem.State.Empty
            binding.groupError.isVisible = state is ContactsStateListItem.State.Error
            // Only the error state carries a message; in other states the text keeps its old
            // value, hidden with its group.
            if (state is ContactsStateListItem.State.Error) {
                binding.textViewError.text = state.errorMessage
            }
        }

        interface ContactsStateClickListener {
            fun onShowContactsPermissionClicked()
            fun onContactsRetryClicked()
            fun onContactsEmptyDismissClicked()
        }

        companion object {
            fun create(parent: ViewGroup, listener: ContactsStateClickListener): ContactsStateViewHolder {
                val binding = ListItemContactsStateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ContactsStateViewHolder(binding, listener)
            }
        }
    }

    class RecommendedUsersViewHolder(
        private val binding: ListItemCommunityRecommendedUsersBinding,
        listener: RecommendedUsersClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The nested adapter is made once per holder and gets new users on each bind, so a rebind
         * only swaps its data.
         */
        private val adapter = UserCardAdapter(listener)

        init {
            binding.recyclerViewUsers.adapter = adapter
            binding.buttonShowAll.setOnClickListener { listener.onShowAllRecommendedUsersClicked() }
            // The title takes the app name from the string resources as its argument.
            binding.textViewTitle.text = binding.root.context.getString(
                R.string.community_recommendedFriends_section_title,
                binding.root.context.getString(R.string.app_name)
            )
        }

        fun bind(item: RecommendedUsersListItem) {
            // The show-all button appears only when more users exist than are shown: a total of 12
            // with 5 users shown shows it, a total of 5 hides it.
            binding.buttonShowAll.isVisible = item.total > item.users.size
            // Each user becomes a ListItem of TYPE_USER for the user card adapter.
            adapter.setData(item.users.map { ListItem(UserCardAdapter.TYPE_USER, it) })
        }

        /**
         * Extends the user card listener, so clicks on the cards reach the same listener as the
         * rest of the list.
         */
        interface RecommendedUsersClickListener : UserCardAdapter.UserCardAdapterListener {
            fun onShowAllRecommendedUsersClicked()
        }

        companion object {
            fun create(parent: ViewGroup, listener: RecommendedUsersClickListener): RecommendedUsersViewHolder {
                val binding = ListItemCommunityRecommendedUsersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return RecommendedUsersViewHolder(binding, listener)
            }
        }
    }

    /**
     * A large section title; its item is the title text.
     */
    class HeaderViewHolder(private val binding: ListItemHeaderLargeBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(title: String) {
            binding.textTitle.text = title
        }

        companion object {
            fun create(parent: ViewGroup): HeaderViewHolder {
                return HeaderViewHolder(ListItemHeaderLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
            }
        }
    }
}
