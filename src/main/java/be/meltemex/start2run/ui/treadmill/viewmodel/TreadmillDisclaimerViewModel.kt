/*
 * Backs the treadmill disclaimer screen. The view observes navigationLiveData and closes on
 * Navigation.Close, which both buttons emit; only accepting also records the acceptance in
 * preferences.
 */
package be.meltemex.start2run.ui.treadmill.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent

class TreadmillDisclaimerViewModel : BaseViewModel() {
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onAcceptClicked() {
        // The acceptance flag is written before Close is posted, while dismissing through
        // onCloseClicked leaves it untouched.
        PreferencesHelper.saveTreadmillDisclaimerAccepted(true)
        navigationMutableLiveData.value = Navigation.Close
    }

    sealed class Navigation {
        object Close: Navigation()
    }

    /**
     * Creates this view model with no arguments whatever modelClass is asked for, so the cast is
     * unchecked.
     */
    class Factory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TreadmillDisclaimerViewModel() as T
        }
    }
}
