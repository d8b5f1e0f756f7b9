/*
 * Runs the login screen. Button clicks and every text change in the email and password fields go
 * to LoginViewModel. The activity reacts to the view model's LiveData streams by showing toasts,
 * the loading overlay, a terms dialog or an external browser page, or by starting the next
 * activity. The view model is built and its observers registered in onCreate before any click
 * listener is set. The Facebook helper arrives through LiveData and is kept in a field, because
 * the sign-in result later comes back through onActivityResult and must reach that same helper.
 */
package be.meltemex.start2run.ui.onboarding.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.home.activity.HomeTabsActivity
import be.meltemex.start2run.ui.onboarding.viewmodel.LoginViewModel
import be.meltemex.start2run.utils.AppleHelper
import be.meltemex.start2run.utils.FacebookHelper
import be.meltemex.start2run.utils.SpanUtils
import be.meltemex.start2run.views.Dialog
import be.meltemex.start2run.databinding.ActivityLoginBinding

class LoginActivity : BaseActivity<ActivityLoginBinding>(ActivityLoginBinding::class) {

    private lateinit var viewModel: LoginViewModel
    /**
     * Stays null until facebookHelperLiveData emits. While it is null, onShowFacebookLogin does
     * nothing and activity results go to the default handling.
     */
    private var facebookHelper: FacebookHelper? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider keeps the instance in this activity's view model store, so after a
        // configuration change the observers below attach to the existing view model rather than a
        // new one.
        viewModel = ViewModelProvider(this, LoginViewModel.Factory())[LoginViewModel::class.java]
        onViewModelReady(viewModel)

        viewModel.run {
            // Each observer uses this activity as its lifecycle owner, so values are delivered
            // only while it is at least started, and the observers are removed when it is
            // destroyed.
            showForgotPasswordLiveData.observe(this@LoginActivity, Observer { onShowForgotPassword() })
            errorLiveData.observe(this@LoginActivity, ::onErrorOccurred)
            loadingLiveData.observe(this@LoginActivity, ::onLoadingChanged)
            showTermsAndConditionsLiveData.observe(this@LoginActivity, Observer { onShowTermsAndConditions() })
            showWebViewLiveData.observe(this@LoginActivity, ::onShowWebView)

            facebookHelperLiveData.observe(this@LoginActivity, ::onFacebookHelperChanged)
            showFacebookLoginLiveData.observe(this@LoginActivity, Observer { onShowFacebookLogin() })
            showAppleLoginLiveData.observe(this@LoginActivity, ::onShowAppleLogin)
            navigationLiveData.observe(this@LoginActivity, ::onNavigationChanged)
            showHomeLiveData.observe(this@LoginActivity, Observer { onShowHome() })
            showSubscriptionLiveData.observe(this@LoginActivity, Observer { onShowSubscription() })
            subtitleVisibleLiveData.observe(this@LoginActivity, ::onSubtitleVisibleChanged)
        }

        binding.buttonLogIn.setOnClickListener {
            viewModel.onLogInClicked()
        }
        binding.buttonFacebook.setOnClickListener {
            viewModel.onLogInWithFacebookClicked()
        }
        binding.buttonApple.setOnClickListener {
            viewModel.onLogInWithAppleClicked()
        }
        binding.buttonRegister.setOnClickListener {
            viewModel.onRegisterClicked()
        }
        binding.buttonForgotPassword.setOnClickListener {
            viewModel.onForgotPasswordClicked()
        }

        // Each emitted text is turned into a String for the view model. The returned subscription
        // handle is passed to addDisposable; without that, nothing here could end the
        // subscription.
        binding.editTextEmail.createTextChangedListener().map { it.toString() }.subscribe {
            viewModel.onEmailInputChanged(it)
        }.let {
            addDisposable(it)
        }

        binding.editTextPassword.createTextChangedListener().map { it.toString() }.subscribe {
            viewModel.onPasswordInputChanged(it)
        }.let {
            addDisposable(it)
        }
    }

    /**
     * The Facebook helper sees every result first. The when matches only true, so a null helper
     * yields null and, like false, falls through to the default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (facebookHelper?.onResult(requestCode, resultCode, data)) {
            true -> {
                // Handled by the Facebook helper
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Only the General soft error is replaced by the login-specific toast; every other SoftError
     * keeps the base activity's handling.
     */
    override fun showError(error: BaseViewModel.SoftError) {
        when (error) {
            is BaseViewModel.SoftError.General -> {
                showToast(R.string.login_error_login)
            }
            else -> super.showError(error)
        }
    }

    private fun onShowForgotPassword() {
        startActivity(ForgotPasswordActivity.getIntent(this))
    }

    private fun onSubtitleVisibleChanged(visible: Boolean) {
        binding.textViewSubtitle.visibility = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    /**
     * The keyboard is dismissed before any toast. Each of the four Error values then maps to its
     * own message.
     */
    private fun onErrorOccurred(error: LoginViewModel.Error) {
        dismissKeyboard()
        when (error) {
            LoginViewModel.Error.INVALID_EMAIL -> {
                showToast(R.string.login_error_invalidEmail)
            }
            LoginViewModel.Error.EMPTY_INPUT -> {
                showToast(R.string.login_error_emptyInput)
            }
            LoginViewModel.Error.FACEBOOK -> {
                showToast(R.string.login_error_facebook)
            }
            LoginViewModel.Error.APPLE -> {
                showToast(R.string.login_error_apple)
            }
        }
    }

    /**
     * Showing the overlay also hides the keyboard; hiding the overlay leaves the keyboard as it
     * is.
     */
    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = when (loading) {
            true -> View.VISIBLE
            false -> View.GONE
        }
        if (loading) {
            dismissKeyboard()
        }
    }

    /**
     * Links in the GDPR message are made clickable, and each tapped link is handed to the view
     * model instead of being opened here. The dialog is marked not cancelable, so the user answers
     * through the agree or disagree buttons.
     */
    private fun onShowTermsAndConditions() {
        Dialog(this)
                .setMessage(null, SpanUtils.handleLinks(this, R.string.register_gdpr_message_android) {
                    viewModel.onLinkClicked(it)
                })
                .enableLinksInMessage()
                .setPositiveButton(R.string.register_gdpr_agree, onClickListener = {
                    viewModel.onTermsAndConditionsAccepted()
                })
                .setNegativeButton(R.string.register_gdpr_disagree, onClickListener = {
                    viewModel.onTermsAndConditionsDeclined()
                })
                .setCancelable(false)
                .setDismissListener {
                    // Tells the view model the dialog has closed, separately from the accept or
                    // decline callbacks above.
                    viewModel.onTermsAndConditionsDismissed()
                }
                .show()
    }

    /**
     * If no installed app handles ACTION_VIEW for the parsed URL, startActivity throws
     * ActivityNotFoundException. That exception is swallowed, so the screen stays as it was.
     */
    private fun onShowWebView(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (ignored: ActivityNotFoundException) {
            // No application available to view web content.
        }
    }

    private fun onFacebookHelperChanged(facebookHelper: FacebookHelper) {
        this.facebookHelper = facebookHelper
    }

    private fun onShowFacebookLogin() {
        facebookHelper?.logIn(this)
    }

    private fun onShowAppleLogin(appleHelper: AppleHelper) {
        appleHelper.logIn(this)
    }

    private fun onCoachNameVisibilityChanged(isVisible: Boolean) {
        binding.textViewSubtitle.visibility = when(isVisible) {
            true -> View.VISIBLE
            false -> View.GONE
        }
    }

    private fun onShowHome() {
        startActivity(HomeTabsActivity.getIntent(this))
    }

    private fun onShowSubscription() {
        startActivity(SubscriptionActivity.getIntent(context = this, welcomeMode = true))
    }

    /**
     * Each Navigation subtype opens its own screen on top of this one. This activity is not
     * finished, so pressing back returns here.
     */
    private fun onNavigationChanged(navigation: LoginViewModel.Navigation) {
        when (navigation) {
            is LoginViewModel.Navigation.CompleteProfile -> {
                startActivity(CompleteProfileActivity.getIntent(this))
            }
            is LoginViewModel.Navigation.Registration -> {
                startActivity(RegisterActivity.getIntent(this))
            }
        }
    }

    companion object {
        /**
         * FLAG_ACTIVITY_NEW_TASK combined with FLAG_ACTIVITY_CLEAR_TASK clears every activity
         * already in the task. Login then becomes the task's only screen, and pressing back leaves
         * it instead of returning to an earlier screen.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, LoginActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            }
        }
    }
}
