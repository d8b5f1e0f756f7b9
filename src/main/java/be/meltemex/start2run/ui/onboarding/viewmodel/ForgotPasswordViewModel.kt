/*
 * Keeps the email the user types, checks it when Send is tapped, and only then asks the API for a
 * reset link. Outcomes leave as one-shot events: an Error value, a success notice, or a close
 * request. The screen closes on cancel, or after the user confirms the success notice. The
 * subtitle's visibility is fixed by the build configuration.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.BuildConfig
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.extensions.isValidEmailAddress
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ForgotPasswordViewModel : BaseViewModel() {

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    private val showSendLinkSuccessMutableLiveData = SingleLiveEvent<Unit>()
    /**
     * Set once from the build configuration and never changed here.
     */
    private val subtitleVisibleMutableLiveData = MutableLiveData(BuildConfig.DISPLAY_APP_SUBTITLE)

    /**
     * Null until the first input change, so tapping Send before typing gives INVALID_EMAIL.
     */
    private var email: String? = null

    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData
    val errorLiveData: LiveData<Error> = errorMutableLiveData
    val showSendLinkSuccessLiveData: LiveData<Unit> = showSendLinkSuccessMutableLiveData
    val subtitleVisibleLiveData: LiveData<Boolean> = subtitleVisibleMutableLiveData

    override fun canRedirectToLogin(): Boolean = false

    fun onEmailInputChanged(email: String) {
        this.email = email
    }

    fun onSendClicked() {
        // The local copy lets the null check smart-cast it for the API call. isValidEmailAddress
        // is called on a nullable receiver, and both an invalid address and null lead to
        // INVALID_EMAIL.
        val email = email
        if (!email.isValidEmailAddress() || email == null) {
            errorMutableLiveData.value = Error.INVALID_EMAIL
            return
        }
        // Loading is switched off again on both success and failure.
        loadingMutableLiveData.value = true
        addDisposable(ApiManager.sendForgotPasswordLink(email)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingMutableLiveData.value = false
                showSendLinkSuccessMutableLiveData.call()
            }, {
                loadingMutableLiveData.value = false
                // Every failure maps to SEND_LINK, and the cause is dropped.
                errorMutableLiveData.value = Error.SEND_LINK
            }))
    }

    fun onCancelClicked() {
        closeScreenMutableLiveData.call()
    }

    fun onSendLinkSuccessConfirmed() {
        // Closing waits for the user to acknowledge the success notice, so the confirmation stays
        // visible until then.
        closeScreenMutableLiveData.call()
    }

    enum class Error {
        INVALID_EMAIL,
        SEND_LINK
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * Always builds this view model whatever modelClass asks for; the cast is unchecked.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ForgotPasswordViewModel() as T
        }
    }
}
