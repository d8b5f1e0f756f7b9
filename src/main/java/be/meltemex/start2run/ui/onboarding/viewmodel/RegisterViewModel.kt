/*
 * Collects the registration form field by field, validates it when register is tapped, shows the
 * terms dialog, and creates the account once the terms are accepted. The five input callbacks only
 * store the latest text in private fields. onRegisterClicked reads those fields and emits either
 * the first failing Error or the terms event. Acceptance runs register(), which calls DataManager
 * on the io scheduler and handles the result on the main thread. onRegistered then routes the new
 * user by whether their profile is complete. Results reach the screen through the exposed
 * LiveData.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.BuildConfig
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.exceptions.FailedLoginException
import be.meltemex.start2run.extensions.isValidEmailAddress
import be.meltemex.start2run.extensions.isValidInput
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.LoginMethod
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class RegisterViewModel : BaseViewModel() {

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    private val showTermsAndConditionsMutableLiveData = SingleLiveEvent<Unit>()
    private val showWebViewMutableLiveData = SingleLiveEvent<String>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val showHomeMutableLiveData = SingleLiveEvent<Unit>()
    private val showSubscriptionMutableLiveData = SingleLiveEvent<Unit>()
    /**
     * Set once from the build configuration; nothing in this class changes it afterwards.
     */
    private val subtitleVisibleMutableLiveData = MutableLiveData(BuildConfig.DISPLAY_APP_SUBTITLE)

    private var firstName: String? = null
    private var lastName: String? = null
    private var email: String? = null
    private var password: String? = null
    private var repeatPassword: String? = null

    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData
    val errorLiveData: LiveData<Error> = errorMutableLiveData
    val showTermsAndConditionsLiveData: LiveData<Unit> = showTermsAndConditionsMutableLiveData
    val showWebViewLiveData: LiveData<String> = showWebViewMutableLiveData
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData
    val showHomeLiveData: LiveData<Unit> = showHomeMutableLiveData
    val showSubscriptionLiveData: LiveData<Unit> = showSubscriptionMutableLiveData
    val subtitleVisibleLiveData: LiveData<Boolean> = subtitleVisibleMutableLiveData

    /**
     * Returns false for this screen.
     */
    override fun canRedirectToLogin(): Boolean = false

    override fun onScreenResumed() {
        super.onScreenResumed()
        AnalyticsHelper.trackScreenRegister()
    }

    fun onFirstNameInputChanged(firstName: String) {
        this.firstName = firstName
    }

    fun onLastNameInputChanged(lastName: String) {
        this.lastName = lastName
    }

    fun onEmailInputChanged(email: String) {
        this.email = email
    }

    fun onPasswordInputChanged(password: String) {
        this.password = password
    }

    fun onRepeatPasswordInputChanged(repeatPassword: String) {
        this.repeatPassword = repeatPassword
    }

    fun onRegisterClicked() {
        // The checks run in a fixed order and stop at the first failure, so only one error is
        // shown. For example, an empty first name together with a malformed email gives
        // EMPTY_INPUT, not INVALID_EMAIL.
        if (!firstName.isValidInput() || !lastName.isValidInput() || !email.isValidInput() ||
            !password.isValidInput() || !repeatPassword.isValidInput()
        ) {
            errorMutableLiveData.value = Error.EMPTY_INPUT
            return
        }
        if (!email.isValidEmailAddress()) {
            errorMutableLiveData.value = Error.INVALID_EMAIL
            return
        }
        // This is plain string equality, so a difference in case or spacing counts as a mismatch.
        if (password != repeatPassword) {
            errorMutableLiveData.value = Error.PASSWORDS_DONT_MATCH
            return
        }
        // The account is not created here. Only accepting the terms dialog leads on to register().
        AnalyticsHelper.trackScreenTermsDialog()
        showTermsAndConditionsMutableLiveData.call()
    }

    fun onCancelClicked() {
        closeScreenMutableLiveData.call()
    }

    fun onLinkClicked(url: String) {
        showWebViewMutableLiveData.value = url
    }

    fun onTermsAndConditionsAccepted() {
        register()
    }

    fun onTermsAndConditionsDeclined() {

    }

    /**
     * The terms dialog was tracked as its own screen, so the register screen is recorded again
     * when the dialog closes, but only while the screen is resumed.
     */
    fun onTermsAndConditionsDismissed() {
        if (screenIsResumed) AnalyticsHelper.trackScreenRegister()
    }

    fun onLoginErrorConfirmed() {
        closeScreenMutableLiveData.call()
    }

    private fun register() {
        loadingMutableLiveData.value = true
        // The fields passed validation before the terms dialog was shown. The empty-string
        // fallbacks only satisfy the non-null parameters.
        addDisposable(DataManager.register(firstName ?: "", lastName ?: "", email ?: "", password ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                loadingMutableLiveData.value = false
                onRegistered(user)
            }, { error ->
                loadingMutableLiveData.value = false
                // A FailedLoginException is reported as Error.LOGIN. The screen confirms it
                // through onLoginErrorConfirmed, which closes the screen. Other errors go to the
                // base checkError.
                if (error is FailedLoginException) {
                    errorMutableLiveData.value = Error.LOGIN
                } else {
                    checkError(error)
                }
            }))
    }

    private fun onRegistered(user: CurrentUser) {
        AnalyticsHelper.onUserRegistered(LoginMethod.EMAIL)
        AnalyticsHelper.onCompleteRegistration()
        // Stored as accepted because register() is reached only through
        // onTermsAndConditionsAccepted.
        PreferencesHelper.saveUserAcceptedTerms(true)
        // A completed profile opens home. When that user also has an empty subscriptions list, the
        // subscription event fires right after home. An incomplete profile goes to CompleteProfile
        // instead.
        if (user.completed) {
            showHomeMutableLiveData.call()
            if (user.subscriptions.isEmpty()) showSubscriptionMutableLiveData.call()
        } else {
            navigationMutableLiveData.value = Navigation.CompleteProfile
        }
    }

    enum class Error {
        INVALID_EMAIL,
        EMPTY_INPUT,
        PASSWORDS_DONT_MATCH,
        LOGIN
    }

    sealed class Navigation {
        object CompleteProfile : Navigation()
    }

    class Factory : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds a RegisterViewModel, so the unchecked cast holds
         * only when this factory is asked for that class.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return RegisterViewModel() as T
        }
    }
}
