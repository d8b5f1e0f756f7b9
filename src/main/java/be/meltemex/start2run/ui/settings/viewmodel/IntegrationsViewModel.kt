/*
 * Drives the integrations settings screen. It loads the user's integrations, tracks whether a
 * Strava link exists, runs the connect and disconnect flows, and publishes the results through
 * LiveData for the view to observe. Connecting starts in onStravaConnectConfirmed, which stores a
 * random state and emits an authorization URL. The redirect then arrives either through
 * onReceivedStravaRedirect or as the constructor URI, and connectToStrava checks it before calling
 * DataManager. A constructor URI is held back until getUser has loaded the integrations, and each
 * network result updates the cached list before onIntegrationsUpdated runs.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import android.net.Uri

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.Integration
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.security.SecureRandom

class IntegrationsViewModel(private val stravaRedirectUri: Uri?, openedFromOtherSetting: Boolean) : BaseViewModel() {

    /**
     * Null until getUser succeeds; onIntegrationStravaClicked then does nothing, and
     * onIntegrationsUpdated reports not connected.
     */
    private var integrations: List<Integration>? = null

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    val closeScreenLiveData: LiveData<Unit>
        get() = closeScreenMutableLiveData

    private val closeFlowMutableLiveData = SingleLiveEvent<Unit>()
    val closeFlowLiveData: LiveData<Unit>
        get() = closeFlowMutableLiveData

    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)
    val backButtonVisibleLiveData: LiveData<Boolean>
        get() = backButtonVisibleMutableLiveData

    private val integrationStravaConnectedMutableLiveData = MutableLiveData<Boolean>()
    val integrationStravaConnectedLiveData: LiveData<Boolean>
        get() = integrationStravaConnectedMutableLiveData

    private val showWebViewMutableLiveData = SingleLiveEvent<String>()
    val showWebViewLiveData: LiveData<String>
        get() = showWebViewMutableLiveData

    /**
     * A plain MutableLiveData rather than a SingleLiveEvent, so the last error stays set.
     */
    private val errorMutableLiveData = MutableLiveData<Error>()
    val errorLiveData: LiveData<Error>
        get() = errorMutableLiveData

    private val showSubscriptionMutableLiveData = SingleLiveEvent<Unit>()
    val showSubscriptionLiveData: LiveData<Unit>
        get() = showSubscriptionMutableLiveData

    private val messageMutableLiveData = SingleLiveEvent<Message>()
    val messageLiveData: LiveData<Message>
        get() = messageMutableLiveData

    private val integrationsInfoVisibleMutableLiveData = MutableLiveData<Boolean>()
    val integrationsInfoVisibleLiveData: LiveData<Boolean>
        get() = integrationsInfoVisibleMutableLiveData

    /**
     * True only when the screen was opened with a redirect URI; getUser clears it on its first
     * success, so that URI is handled once.
     */
    private var shouldConnectToStrava: Boolean = stravaRedirectUri != null

    init {
        getUser()
        // The listener is registered before the direct call below, so the info section gets its
        // value at once and then follows later changes; onCleared removes it using the same owner.
        PreferencesHelper.startListeningForChangesInUserHasSubscription(this) { onSubscriptionUpdated() }
        onSubscriptionUpdated()
    }

    override fun onCleared() {
        super.onCleared()
        PreferencesHelper.stopListeningForChangesInUserHasSubscription(this)
    }

    fun onCloseClicked() {
        closeFlowMutableLiveData.call()
    }

    fun onBackClicked() {
        closeScreenMutableLiveData.call()
    }

    fun onSubscribeClicked() {
        showSubscriptionMutableLiveData.call()
    }

    fun onIntegrationStravaClicked() {
        // Checked against the cached list, so the prompt reflects the last load, connect or
        // disconnect result.
        when (integrations?.any { it.type == Integration.TYPE_STRAVA }) {
            true -> messageMutableLiveData.value = Message.StravaDisconnect
            false -> messageMutableLiveData.value = Message.StravaConnect
            null -> {} // the integrations are not loaded yet
        }
    }

    fun onStravaConnectConfirmed() {
        // The state is stored before the URL is emitted; connectToStrava rejects any redirect
        // whose state differs and clears the value after one match.
        val state = generateStravaState()
        pendingStravaState = state
        // The redirect URI is REDIRECT_BASE plus the host plus STRAVA_CALLBACK, and the scope
        // joins STRAVA_PERMISSIONS with commas into read,activity:write, which connectToStrava
        // later splits and checks.
        showWebViewMutableLiveData.value = Uri.parse(STRAVA_AUTHENTICATION_URL).buildUpon()
            .appendQueryParameter("client_id", STRAVA_CLIENT_ID)
            .appendQueryParameter("redirect_uri", "$REDIRECT_BASE${ResourceProvider.stravaRedirectHost}$STRAVA_CALLBACK")
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("approval_prompt", "auto")
            .appendQueryParameter(STRAVA_SCOPE_KEY, STRAVA_PERMISSIONS.joinToString(","))
            .appendQueryParameter("state", state)
            .build()
            .toString()
    }

    fun onReceivedStravaRedirect(uri: Uri) {
        connectToStrava(uri)
    }

    fun onStravaDisconnectConfirmed() {
        disconnectFromStrava()
    }

    private fun getUser() {
        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    integrations = it.integrations
                    onIntegrationsUpdated()
                    // Handling the constructor redirect only after the load means the integration
                    // added by connectToStrava is appended to the loaded list rather than
                    // overwritten when the load returns.
                    if (shouldConnectToStrava) {
                        shouldConnectToStrava = false
                        stravaRedirectUri?.let { connectToStrava(it) }
                    }
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    private fun connectToStrava(uri: Uri) {
        val authorizationCode = uri.getQueryParameter("code")
        val expectedState = pendingStravaState
        // Returns silently when no connect flow is pending, when the state does not match, or when
        // the code is missing or empty.
        if (expectedState == null || uri.getQueryParameter("state") != expectedState || authorizationCode.isNullOrEmpty()) return
        // Clearing the state makes it single-use, so a second delivery of the same redirect is
        // ignored.
        pendingStravaState = null
        val scopes = uri.getQueryParameter(STRAVA_SCOPE_KEY)?.split(",") ?: listOf()
        // Every requested scope must be granted: read,activity:write,profile passes, while read
        // alone sets the STRAVA_PERMISSIONS error, and a missing scope parameter becomes an empty
        // list that also fails.
        if (!scopes.containsAll(STRAVA_PERMISSIONS)) {
            errorMutableLiveData.value = Error.STRAVA_PERMISSIONS
            return
        }

        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.addStravaIntegration(authorizationCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    // The new integration is appended locally instead of reloading the user.
                    integrations = (integrations ?: listOf()) + it
                    onIntegrationsUpdated()
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    private fun disconnectFromStrava() {
        // Returns without showing loading when the list is unloaded or has no Strava entry.
        val stravaIntegration = integrations?.firstOrNull { it.type == Integration.TYPE_STRAVA } ?: return
        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.removeIntegration(stravaIntegration)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    // Removes the entry by equality from the current list, which may have changed
                    // while the request ran.
                    integrations = (integrations ?: listOf()) - stravaIntegration
                    onIntegrationsUpdated()
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    private fun onIntegrationsUpdated() {
        // An unloaded list counts as not connected.
        integrationStravaConnectedMutableLiveData.value = integrations?.any { it.type == Integration.TYPE_STRAVA } ?: false
    }

    private fun onSubscriptionUpdated() {
        // The info section is visible only while the user has no subscription.
        integrationsInfoVisibleMutableLiveData.value = !PreferencesHelper.userHasSubscription
    }

    private fun generateStravaState(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        // 16 random bytes become 32 lowercase hex characters; a byte of -1 formats as ff, because
        // the formatter treats a Byte as unsigned for %x.
        return bytes.joinToString("") { "%02x".format(it) }
    }

    enum class Error {
        STRAVA_PERMISSIONS
    }

    sealed class Message {
        object StravaConnect : Message()
        object StravaDisconnect : Message()
    }

    class Factory(private val stravaRedirectUri: Uri?, private val openedFromOtherSetting: Boolean) : ViewModelProvider.Factory {

        /**
         * Builds an IntegrationsViewModel whatever modelClass is requested, so the unchecked cast
         * holds only when that class is asked for.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T = IntegrationsViewModel(stravaRedirectUri, openedFromOtherSetting) as T
    }

    companion object {
        private const val STRAVA_AUTHENTICATION_URL = "https://www.strava.com/oauth/mobile/authorize"
        private const val REDIRECT_BASE = "starttorun://"
        private const val STRAVA_CALLBACK = "/strava/callback"
        private const val STRAVA_CLIENT_ID = "YOUR_STRAVA_CLIENT_ID"
        private const val STRAVA_SCOPE_KEY = "scope"
        private val STRAVA_PERMISSIONS = listOf("read", "activity:write")
        /**
         * Kept in the companion, so it is shared by every IntegrationsViewModel in the process; an
         * instance created with the redirect URI can therefore match the state set by the instance
         * that opened the web view.
         */
        private var pendingStravaState: String? = null
    }
}
