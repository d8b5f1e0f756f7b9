/*
 * Registration screen that sends button clicks and text edits to a RegisterViewModel and turns its
 * LiveData events into toasts, dialogs, loading state and navigation. onCreate builds the view
 * model, hands it to onViewModelReady, then attaches the observers and input listeners, so no
 * event is observed before the view model exists. The view model decides the flow: it validates
 * input, reports errors, asks for terms acceptance and picks the next screen. The terms and
 * login-error dialogs send the user's answer back to it.
 */
package be.meltemex.start2run.ui.onboarding.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityRegisterBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.home.activity.HomeTabsActivity
import be.meltemex.start2run.ui.onboarding.viewmodel.RegisterViewModel
import be.meltemex.start2run.utils.SpanUtils
import be.meltemex.start2run.views.Dialog

class RegisterActivity : BaseActivity<ActivityRegisterBinding>(ActivityRegisterBinding::class) {

    companion object {
        /**
         * Launches the screen with no extras; all state comes from the view model.
         */
        fun getIntent(context: Context) = Intent(context, RegisterActivity::class.java)
    }

    //region Lifecycle

    /*** ATTRIBUTES ***/
    private lateinit var viewModel: RegisterViewModel

    /*** LIFECYCLE ***/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = RegisterViewModel.Factory()
        // With this activity as owner, ViewModelProvider keeps the same view model across
        // configuration changes, so the observers below reattach to the existing state.
        viewModel = ViewModelProvider(this, factory)[RegisterViewModel::class.java]
        onViewModelReady(viewModel)

        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.errorLiveData.observe(this) { onErrorOccurred(it) }
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.showTermsAndConditionsLiveData.observe(this) { onShowTermsAndConditions() }
        viewModel.showWebViewLiveData.observe(this) { onShowWebView(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationChanged(it) }
        viewModel.showHomeLiveData.observe(this) { onShowHome() }
        viewModel.showSubscriptionLiveData.observe(this) { onShowSubscription() }
        viewModel.subtitleVisibleLiveData.observe(this) { onSubtitleVisibleChanged(it) }

        binding.buttonRegister.setOnClickListener { viewModel.onRegisterClicked() }
        binding.buttonCancel.setOnClickListener { viewModel.onCancelClicked() }

        // Each field pushes its text as a String on every change, so the view model holds the
        // latest values before register is clicked; each subscription is passed to addDisposable.
        addDisposable(binding.editTextFirstname.createTextChangedListener().map { it.toString() }.subscribe { viewModel.onFirstNameInputChanged(it) })
        addDisposable(binding.editTextLastname.createTextChangedListener().map { it.toString() }.subscribe { viewModel.onLastNameInputChanged(it) })
        addDisposable(binding.editTextEmail.createTextChangedListener().map { it.toString() }.subscribe { viewModel.onEmailInputChanged(it) })
        addDisposable(binding.editTextPassword.createTextChangedListener().map { it.toString() }.subscribe { viewModel.onPasswordInputChanged(it) })
        addDisposable(binding.editTextRepeatPassword.createTextChangedListener().map { it.toString() }.subscribe { viewModel.onRepeatPasswordInputChanged(it) })
    }

    //endregion

    //region BaseActivity Overrides

    override fun showError(error: BaseViewModel.SoftError) {
        // Only General soft errors get the register-specific toast; every other kind falls back to
        // the base handling.
        when (error) {
            is BaseViewModel.SoftError.General -> showToast(R.string.register_error_register)
            else -> super.showError(error)
        }
    }

    //endregion

    //region LIFECYCLE EVENTS

    private fun onSubtitleVisibleChanged(visible: Boolean) {
        binding.textViewSubtitle.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onCloseScreen() {
        finish()
    }

    private fun onErrorOccurred(error: RegisterViewModel.Error) {
        // The keyboard closes for every error, even those that reach the empty else branch.
        dismissKeyboard()

        when (error) {
            RegisterViewModel.Error.INVALID_EMAIL -> showToast(R.string.register_error_invalidEmail)
            RegisterViewModel.Error.EMPTY_INPUT -> showToast(R.string.register_error_emptyInput)
            RegisterViewModel.Error.PASSWORDS_DONT_MATCH -> showToast(R.string.register_error_passwordsDontMatch)
            // A login error needs an explicit OK in a dialog that cannot be cancelled, and that OK
            // is reported through onLoginErrorConfirmed.
            RegisterViewModel.Error.LOGIN -> showLoginErrorDialog()
            else -> { /* Do Nothing */
            }
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
        // The keyboard is hidden only when loading starts; hiding the loader leaves it closed.
        if (loading) dismissKeyboard()
    }

    private fun onShowTermsAndConditions() {
        // Links in the message text become clickable, and each tap is passed to
        // viewModel.onLinkClicked.
        val message = SpanUtils.handleLinks(this, R.string.register_gdpr_message_android) { viewModel.onLinkClicked(it) }

        // Because the dialog is not cancelable, the user must pick agree or disagree; the dismiss
        // callback is registered separately, so the view model is also told when the dialog
        // closes.
        Dialog(this)
            .setMessage(message = message)
            .enableLinksInMessage()
            .setPositiveButton(R.string.register_gdpr_agree) { viewModel.onTermsAndConditionsAccepted() }
            .setNegativeButton(R.string.register_gdpr_disagree) { viewModel.onTermsAndConditionsDeclined() }
            .setCancelable(false)
            .setDismissListener { viewModel.onTermsAndConditionsDismissed() }
            .show()
    }

    private fun onShowWebView(url: String) {
        // If no app can handle the URL, the exception is caught and nothing opens.
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (ex: ActivityNotFoundException) { /* Do Nothing */ }
    }

    private fun onNavigationChanged(navigation: RegisterViewModel.Navigation) {
        // CompleteProfile is the only navigation target this screen handles.
        when (navigation) {
            is RegisterViewModel.Navigation.CompleteProfile -> startActivity(CompleteProfileActivity.getIntent(this))
        }
    }

    /**
     * This activity stays open after starting home; closing it is left to closeScreenLiveData.
     */
    private fun onShowHome() {
        startActivity(HomeTabsActivity.getIntent(this))
    }

    private fun onShowSubscription() {
        // welcomeMode is set to true whenever the subscription screen is opened from registration.
        startActivity(SubscriptionActivity.getIntent(this, welcomeMode = true))
    }

    private fun showLoginErrorDialog() {
        Dialog(this)
            .setMessage(R.string.register_error_login)
            .setPositiveButton(R.string.general_button_ok) { viewModel.onLoginErrorConfirmed() }
            .setCancelable(false)
            .show()
    }

    //endregion
}
