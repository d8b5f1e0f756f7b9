/*
 * Drives the treadmill info screen. It exposes the coach name, read once from preferences at
 * creation, and turns back and more-info taps into navigation commands for the view to observe:
 * either closing, or opening a browser on a link taken from ResourceProvider.
 */
package be.meltemex.start2run.ui.treadmill.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent

class TreadmillInfoViewModel : BaseViewModel() {
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    private val coachNameMutableLiveData = MutableLiveData<String>()
    val coachNameLiveData: LiveData<String>
        get() = coachNameMutableLiveData

    init {
        // The name is read only here, so a change made while this view model lives does not show
        // up.
        coachNameMutableLiveData.value = PreferencesHelper.getCoachName()
    }

    fun onBackClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onMoreInfoClicked() {
        // The link is fetched at tap time and carried inside the Browser command for the view to
        // open.
        navigationMutableLiveData.value = Navigation.Browser(ResourceProvider.getTreadmillMoreInfoLink())
    }

    sealed class Navigation {
        object Close: Navigation()
        class Browser(val url: String): Navigation()
    }

    class Factory: ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return TreadmillInfoViewModel() as T
        }

    }
}
