package be.meltemex.start2run.ui.community.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.FragmentCommunityBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.ui.base.BaseFragment
import be.meltemex.start2run.ui.community.activity.AddCommentActivity
import be.meltemex.start2run.ui.community.activity.SearchUsersActivity
import be.meltemex.start2run.ui.community.list.CommunityAdapter
import be.meltemex.start2run.ui.community.model.SearchUsersMode
import be.meltemex.start2run.ui.community.viewmodel.CommunityViewModel
import be.meltemex.start2run.ui.history.activity.SavedRunOverviewActivity
import be.meltemex.start2run.ui.notifications.activity.NotificationsActivity
import be.meltemex.start2run.ui.profile.activity.ProfileActivity
import be.meltemex.start2run.ui.settings.activity.SettingsListActivity
import be.meltemex.start2run.utils.ContactsSyncHelper
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

/**
 * The Community tab of the home screen: the runs of the followed users, the own profile, friend search and the
 * friends recommended from the contacts.
 */
class CommunityFragment : BaseFragment<FragmentCommunityBinding>(FragmentCommunityBinding::class),
    CommunityAdapter.CommunityAdapterListener {

    companion object {
        /**
         * This is the threshold handed to addLoadMoreListener when asking the view model for the
         * next page.
         */
        private const val PAGING_THRESHOLD = 5

        fun newInstance(): CommunityFragment =
            CommunityFragment()
    }

    private lateinit var viewModel: CommunityViewModel
    private lateinit var adapter: CommunityAdapter

    /**
     * Registered as a property initializer, because registerForActivityResult must be called
     * before the fragment is created. The grant map is not read, and onContactsPermissionResult
     * takes no arguments.
     */
    private val contactsPermissionResult = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        viewModel.onContactsPermissionResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The helpers get the application context because the view model outlives this fragment. A
        // fragment or activity context would be kept beyond its life.
        val context = requireContext().applicationContext
        val factory = CommunityViewModel.Factory(ContactsSyncHelper(context), PermissionsHelper(context))
        // The view model is scoped to this fragment and survives configuration changes. The
        // factory is used only when none exists yet.
        viewModel = ViewModelProvider(this, factory)[CommunityViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewModelReady(viewModel)

        // The observers follow the view's lifecycle, so they stop with the view and are not added
        // twice when it is recreated. Values only arrive once that lifecycle is started, which is
        // after the adapter below is set.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        viewModel.contentLiveData.observe(viewLifecycleOwner) { onContentChanged(it) }
        viewModel.navigationLiveData.observe(viewLifecycleOwner) { onNavigationRequested(it) }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { onMessageChanged(it) }

        adapter = CommunityAdapter(this)
        binding.recyclerViewCommunity.layoutManager = LinearLayoutManager(view.context)
        binding.recyclerViewCommunity.adapter = adapter
        binding.recyclerViewCommunity.addItemDecoration(
            ListDecorationHelper.createPaddingDecoration(view.context, R.dimen.spacing_regular)
        )
        binding.recyclerViewCommunity.addLoadMoreListener(PAGING_THRESHOLD) {
            viewModel.onListScrolledToEnd()
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The row order is toolbar, own profile, search, then recommended users and contacts state
     * when present, then the feed header, the empty label when asked for, and the run sessions. A
     * fixed view type per row lets the diff keep the rows in place.
     */
    private fun onContentChanged(content: CommunityViewModel.Content) {
        val listItems = mutableListOf<ListItem>()
        // The toolbar row's data is whether the notifications badge shows.
        listItems.add(ListItem(CommunityAdapter.VIEW_TYPE_TOOLBAR, content.notificationsBadgeVisible))
        listItems.add(ListItem(CommunityAdapter.VIEW_TYPE_OWN_PROFILE, content.ownProfile))
        // The search row carries no data.
        listItems.add(ListItem(CommunityAdapter.VIEW_TYPE_SEARCH, null))
        content.recommendedUsers?.let { listItems.add(ListItem(CommunityAdapter.VIEW_TYPE_RECOMMENDED_USERS, it)) }
        content.contactsState?.let { listItems.add(ListItem(CommunityAdapter.VIEW_TYPE_CONTACTS_STATE, it)) }
        listItems.add(ListItem(CommunityAdapter.VIEW_TYPE_HEADER, getString(R.string.social_community_feed_title)))
        if (content.showEmptyRunSessions) {
            listItems.add(ListItem(CommunityAdapter.VIEW_TYPE_EMPTY, getString(R.string.social_community_emptyFeed_label)))
        }
        listItems.addAll(content.runSessionItems.map { ListItem(CommunityAdapter.VIEW_TYPE_RUN_SESSION, it) })
        adapter.setData(listItems)
    }

    private fun onNavigationRequested(navigation: CommunityViewModel.Navigation) {
        // A navigation that arrives while the fragment is detached is dropped.
        val context = context ?: return
        when (navigation) {
            is CommunityViewModel.Navigation.Notifications ->
                startActivity(NotificationsActivity.getIntent(context))
            is CommunityViewModel.Navigation.Settings ->
                startActivity(SettingsListActivity.getIntent(context))
            is CommunityViewModel.Navigation.Profile ->
                startActivity(ProfileActivity.getIntent(context, navigation.userId))
            is CommunityViewModel.Navigation.SearchUsers ->
                startActivity(SearchUsersActivity.getIntent(context, navigation.mode))
            is CommunityViewModel.Navigation.SavedRun ->
                startActivity(SavedRunOverviewActivity.getIntent(context, navigation.runSessionId, navigation.contentType))
            is CommunityViewModel.Navigation.AddComment ->
                startActivity(AddCommentActivity.getIntent(context, navigation.runSessionId))
            is CommunityViewModel.Navigation.CheeringUsers ->
                startActivity(SearchUsersActivity.getIntent(context, SearchUsersMode.CHEERING_USERS, navigation.runSessionId))
            is CommunityViewModel.Navigation.PermissionSettings ->
                startActivity(Intent(
                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.packageName, null)
                ))
        }
    }

    private fun onMessageChanged(message: CommunityViewModel.Message) {
        when (message) {
            is CommunityViewModel.Message.RequestContactsPermission ->
                contactsPermissionResult.launch(message.permission.getManifestPermissions())
            is CommunityViewModel.Message.ContactsPermissionSettings -> context?.let {
                Dialog(it)
                    .setMessage(R.string.social_community_contactsPermissionSettings_message)
                    .setPositiveButton(R.string.general_openSettings) {
                        viewModel.onOpenContactsSettingsClicked()
                    }
                    .setNegativeButton(R.string.general_button_cancel)
                    .show()
            }
        }
    }

    // Shown again: back on the screen with the tab shown, or the tab shown again (a hidden tab resumes too)
    override fun onResume() {
        super.onResume()
        if (!isHidden) viewModel.onScreenShown()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // onHiddenChanged fires only on a change, so the first show is covered by onResume.
        if (!hidden) viewModel.onScreenShown()
    }

    // CommunityAdapterListener

    override fun onNotificationsClicked() {
        viewModel.onNotificationsClicked()
    }

    override fun onSettingsClicked() {
        viewModel.onSettingsClicked()
    }

    override fun onOwnProfileClicked() {
        viewModel.onOwnProfileClicked()
    }

    override fun onSearchClicked() {
        viewModel.onSearchClicked()
    }

    override fun onShowContactsPermissionClicked() {
        viewModel.onShowContactsPermissionClicked()
    }

    override fun onContactsRetryClicked() {
        viewModel.onContactsRetryClicked()
    }

    override fun onContactsEmptyDismissClicked() {
        viewModel.onContactsEmptyDismissClicked()
    }

    override fun onShowAllRecommendedUsersClicked() {
        viewModel.onShowAllRecommendedUsersClicked()
    }

    override fun onUserClicked(user: UserPartial) {
        viewModel.onUserClicked(user)
    }

    override fun onFollowClicked(user: UserPartial) {
        viewModel.onFollowClicked(user)
    }

    override fun onUnfollowClicked(user: UserPartial) {
        viewModel.onUnfollowClicked(user)
    }

    /**
     * heartRateUrl may be null and is passed on as is.
     */
    override fun onGetRunSessionTrace(runSessionId: Int, traceUrl: String, heartRateUrl: String?) {
        viewModel.getRunSessionTrace(runSessionId, traceUrl, heartRateUrl)
    }

    override fun onSavedRunClicked(runSession: RunSessionPartial) {
        viewModel.onSavedRunClicked(runSession)
    }

    override fun onRunSessionUserClicked(user: IUser) {
        viewModel.onRunSessionUserClicked(user)
    }

    override fun onCheerClicked(runSession: RunSessionPartial) {
        viewModel.onCheerClicked(runSession)
    }

    override fun onUncheerClicked(runSession: RunSessionPartial) {
        viewModel.onUncheerClicked(runSession)
    }

    override fun onCheeringUsersClicked(runSession: RunSessionPartial) {
        viewModel.onCheeringUsersClicked(runSession)
    }

    override fun onCommentsClicked(runSession: RunSessionPartial) {
        viewModel.onCommentsClicked(runSession)
    }

    override fun onAddCommentClicked(runSession: RunSessionPartial) {
        viewModel.onAddCommentClicked(runSession)
    }
}
