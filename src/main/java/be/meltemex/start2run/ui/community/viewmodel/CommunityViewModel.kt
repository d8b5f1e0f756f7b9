/*
 * Builds the community tab's content from the community data, the recommended contacts and the run
 * traces, which are fetched one by one, and posts it as one Content each time updateContent runs.
 * Every request's result lands on the main thread, updates a field and then calls updateContent,
 * which does nothing until the community data has arrived. Without the contacts permission the tab
 * shows a card that asks for it; with it the helper syncs the contacts and the recommended friends
 * are fetched at start, on a resume when no fetch was started yet, after a granted request and on
 * retry. Clicks become one-off Navigation or Message events for the screen.
 */
package be.meltemex.start2run.ui.community.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.CommunityData
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.RecommendedContactsData
import be.meltemex.start2run.model.RunSessionMapData
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.community.list.model.ContactsStateListItem
import be.meltemex.start2run.ui.community.list.model.OwnProfilePreviewListItem
import be.meltemex.start2run.ui.community.list.model.RecommendedUsersListItem
import be.meltemex.start2run.ui.community.model.SearchUsersMode
import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.utils.ContactsSyncHelper
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The community tab: the runs of the users the current user follows (to cheer and comment), the user's own profile,
 * the search for friends and the friends recommended from the user's contacts (once it allows reading them).
 */
class CommunityViewModel(
        private val contactsSyncHelper: ContactsSyncHelper,
        private val permissionsHelper: PermissionsHelper
) : BaseViewModel() {

    /**
     * Holds the last Content; each updateContent call replaces it whole.
     */
    private val contentMutableLiveData = MutableLiveData<Content>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val messageMutableLiveData = SingleLiveEvent<Message>()

    // Endpoint data
    private var communityData: CommunityData? = null
    /**
     * Null while not fetched yet or after a retry, which shows the loading state; a SyncError
     * shows the error state.
     */
    private var recommendedContacts: RecommendedContactsData? = null
    /**
     * The message of a contacts error that checkError left to this screen; without one the general
     * error title is shown.
     */
    private var contactsErrorMessage: String? = null
    /**
     * Traces fetched so far by run session id; a failed fetch keeps an empty one, so it is not
     * fetched again.
     */
    private val traces = mutableMapOf<Int, RunSessionMapData>()
    /**
     * Ids whose trace is being fetched, which keeps a second request for the same run from
     * starting.
     */
    private val tracesLoading = mutableSetOf<Int>()

    // Flags
    private var contactsDisposable: Disposable? = null
    /**
     * Set when the user dismisses the empty-contacts card; nothing resets it, so the card stays
     * away for the life of this model.
     */
    private var contactsDismissed = false

    val contentLiveData: LiveData<Content>
        get() = contentMutableLiveData

    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    val messageLiveData: LiveData<Message>
        get() = messageMutableLiveData

    /**
     * The contacts are fetched at start only when the permission is already given; otherwise the
     * card asks for it.
     */
    init {
        getCommunityData()
        if (hasContactsPermission()) {
            getRecommendedContacts()
        }
    }

    override fun onCleared() {
        super.onCleared()
        // The contacts request is kept apart from addDisposable, so it is disposed here on its
        // own.
        contactsDisposable?.dispose()
    }

    // The contacts permission may have been given in the system settings in the meantime
    override fun onScreenResumed() {
        super.onScreenResumed()
        // contactsDisposable is set by every fetch and never cleared, so this runs only when no
        // fetch was started yet: denied at start, granted in the system settings, then back on
        // screen, the sync starts and the friends load.
        if (hasContactsPermission() && contactsDisposable == null) {
            contactsSyncHelper.startSync()
            getRecommendedContacts()
        }
        // Called in every case, so the contacts card follows a permission that was given or taken
        // away while the screen was away.
        updateContent()
    }

    // Shown again, the runs load again: follow requests may have been accepted in the meantime
    fun onScreenShown() {
        if (communityData != null) DataManager.onCommunityShown()
    }

    /**
     * User
     */
    fun onNotificationsClicked() {
        navigationMutableLiveData.value = Navigation.Notifications
    }

    fun onSettingsClicked() {
        AnalyticsHelper.onSettingsTapped()
        navigationMutableLiveData.value = Navigation.Settings
    }

    fun onOwnProfileClicked() {
        // A null user id opens the user's own profile.
        navigationMutableLiveData.value = Navigation.Profile(null)
    }

    fun onSearchClicked() {
        navigationMutableLiveData.value = Navigation.SearchUsers(SearchUsersMode.ALL_USERS)
    }

    fun onShowAllRecommendedUsersClicked() {
        navigationMutableLiveData.value = Navigation.SearchUsers(SearchUsersMode.RECOMMENDED_USERS)
    }

    fun onUserClicked(user: UserPartial) {
        openProfile(user)
    }

    fun onRunSessionUserClicked(user: IUser) {
        openProfile(user)
    }

    fun onFollowClicked(user: UserPartial) {
        AnalyticsHelper.onUserRequestedOrFollowed()
        // Success needs nothing here; errors go to checkError.
        addDisposable(DataManager
                .followUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    fun onUnfollowClicked(user: UserPartial) {
        addDisposable(DataManager
                .unfollowUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    fun onShowContactsPermissionClicked() {
        // startPermissionRequest runs before the screen is asked to request the permission;
        // onContactsPermissionResult later reads that request's result from the same helper.
        permissionsHelper.startPermissionRequest(PermissionsHelper.Permission.CONTACTS)
        messageMutableLiveData.value = Message.RequestContactsPermission(PermissionsHelper.Permission.CONTACTS)
    }

    fun onContactsPermissionResult() {
        when (permissionsHelper.getPermissionRequestResult(PermissionsHelper.Permission.CONTACTS)) {
            PermissionsHelper.PermissionResult.GRANTED -> {
                contactsSyncHelper.startSync()
                getRecommendedContacts()
            }
            PermissionsHelper.PermissionResult.NOT_SEEN_OR_CANCELED -> {
                // A prompt that was not shown or was cancelled sends the user towards the system
                // settings.
                messageMutableLiveData.value = Message.ContactsPermissionSettings
            }
            PermissionsHelper.PermissionResult.DENIED -> {
                // The card keeps asking
            }
        }
        // Runs in every case, so the card shows the current permission state.
        updateContent()
    }

    fun onOpenContactsSettingsClicked() {
        navigationMutableLiveData.value = Navigation.PermissionSettings
    }

    fun onContactsRetryClicked() {
        // Both are cleared so the card shows loading while the sync and the fetch run again.
        recommendedContacts = null
        contactsErrorMessage = null
        contactsSyncHelper.startSync()
        getRecommendedContacts()
    }

    fun onContactsEmptyDismissClicked() {
        contactsDismissed = true
        updateContent()
    }

    fun onListScrolledToEnd() {
        val communityData = communityData ?: return
        // No new page while one loads or after the last page.
        if (!communityData.isLoadingRunSessions && !communityData.runSessionsPagingUseCase.isEndReached()) {
            communityData.runSessionsPagingUseCase.loadNextPage()
        }
    }

    fun getRunSessionTrace(runSessionId: Int, traceUrl: String, heartRateUrl: String?) {
        // add returns false for an id already loading, so a call for a run whose trace is stored
        // or being fetched returns at once.
        if (traces.containsKey(runSessionId) || !tracesLoading.add(runSessionId)) {
            return
        }
        addDisposable(DataManager
                .getRunSessionMapData(traceUrl, heartRateUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    tracesLoading.remove(runSessionId)
                    // A trace that could not be fetched is kept as an empty one: the run then shows its placeholder
                    traces[runSessionId] = it.copy(runSessionWayPoints = it.runSessionWayPoints ?: emptyList())
                    updateContent()
                }, {
                    tracesLoading.remove(runSessionId)
                    // A failed fetch also stores an empty trace with no heart rate data, so the
                    // run is not fetched again while this model lives.
                    traces[runSessionId] = RunSessionMapData(emptyList(), null)
                    updateContent()
                })
        )
    }

    fun onSavedRunClicked(runSession: RunSessionPartial) {
        navigationMutableLiveData.value = Navigation.SavedRun(runSession.id, SavedRunContentType.STATS)
    }

    fun onCommentsClicked(runSession: RunSessionPartial) {
        navigationMutableLiveData.value = Navigation.SavedRun(runSession.id, SavedRunContentType.COMMENTS)
    }

    fun onAddCommentClicked(runSession: RunSessionPartial) {
        navigationMutableLiveData.value = Navigation.AddComment(runSession.id)
    }

    fun onCheeringUsersClicked(runSession: RunSessionPartial) {
        // With no cheers there is no list of cheering users to open.
        if (runSession.cheerCount > 0) {
            navigationMutableLiveData.value = Navigation.CheeringUsers(runSession.id)
        }
    }

    fun onCheerClicked(runSession: RunSessionPartial) {
        AnalyticsHelper.onGiveCheers()
        // The run's id and its current cheer count go with the request; success needs nothing
        // here.
        addDisposable(DataManager
                .cheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    fun onUncheerClicked(runSession: RunSessionPartial) {
        addDisposable(DataManager
                .uncheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    /**
     * Data
     */
    private fun getCommunityData() {
        // This flag covers only this fetch; later run pages are guarded by communityData's own
        // isLoadingRunSessions.
        loadingMutableLiveData.value = true
        addDisposable(DataManager
                .getCommunityData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    communityData = it
                    updateContent()
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    private fun getRecommendedContacts() {
        // A new fetch drops the one before it, so only the latest result can land.
        contactsDisposable?.dispose()
        contactsDisposable = ContactsSyncHelper
                .getRecommendedContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    recommendedContacts = data
                    contactsErrorMessage = null
                    // A SyncError that arrives as data goes through checkError like a thrown
                    // error; the message of an error it leaves unhandled shows on the card.
                    if (data is RecommendedContactsData.SyncError) {
                        checkError(data.error, unhandledErrorHandler = { softError -> contactsErrorMessage = softError.errorMessage })
                    }
                    updateContent()
                }, { throwable ->
                    recommendedContacts = RecommendedContactsData.SyncError(throwable)
                    // A thrown error is stored as a SyncError above, so the card shows the error
                    // state with its retry.
                    contactsErrorMessage = null
                    checkError(throwable, unhandledErrorHandler = { softError -> contactsErrorMessage = softError.errorMessage })
                    updateContent()
                })
        // Runs at once, before any result, so the card follows the fetch right away, for instance
        // showing loading after a retry.
        updateContent()
    }

    private fun openProfile(user: IUser) {
        // The own id maps to null, which opens the own profile: with stored user id 42, user 42
        // gives null and user 7 gives 7.
        navigationMutableLiveData.value = Navigation.Profile(user.id.takeIf { it != PreferencesHelper.getUserId() })
    }

    private fun hasContactsPermission(): Boolean = permissionsHelper.hasPermission(PermissionsHelper.Permission.CONTACTS)

    private fun updateContent() {
        // Nothing is posted until the community data has arrived.
        val communityData = communityData ?: return
        val user = communityData.user

        val ownProfile = OwnProfilePreviewListItem(
                user.avatar,
                user.fullName,
                if (user.subscriptions.isNotEmpty()) ResourceProvider.profilePremiumMemberString else ResourceProvider.profileFreeMemberString,
                user.communityIsPrivate == true
        )

        // Friends from the contacts: asked for, loading, failed, none or some
        val contacts = recommendedContacts
        // An empty recommendation list counts as none, so no users row is shown.
        val recommendedUsers = (contacts as? RecommendedContactsData.RecommendedContacts)
                ?.takeIf { it.users.isNotEmpty() }
                ?.let { RecommendedUsersListItem(it.users, it.total) }
        // The first matching case wins: without permission the card asks for it even when contacts
        // were loaded, and with users present there is no card. With permission, no error, 0 users
        // and no dismiss the empty card shows; after a dismiss it does not.
        val contactsState = when {
            !hasContactsPermission() -> ContactsStateListItem.State.NoPermission
            contacts == null -> ContactsStateListItem.State.Loading
            contacts is RecommendedContactsData.SyncError ->
                ContactsStateListItem.State.Error(contactsErrorMessage ?: ResourceProvider.getGeneralErrorTitleString())
            recommendedUsers == null && !contactsDismissed -> ContactsStateListItem.State.Empty
            else -> null
        }?.let { ContactsStateListItem(it) }

        // The runs of the followed users
        val runSessionItems = communityData.runSessions.map { wrapper ->
            val trace = traces[wrapper.runSession.id]
            // A fetched trace replaces the run's waypoints and heart rate data; a run without one
            // stays as it came.
            RunSessionListItem(
                    if (trace != null) wrapper.copy(runSessionWayPoints = trace.runSessionWayPoints, heartRateTraceData = trace.heartRateTraceData) else wrapper,
                    true,
                    wrapper.runSession.user.showTrainingSessionsOnMap
            )
        }

        // The badge shows for at least one unseen notification; the empty runs card shows only
        // when there are no runs and none are loading.
        contentMutableLiveData.value = Content(
                user.unseenNotificationsCount > 0,
                ownProfile,
                recommendedUsers,
                contactsState,
                runSessionItems,
                runSessionItems.isEmpty() && !communityData.isLoadingRunSessions
        )
    }

    /**
     * System
     */
    sealed class Navigation {
        object Notifications : Navigation()
        object Settings : Navigation()
        object PermissionSettings : Navigation()
        /**
         * A null userId stands for the user's own profile.
         */
        class Profile(val userId: Int?) : Navigation()
        class SearchUsers(val mode: SearchUsersMode) : Navigation()
        class SavedRun(val runSessionId: Int, val contentType: SavedRunContentType) : Navigation()
        class AddComment(val runSessionId: Int) : Navigation()
        class CheeringUsers(val runSessionId: Int) : Navigation()
    }

    sealed class Message {
        class RequestContactsPermission(val permission: PermissionsHelper.Permission) : Message()
        object ContactsPermissionSettings : Message()
    }

    /**
     * A data class, so two Contents with equal fields are equal.
     */
    data class Content(
            val notificationsBadgeVisible: Boolean,
            val ownProfile: OwnProfilePreviewListItem,
            val recommendedUsers: RecommendedUsersListItem?,
            val contactsState: ContactsStateListItem?,
            val runSessionItems: List<RunSessionListItem>,
            val showEmptyRunSessions: Boolean
    )

    /**
     * Hands its helpers to each model it builds; the cast holds only when CommunityViewModel is
     * asked for.
     */
    class Factory(
            private val contactsSyncHelper: ContactsSyncHelper,
            private val permissionsHelper: PermissionsHelper
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return CommunityViewModel(contactsSyncHelper, permissionsHelper) as T
        }
    }
}
