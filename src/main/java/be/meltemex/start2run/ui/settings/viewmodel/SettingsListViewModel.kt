/*
 * Backs a settings screen. Most click handlers only emit a navigation or message event, while the
 * email switch and logout start an Rx call on the io scheduler whose result is handled on the main
 * thread. On construction it publishes a fixed app version, shows notification settings and loads
 * the user. The loaded newsletter flag seeds both the switch and the private receiveNewsletter
 * cache, and onEmailSwitched compares against that cache so only a real change is saved. Logout
 * takes two calls: onLogOutClicked asks for confirmation, and only onLogoutConfirmed contacts the
 * server.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SettingsListViewModel : BaseViewModel() {

    /**
     * Fired through call() with no payload; close, navigation and message use SingleLiveEvent as
     * signals, while the plain MutableLiveData fields hold screen state.
     */
    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData

    private val emailCheckedMutableLiveData = MutableLiveData<Boolean>()
    val emailCheckedLiveData: LiveData<Boolean> = emailCheckedMutableLiveData

    private val appVersionMutableLiveData = MutableLiveData<AppVersion>()
    val appVersionLiveData: LiveData<AppVersion> = appVersionMutableLiveData

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData

    private val messageMutableLiveData = SingleLiveEvent<Message>()
    val messageLiveData: LiveData<Message> = messageMutableLiveData

    /**
     * Both visibility flags start false, so a section stays hidden until init or a successful user
     * load turns it on.
     */
    private val communitySettingsVisibleMutableLiveData = MutableLiveData(false)
    val communitySettingsVisibleLiveData: LiveData<Boolean> = communitySettingsVisibleMutableLiveData

    private val notificationSettingsVisibleMutableLiveData = MutableLiveData(false)
    val notificationSettingsVisibleLiveData: LiveData<Boolean> = notificationSettingsVisibleMutableLiveData

    /**
     * Newsletter value last confirmed by the data layer: set from the loaded user and after a
     * successful save. The switch LiveData can differ from it while a save is in flight.
     */
    private var receiveNewsletter: Boolean = false

    class Factory : ViewModelProvider.Factory {
        /**
         * modelClass is ignored and a SettingsListViewModel is always returned, so the unchecked
         * cast holds only when this class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            SettingsListViewModel() as T
    }

    init {
        // Version name and code are fixed strings here, not read from the build.
        appVersionMutableLiveData.value = AppVersion("4.16.1", "2000")

        notificationSettingsVisibleMutableLiveData.value = true

        // Runs last in init; it sets loading to true at once, and either callback clears it.
        getUser()
    }

    fun onCloseClicked() {
        AnalyticsHelper.onSettingsClose()
        closeScreenMutableLiveData.call()
    }

    fun onProfileClicked() {
        navigationMutableLiveData.value = Navigation.Profile
    }

    fun onHeartRateClicked() {
        AnalyticsHelper.onHeartRateZonesTapped()
        navigationMutableLiveData.value = Navigation.HeartRate
    }

    fun onHeartRateMonitorsClicked() {
        AnalyticsHelper.onHeartRateMonitorsTapped()
        navigationMutableLiveData.value = Navigation.HeartRateMonitors
    }

    fun onSpeedSettingsClicked() {
        AnalyticsHelper.onTreadmillTapped()
        navigationMutableLiveData.value = Navigation.SpeedSettings
    }

    fun onTrainingClicked() {
        AnalyticsHelper.onTrainingDetailsView()
        // Selected training and scheme are read from PreferencesHelper at click time, so the event
        // carries the values current at that tap.
        navigationMutableLiveData.value =
            Navigation.TrainingSettings(
                PreferencesHelper.selectedTraining,
                PreferencesHelper.getSelectedScheme()
            )
    }

    fun onCoachClicked() {
        AnalyticsHelper.onCoachTapped()
        navigationMutableLiveData.value = Navigation.Coach
    }

    fun onAudioClicked() {
        navigationMutableLiveData.value = Navigation.Audio
    }

    fun onSubscriptionsClicked() {
        navigationMutableLiveData.value = Navigation.Subscriptions
    }

    fun onIntegrationsClicked() {
        navigationMutableLiveData.value = Navigation.Integrations
    }

    fun onCommunityPrivacyClicked() {
        navigationMutableLiveData.value = Navigation.CommunityPrivacy
    }

    fun onContactsClicked() {
        navigationMutableLiveData.value = Navigation.Contacts
    }

    fun onNotificationsClicked() {
        navigationMutableLiveData.value = Navigation.Notifications
    }

    fun onEmailSwitched(checked: Boolean) {
        // The switch value is published before any save so the UI follows the tap. For example,
        // with the cache false, tapping on gives checked true, so saveEmailSettings(true) runs; an
        // echo of the loaded value, true against a cache of true, saves nothing.
        emailCheckedMutableLiveData.value = checked

        if (receiveNewsletter != checked) {
            saveEmailSettings(checked)
        }
    }

    fun onTermsClicked() {
        navigationMutableLiveData.value = Navigation.WebView(ResourceProvider.getTermsLink())
    }

    fun onPrivacyClicked() {
        navigationMutableLiveData.value = Navigation.WebView(ResourceProvider.getPrivacyLink())
    }

    /**
     * If confirmed, logs out the user and navigates to onboarding.
     */
    fun onLogOutClicked() {
        // Only asks the view to show a confirmation; nothing is logged out until onLogoutConfirmed
        // is called.
        messageMutableLiveData.value = Message.LogOutConfirmation
    }

    fun onDeleteAccountClicked() {
        navigationMutableLiveData.value = Navigation.DeleteAccount
    }

    fun onLogoutConfirmed() {
        logOut()
    }

    private fun getUser() {
        loadingMutableLiveData.value = true

        val disposable = DataManager.getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    loadingMutableLiveData.value = false

                    // The cache and the switch get the same loaded value, so a later
                    // onEmailSwitched with that value does not trigger a save.
                    receiveNewsletter = user.receiveNewsletter
                    emailCheckedMutableLiveData.value = user.receiveNewsletter

                    // Community settings are shown whenever communityIsPrivate is present, whether
                    // it is true or false; only null hides them.
                    communitySettingsVisibleMutableLiveData.value = (user.communityIsPrivate != null)
                },
                { e ->
                    loadingMutableLiveData.value = false
                    // On failure receiveNewsletter stays false and the switch value is never set;
                    // the error goes to checkError.
                    checkError(e)
                }
            )

        addDisposable(disposable)
    }

    private fun saveEmailSettings(receiveNewsletter: Boolean) {
        loadingMutableLiveData.value = true

        val disposable =
            DataManager.updateUserSettings(newsletterEnabled = receiveNewsletter)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        loadingMutableLiveData.value = false
                        // The field is updated only on success, using the parameter; the parameter
                        // shadows the field, hence the explicit this.
                        this.receiveNewsletter = receiveNewsletter
                    },
                    { e ->
                        loadingMutableLiveData.value = false
                        // Revert switch on error
                        emailCheckedMutableLiveData.value = !receiveNewsletter
                        // The cached field is left unchanged, so after the revert it again equals
                        // the switch value, because the attempted value differed from the cache.
                        checkError(e)
                    }
                )

        addDisposable(disposable)
    }

    private fun logOut() {
        loadingMutableLiveData.value = true

        val disposable =
            DataManager.logout()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The onboarding flag is reset before the navigation event is emitted;
                        // loading is not set back to false on this path.
                        PreferencesHelper.saveHasSeenOnboarding(false)
                        navigationMutableLiveData.value = Navigation.Onboarding
                    },
                    { error ->
                        loadingMutableLiveData.value = false
                        checkError(error)
                    }
                )

        addDisposable(disposable)
    }

    /**
     * Sealed, so an observer's when can cover every destination; only TrainingSettings and WebView
     * carry data.
     */
    sealed class Navigation {
        object Profile : Navigation()
        object HeartRate : Navigation()
        object HeartRateMonitors : Navigation()
        object SpeedSettings : Navigation()
        class TrainingSettings(val trainingId: Int, val schemeId: Int) : Navigation()
        object Coach : Navigation()
        object Audio : Navigation()
        object Subscriptions : Navigation()
        object Integrations : Navigation()
        object CommunityPrivacy : Navigation()
        object Contacts : Navigation()
        object Notifications : Navigation()
        data class WebView(val url: String) : Navigation()
        object Onboarding : Navigation()
        object DeleteAccount : Navigation()
    }

    sealed class Message {
        object LogOutConfirmation : Message()
    }

    data class AppVersion(
        val versionName: String,
        val versionCode: String
    )
}
