/*
 * Shows a searchable, pageable list of users, with the search set up by the launch intent and
 * driven by SearchUsersViewModel. onCreate reads the mode, optional run session id, sublist and
 * user name from the extras and builds the view model through its factory. It then renders each
 * LiveData stream into the binding. Typing, scrolling near the end, toggling the
 * following/followers buttons, row clicks and close are all passed back to the view model. The
 * activity holds no list state beyond what it last gave the adapter. Handlers that write
 * view-model state into widgets first compare it with the widget, so they do not echo it straight
 * back.
 */
package be.meltemex.start2run.ui.community.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySearchUsersBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.community.list.UserAdapter
import be.meltemex.start2run.ui.community.model.FollowersSublist
import be.meltemex.start2run.ui.community.model.SearchUsersMode
import be.meltemex.start2run.ui.community.viewmodel.SearchUsersViewModel
import be.meltemex.start2run.ui.general.model.TextListItem
import be.meltemex.start2run.ui.profile.activity.ProfileActivity
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.ixvofen.core.ui.list.ListItem
import com.jakewharton.rxbinding3.widget.textChanges

class SearchUsersActivity : BaseActivity<ActivitySearchUsersBinding>(ActivitySearchUsersBinding::class), UserAdapter.UserAdapterListener {

    companion object {

        private const val EXTRA_MODE = "mode"
        private const val EXTRA_RUN_SESSION_ID = "runSessionId"
        private const val EXTRA_SUBLIST = "sublist"
        private const val EXTRA_USER_NAME = "userName"

        /**
         * Passed to addLoadMoreListener as the threshold for asking the view model for the next
         * page.
         */
        private const val PAGING_THRESHOLD = 10

        fun getIntent(context: Context, mode: SearchUsersMode,
                      runSessionId: Int? = null, sublist: FollowersSublist? = null, userName: String? = null): Intent =
                Intent(context, SearchUsersActivity::class.java).apply {
                    putExtra(EXTRA_MODE, mode)
                    // Added only when non-null, so onCreate can use hasExtra to tell a missing id
                    // from a real 0.
                    if (runSessionId != null) {
                        putExtra(EXTRA_RUN_SESSION_ID, runSessionId)
                    }
                    if (sublist != null) {
                        putExtra(EXTRA_SUBLIST, sublist)
                    }
                    // Stored even when null; getStringExtra then returns null, the same as when
                    // the extra is absent.
                    putExtra(EXTRA_USER_NAME, userName)
                }
    }

    private lateinit var viewModel: SearchUsersViewModel
    private lateinit var adapter: UserAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra or one of the wrong type falls back to ALL_USERS.
        val mode = (intent.getSerializableExtra(EXTRA_MODE) as? SearchUsersMode) ?: SearchUsersMode.ALL_USERS
        // getIntExtra cannot return null, so hasExtra decides presence and the 0 default is never
        // returned for a present extra.
        val runSessionId = if (intent.hasExtra(EXTRA_RUN_SESSION_ID)) intent.getIntExtra(EXTRA_RUN_SESSION_ID, 0) else null
        val sublist = if (intent.hasExtra(EXTRA_SUBLIST)) (intent.getSerializableExtra(EXTRA_SUBLIST) as? FollowersSublist) else null
        val userName = intent.getStringExtra(EXTRA_USER_NAME)

        val factory = SearchUsersViewModel.Factory(mode, runSessionId, sublist, userName)
        // ViewModelProvider returns the existing instance after a configuration change, so the
        // factory arguments only matter on first creation.
        viewModel = ViewModelProvider(this, factory)[SearchUsersViewModel::class.java]
        onViewModelReady(viewModel)

        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.titleLiveData.observe(this) { onTitleDataChanged(it) }
        viewModel.followersSublistLiveData.observe(this) { onFollowersSublistChanged(it) }
        viewModel.searchInputLiveData.observe(this) { onSearchInputChanged(it) }
        viewModel.contentLiveData.observe(this) { onContentChanged(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
        viewModel.focusSearchLiveData.observe(this) { onFocusSearchChanged() }
        viewModel.followersSublistOptionsVisibleLiveData.observe(this) { onFollowersSublistOptionsVisibleChanged(it) }
        viewModel.modeLiveData.observe(this) { onModeChanged(it) }

        adapter = UserAdapter(this)

        binding.recyclerViewContent.adapter = adapter
        binding.recyclerViewContent.addLoadMoreListener(PAGING_THRESHOLD) { viewModel.onContentScrolledToEnd() }

        ListDecorationHelper.createSearchUsersDecorations(this).forEach { binding.recyclerViewContent.addItemDecoration(it) }

        // Sends the group's whole resulting selection, not the button that changed. This includes
        // changes made by code in onFollowersSublistChanged.
        binding.layoutContentButtons.addOnButtonCheckedListener { _, _, _ ->
            viewModel.onFollowersSublistSelected(getCurrentlySelectedSublist())
        }

        // skipInitialValue keeps the current text from being sent on subscribe. Text written by
        // onSearchInputChanged also passes through here and goes back to the view model.
        addDisposable(binding.editTextSearch.textChanges()
                .skipInitialValue()
                .map { it.toString() }
                .distinctUntilChanged()
                .subscribe { viewModel.onSearchInputChanged(it) })

        binding.buttonClose.setOnClickListener {
            viewModel.onCloseClicked()
        }
    }

    // UserAdapterListener

    override fun onUserClicked(user: UserPartial) {
        // Adapter callbacks hold no logic; each one is passed straight to the view model.
        viewModel.onUserClicked(user)
    }

    override fun onFollowClicked(user: UserPartial) {
        viewModel.onFollowClicked(user)
    }

    override fun onUnfollowClicked(user: UserPartial) {
        viewModel.onUnfollowClicked(user)
    }

    override fun onRetryClicked() {
        viewModel.onRetryClicked()
    }

    // Data

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun onTitleDataChanged(data: SearchUsersViewModel.TitleData) {
        binding.textViewTitle.text = data.mode.getTitle(this, data.userName)
    }

    private fun onFollowersSublistChanged(sublist: FollowersSublist?) {
        // Skipping an unchanged selection avoids a check or clear that would fire the toggle
        // listener and resend the same sublist.
        if (getCurrentlySelectedSublist() != sublist) {
            val id = when (sublist) {
                null -> null
                FollowersSublist.FOLLOWING -> binding.buttonFollowing.id
                FollowersSublist.FOLLOWERS -> binding.buttonFollowers.id
            }
            if (id != null) {
                binding.layoutContentButtons.check(id)
            } else {
                binding.layoutContentButtons.clearChecked()
            }
        }
    }

    private fun onSearchInputChanged(input: String) {
        // Writing only differing text avoids resetting the cursor and sending an extra textChanges
        // event.
        if (binding.editTextSearch.text.toString() != input) {
            binding.editTextSearch.setText(input)
        }
    }

    private fun onContentChanged(content: SearchUsersViewModel.Content) {
        val items = mutableListOf<ListItem>()
        items.addAll(content.users.map { ListItem(UserAdapter.TYPE_USER, it) })
        // Adds a summary row for users not in the list. For example, 3 listed users and a count of
        // 2 give the plural "and others" string with "2". No listed users and a count of 1 give
        // the "somebody" label. A count of 0 matches no branch, so no row is added.
        if (content.deletedUsersCount != null) {
            val string = when {
                content.users.isNotEmpty() && content.deletedUsersCount == 1 ->
                    getString(R.string.cheers_andOthersCheered_single)
                content.users.isNotEmpty() && content.deletedUsersCount > 1 ->
                    getString(R.string.cheers_andOthersCheered_plural, content.deletedUsersCount.toString())
                content.users.isEmpty() && content.deletedUsersCount == 1 ->
                    getString(R.string.cheers_somebodyCheered_label)
                content.users.isEmpty() && content.deletedUsersCount > 1 ->
                    getString(R.string.cheers_othersCheered_label, content.deletedUsersCount.toString())
                else -> null
            }
            if (string != null) {
                items.add(ListItem(UserAdapter.TYPE_TEXT, TextListItem(string)))
            }
        }
        // Rows are appended in a fixed order: users, summary, empty label, then error. The empty
        // and error rows can both appear.
        if (content.isEmpty) {
            items.add(ListItem(UserAdapter.TYPE_EMPTY, getString(R.string.community_search_empty_label)))
        }
        if (content.error != null) {
            items.add(ListItem(UserAdapter.TYPE_ERROR, content.error))
        }
        // The adapter gets a full replacement list on every content change, not a diff of the
        // previous one.
        adapter.setData(items)
    }

    private fun onNavigationRequested(navigation: SearchUsersViewModel.Navigation) {
        // Close finishes this screen. Profile opens ProfileActivity for the user id and leaves
        // this screen on the back stack.
        when (navigation) {
            is SearchUsersViewModel.Navigation.Close -> finish()
            is SearchUsersViewModel.Navigation.Profile -> {
                startActivity(ProfileActivity.getIntent(this, navigation.userId))
            }
        }
    }

    /**
     * The emitted value is ignored; every emission requests focus again.
     */
    private fun onFocusSearchChanged() {
        binding.editTextSearch.requestFocus()
    }

    private fun onFollowersSublistOptionsVisibleChanged(visible: Boolean) {
        binding.layoutContentButtons.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onModeChanged(mode: SearchUsersMode) {
        // A mode without a hint resource clears the hint, and modes that cannot search hide the
        // search field.
        binding.editTextSearch.hint = mode.searchHintRes?.let { getString(it) }
        binding.layoutEditTextSearch.visibility = if (mode.canSearch) View.VISIBLE else View.GONE
    }

    // Helpers

    private fun getCurrentlySelectedSublist(): FollowersSublist? =
        when (binding.layoutContentButtons.checkedButtonId) {
            // When no button is checked, checkedButtonId is View.NO_ID, which falls to the null
            // branch.
            binding.buttonFollowing.id -> FollowersSublist.FOLLOWING
            binding.buttonFollowers.id -> FollowersSublist.FOLLOWERS
            else -> null
        }
}
