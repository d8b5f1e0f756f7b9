/*
 * Base for activities that inflate a ViewBinding reflectively and react to a shared BaseViewModel.
 * onCreate runs any registered pre-content block, inflates the binding and sets it as content.
 * After a subclass calls onViewModelReady, the activity observes the view model's error,
 * locked-account and login streams and forwards resume and pause to it. Rx subscriptions made
 * through addDisposable live until onDestroy, and a single toast slot makes a new toast replace
 * the previous one.
 */
package be.meltemex.start2run.ui.base

import android.content.Context
import android.os.Bundle
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import androidx.annotation.CallSuper
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.viewbinding.ViewBinding

import be.meltemex.start2run.R
import be.meltemex.start2run.ui.onboarding.activity.LoginActivity
import be.meltemex.start2run.utils.InvalidTokensHelper
import be.meltemex.start2run.utils.LockedAccountHelper
import be.meltemex.start2run.views.Dialog

import com.jakewharton.rxbinding3.widget.textChanges

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import kotlin.reflect.KClass
import kotlin.reflect.full.staticFunctions

/**
 * The binding class must expose a static inflate taking one argument, the LayoutInflater, as
 * generated ViewBinding classes do.
 */
abstract class BaseActivity<BindingClass : ViewBinding>(
        private val bindingClassType: KClass<BindingClass>
) : AppCompatActivity() {
    private var baseViewModel: BaseViewModel? = null
    /**
     * Holds one block only; a second doBeforeSettingContent call replaces the first.
     */
    private var executeBeforeSettingContent: (() -> Unit)? = null
    protected lateinit var binding: BindingClass
    private val disposables = CompositeDisposable()
    /**
     * The last shown toast, kept so the next showToast can cancel it.
     */
    private var toast: Toast? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate but before setContentView, then is cleared so it runs at most
        // once per instance.
        executeBeforeSettingContent?.invoke()
        executeBeforeSettingContent = null
        // Inflate the binding through its static inflate(LayoutInflater) method.
        binding = bindingClassType.staticFunctions
                .firstOrNull { it.name == "inflate" && it.parameters.size == 1 }
                ?.call(layoutInflater) as BindingClass
        // The binding comes from the first static function named inflate with exactly one
        // parameter, invoked with layoutInflater; if none is found, the cast of null fails and
        // onCreate throws.
        setContentView(binding.root)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends every subscription added through addDisposable or listenToTextChanges; in RxJava a
        // disposed CompositeDisposable also disposes anything added later.
        disposables.dispose()
    }

    override fun onResume() {
        super.onResume()
        // Does nothing until onViewModelReady has stored a view model.
        baseViewModel?.onScreenResumed()
    }

    override fun onPause() {
        super.onPause()
        baseViewModel?.onScreenPaused()
    }

    /**
     * Registers a block that runs in onCreate, before the content view is set.
     */
    fun doBeforeSettingContent(executeBeforeSettingContent: () -> Unit) {
        // Takes effect only if registered before onCreate reaches it, for example from the
        // subclass constructor.
        this.executeBeforeSettingContent = executeBeforeSettingContent
    }

    /**
     * Correctly set up all base view model listeners.
     * Override [showError] for customised soft error handling.
     * Override [onBaseErrorStickyChanged] for customised sticky error handling.
     */
    protected fun onViewModelReady(viewModel: BaseViewModel) {
        // Observers are tied to this activity's lifecycle; call once per view model, since a
        // second call adds another set of observers and each event would be handled twice.
        baseViewModel = viewModel
        viewModel.baseErrorSingleLiveData.observe(this, Observer {
            onBaseErrorSingleOccurred(it)
        })
        viewModel.baseErrorStickyLiveData.observe(this, Observer {
            onBaseErrorStickyChanged(it)
        })
        viewModel.lockedAccountDialogStateLiveData.observe(this, Observer {
            onLockedAccountDialogStateChanged(it)
        })
        viewModel.lockedAccountDialogLoadingLiveData.observe(this, Observer {
            onLockedAccountDialogLoadingChanged(it)
        })
        viewModel.showLoginLiveData.observe(this, Observer {
            onShowLogin()
        })
    }

    /**
     * Show a toast.
     * Cancels the previous toast, if any, and shows a new one.
     * @param messageResId resource id of the message to display.
     * @param message raw message to display.
     */
    fun showToast(@StringRes messageResId: Int? = null, message: String? = null) {
        // With neither argument, nothing happens and any toast already showing stays.
        if (messageResId == null && message == null) return

        // dismiss previous toast if there was any
        if (toast != null) {
            toast?.cancel()
        }
        // When both are given, the resource id wins and message is ignored.
        toast = if (messageResId != null) {
            Toast.makeText(this, messageResId, Toast.LENGTH_LONG)
                    ?: Toast.makeText(this, message, Toast.LENGTH_LONG)
        } else {
            Toast.makeText(this, message, Toast.LENGTH_LONG)
        }
        toast?.show()
    }

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    protected fun listenToTextChanges(inputView: EditText, callback: (newInput: String) -> Unit) {
        // skipInitialValue keeps the callback from firing with the current text at subscription,
        // and distinctUntilChanged drops emissions equal to the previous one.
        addDisposable(
                inputView.textChanges()
                        .skipInitialValue()
                        .map { it.toString() }
                        .distinctUntilChanged()
                        .subscribe(callback)
        )
    }

    protected fun onInputChanged(inputView: EditText, text: String) {
        // Writing only on a real difference avoids resetting the cursor and sending the same text
        // back through listenToTextChanges.
        if (text != inputView.text.toString()) {
            inputView.setText(text)
        }
    }

    protected fun dismissKeyboard() {
        val currentFocus = this.currentFocus
        // With no focused view there is no window token, so the keyboard is left as is.
        if (currentFocus != null) {
            val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(currentFocus.windowToken, 0)
        }
    }

    /**
     * Override this method for customised soft error handling.
     */
    @CallSuper
    protected open fun showError(error: BaseViewModel.SoftError) {
        // Default handling shows the soft error's message as a long toast.
        showToast(message = error.errorMessage)
    }

    /**
     * Override this method for customised sticky error handling.
     */
    @CallSuper
    open fun onBaseErrorStickyChanged(errors: Map<Int?, BaseViewModel.SoftError>) {
    }

    private fun onBaseErrorSingleOccurred(baseSingleError: BaseViewModel.BaseSingleError) {
        // Validation soft errors always get an OK dialog and never reach showError; other soft
        // errors go to showError. Among hard errors only InvalidTokens is handled, and other hard
        // errors are ignored.
        when (baseSingleError) {
            is BaseViewModel.BaseSingleError.Soft -> {
                if (baseSingleError.softError is BaseViewModel.SoftError.Validation) {
                    Dialog(this)
                            .setMessage(null, baseSingleError.softError.errorMessage)
                            .setPositiveButton(R.string.general_button_ok)
                            .show()
                } else {
                    showError(baseSingleError.softError)
                }
            }
            is BaseViewModel.BaseSingleError.Hard -> {
                if (baseSingleError.hardError is BaseViewModel.HardError.InvalidTokens) {
                    InvalidTokensHelper.getInstance()
                            .showInvalidTokensDialog(this) {
                                baseViewModel?.onInvalidTokensUnderstoodClicked()
                            }
                }
            }
        }
    }

    private fun onLockedAccountDialogStateChanged(locedAccountDialogState: BaseViewModel.LockedAccountDialogState) {
        // Shows the dialog with the state's message and forwards the log-out click to the view
        // model; a hidden state dismisses the dialog.
        if (locedAccountDialogState.isVisible) {
            LockedAccountHelper
                    .getInstance()
                    .showLockedAccountDialog(this, locedAccountDialogState.errorMessage) {
                        baseViewModel?.onLockedAccountLogOutClicked()
                    }
        } else {
            LockedAccountHelper
                    .getInstance()
                    .dismissDialog()
        }
    }

    private fun onLockedAccountDialogLoadingChanged(loading: Boolean) {
        LockedAccountHelper
                .getInstance()
                .setLoading(loading)
    }

    private fun onShowLogin() {
        // Opens the login screen on top; this activity is not finished here.
        startActivity(LoginActivity.getIntent(this))
    }

}
