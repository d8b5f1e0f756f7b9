/*
 * Drives the login screen by storing typed credentials and turning each login button into a
 * request to show a terms dialog, with the chosen method remembered in selectedLoginMethod.
 * Accepting the terms dispatches on that method. Email logs in through DataManager at once.
 * Facebook and Apple first hand their helper to the view, and the helper's success callback, wired
 * in init, starts the token login. Every path ends in the same Rx pattern: it toggles
 * loadingMutableLiveData and sends the returned user to onLoggedIn, which picks the analytics
 * event and the next screen. Results reach the view only through LiveData, most of them
 * SingleLiveEvent instances.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.BuildConfig
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.extensions.isValidEmailAddress
import be.meltemex.start2run.extensions.isValidInput
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.LoginMethod
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.AppleHelper
import be.meltemex.start2run.utils.FacebookHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginViewModel : BaseViewModel() {

    private val showForgotPasswordMutableLiveData = SingleLiveEvent<Unit>()
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    private val showTermsAndConditionsMutableLiveData = SingleLiveEvent<Unit>()
    private val showWebViewMutableLiveData = SingleLiveEvent<String>()
    /**
     * Filled only when Facebook login is chosen, so the view gets the same helper instance whose
     * listeners init has set.
     */
    private val facebookHelperMutableLiveData = MutableLiveData<FacebookHelper>()
    private val showFacebookLoginMutableLiveData = SingleLiveEvent<Unit>()
    /**
     * Carries the helper itself, so the view starts Apple sign-in on the instance whose success
     * and error listeners are wired in init.
     */
    private val showAppleLoginMutableLiveData = SingleLiveEvent<AppleHelper>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val showHomeMutableLiveData = SingleLiveEvent<Unit>()
    private val showSubscriptionMutableLiveData = SingleLiveEvent<Unit>()
    /**
     * The initial value comes from the build configuration, and nothing in this class changes it
     * afterwards.
     */
    private val subtitleVisibleMutableLiveData = MutableLiveData(BuildConfig.DISPLAY_APP_SUBTITLE)

    private val facebookHelper = FacebookHelper()
    private val appleHelper = AppleHelper()

    /**
     * Email and password stay null until the first input change, and onLogInClicked rejects null
     * or invalid values before any email login starts.
     */
    private var email: String? = null
    private var password: String? = null
    /**
     * Set by each login button and read then cleared once in onTermsAndConditionsAccepted, so the
     * terms dialog decides which login actually runs.
     */
    private var selectedLoginMethod: LoginMethod? = null

    /**
     * Captured just before each network login and compared with user.createdAt in onLoggedIn to
     * tell a new account from an existing one.
     */
    private var timeWhenLoginStarted: Long = 0

    /**
     * Helper callbacks land here, so a successful external sign-in flows into the matching token
     * login, and a failure becomes a FACEBOOK or APPLE error event.
     */
    init {
        facebookHelper.setSuccessListener { logInWithFacebookToken(it) }
        facebookHelper.setErrorListener { errorMutableLiveData.value = Error.FACEBOOK }
        appleHelper.setSuccessListener { logInWithAppleToken(it) }
        appleHelper.setErrorListener { errorMutableLiveData.value = Error.APPLE }
    }

    val showForgotPasswordLiveData: LiveData<Unit> = showForgotPasswordMutableLiveData
    val errorLiveData: LiveData<Error> = errorMutableLiveData
    val showTermsAndConditionsLiveData: LiveData<Unit> = showTermsAndConditionsMutableLiveData
    val showWebViewLiveData: LiveData<String> = showWebViewMutableLiveData
    val facebookHelperLiveData: LiveData<FacebookHelper> = facebookHelperMutableLiveData
    val showFacebookLoginLiveData: LiveData<Unit> = showFacebookLoginMutableLiveData
    val showAppleLoginLiveData: LiveData<AppleHelper> = showAppleLoginMutableLiveData
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData
    val showHomeLiveData: LiveData<Unit> = showHomeMutableLiveData
    val showSubscriptionLiveData: LiveData<Unit> = showSubscriptionMutableLiveData
    val subtitleVisibleLiveData: LiveData<Boolean> = subtitleVisibleMutableLiveData

    override fun canRedirectToLogin(): Boolean = false

    override fun onScreenResumed() {
        super.onScreenResumed()
        AnalyticsHelper.trackScreenLogin()
    }

    /**
     * The emptiness check runs first, so with email "a" and an empty password the error is
     * EMPTY_INPUT, not INVALID_EMAIL. Nothing is sent yet, because login waits for the terms to be
     * accepted.
     */
    fun onLogInClicked() {
        if (!email.isValidInput() || !password.isValidInput()) {
            errorMutableLiveData.value = Error.EMPTY_INPUT
            return
        }
        if (!email.isValidEmailAddress()) {
            errorMutableLiveData.value = Error.INVALID_EMAIL
            return
        }
        selectedLoginMethod = LoginMethod.EMAIL
        AnalyticsHelper.trackScreenTermsDialog()
        showTermsAndConditionsMutableLiveData.call()
    }

    fun onLogInWithFacebookClicked() {
        selectedLoginMethod = LoginMethod.FACEBOOK
        AnalyticsHelper.trackScreenTermsDialog()
        showTermsAndConditionsMutableLiveData.call()
    }

    fun onLogInWithAppleClicked() {
        selectedLoginMethod = LoginMethod.APPLE
        AnalyticsHelper.trackScreenTermsDialog()
        showTermsAndConditionsMutableLiveData.call()
    }

    fun onRegisterClicked() {
        AnalyticsHelper.onStartRegistration()
        navigationMutableLiveData.value = Navigation.Registration
    }

    fun onForgotPasswordClicked() {
        showForgotPasswordMutableLiveData.call()
    }

    fun onEmailInputChanged(email: String) {
        this.email = email
    }

    fun onPasswordInputChanged(password: String) {
        this.password = password
    }

    /**
     * The method is cleared before dispatch, so a repeated acceptance without a new button press
     * returns early and starts no second login.
     */
    fun onTermsAndConditionsAccepted() {
        val selectedLoginMethod = selectedLoginMethod ?: return
        this.selectedLoginMethod = null
        when (selectedLoginMethod) {
            LoginMethod.EMAIL -> logInWithEmail()
            LoginMethod.FACEBOOK -> logInWithFacebook()
            LoginMethod.APPLE -> logInWithApple()
            else -> {}
        }
    }

    fun onTermsAndConditionsDeclined() {

    }

    /**
     * The terms dialog was tracked as its own screen, so the login screen is tracked again, but
     * only if it is still resumed.
     */
    fun onTermsAndConditionsDismissed() {
        if (screenIsResumed) AnalyticsHelper.trackScreenLogin()
    }

    fun onLinkClicked(url: String) {
        showWebViewMutableLiveData.value = url
    }

    private fun logInWithEmail() {
        timeWhenLoginStarted = System.currentTimeMillis()
        loadingMutableLiveData.value = true
        // The elvis fallbacks exist only because the fields are nullable. Work runs on the io
        // scheduler, and results come back on the main thread, where the LiveData value setter may
        // be used. Loading is cleared in both branches.
        addDisposable(DataManager.logInWithEmail(email ?: "", password ?: "")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                loadingMutableLiveData.value = false
                onLoggedIn(user, LoginMethod.EMAIL)
            }, { error ->
                loadingMutableLiveData.value = false
                checkError(error)
            }))
    }

    private fun logInWithFacebook() {
        // The helper is published before the event fires, so an observer reacting to
        // showFacebookLoginLiveData can already read facebookHelperLiveData.
        facebookHelperMutableLiveData.value = facebookHelper
        showFacebookLoginMutableLiveData.call()
    }

    private fun logInWithApple() {
        showAppleLoginMutableLiveData.value = appleHelper
    }

    /**
     * Reached only through the Facebook success listener set in init. It follows the same loading
     * and error pattern as logInWithEmail.
     */
    private fun logInWithFacebookToken(token: String) {
        timeWhenLoginStarted = System.currentTimeMillis()
        loadingMutableLiveData.value = true
        addDisposable(DataManager.logInWithFacebookToken(token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                loadingMutableLiveData.value = false
                onLoggedIn(user, LoginMethod.FACEBOOK)
            }, { error ->
                loadingMutableLiveData.value = false
                checkError(error)
            }))
    }

    /**
     * Reached only through the Apple success listener set in init, with the helper's result passed
     * on unchanged to DataManager.
     */
    private fun logInWithAppleToken(loginData: String) {
        timeWhenLoginStarted = System.currentTimeMillis()
        loadingMutableLiveData.value = true
        addDisposable(DataManager.logInWithAppleToken(loginData)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                loadingMutableLiveData.value = false
                onLoggedIn(user, LoginMethod.APPLE)
            }, { error ->
                loadingMutableLiveData.value = false
                checkError(error)
            }))
    }

    private fun onLoggedIn(user: CurrentUser, loginMethod: LoginMethod) {
        // An account created after the login started counts as a new registration
        if (timeWhenLoginStarted < user.createdAt) {
            AnalyticsHelper.onUserRegistered(loginMethod)
        } else {
            AnalyticsHelper.onUserLoggedIn(loginMethod)
        }
        // Any successful login here came after the terms dialog was accepted, so acceptance is
        // stored.
        PreferencesHelper.saveUserAcceptedTerms(true)
        if (user.completed) {
            showHomeMutableLiveData.call()
            // A completed user always goes home, and a user with no subscriptions also gets the
            // subscription event after home.
            if (user.subscriptions.isEmpty()) showSubscriptionMutableLiveData.call()
        } else {
            navigationMutableLiveData.value = Navigation.CompleteProfile
        }
    }

    enum class Error {
        INVALID_EMAIL,
        EMPTY_INPUT,
        FACEBOOK,
        APPLE
    }

    sealed class Navigation {
        object CompleteProfile : Navigation()
        object Registration : Navigation()
    }

    /**
     * The factory ignores modelClass and casts unchecked, so it must be asked only for
     * LoginViewModel.
     */
    class Factory() : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return LoginViewModel() as T
        }
    }
}
