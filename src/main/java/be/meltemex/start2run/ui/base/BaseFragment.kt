/*
 * Base for full-screen fragments inside an activity, using the same reflective binding inflation
 * and view-model wiring as the bottom sheet base. It has no disposable container. It reports
 * onResume and onPause to the view model as screen resumed and paused. Its toast helper takes
 * either a string resource or a plain string. Subclasses call onViewModelReady from onViewCreated
 * so the observers bind to viewLifecycleOwner.
 */
package be.meltemex.start2run.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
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
import kotlin.reflect.KClass
import kotlin.reflect.full.staticFunctions

/**
 * All fragments (screens) that are inside activity should extend from this class.
 *
 * @see [BaseBottomSheetFragment]
 */
abstract class BaseFragment<BindingClass : ViewBinding>(
    private val bindingClassType: KClass<BindingClass>,
) : Fragment() {

    private var _binding: BindingClass? = null
    /**
     * Throws NullPointerException outside the window between onCreateView and onDestroyView.
     */
    protected val binding get() = _binding!!

    /**
     * A binding class without a three-parameter inflate leaves _binding null, so binding.root
     * throws here.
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
        // Cleared because the fragment can outlive its view, for example on the back stack.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Nothing is reported before onViewModelReady, but the first onResume comes after
        // onViewCreated, so a view model set there sees it.
        baseViewModel?.onScreenResumed()
    }

    override fun onPause() {
        super.onPause()
        baseViewModel?.onScreenPaused()
    }

    /**
     * Also used by the dialog callbacks; stays null for fragments without a view model.
     */
    private var baseViewModel: BaseViewModel? = null

    /**
     * Call method from onViewCreated in all child fragments that have a viewModel
     */
    fun onViewModelReady(viewModel: BaseViewModel) {
        baseViewModel = viewModel

        viewModel.apply {
            // Soft errors
            baseErrorSingleLiveData.observe(viewLifecycleOwner) { singleErrorEvent ->
                onBaseErrorSingleOccurred(singleErrorEvent)
            }
            // Sticky errors are handed to the open hook unchanged.
            baseErrorStickyLiveData.observe(viewLifecycleOwner) { stickyErrors ->
                onBaseErrorStickyChanged(stickyErrors)
            }

            // Locked account observers
            lockedAccountDialogStateLiveData.observe(viewLifecycleOwner) { dialogState ->
                onLockedAccountDialogStateChanged(dialogState)
            }
            lockedAccountDialogLoadingLiveData.observe(viewLifecycleOwner) { loading ->
                onLockedAccountDialogLoadingChanged(loading)
            }

            // Login
            showLoginLiveData.observe(viewLifecycleOwner) { onShowLogin() }
        }
    }

    /**
     * Shows a toast with a text or a string resource id.
     */
    fun showToast(@StringRes messageResId: Int? = null, message: String? = null) {
        // With neither argument nothing happens; in the fallback path a resource id wins over
        // message, so showToast(id, "x") shows the resource text.
        if (messageResId == null && message == null) {
            return
        }

        val baseActivity = activity as? BaseActivity<*>
        if (baseActivity != null) {
            // Both values are forwarded unchanged and the activity picks between them.
            baseActivity.showToast(messageResId = messageResId, message = message)
        } else {
            context?.let {
                (messageResId?.let { resId -> Toast.makeText(it, resId, Toast.LENGTH_LONG) } ?: Toast.makeText(it, message, Toast.LENGTH_LONG))
                        .show()
            }
        }
    }

    /**
     * Called when an error (soft) occurs.
     *
     * Default error implementation uses a toast that uses the default error message associated with the [BaseViewModel.SoftError] class
     */
    protected open fun showError(error: SoftError) {
        // Routes through the toast helper, so it uses the host activity's toast when there is one.
        showToast(message = error.errorMessage)
    }

    /**
     * Call this method (or implement it) if base error sticky is handled in this screen.
     */
    open fun onBaseErrorStickyChanged(errors: Map<Int?, SoftError>) {}

    private fun onBaseErrorSingleOccurred(error: BaseSingleError) {
        when (error) {
            is BaseSingleError.Soft -> {
                // Validation errors get an OK dialog; other soft errors use the overridable
                // showError.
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
                // Hard errors other than InvalidTokens are ignored.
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
        // Hidden states dismiss through the helper, which holds the dialog, not this fragment.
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
        // Forwards the loading flag to the helper that owns the dialog.
        LockedAccountHelper.getInstance().setLoading(loading)
    }

    private fun onShowLogin() {
        // Does nothing if the fragment is detached, since context is then null.
        context?.let { context -> startActivity(LoginActivity.getIntent(context)) }
    }
}
