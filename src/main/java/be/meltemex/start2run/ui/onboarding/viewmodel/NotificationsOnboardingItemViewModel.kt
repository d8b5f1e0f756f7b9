/*
 * Backs the notifications step of onboarding: it shows permission buttons only while the
 * permission is missing, and it moves on through the inherited onNextEventMutableLiveData after
 * next, skip, or a grant or denial. When the request result shows the prompt was not seen or was
 * canceled, it asks the view to offer the system settings. Going there sets navigatedToSettings,
 * so the next time the page becomes visible it advances if the permission is now held, instead of
 * refreshing the buttons.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.SingleLiveEvent

class NotificationsOnboardingItemViewModel(onboardingItem: OnboardingItem, private val permissionsHelper: PermissionsHelper) : OnboardingItemViewModel(onboardingItem) {

    private val permissionButtonsVisibleMutableLiveData = MutableLiveData(true)
    private val messageMutableLiveData = SingleLiveEvent<Message>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()

    /**
     * True only between onGoToPermissionSettingsClicked and the next onScreenBecameVisible.
     */
    private var navigatedToSettings = false

    val permissionButtonsVisibleLiveData: LiveData<Boolean> = permissionButtonsVisibleMutableLiveData
    val messageLiveData: LiveData<Message> = messageMutableLiveData
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData

    fun onScreenBecameVisible() {
        // On return from settings without the permission, the page stays put and the button
        // visibility is left as it was.
        if (navigatedToSettings) {
            navigatedToSettings = false
            if (permissionsHelper.hasPermission(PermissionsHelper.Permission.NOTIFICATIONS)) {
                onNextEventMutableLiveData.call()
            }
        } else {
            permissionButtonsVisibleMutableLiveData.value = !permissionsHelper.hasPermission(PermissionsHelper.Permission.NOTIFICATIONS)
        }
    }

    fun onNextClicked() {
        onNextEventMutableLiveData.call()
    }

    fun onShowPermissionClicked() {
        // The request is started first, then the message carries the same permission so the view
        // can act on it.
        permissionsHelper.startPermissionRequest(PermissionsHelper.Permission.NOTIFICATIONS)
        messageMutableLiveData.value = Message.NotificationsPermission(PermissionsHelper.Permission.NOTIFICATIONS)
    }

    fun onSkipClicked() {
        onNextEventMutableLiveData.call()
    }

    fun onNotificationsPermissionResult() {
        // A grant and a denial both advance, and only NOT_SEEN_OR_CANCELED leads to the settings
        // message, which keeps the user on this page.
        when (permissionsHelper.getPermissionRequestResult(PermissionsHelper.Permission.NOTIFICATIONS)) {
            PermissionsHelper.PermissionResult.GRANTED -> onNextEventMutableLiveData.call()
            PermissionsHelper.PermissionResult.DENIED -> onNextEventMutableLiveData.call()
            PermissionsHelper.PermissionResult.NOT_SEEN_OR_CANCELED -> messageMutableLiveData.value = Message.NotificationPermissionSettings
            else -> {}
        }
    }

    fun onGoToPermissionSettingsClicked() {
        navigatedToSettings = true
        navigationMutableLiveData.value = Navigation.PermissionSettings
    }

    sealed class Navigation {
        object PermissionSettings : Navigation()
    }

    sealed class Message {
        object NotificationPermissionSettings : Message()
        class NotificationsPermission(val permission: PermissionsHelper.Permission) : Message() {
        }
    }

    /**
     * Like the login factory, it ignores modelClass and casts unchecked, passing along the item
     * and permissions helper it was given.
     */
    class Factory(private val onboardingItem: OnboardingItem, private val permissionsHelper: PermissionsHelper) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return NotificationsOnboardingItemViewModel(onboardingItem, permissionsHelper) as T
        }
    }
}
