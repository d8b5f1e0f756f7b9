/*
 * Steps through a fixed list of community onboarding pages. The whole list and the current page
 * are both published, and the first page is shown on creation. Each next click advances one page
 * until the last page, where a one-shot close-with-result event is sent instead.
 */
package be.meltemex.start2run.ui.community.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.SingleLiveEvent

class CommunityOnboardingViewModel : BaseViewModel() {

    val onboardingItemsLiveData: LiveData<List<OnboardingItem>> get() = onboardingItemsMutableLiveData
    private val onboardingItemsMutableLiveData = MutableLiveData<List<OnboardingItem>>()

    val onboardingItemLiveData: LiveData<OnboardingItem> get() = onboardingItemMutableLiveData
    private val onboardingItemMutableLiveData = MutableLiveData<OnboardingItem>()

    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()

    private val onboardingItems = OnboardingItem.getCommunityOnboardingItems()
    private var onboardingItem: OnboardingItem? = null

    init {
        onboardingItemsMutableLiveData.value = onboardingItems
        // first() throws if the onboarding list is empty.
        changeOnboardingItem(onboardingItems.first())
    }

    fun onGoToNextItemClicked() {
        with(onboardingItem) {
            if (this != null) {
                // indexOf compares by equals. With three items, index 0 or 1 advances to the next
                // page, index 2 closes, and -1 (not found) matches no branch and does nothing.
                onboardingItems.indexOf(this).run {
                    when (this) {
                        in 0 until onboardingItems.lastIndex ->
                            onboardingItems[this + 1].let { changeOnboardingItem(it) }
                        onboardingItems.lastIndex -> navigationMutableLiveData.value =
                            Navigation.CloseWithResult
                    }
                }
            }
        }
    }

    private fun changeOnboardingItem(item: OnboardingItem) {
        // The identity check skips republishing when the same instance is already current.
        if (item !== onboardingItem) {
            onboardingItem = item
            onboardingItemMutableLiveData.value = item
        }
    }

    sealed class Navigation {
        object CloseWithResult : Navigation()
    }

    class Factory : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T =
            CommunityOnboardingViewModel() as T
    }
}
