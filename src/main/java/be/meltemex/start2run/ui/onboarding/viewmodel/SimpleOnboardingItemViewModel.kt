/*
 * Extends the onboarding page ViewModel with an optional label for the next button and a click
 * handler that signals the page is done.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.model.OnboardingItem

class SimpleOnboardingItemViewModel(onboardingItem: OnboardingItem, nextText: String?) :
    OnboardingItemViewModel(onboardingItem) {
    //region Properties
    private val nextTextMutableLiveData = MutableLiveData(nextText)
    /**
     * Null when the factory was given no text.
     */
    val nextTextLiveData: LiveData<String?>
        get() = nextTextMutableLiveData
    //endregion

    //region Methods
    fun onNextClicked() {
        // Fires the base class's one-off next event, which the page observes through
        // onNextEventLiveData.
        onNextEventMutableLiveData.call()
    }
    //endregion

    //region Factory
    class Factory(private val onboardingItem: OnboardingItem, private val nextText: String?) : ViewModelProvider.Factory {
        /**
         * Passes the page item and label given to the factory; modelClass is not checked.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return SimpleOnboardingItemViewModel(onboardingItem, nextText) as T
        }
    }
    //endregion
}
