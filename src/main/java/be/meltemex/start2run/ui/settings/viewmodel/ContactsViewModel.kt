/*
 * Tells a settings screen whether the contacts permission is granted, whether to show a back
 * button, and where to navigate next. The permission check runs once when the view model is built.
 * It runs again each time the screen reports it became visible, so a change made elsewhere shows
 * up when the user returns. The click handlers only post a Navigation value and change no other
 * state. The Factory passes its flag and helper straight into the constructor.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.SingleLiveEvent

class ContactsViewModel(
    openedFromOtherSetting: Boolean,
    private val permissionsHelper: PermissionsHelper
) : BaseViewModel() {

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    /**
     * The constructor flag is the starting value, and nothing in this class changes it later.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)
    private val hasPermissionMutableLiveData = MutableLiveData<Boolean>()

    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData
    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData
    val hasPermissionLiveData: LiveData<Boolean> = hasPermissionMutableLiveData


    init {
        updateContent()
    }

    /**
     * Re-reads the permission, for example after the user returns from the screen opened by
     * onGoToSettingsClicked.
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

    /**
     * Writes the helper's answer as a fresh value on every call, even when it has not changed.
     */
    private fun updateContent() {
        hasPermissionMutableLiveData.value =
            permissionsHelper.hasPermission(PermissionsHelper.Permission.CONTACTS)
    }

    sealed class Navigation {
        object Close : Navigation()
        object CloseFlow : Navigation()
        object PermissionSettings : Navigation()
    }

    class Factory(
        private val openedFromOtherSetting: Boolean,
        private val permissionsHelper: PermissionsHelper
    ) : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds a ContactsViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            ContactsViewModel(openedFromOtherSetting, permissionsHelper) as T
    }
}
