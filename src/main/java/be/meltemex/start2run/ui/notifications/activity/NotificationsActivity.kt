/*
 * Shows the notifications screen as a thin view over NotificationsViewModel. The activity forwards
 * every button click, adapter callback, scroll-to-end and start of visibility to the view model,
 * and renders what it publishes through six observed LiveData streams. Content becomes a flat list
 * of typed ListItems for NotificationAdapter. Navigation events become activity starts or finish,
 * and messages become dialogs or a system permission request. The view model is created first in
 * onCreate, because every observer and listener set up after it uses it.
 */
package be.meltemex.start2run.ui.notifications.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityNotificationsBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.model.INotification
import be.meltemex.start2run.model.RunSessionInNotification
import be.meltemex.start2run.model.UserPartial
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.history.activity.SavedRunOverviewActivity
import be.meltemex.start2run.ui.notifications.list.NotificationAdapter
import be.meltemex.start2run.ui.notifications.model.FollowRequestedNotificationListItem
import be.meltemex.start2run.ui.notifications.viewmodel.NotificationsViewModel
import be.meltemex.start2run.ui.notifications.viewmodel.NotificationsViewModel.Content
import be.meltemex.start2run.ui.notifications.viewmodel.NotificationsViewModel.Message
import be.meltemex.start2run.ui.notifications.viewmodel.NotificationsViewModel.Navigation
import be.meltemex.start2run.ui.profile.activity.ProfileActivity
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

/**
 * The activity is its own adapter listener: the adapter is built with this, so item clicks come
 * back here and are passed on unchanged to the view model.
 */
class NotificationsActivity : BaseActivity<ActivityNotificationsBinding>(ActivityNotificationsBinding::class), NotificationAdapter.NotificationAdapterListener {

    private lateinit var viewModel: NotificationsViewModel
    private lateinit var adapter: NotificationAdapter

    /**
     * Activity result launchers must be registered before the activity is started, hence a field
     * initializer. The granted/denied map is ignored; the view model is only told that the request
     * finished, so it can check the permission state itself.
     */
    private val permissionResultNotifications = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        viewModel.onNotificationPermissionResult()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val permissionsHelper = PermissionsHelper(applicationContext)
        // ViewModelProvider returns the same instance across configuration changes. The
        // PermissionsHelper is built on the application context, so the view model gets no
        // reference to this activity.
        viewModel = ViewModelProvider(this, NotificationsViewModel.Factory(permissionsHelper)).get(NotificationsViewModel::class.java)
        onViewModelReady(viewModel)

        // loading
        viewModel.loadingLiveData.observe(this) { isLoading ->
            onLoadingChanged(isLoading)
        }

        // content
        viewModel.contentLiveData.observe(this) { content ->
            onContentChanged(content)
        }

        // navigation
        viewModel.navigationLiveData.observe(this) { navigation ->
            onNavigationRequested(navigation)
        }

        // message
        viewModel.messageLiveData.observe(this) { message ->
            onMessageChanged(message)
        }

        // All observers use the activity as lifecycle owner, so LiveData delivers values only
        // while it is at least started and drops the observers when it is destroyed.
        viewModel.markAsReadLoadingLiveData.observe(this) { loading ->
            onMarkAsReadLoadingChanged(loading)
        }

        viewModel.markAsReadVisibleLiveData.observe(this) { visible ->
            onMarkAsReadVisibleChanged(visible)
        }

        // list
        adapter = NotificationAdapter(this)
        val recyclerViewContent = binding.recyclerViewContent
        recyclerViewContent.adapter = adapter
        // The activity only reports that the list neared its end, using the threshold of 10 from
        // the companion; whether another page is fetched is left to the view model.
        recyclerViewContent.addLoadMoreListener(PAGING_THRESHOLD) {
            viewModel.onContentScrolledToEnd()
        }
        ListDecorationHelper.createNotificationsDecorations(this).forEach { decoration ->
            binding.recyclerViewContent.addItemDecoration(decoration)
        }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonMarkAsRead.setOnClickListener { viewModel.onMarkAsReadClicked() }
    }

    override fun onStart() {
        super.onStart()

        // onStart runs each time the screen returns to the foreground, for example after coming
        // back from the app settings opened by PermissionSettings, so the view model is notified
        // on every return and not just once.
        viewModel.onScreenBecameVisible()
    }

    override fun onNotificationClicked(notification: INotification) {
        viewModel.onNotificationClicked(notification)
    }

    override fun onFollowClicked(user: UserPartial) {
        viewModel.onFollowClicked(user)
    }

    override fun onAcceptClicked(notification: INotification.FollowRequestedNotification) {
        viewModel.onAcceptClicked(notification)
    }

    override fun onDenyClicked(notification: INotification.FollowRequestedNotification) {
        viewModel.onDenyClicked(notification)
    }

    override fun onShowPermissionClicked() {
        viewModel.onShowPermissionClicked()
    }

    override fun onCheerClicked(runSession: RunSessionInNotification) {
        viewModel.onCheerClicked(runSession)
    }

    override fun onUncheerClicked(runSession: RunSessionInNotification) {
        viewModel.onUncheerClicked(runSession)
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * The whole list is rebuilt on each content emission and then handed to setData. Item order is
     * fixed: optional permission row, then notifications in the order given, then the optional
     * empty label.
     */
    private fun onContentChanged(content: Content) {
        val listData = mutableListOf<ListItem>()

        // The permission row carries no payload. If showNoPermission and showEmpty are both true
        // with zero notifications, the list has exactly two items: the permission row, then the
        // empty label.
        if (content.showNoPermission) {
            listData.add(ListItem(NotificationAdapter.TYPE_NO_PERMISSION, null))
        }

        // view types per notification kind, unknown kinds are skipped
        listData.addAll(content.notifications.mapNotNull { notification ->
            when (notification) {
                is INotification.SimpleNotification -> ListItem(NotificationAdapter.TYPE_NOTIFICATION_SIMPLE, notification)
                is INotification.CheerReceivedNotification -> ListItem(NotificationAdapter.TYPE_NOTIFICATION_CHEER_RECEIVED, notification)
                is INotification.FollowerNotification -> ListItem(NotificationAdapter.TYPE_NOTIFICATION_FOLLOWER, notification)
                is FollowRequestedNotificationListItem -> ListItem(NotificationAdapter.TYPE_NOTIFICATION_FOLLOW_REQUESTED, notification)
                is INotification.FollowRequestAcceptedNotification -> ListItem(NotificationAdapter.TYPE_NOTIFICATION_FOLLOW_REQUEST_ACCEPTED, notification)
                is INotification.CommentCreatedNotification -> ListItem(NotificationAdapter.TYPE_NOTIFICATION_COMMENT_CREATED, notification)
                is INotification.NewRunNotification -> ListItem(NotificationAdapter.TYPE_NOTIFICATION_NEW_RUN, notification)
                else -> null
            }
        })

        // Unlike the other rows, the empty row's payload is the label text itself, resolved here
        // from resources.
        if (content.showEmpty) {
            listData.add(ListItem(NotificationAdapter.TYPE_EMPTY, getString(R.string.notifications_empty_label)))
        }

        adapter.setData(listData)
    }

    private fun onNavigationRequested(navigation: Navigation) {
        when (navigation) {
            is Navigation.Close -> {
                finish()
            }
            is Navigation.SavedRun -> {
                // The run session id and content type travel unchanged from the navigation event
                // to the overview screen's intent.
                startActivity(SavedRunOverviewActivity.getIntent(
                        context = this,
                        runSessionId = navigation.runSessionId,
                        contentType = navigation.contentType))
            }
            is Navigation.Profile -> {
                startActivity(ProfileActivity.getIntent(this, navigation.userId))
            }
            is Navigation.PermissionSettings -> {
                // ACTION_APPLICATION_DETAILS_SETTINGS with a "package:<name>" URI opens the system
                // settings page of this app, where the user can grant the permission by hand.
                startActivity(Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", packageName ?: "", null)
                ))
            }
        }
    }

    private fun onMessageChanged(message: Message) {
        when (message) {
            is Message.RunSessionDeleted -> {
                Dialog(this)
                        .setMessage(R.string.notifications_trainingSessionDeleted_alert_message)
                        .setPositiveButton(R.string.general_button_ok)
                        .show()
            }
            is Message.RequestNotificationPermission -> {
                // Launches the system permission dialog with the manifest permission strings; when
                // it closes, the callback registered in the field above reports back to the view
                // model.
                permissionResultNotifications.launch(message.permission.getManifestPermissions())
            }
            is Message.NotificationPermissionSettings -> {
                Dialog(this)
                        .setTitle(R.string.notifications_notificationPermissionSettingsDialog_title)
                        .setMessage(R.string.notifications_notificationPermissionSettingsDialog_message)
                        .setPositiveButton(R.string.general_openSettings) {
                            // This only informs the view model; the settings screen opens only if
                            // it then emits Navigation.PermissionSettings through
                            // navigationLiveData.
                            viewModel.onOpenNotificationSettingsClicked()
                        }
                        .setNegativeButton(R.string.general_button_cancel)
                        .show()
            }
        }
    }

    /**
     * Mark-as-read shows progress on the button itself, separate from the full-screen loading view
     * driven by loadingLiveData.
     */
    private fun onMarkAsReadLoadingChanged(loading: Boolean) {
        if (loading) {
            binding.buttonMarkAsRead.startLoading()
        } else {
            binding.buttonMarkAsRead.stopLoading()
        }
    }

    /**
     * The divider is shown and hidden together with the button, so no stray divider remains when
     * mark-as-read is not offered.
     */
    private fun onMarkAsReadVisibleChanged(visible: Boolean) {
        binding.buttonMarkAsRead.visibility = if (visible) View.VISIBLE else View.GONE
        binding.viewDividerAction.visibility = if (visible) View.VISIBLE else View.GONE
    }

    companion object {

        /**
         * Passed to addLoadMoreListener as the threshold for reporting that the list scrolled to
         * its end.
         */
        private const val PAGING_THRESHOLD = 10

        /**
         * The screen needs no extras; all state comes from the view model.
         */
        fun getIntent(context: Context) = Intent(context, NotificationsActivity::class.java)

    }
}
