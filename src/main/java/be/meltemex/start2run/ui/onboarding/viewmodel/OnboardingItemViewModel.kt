package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.SingleLiveEvent

/**
 * The base of an onboarding page's ViewModel: the page's item, and the event that the page is done.
 */
open class OnboardingItemViewModel(onboardingItem: OnboardingItem) : BaseViewModel() {
    //region Properties
    private val onboardingItemMutableLiveData = MutableLiveData(onboardingItem)
    val onboardingItemLiveData: LiveData<OnboardingItem>
        get() = onboardingItemMutableLiveData

    protected val onNextEventMutableLiveData = SingleLiveEvent<Unit>()
    val onNextEventLiveData: LiveData<Unit>
        get() = onNextEventMutableLiveData
    //endregion
}
