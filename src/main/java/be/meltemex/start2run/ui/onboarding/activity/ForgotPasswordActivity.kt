/*
 * Drives a password-recovery screen that passes user actions to a ForgotPasswordViewModel and
 * redraws itself from the LiveData streams that view model exposes. Button clicks and email edits
 * go in as view-model calls. Close, error, loading, success and subtitle events come back as
 * finishing the activity, toasts, a loading overlay, a confirmation dialog or a subtitle
 * visibility change. The view model is created before any observer or listener is attached,
 * because all of them refer to it.
 */
package be.meltemex.start2run.ui.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityForgotPasswordBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.onboarding.viewmodel.ForgotPasswordViewModel
import be.meltemex.start2run.ui.onboarding.viewmodel.ForgotPasswordViewModel.Error
import be.meltemex.start2run.views.Dialog

class ForgotPasswordActivity : BaseActivity<ActivityForgotPasswordBinding>(ActivityForgotPasswordBinding::class) {
    private lateinit var viewModel: ForgotPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider returns the same instance after a configuration change, so the
        // observers below re-attach to existing state instead of starting over.
        viewModel = ViewModelProvider(this, ForgotPasswordViewModel.Factory())[ForgotPasswordViewModel::class.java]
        onViewModelReady(viewModel)

        viewModel.run {
            closeScreenLiveData.observe(this@ForgotPasswordActivity) { onCloseScreen() }
            errorLiveData.observe(this@ForgotPasswordActivity) { onErrorOccurred(it) }
            loadingLiveData.observe(this@ForgotPasswordActivity) { onLoadingChanged(it) }
            showSendLinkSuccessLiveData.observe(this@ForgotPasswordActivity) { onShowSendLinkSuccess() }
            subtitleVisibleLiveData.observe(this@ForgotPasswordActivity) { onSubtitleVisibilityChanged(it) }
        }

        binding.run {
            buttonCancel.setOnClickListener { viewModel.onCancelClicked() }
            buttonSend.setOnClickListener { viewModel.onSendClicked() }

            // Every text change is converted to a plain String and forwarded, and the subscription
            // is handed to addDisposable rather than kept here.
            val emailDisposable = editTextEmail.createTextChangedListener()
                .map { it.toString() }
                .subscribe { viewModel.onEmailInputChanged(it) }
            addDisposable(emailDisposable)

            editTextEmail.requestFocus()
        }
    }

    private fun onCloseScreen() {
        finish()
    }

    private fun onErrorOccurred(error: Error) {
        // The keyboard is hidden for every error, even one the else branch ignores without a
        // toast.
        dismissKeyboard()

        when (error) {
            Error.INVALID_EMAIL -> showToast(R.string.recoverPassword_error_invalidEmail)
            Error.SEND_LINK -> showToast(R.string.recoverPassword_error_sendLink)
            else -> Unit
        }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space; the keyboard is
        // only dismissed when loading starts.
        binding.viewLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE

        if (isLoading) {
            dismissKeyboard()
        }
    }

    private fun onShowSendLinkSuccess() {
        // Not cancelable, so only the OK button closes it, and that press is reported back through
        // onSendLinkSuccessConfirmed.
        Dialog(this)
            .setMessage(R.string.recoverPassword_success_message)
            .setPositiveButton(R.string.general_button_ok) { viewModel.onSendLinkSuccessConfirmed() }
            .setCancelable(false)
            .show()
    }

    private fun onSubtitleVisibilityChanged(isVisible: Boolean) {
        binding.textViewSubtitle.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    companion object {
        /**
         * The intent carries no extras, so the screen always opens with an empty email field.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, ForgotPasswordActivity::class.java)
        }
    }
}
