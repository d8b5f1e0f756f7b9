/*
 * Drives the contacts-permission onboarding page. It decides whether the permission buttons show
 * and asks the view to display rationale, request and settings messages. It moves to the next page
 * through the inherited onNextEventMutableLiveData. Contacts sync starts only when the cached
 * hasPermission flag turns from false to true; this is checked on each visibility and after a
 * granted request. navigatedToSettings links a trip to system settings to the next
 * onScreenBecameVisible, which then advances if permission was granted there.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.utils.ContactsSyncHelper
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.PermissionsHelper.PermissionResult
import be.meltemex.start2run.utils.SingleLiveEvent

class ContactsOnboardingItemViewModel(
    onboardingItem: OnboardingItem,
    private val permissionsHelper: PermissionsHelper,
    private val syncHelper: ContactsSyncHelper
) : OnboardingItemViewModel(onboardingItem) {

    private val permissionButtonsVisibleMutableLiveData = MutableLiveData(true)
    private val messageMutableLiveData = SingleLiveEvent<Message>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()

    /**
     * Read once at construction and only ever set to true afterwards. Sync therefore starts at
     * most once per instance, and never if permission was already held at creation.
     */
    private var hasPermission = permissionsHelper.hasPermission(PermissionsHelper.Permission.CONTACTS)
    /**
     * Set only by onGoToPermissionSettingsClicked. It is consumed and cleared on the next
     * visibility.
     */
    private var navigatedToSettings = false

    val permissionButtonsVisibleLiveData: LiveData<Boolean> get() =
        permissionButtonsVisibleMutableLiveData

    val messageLiveData: LiveData<Message> get() = messageMutableLiveData

    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData

    fun onScreenBecameVisible() {
        startSyncIfPermissionWasGranted()

        if (navigatedToSettings) {
            navigatedToSettings = false
            // After returning from settings the page advances only when permission is now held,
            // and the button visibility is left as it was.
            if (permissionsHelper.hasPermission(PermissionsHelper.Permission.CONTACTS)) {
                onNextEventMutableLiveData.call()
            }
        } else {
            // Buttons are hidden exactly when the contacts permission is already granted.
            permissionButtonsVisibleMutableLiveData.value =
                !permissionsHelper.hasPermission(PermissionsHelper.Permission.CONTACTS)
        }
    }

    fun onNextClicked() {
        onNextEventMutableLiveData.call()
    }

    fun onShowPermissionClicked() {
        messageMutableLiveData.value = Message.ContactsPermissionRationale
    }

    fun onContactsPermissionRationaleConfirmClicked() {
        // The request is started before the ContactsPermission message is posted.
        permissionsHelper.startPermissionRequest(PermissionsHelper.Permission.CONTACTS)
        messageMutableLiveData.value = Message.ContactsPermission
    }

    fun onSkipClicked() {
        onNextEventMutableLiveData.call()
    }

    fun onContactsPermissionResult() {
        // GRANTED syncs and then advances, DENIED advances without syncing, and
        // NOT_SEEN_OR_CANCELED asks the view to offer the settings route. Any other result does
        // nothing.
        when (permissionsHelper.getPermissionRequestResult(PermissionsHelper.Permission.CONTACTS)) {
            PermissionResult.GRANTED -> {
                startSyncIfPermissionWasGranted()
                onNextEventMutableLiveData.call()
            }
            PermissionResult.DENIED -> {
                onNextEventMutableLiveData.call()
            }
            PermissionResult.NOT_SEEN_OR_CANCELED -> {
                // Send the user to the settings for allowing the permission.
                messageMutableLiveData.value = Message.ContactsPermissionSettings
            }
            else -> {
            }
        }
    }

    fun onGoToPermissionSettingsClicked() {
        navigatedToSettings = true
        navigationMutableLiveData.value = Navigation.PermissionSettings
    }

    private fun startSyncIfPermissionWasGranted() {
        // Once the flag is true this check short-circuits, so repeated visibility or result
        // callbacks cannot start a second sync.
        if (!hasPermission) {
            hasPermission = permissionsHelper.hasPermission(PermissionsHelper.Permission.CONTACTS)

            if (hasPermission) {
                syncHelper.startSync()
            }
        }
    }

    sealed class Message {
        object ContactsPermissionRationale : Message()
        object ContactsPermission : Message()
        object ContactsPermissionSettings : Message()
    }

    sealed class Navigation {
        object PermissionSettings : Navigation()
    }

    /**
     * modelClass is ignored, and the factory always builds a ContactsOnboardingItemViewModel from
     * the three captured dependencies.
     */
    class Factory(
        private val onboardingItem: OnboardingItem,
        private val permissionsHelper: PermissionsHelper,
        private val syncHelper: ContactsSyncHelper
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return ContactsOnboardingItemViewModel(
                onboardingItem,
                permissionsHelper,
                syncHelper
            ) as T
        }
    }
}
