/*
 * Exposes a back-button visibility flag and a navigation event stream to an observer. The
 * constructor flag only sets the initial back-button visibility. Each click handler posts one of
 * two navigation values through a SingleLiveEvent. The nested Factory carries the flag so the view
 * model can be built with it.
 */
package be.meltemex.start2run.ui.heartrate.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.SingleLiveEvent

class HeartRateMonitorInfoViewModel(
    openedFromOtherSetting: Boolean
) : BaseViewModel() {

    /**
     * Backing event source, exposed read-only through navigationLiveData.
     */
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)

    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onBackClicked() {
        navigationMutableLiveData.value = Navigation.CloseScreen
    }

    class Factory(
        private val openedFromOtherSetting: Boolean
    ) : ViewModelProvider.Factory {

        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Returns this view model for whatever modelClass is requested, via an unchecked cast.
            return HeartRateMonitorInfoViewModel(openedFromOtherSetting) as T
        }
    }

    sealed class Navigation {
        object CloseFlow : Navigation()
        object CloseScreen : Navigation()
    }
}
