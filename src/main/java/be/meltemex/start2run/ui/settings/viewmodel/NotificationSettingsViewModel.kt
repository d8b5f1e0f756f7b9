/*
 * Backs the notification settings screen by publishing whether the notification permission is
 * granted and by turning the close, back and go-to-settings actions into Navigation events. The
 * permission is read in init and again each time the view calls onScreenBecameVisible, so a change
 * made in the system settings shows on return.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.SingleLiveEvent

class NotificationSettingsViewModel(openedFromOtherSetting: Boolean, private val permissionsHelper: PermissionsHelper) : BaseViewModel() {

    /**
     * All three actions share this one stream and are told apart by their Navigation subtype.
     */
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)
    val backButtonVisibleLiveData: LiveData<Boolean>
        get() = backButtonVisibleMutableLiveData
    private val hasPermissionMutableLiveData = MutableLiveData<Boolean>()
    val hasPermissionLiveData: LiveData<Boolean>
        get() = hasPermissionMutableLiveData

    init {
        updateContent()
    }

    /**
     * Re-reads the permission because it can change outside this screen, for example after
     * PermissionSettings sends the user to the system settings.
     */
    fun onScreenBecameVisible() {
        updateContent()
    }

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onBackClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onGoToSettingsClicked() {
        navigationMutableLiveData.value = Navigation.PermissionSettings
    }

    private fun updateContent() {
        hasPermissionMutableLiveData.value = permissionsHelper.hasPermission(PermissionsHelper.Permission.NOTIFICATIONS)
    }

    sealed class Navigation {
        object Close : Navigation()
        object CloseFlow : Navigation()
        object PermissionSettings : Navigation()
    }

    class Factory(private val openedFromOtherSetting: Boolean, private val permissionsHelper: PermissionsHelper) : ViewModelProvider.Factory {

        /**
         * Gives the same PermissionsHelper to every instance it creates and ignores modelClass.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = NotificationSettingsViewModel(openedFromOtherSetting, permissionsHelper) as T
    }
}
