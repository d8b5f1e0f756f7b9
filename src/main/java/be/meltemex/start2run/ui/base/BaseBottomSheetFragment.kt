/*
 * Base for bottom sheet dialogs that inflates a view binding by reflection and keeps RxJava
 * subscriptions until the fragment is destroyed. It also turns a BaseViewModel's error,
 * locked-account and login LiveData into shared UI reactions. A subclass calls onViewModelReady
 * from onViewCreated, because the observers use viewLifecycleOwner, which only exists once
 * onCreateView has returned. Single errors become a dialog, a toast or the invalid-tokens dialog.
 * Buttons on those dialogs call back into the stored view model.
 */
package be.meltemex.start2run.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.viewbinding.ViewBinding
import be.meltemex.start2run.R
import be.meltemex.start2run.ui.base.BaseViewModel.BaseSingleError
import be.meltemex.start2run.ui.base.BaseViewModel.HardError.InvalidTokens
import be.meltemex.start2run.ui.base.BaseViewModel.LockedAccountDialogState
import be.meltemex.start2run.ui.base.BaseViewModel.SoftError
import be.meltemex.start2run.ui.onboarding.activity.LoginActivity
import be.meltemex.start2run.utils.InvalidTokensHelper
import be.meltemex.start2run.utils.LockedAccountHelper
import be.meltemex.start2run.views.Dialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlin.reflect.KClass
import kotlin.reflect.full.staticFunctions

/**
 * All bottom sheet fragments should extend from this class.
 *
 * You should call onViewModelReady(viewModel) in onViewCreated.
 */
abstract class BaseBottomSheetFragment<BindingClass : ViewBinding>(
    private val bindingClassType: KClass<BindingClass>,
) : BottomSheetDialogFragment() {

    private var _binding: BindingClass? = null
    /**
     * Throws NullPointerException before onCreateView or after onDestroyView, since _binding is
     * null then.
     */
    protected val binding get() = _binding!!

    /**
     * Tied to the fragment rather than its view, so subscriptions outlive view recreation until
     * onDestroy.
     */
    private val disposables = CompositeDisposable()

    /**
     * If the binding class has no three-parameter inflate, the safe call yields null and
     * binding.root throws; attachToParent is false because the fragment manager adds the returned
     * view itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The binding is created through the static inflate(LayoutInflater, ViewGroup, Boolean) of the binding class
        _binding = bindingClassType.staticFunctions
            .find { it.name == "inflate" && it.parameters.size == 3 }
            ?.call(inflater, container, false) as BindingClass?
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Released because the fragment instance can outlive its view, and holding the binding
        // would keep the destroyed view hierarchy alive.
        _binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Once disposed, a CompositeDisposable disposes anything later passed to addDisposable
        // immediately.
        disposables.dispose()
    }

    /**
     * Null until onViewModelReady, so dialog callbacks fired before then reach no view model.
     */
    private var baseViewModel: BaseViewModel? = null

    /**
     * Call method from onViewCreated in all child fragments that have a viewModel
     */
    protected fun onViewModelReady(viewModel: BaseViewModel) {
        baseViewModel = viewModel

        viewModel.apply {
            // Soft errors
            baseErrorSingleLiveData.observe(viewLifecycleOwner) { singleErrorEvent ->
                onBaseErrorSingleOccurred(singleErrorEvent)
            }
            // The map of sticky errors, keyed by a nullable Int, goes whole to the overridable
            // hook; the base class shows nothing for it.
            baseErrorStickyLiveData.observe(viewLifecycleOwner) { stickyErrors ->
                onBaseErrorStickyChanged(stickyErrors)
            }

            // Locked account observers
            lockedAccountDialogStateLiveData.observe(viewLifecycleOwner) { dialogState ->
                onLockedAccountDialogStateChanged(dialogState)
            }
            // The loading flag goes straight to the helper, which owns the locked-account dialog.
            lockedAccountDialogLoadingLiveData.observe(viewLifecycleOwner) { loading ->
                onLockedAccountDialogLoadingChanged(loading)
            }

            // Login
            showLoginLiveData.observe(viewLifecycleOwner) { onShowLogin() }
        }
    }

    /**
     * @see [BaseActivity.showToast]
     */
    protected fun showToast(@StringRes messageResId: Int) {
        showToast(getString(messageResId))
    }

    /**
     * @see [BaseActivity.showToast]
     */
    protected fun showToast(text: String) {
        // Prefers the host BaseActivity's toast; otherwise a long system toast, and nothing at all
        // when the fragment is detached and context is null.
        val baseActivity = activity as? BaseActivity<*>
        if (baseActivity != null) {
            baseActivity.showToast(message = text)
        } else {
            context?.let {
                Toast.makeText(it, text, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Called when an error (soft) occurs.
     *
     * Default error implementation uses a toast that uses the default error message associated with the [BaseViewModel.SoftError] class
     */
    protected open fun showError(error: SoftError) {
        showToast(error.errorMessage)
    }

    /**
     * Call this method (or implement it) if base error sticky is handled in this screen.
     */
    open fun onBaseErrorStickyChanged(errors: Map<Int?, SoftError>) {}

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun onBaseErrorSingleOccurred(error: BaseSingleError) {
        when (error) {
            is BaseSingleError.Soft -> {
                // Validation errors get a modal dialog with an OK button; every other soft error
                // goes through showError, so subclasses can replace only that path.
                when (error.softError) {
                    is SoftError.Validation -> {
                        context?.let {
                            Dialog(it)
                                    .setMessage(message = error.softError.errorMessage)
                                    .setPositiveButton(stringRes = R.string.general_button_ok)
                                    .show()
                        }
                    }
                    else -> showError(error.softError)
                }
            }
            is BaseSingleError.Hard -> {
                // Only InvalidTokens is handled; any other hard error type gets no reaction here.
                when (error.hardError) {
                    is InvalidTokens -> {
                        context?.let {
                            InvalidTokensHelper
                                    .getInstance()
                                    .showInvalidTokensDialog(it) {
                                        baseViewModel?.onInvalidTokensUnderstoodClicked()
                                    }
                        }
                    }
                }
            }
        }
    }

    private fun onLockedAccountDialogStateChanged(state: LockedAccountDialogState) {
        // A visible state shows the dialog with the state's message, and its log-out button calls
        // the view model; a hidden state asks the helper to dismiss whatever dialog it holds.
        if (state.isVisible) {
            context?.let {
                LockedAccountHelper
                    .getInstance()
                    .showLockedAccountDialog(it, state.errorMessage) { baseViewModel?.onLockedAccountLogOutClicked() }
            }
        } else {
            LockedAccountHelper.getInstance().dismissDialog()
        }
    }

    private fun onLockedAccountDialogLoadingChanged(loading: Boolean) {
        LockedAccountHelper.getInstance().setLoading(loading)
    }

    private fun onShowLogin() {
        // Starts LoginActivity on each emission, with no intent flags added here, so it does not
        // clear the back stack.
        context?.let { context -> startActivity(LoginActivity.getIntent(context)) }
    }
}
