/*
 * Drives a notifications screen. It loads notifications once, when it is created, and keeps the
 * list and a paging use case. After that it rebuilds a single Content snapshot whenever the
 * permission state, the list or a follow-request loading state changes. Each user action arrives
 * through an on…Clicked method and either starts an Rx call or emits a Navigation or Message
 * event. Each Rx call runs on the io scheduler and is observed on the main thread. Follow-request
 * rows are wrapped with a per-request loading state held in a map, so updateContent runs after
 * every change to that map.
 */
package be.meltemex.start2run.ui.notifications.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.RunSessionInNotification
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.ui.notifications.model.FollowRequestedNotificationListItem
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The PermissionsHelper decides whether the no-permission banner shows, and it also starts and
 * reports the notification permission request.
 */
class NotificationsViewModel(
        private val permissionsHelper: PermissionsHelper
): BaseViewModel() {

    /**
     * Stays null until getData succeeds, and while it is null, scrolling to the end does nothing.
     */
    private var pagingUseCase: IPagedResultsLoaderUseCase<*>? = null
    /**
     * Null before the first load. updateContent turns null into an empty list with showEmpty
     * false, so the empty state is not shown before data arrives.
     */
    private var notifications: List<INotification>? = null
    /**
     * Blocks a second next-page request while one is pending. It is set just before loadNextPage
     * and reset to false in both getData callbacks.
     */
    private var loadingContent: Boolean = false

    private val contentMutableLiveData = MutableLiveData<Content>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val messageMutableLiveData = SingleLiveEvent<Message>()
    /**
     * Both flags start false, so the "mark all as read" action stays hidden until getData reports
     * unread notifications.
     */
    private val markAsReadLoadingMutableLiveData = MutableLiveData<Boolean>(false)
    private val markAsReadVisibleMutableLiveData = MutableLiveData<Boolean>(false)
    /**
     * Keyed by follow request id, not notification id. Entries go back to NOT_LOADING rather than
     * being removed, and updateContent reads a missing key as NOT_LOADING.
     */
    private val followRequestLoadingStates = mutableMapOf<Int, FollowRequestedNotificationListItem.LoadingState>()

    val contentLiveData: LiveData<Content> get() = contentMutableLiveData
    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData
    val messageLiveData: LiveData<Message> get() = messageMutableLiveData
    val markAsReadLoadingLiveData: LiveData<Boolean> get() = markAsReadLoadingMutableLiveData
    val markAsReadVisibleLiveData: LiveData<Boolean> get() = markAsReadVisibleMutableLiveData


    /**
     * Loading starts as soon as the Factory builds the view model, before any view observes it.
     */
    init {
        getData()
    }


    /**
     * Only rebuilds the content and does not refetch. This re-reads the notification permission,
     * which may have changed while the screen was hidden.
     */
    fun onScreenBecameVisible() {
        updateContent()
    }

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onMarkAsReadClicked() {
        markAllNotificationsAsRead()
    }

    /**
     * Needs three conditions to load: no page pending, a paging use case present, and the end not
     * yet reached. For example, a second scroll event that arrives while loadingContent is true is
     * ignored.
     */
    fun onContentScrolledToEnd() {
        if (loadingContent.not()) {
            pagingUseCase?.let { pagingUseCase ->
                if (pagingUseCase.isEndReached().not()) {
                    loadingContent = true
                    pagingUseCase.loadNextPage()
                }
            }
        }
    }

    /**
     * Every unread notification is marked as read before dispatch, including the simple kind that
     * has no action. The three run-session kinds show RunSessionDeleted instead of navigating when
     * deletedAt is set.
     */
    fun onNotificationClicked(notification: INotification) {
        if (notification.readAt == null) {
            markNotificationAsRead(notification.id)
        }
        when (notification) {
            is INotification.SimpleNotification -> {
                // No action
            }
            is INotification.CheerReceivedNotification -> if (notification.runSession.deletedAt != null) {
                messageMutableLiveData.value = Message.RunSessionDeleted
            } else {
                navigationMutableLiveData.value = Navigation.SavedRun(notification.runSession.id)
            }
            is INotification.FollowerNotification -> navigationMutableLiveData.value = Navigation.Profile(
                    userId = notification.follower.id
            )
            is INotification.FollowRequestedNotification -> navigationMutableLiveData.value = Navigation.Profile(
                    userId = notification.request.requestingUser.id
            )
            is INotification.FollowRequestAcceptedNotification -> navigationMutableLiveData.value = Navigation.Profile(
                    userId = notification.request.requestedUser.id
            )
            is INotification.CommentCreatedNotification -> if (notification.runSession.deletedAt != null) {
                messageMutableLiveData.value = Message.RunSessionDeleted
            } else {
                // Comment notifications open the saved run on its comments content. The other
                // run-session kinds use the STATS default.
                navigationMutableLiveData.value = Navigation.SavedRun(
                        runSessionId = notification.runSession.id,
                        contentType = SavedRunContentType.COMMENTS
                )
            }
            is INotification.NewRunNotification -> if (notification.runSession.deletedAt != null) {
                messageMutableLiveData.value = Message.RunSessionDeleted
            } else {
                navigationMutableLiveData.value = Navigation.SavedRun(notification.runSession.id)
            }
        }
    }

    /**
     * Analytics is logged before the request, so it counts the tap even if the follow call fails.
     */
    fun onFollowClicked(user: UserPartial) {
        // Analytics
        AnalyticsHelper.onUserRequestedOrFollowed()

        followUser(user)
    }

    fun onAcceptClicked(notification: INotification.FollowRequestedNotification) {
        // Analytics
        AnalyticsHelper.onAcceptFollowRequest()

        // The request id identifies the follow request to accept, and the notification id is
        // passed along with it to DataManager.
        acceptFollowRequest(
                followRequestId = notification.request.id,
                notificationId = notification.id
        )
    }

    fun onDenyClicked(notification: INotification.FollowRequestedNotification) {
        // Analytics
        AnalyticsHelper.onDenyFollowRequest()

        denyFollowRequest(
                followRequestId = notification.request.id,
                notificationId = notification.id
        )
    }

    /**
     * Records the request in the helper and also emits a message, so the view can show the system
     * permission request.
     */
    fun onShowPermissionClicked() {
        permissionsHelper.startPermissionRequest(PermissionsHelper.Permission.NOTIFICATIONS)
        messageMutableLiveData.value = Message.RequestNotificationPermission(PermissionsHelper.Permission.NOTIFICATIONS)
    }

    /**
     * A GRANTED result rebuilds the content, which hides the banner. NOT_SEEN_OR_CANCELED sends
     * the user towards the system settings. Any other result leaves the screen unchanged.
     */
    fun onNotificationPermissionResult() {
        // Update the content -> Show new notifications
        when (permissionsHelper.getPermissionRequestResult(PermissionsHelper.Permission.NOTIFICATIONS)) {
            PermissionsHelper.PermissionResult.GRANTED -> {
                updateContent()
            }
            PermissionsHelper.PermissionResult.NOT_SEEN_OR_CANCELED -> {
                messageMutableLiveData.value = Message.NotificationPermissionSettings
            }
            else -> {
                // Don't do anything
            }
        }
    }

    fun onOpenNotificationSettingsClicked() {
        navigationMutableLiveData.value = Navigation.PermissionSettings
    }

    fun onCheerClicked(runSession: RunSessionInNotification) {
        // Analytics
        AnalyticsHelper.onGiveCheers()

        cheerRunSession(runSession)
    }

    fun onUncheerClicked(runSession: RunSessionInNotification) {
        uncheerRunSession(runSession)
    }


    /**
     * The main loading flag comes from BaseViewModel. The loadingContent paging guard is cleared
     * on both success and error, so paging is not left blocked.
     */
    private fun getData() {
        loadingMutableLiveData.value = true
        val disposable = DataManager.getNotifications()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    loadingContent = false

                    // Save the information
                    pagingUseCase = it.notificationsPagingUseCase
                    // Replaces the whole list. Follow-request loading states survive the
                    // replacement because they live in their own map.
                    notifications = it.notifications
                    // Update the "Mark all as read" visibility (Don't show if it isn't needed)
                    markAsReadVisibleMutableLiveData.value = it.unreadNotificationsCount > 0

                    // Update the content
                    updateContent()
                }, {
                    loadingMutableLiveData.value = false
                    loadingContent = false
                    checkError(it)
                })
        // Registering the disposable ties the subscription to the base view model's lifetime.
        addDisposable(disposable)
    }

    /**
     * First sets ACCEPT_LOADING and redraws so the row shows progress. Then it resets to
     * NOT_LOADING and redraws on success or error. The notification list itself is not changed
     * here.
     */
    private fun acceptFollowRequest(followRequestId: Int, notificationId: String) {
        // Update the loading state
        followRequestLoadingStates[followRequestId] = FollowRequestedNotificationListItem.LoadingState.ACCEPT_LOADING
        updateContent()

        val disposable = DataManager.acceptFollowRequest(
                followRequestId = followRequestId,
                notificationId = notificationId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Update the app content
                    followRequestLoadingStates[followRequestId] = FollowRequestedNotificationListItem.LoadingState.NOT_LOADING
                    updateContent()
                }, {
                    checkError(it)

                    // Update the app content
                    followRequestLoadingStates[followRequestId] = FollowRequestedNotificationListItem.LoadingState.NOT_LOADING
                    updateContent()
                })
        addDisposable(disposable)
    }

    /**
     * Follows the same order as acceptFollowRequest, using DENY_LOADING while the call runs.
     */
    private fun denyFollowRequest(followRequestId: Int, notificationId: String) {
        // Update the loading state
        followRequestLoadingStates[followRequestId] = FollowRequestedNotificationListItem.LoadingState.DENY_LOADING
        updateContent()

        val disposable = DataManager.denyFollowRequest(
                followRequestId = followRequestId,
                notificationId = notificationId
        )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Update the app content
                    followRequestLoadingStates[followRequestId] = FollowRequestedNotificationListItem.LoadingState.NOT_LOADING
                    updateContent()
                }, {
                    checkError(it)

                    // Update the app content
                    followRequestLoadingStates[followRequestId] = FollowRequestedNotificationListItem.LoadingState.NOT_LOADING
                    updateContent()
                })
        addDisposable(disposable)
    }

    private fun cheerRunSession(runSession: RunSessionInNotification) {
        // Passes the run session id and its current cheer count. Success needs no handling, and
        // errors go to checkError.
        DataManager.cheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Don't do anything
                }, {
                    checkError(it)
                })
    }

    private fun uncheerRunSession(runSession: RunSessionInNotification) {
        DataManager.uncheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Don't do anything
                }, {
                    checkError(it)
                })
    }

    /**
     * Fire-and-forget, and both outcomes are ignored, so a failure shows nothing and does not
     * block the navigation in onNotificationClicked.
     */
    private fun markNotificationAsRead(notificationId: String) {
        val disposable = DataManager.markNotificationAsRead(notificationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Don't do anything
                }, {
                    // Do nothing
                })
        addDisposable(disposable)
    }

    /**
     * The loading flag stays true until the call ends either way. The visibility flag is not
     * changed here.
     */
    private fun markAllNotificationsAsRead() {
        markAsReadLoadingMutableLiveData.value = true

        val disposable = DataManager.markAllNotificationsAsRead()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    markAsReadLoadingMutableLiveData.value = false
                }, {
                    markAsReadLoadingMutableLiveData.value = false
                    checkError(it)
                })
        addDisposable(disposable)
    }

    /**
     * Takes IUser, so the UserPartial from onFollowClicked is accepted as it is.
     */
    private fun followUser(user: IUser) {
        DataManager.followUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Don't do anything
                }, {
                    checkError(it)
                })
    }


    /**
     * Derives the snapshot. A null list gives an empty list with showEmpty false, and an empty
     * list gives showEmpty true. For example, if the map holds ACCEPT_LOADING for request 7, the
     * notification whose request id is 7 becomes a list item in ACCEPT_LOADING while the others
     * pass through unchanged.
     */
    private fun updateContent() {
        contentMutableLiveData.value = Content(
                showNoPermission = !permissionsHelper.hasPermission(PermissionsHelper.Permission.NOTIFICATIONS),
                notifications = notifications?.map { notification ->
                    when (notification) {
                        is INotification.SimpleNotification -> notification
                        is INotification.CheerReceivedNotification -> notification
                        is INotification.FollowerNotification -> notification
                        is INotification.FollowRequestedNotification -> {
                            FollowRequestedNotificationListItem(
                                    notification = notification,
                                    loadingState = followRequestLoadingStates[notification.request.id] ?: FollowRequestedNotificationListItem.LoadingState.NOT_LOADING
                            )
                        }
                        is INotification.FollowRequestAcceptedNotification -> notification
                        is INotification.CommentCreatedNotification -> notification
                        is INotification.NewRunNotification -> notification
                    }
                } ?: listOf(),
                showEmpty = notifications?.isEmpty() ?: false
        )
    }


    /**
     * The notifications list is typed Any because it mixes plain INotification values with
     * FollowRequestedNotificationListItem wrappers.
     */
    data class Content(
            val showNoPermission: Boolean,
            val notifications: List<Any>,
            val showEmpty: Boolean
    )

    /**
     * One-shot navigation targets are emitted through the SingleLiveEvent.
     */
    sealed class Navigation {
        object Close: Navigation()
        /**
         * contentType picks which part of the saved run opens and defaults to STATS.
         */
        class SavedRun(val runSessionId: Int, val contentType: SavedRunContentType = SavedRunContentType.STATS): Navigation()
        class Profile(val userId: Int): Navigation()
        object PermissionSettings: Navigation()
    }

    sealed class Message {
        object RunSessionDeleted : Message()
        /**
         * Carries the permission so the view knows which system request to start.
         */
        class RequestNotificationPermission(val permission: PermissionsHelper.Permission): Message()
        object NotificationPermissionSettings: Message()
    }


    /**
     * Lets a ViewModelProvider build this view model with its PermissionsHelper.
     */
    class Factory(
            private val permissionsHelper: PermissionsHelper
    ): ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is not read, and the cast to T holds only when NotificationsViewModel is
            // the requested class.
            return NotificationsViewModel(permissionsHelper) as T
        }
    }

}
