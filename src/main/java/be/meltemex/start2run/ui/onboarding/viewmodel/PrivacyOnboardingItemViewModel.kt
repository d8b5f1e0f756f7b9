/*
 * Keeps the privacy choice for one onboarding page, defaulting to PUBLIC, and republishes every
 * selection through privacyLiveData. A selection stays local until next is clicked. Then the
 * choice is converted to a boolean and sent through DataManager, with subscription on the IO
 * scheduler and results delivered on the main thread. Success clears loading and fires the
 * inherited next event. Failure clears loading and passes the throwable to checkError. The
 * subscription is registered through addDisposable.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.base.BaseViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class PrivacyOnboardingItemViewModel(onboardingItem: OnboardingItem) :
    OnboardingItemViewModel(onboardingItem) {
    //region Properties
    private val privacyMutableLiveData = MutableLiveData<Privacy>()
    val privacyLiveData: LiveData<Privacy>
        get() = privacyMutableLiveData

    /**
     * Always non-null; assigned in init before any public method can run.
     */
    private var privacy: Privacy
    //endregion

    //region Init
    init {
        // The default is published immediately, so observers see a selected option before the user
        // touches anything.
        privacy = Privacy.PUBLIC
        setPrivacy(privacy)
    }
    //endregion

    //region Methods
    //region Public
    fun onPrivacySelected(privacy: Privacy) {
        setPrivacy(privacy)
    }

    fun onNextClicked() {
        updatePrivacy()
    }
    //endregion

    //region Private
    private fun setPrivacy(privacy: Privacy) {
        this.privacy = privacy
        privacyMutableLiveData.value = privacy
    }

    private fun updatePrivacy() {
        // Loading is set before the request starts and is cleared in both the success and the
        // error callback.
        loadingMutableLiveData.value = true

        // The boolean sent is "is private": PRIVATE maps to true and PUBLIC to false. The when is
        // exhaustive over the enum, so adding a value forces this mapping to be updated.
        val disposable = DataManager.updateUserPrivacy(
            when (privacy) {
                Privacy.PUBLIC -> {
                    false
                }
                Privacy.PRIVATE -> {
                    true
                }
            }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingMutableLiveData.value = false
                // Advancing happens only after the server call succeeds; on error the user stays
                // on this page.
                onNextEventMutableLiveData.call()
            }, { throwable ->
                loadingMutableLiveData.value = false
                checkError(throwable)
            })
        addDisposable(disposable)
    }
    //endregion
    //endregion

    //region Enum
    enum class Privacy {
        PUBLIC, PRIVATE
    }
    //endregion

    //region Factory
    class Factory(private val onboardingItem: OnboardingItem) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return PrivacyOnboardingItemViewModel(onboardingItem) as T
        }
    }
    //endregion
}
