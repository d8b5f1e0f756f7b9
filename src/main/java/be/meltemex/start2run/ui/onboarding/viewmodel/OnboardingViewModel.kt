/*
 * Holds the fixed list of onboarding pages, tracks which one is selected and publishes the list,
 * the selection and whether the continue button should show as LiveData. Every selection change
 * goes through changeOnboardingItem, so the continue flag is recomputed on each change. It turns
 * true only on the last page and false on every other page. Closing and continuing behave the
 * same: both persist that onboarding was seen and then emit a one-off navigation event. That event
 * goes to Home when both stored tokens exist, and to Login otherwise.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent

class OnboardingViewModel : BaseViewModel() {
    //region Properties
    private val continueVisibleMutableLiveData = MutableLiveData<Boolean>(false)
    val continueVisibleLiveData: LiveData<Boolean>
        get() = continueVisibleMutableLiveData

    private val onboardingItemsMutableLiveData = MutableLiveData<List<OnboardingItem>>()
    val onboardingItemsLiveData: LiveData<List<OnboardingItem>>
        get() = onboardingItemsMutableLiveData

    private val onboardingItemMutableLiveData = MutableLiveData<OnboardingItem>()
    val onboardingItemLiveData: LiveData<OnboardingItem>
        get() = onboardingItemMutableLiveData

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    private val onboardingItems: List<OnboardingItem>
    /**
     * Null until init selects the first page, so that first call always passes the inequality
     * guard in changeOnboardingItem.
     */
    private var onboardingItem: OnboardingItem? = null
    //endregion

    //region Init
    init {
        // Must be assigned before changeOnboardingItem runs, because it reads
        // onboardingItems.last(); first() throws if the returned list is empty.
        onboardingItems = OnboardingItem.getOnboardingItems()
        onboardingItemsMutableLiveData.value = onboardingItems
        changeOnboardingItem(onboardingItems.first())
    }
    //endregion

    //region Methods
    //region Public
    fun onOnboardingItemSelected(item: OnboardingItem) {
        changeOnboardingItem(item)
    }

    fun onCloseClicked() {
        // The seen flag is saved before navigation is emitted, so the next screen already sees it
        // set.
        PreferencesHelper.saveHasSeenOnboarding(true)
        goToNextScreen()
    }

    fun onContinueClicked() {
        PreferencesHelper.saveHasSeenOnboarding(true)
        goToNextScreen()
    }
    //endregion

    //region Private
    private fun changeOnboardingItem(item: OnboardingItem) {
        // Re-selecting the current page emits nothing. With three pages, selecting the third sets
        // continue visible to true, and going back to the first sets it to false again.
        if (item != onboardingItem) {
            onboardingItem = item
            onboardingItemMutableLiveData.value = item
            continueVisibleMutableLiveData.value = item == onboardingItems.last()
        }
    }

    private fun goToNextScreen() {
        // Home needs both tokens to be non-null; if either one is missing, the user is sent to
        // Login.
        if (PreferencesHelper.accessToken != null &&
            PreferencesHelper.refreshToken != null
        ) {
            navigationMutableLiveData.value = Navigation.Home
        } else {
            navigationMutableLiveData.value = Navigation.Login
        }
    }
    //endregion
    //endregion

    //region Navigation
    sealed class Navigation {
        object Login : Navigation()
        object Home : Navigation()
    }
    //endregion

    //region Factory
    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return OnboardingViewModel() as T
        }
    }
    //endregion
}
