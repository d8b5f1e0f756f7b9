/*
 * Runs an account-deletion screen that shows a summary of the current user and deletes the account
 * only after the user types a confirmation word. Construction starts loading the user, and
 * updateContent turns the result into one Content value. Each text change stores the input and
 * recomputes whether the confirm button is enabled. onConfirmClicked runs the same isValid check
 * again before calling DataManager.deleteUser. Both Rx calls work on the io scheduler and deliver
 * on the main thread. Both set the shared loading flag, clear it on success and on error, pass
 * errors to checkError, and register their disposables with the base class.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.extensions.replaceSpecialCharacters
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class DeleteAccountViewModel(openedFromOtherSetting: Boolean) : BaseViewModel() {

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)
    /**
     * Stays null until the user has loaded, and stays null if loading fails.
     */
    private val contentMutableLiveData = MutableLiveData<Content>(null)
    private val confirmationInputMutableLiveData = MutableLiveData<String>()
    private val confirmationButtonEnabledMutableLiveData = MutableLiveData(false)
    /**
     * Read once. It is used both for matching in isValid and for display through
     * Content.confirmationWord.
     */
    private val confirmationText = ResourceProvider.deleteAccountConfirmationTextString
    /**
     * A plain copy of the latest input, so isValid never has to read a nullable LiveData value.
     */
    private var confirmationInput = ""

    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData
    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData
    val contentLiveData: LiveData<Content> = contentMutableLiveData
    val confirmationInputLiveData: LiveData<String> = confirmationInputMutableLiveData
    val confirmationButtonEnabledLiveData: LiveData<Boolean> = confirmationButtonEnabledMutableLiveData

    init {
        getUser()
    }

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onBackClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onConfirmationInputChanged(input: String) {
        confirmationInput = input
        confirmationInputMutableLiveData.value = input
        // Recomputed on every keystroke, so deleting a character can disable the button again.
        confirmationButtonEnabledMutableLiveData.value = isValid()
    }

    /**
     * Guards again on isValid, so a click that arrives while the input does not match does
     * nothing.
     */
    fun onConfirmClicked() {
        if (isValid()) {
            deleteUser()
        }
    }

    fun onCancelClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onSubscriptionMoreInfoClicked() {
        navigationMutableLiveData.value =
            Navigation.Browser("https://play.google.com/store/account/subscriptions")
    }

    private fun getUser() {
        loadingMutableLiveData.value = true

        val disposable = DataManager.user
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    loadingMutableLiveData.value = false
                    updateContent(user)
                },
                { e ->
                    loadingMutableLiveData.value = false
                    checkError(e)
                }
            )
        // Registered with the base view model alongside the delete subscription.
        addDisposable(disposable)
    }

    private fun deleteUser() {
        loadingMutableLiveData.value = true

        val disposable = DataManager.deleteUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    loadingMutableLiveData.value = false
                    // Onboarding is posted only after the delete completes. On failure the user
                    // stays on this screen.
                    navigationMutableLiveData.value = Navigation.Onboarding
                },
                { e ->
                    loadingMutableLiveData.value = false
                    checkError(e)
                }
            )
        addDisposable(disposable)
    }

    private fun updateContent(user: CurrentUser) {
        // Any subscription at all counts as premium. An empty list selects the free-member
        // subtitle.
        val hasSubscriptions = user.subscriptions.isNotEmpty()
        val subtitle = if (hasSubscriptions) {
            ResourceProvider.profilePremiumMemberString
        } else {
            ResourceProvider.profileFreeMemberString
        }

        val medalCount = user.earnedMedalsCount
        // Converted with toInt, so a fractional distance such as 1234.9 becomes 1234.
        val totalDistanceMeter = user.userStatistics.totalDistance.toInt()
        val sessionsCount = user.userStatistics.trainingSessionsCount
        val totalTime = user.userStatistics.totalTime

        contentMutableLiveData.value = Content(
            user = user,
            subtitle = subtitle,
            medalCount = medalCount,
            totalDistanceMeter = totalDistanceMeter,
            sessionsCount = sessionsCount,
            totalTime = totalTime,
            hasSubscription = hasSubscriptions,
            confirmationWord = confirmationText
        )
    }

    /**
     * Both sides pass through replaceSpecialCharacters and are then compared ignoring case. If the
     * word is "Delete", typing "DELETE" or "delete" matches.
     */
    private fun isValid(): Boolean {
        return confirmationInput.replaceSpecialCharacters()
            .equals(confirmationText.replaceSpecialCharacters(), ignoreCase = true)
    }

    sealed class Navigation {
        object Close : Navigation()
        object CloseFlow : Navigation()
        object Onboarding : Navigation()
        /**
         * Carries the address the view should open. Here it is the store's subscription page.
         */
        class Browser(val url: String) : Navigation()
    }

    /**
     * Holds everything the screen shows. user is typed as IUser, although updateContent passes a
     * CurrentUser.
     */
    data class Content(
        val user: IUser,
        val subtitle: String,
        val medalCount: Int,
        val totalDistanceMeter: Int,
        val sessionsCount: Int,
        val totalTime: Int,
        val hasSubscription: Boolean,
        val confirmationWord: String
    )

    class Factory(private val openedFromOtherSetting: Boolean) : ViewModelProvider.Factory {

        /**
         * Ignores modelClass and always builds a DeleteAccountViewModel.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            DeleteAccountViewModel(openedFromOtherSetting) as T
    }
}
