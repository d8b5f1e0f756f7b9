/*
 * Base class for screen view models that turns thrown errors into observable UI state and owns the
 * screen's Rx subscriptions. Subclasses register each Disposable with addDisposable, so that
 * onCleared disposes them all. They pass failures to checkError, which maps each exception type to
 * a soft error, a hard error or the locked-account dialog state, logs only unexpected failures,
 * and then routes the result to a caller handler, a sticky per-source map or a one-shot event. The
 * locked-account log-out and the invalid-token acknowledgement both end in the login event, gated
 * by canRedirectToLogin.
 */
package be.meltemex.start2run.ui.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.exceptions.ClearApiException
import be.meltemex.start2run.exceptions.InvalidTokensException
import be.meltemex.start2run.exceptions.LockedAccountException
import be.meltemex.start2run.exceptions.NoConnectionException
import be.meltemex.start2run.exceptions.ServerDownException
import be.meltemex.start2run.exceptions.UnknownException
import be.meltemex.start2run.exceptions.ValidationException
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

abstract class BaseViewModel : ViewModel() {
    //region Data classes & enums

    /*************************************************************
     *           DATA CLASSES & ENUMS
     *************************************************************/

    sealed class BaseSingleError {
        /**
         * Wraps soft and hard errors so that both kinds travel through the single
         * baseErrorSingleLiveData stream.
         */
        class Soft(val softError: SoftError) : BaseSingleError()
        class Hard(val hardError: HardError) : BaseSingleError()
    }

    /**
     * Errors that carry user-visible text; errorMessage is a getter, so the singleton cases read
     * their string from ResourceProvider on every access.
     */
    sealed class SoftError {
        object General : SoftError() {
            override val errorMessage: String get() = ResourceProvider.getGeneralErrorTitleString()
        }

        object ServerDown : SoftError() {
            override val errorMessage: String get() = ResourceProvider.getGeneralErrorServerDownString()
        }

        class ClearApiMessage(val message: String) : SoftError() {
            override val errorMessage: String get() = message
        }

        class Validation(val messages: List<String>) : SoftError() {
            /**
             * For example, ["Name required", "Email invalid"] becomes two lines, and an empty list
             * gives an empty message.
             */
            override val errorMessage: String get() = messages.joinToString("\n")
        }

        object NoConnection : SoftError() {
            override val errorMessage: String get() = ResourceProvider.getGeneralNoConnectionString()
        }

        abstract val errorMessage: String
    }

    /**
     * Hard errors carry no text; InvalidTokens, the only case, is emitted only when checkError
     * finds no matching handler.
     */
    sealed class HardError {
        object InvalidTokens : HardError()
    }

    enum class BaseError {
        SERVER_DOWN,
        INVALID_TOKENS,
        NO_CONNECTION,
        GENERAL
    }

    /**
     * checkError compares errorType with the exception's exact runtime class using ==, so a
     * subclass of errorType never matches. Register UnknownException::class.java to catch the
     * general fallback.
     */
    class ErrorHandler(val errorType: Class<out Throwable>, val handler: (error: Throwable) -> Unit)

    data class LockedAccountDialogState(val isVisible: Boolean, val errorMessage: String = "")

    //endregion

    //region Properties

    /*************************************************************
     *           PROPERTIES
     *************************************************************/

    protected val loadingMutableLiveData = MutableLiveData<Boolean>(false)
    private val baseErrorSingleMutableLiveData = SingleLiveEvent<BaseSingleError>()
    /**
     * Sticky errors are keyed by sourceId. A null key is allowed, so callers without an id share
     * one slot.
     */
    private val baseErrorStickyMutableLiveData = MutableLiveData<Map<Int?, SoftError>>(emptyMap())
    private val lockedAccountDialogStateMutableLiveData = MutableLiveData<LockedAccountDialogState>(LockedAccountDialogState(false))
    private val lockedAccountDialogLoadingMutableLiveData = MutableLiveData<Boolean>(false)
    protected val showLoginMutableLiveData = SingleLiveEvent<Unit>()

    /**
     * Backing map that is mutated in place; the same map instance is re-posted after every change.
     */
    private val softErrors = mutableMapOf<Int?, SoftError>()
    private val disposables = CompositeDisposable()

    val loadingLiveData: LiveData<Boolean>
        get() = loadingMutableLiveData

    val baseErrorSingleLiveData: LiveData<BaseSingleError>
        get() = baseErrorSingleMutableLiveData

    val baseErrorStickyLiveData: LiveData<Map<Int?, SoftError>>
        get() = baseErrorStickyMutableLiveData

    val lockedAccountDialogStateLiveData: LiveData<LockedAccountDialogState>
        get() = lockedAccountDialogStateMutableLiveData

    val lockedAccountDialogLoadingLiveData: LiveData<Boolean>
        get() = lockedAccountDialogLoadingMutableLiveData

    val showLoginLiveData: LiveData<Unit>
        get() = showLoginMutableLiveData

    //region Protected properties

    protected var screenIsResumed: Boolean = false

    //endregion

    //endregion

    //region Public methods

    /*************************************************************
     *           PUBLIC METHODS
     *************************************************************/

    override fun onCleared() {
        super.onCleared()
        // After dispose, the CompositeDisposable disposes any disposable added later straight
        // away.
        disposables.dispose()
    }

    open fun onScreenResumed() {
        screenIsResumed = true
    }

    fun onScreenPaused() {
        screenIsResumed = false
    }

    fun onLockedAccountLogOutClicked() {
        // The loading flag is raised before subscribing and is cleared in both the success and the
        // error callback.
        lockedAccountDialogLoadingMutableLiveData.value = true
        val disposable: Disposable = DataManager.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // On success the dialog is hidden before the login event fires; on failure the
                    // dialog stays visible and only the loading flag drops.
                    lockedAccountDialogStateMutableLiveData.value = LockedAccountDialogState(false)
                    lockedAccountDialogLoadingMutableLiveData.value = false
                    if (canRedirectToLogin()) {
                        showLoginMutableLiveData.call()
                    }
                }, { lockedAccountDialogLoadingMutableLiveData.value = false })

        addDisposable(disposable)
    }

    fun onInvalidTokensUnderstoodClicked() {
        if (canRedirectToLogin()) {
            showLoginMutableLiveData.call()
        }
    }

    //endregion

    //region Protected methods

    /*************************************************************
     *           PROTECTED METHODS
     *************************************************************/

    protected fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    @JvmName("addDisposableOf") protected fun Disposable.addDisposable() = addDisposable(this)

    /**
     * Steps are: classify the error, pick the first handler for its type, log if loggable, then
     * route. Only soft errors can reach unhandledErrorHandler or the sticky map.
     */
    protected fun checkError(error: Throwable, shouldShowSticky: Boolean = false, sourceId: Int? = null,
                             vararg errorHandlers: ErrorHandler, unhandledErrorHandler: ((SoftError) -> Unit)? = null) {
        var softError: SoftError? = null
        var hardError: HardError? = null
        var loggableError: Throwable?
        var isGeneralError = false

        when (error) {
            is ServerDownException -> {
                softError = SoftError.ServerDown
                loggableError = null
            }

            is LockedAccountException -> {
                // Sets neither softError nor hardError, so apart from a matching handler, the
                // dialog state is the only output.
                lockedAccountDialogStateMutableLiveData.value = LockedAccountDialogState(true, error.apiErrorMessage)
                loggableError = null
            }

            is ValidationException -> {
                softError = SoftError.Validation(error.errorMessages)
                loggableError = null
            }

            is InvalidTokensException -> {
                hardError = HardError.InvalidTokens
                loggableError = null
            }

            is NoConnectionException -> {
                softError = SoftError.NoConnection
                loggableError = null
            }

            is ClearApiException -> {
                softError = SoftError.ClearApiMessage(error.errorMessage)
                // Logs the wrapped cause when there is one, otherwise the exception itself.
                loggableError = error.cause ?: error
            }

            else -> {
                // Fallback for any other exception: it maps to the general message and is logged
                // unless a handler targets its class.
                softError = SoftError.General

                loggableError = error
                isGeneralError = true

                // Unexpected errors are only logged when no handler is registered for their type
                errorHandlers.forEach { knownError ->
                    if (knownError.errorType == error.javaClass) {
                        // A handler registered for this exact class suppresses logging and the
                        // general mapping, so the lookup below uses the real class.
                        loggableError = null
                        isGeneralError = false
                    }
                }
            }
        }

        var errorHandler: ((error: Throwable) -> Unit)? = null
        // Example: an IllegalStateException with no handler for that class sets isGeneralError, so
        // the lookup uses UnknownException. A handler registered for UnknownException would then
        // receive the original IllegalStateException.
        val errorType = if (isGeneralError) UnknownException::class.java else error.javaClass
        errorHandlers.forEach { knownError ->
            if (errorHandler == null && knownError.errorType == errorType) {
                errorHandler = knownError.handler
            }
        }

        loggableError?.let {
            LoggingUtils.logError(it)
        }

        // Routing priority is: matched handler, then unhandledErrorHandler, then the sticky map if
        // requested, then the single event. A hard error falls through only to the single event.
        errorHandler?.let {
            it(error)
        } ?: run {
            if (softError != null && unhandledErrorHandler != null) {
                unhandledErrorHandler.invoke(softError)
            } else if (softError != null && shouldShowSticky) {
                // Replaces any earlier error stored for the same sourceId.
                softErrors[sourceId] = softError
                baseErrorStickyMutableLiveData.value = softErrors
            } else if (softError != null) {
                baseErrorSingleMutableLiveData.value = BaseSingleError.Soft(softError)
            } else if (hardError != null) {
                baseErrorSingleMutableLiveData.value = BaseSingleError.Hard(hardError)
            }
        }
    }

    /**
     * Republishes the map even when sourceId had no entry.
     */
    protected fun clearStickyError(sourceId: Int? = null) {
        softErrors.remove(sourceId)
        baseErrorStickyMutableLiveData.value = softErrors
    }

    protected fun onGeneralError() {
        baseErrorSingleMutableLiveData.value = BaseSingleError.Soft(SoftError.General)
    }

    /**
     * Subclasses override this to stop both login redirects in this class.
     */
    protected open fun canRedirectToLogin(): Boolean {
        return true
    }

    //endregion
}
