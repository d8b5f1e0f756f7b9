/*
 * Fans out each analytics call from the app to a fixed list of trackers, so callers deal with one
 * object instead of each service separately. init builds the list once from the Application. Every
 * other method walks that list in order and forwards its arguments unchanged to a Tracker method.
 * The list is the only shared state, and no method here filters, transforms or stores the values
 * it passes on. init must run before any other call, because the list is a lateinit property.
 */
package be.meltemex.start2run.utils.analytics

import android.app.Application

import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.LoginMethod

import java.io.IOException

/**
 * Helper class to control Apptentive and Google Analytics.
 */
object AnalyticsHelper {
    /**
     * Set only by init. Reading it before init throws UninitializedPropertyAccessException, so any
     * forwarding method called too early fails loudly instead of silently dropping the event.
     */
    private lateinit var trackers: List<Tracker>

    /**
     * Calling init again replaces the list with new tracker instances rather than adding to it.
     * List order fixes delivery order: Apptentive receives each event before Google Analytics
     * does.
     */
    fun init(application: Application) {
        trackers = listOf(
                ApptentiveTracker(application),
                GoogleAnalyticsTracker(application)
        )
    }

    fun setUser(user: CurrentUser?) {
        // A null user is forwarded as is, so each tracker decides for itself what a missing user
        // means.
        trackers.forEach { it.setUser(user) }
    }

    fun setCompletedSessionInPast2Weeks(count: Int) {
        // The count is not checked here; zero or negative values reach the trackers exactly as
        // given.
        trackers.forEach { it.setCompletedSessionInPast2Weeks(count) }
    }

    fun setAudioSettings(randomEncouragements: Boolean, runOnHeartRate: Boolean) {
        // Both flags always travel together, so a caller changing one setting must still pass the
        // current value of the other.
        trackers.forEach { it.setAudioSettings(randomEncouragements, runOnHeartRate) }
    }

    fun trackScreenLogin() {
        trackers.forEach { it.trackScreenLogin() }
    }

    fun trackScreenRegister() {
        trackers.forEach { it.trackScreenRegister() }
    }

    fun trackScreenTermsDialog() {
        trackers.forEach { it.trackScreenTermsDialog() }
    }

    fun trackScreenCompleteProfile() {
        trackers.forEach { it.trackScreenCompleteProfile() }
    }

    fun trackScreenSubscriptionInfo() {
        trackers.forEach { it.trackScreenSubscriptionInfo() }
    }

    fun trackScreenSubscriptionOptions(bundleId: Int?, bundleName: String?) {
        // Both bundle values are nullable and are forwarded even when absent, for example (null,
        // null).
        trackers.forEach { it.trackScreenSubscriptionOptions(bundleId, bundleName) }
    }

    fun onMadePurchase() {
        trackers.forEach { it.onMadePurchase() }
    }

    fun onUserLoggedIn(loginMethod: LoginMethod) {
        // forEach does not catch exceptions, so if the first tracker throws, the second never sees
        // this login. The same holds for every forwarding method in this object.
        trackers.forEach { it.onUserLoggedIn(loginMethod) }
    }

    fun onUserRegistered(loginMethod: LoginMethod) {
        trackers.forEach { it.onUserRegistered(loginMethod) }
    }

    fun onSubscriptionLinkedInWelcomeMode() {
        trackers.forEach { it.onSubscriptionLinkedInWelcomeMode() }
    }

    fun onProfileTapped() {
        trackers.forEach { it.onProfileTapped() }
    }

    fun onCommunityTapped() {
        trackers.forEach { it.onCommunityTapped() }
    }

    fun onRunTapped() {
        trackers.forEach { it.onRunTapped() }
    }

    fun onArticlesTapped() {
        trackers.forEach { it.onArticlesTapped() }
    }

    fun onSettingsTapped() {
        trackers.forEach { it.onSettingsTapped() }
    }

    fun onSettingsClose() {
        trackers.forEach { it.onSettingsClose() }
    }

    fun onTrainingDetailsView() {
        trackers.forEach { it.onTrainingDetailsView() }
    }

    fun onSelectTrainingSessionTapped() {
        trackers.forEach { it.onSelectTrainingSessionTapped() }
    }

    fun onSelectTrainingSessionCancel() {
        trackers.forEach { it.onSelectTrainingSessionCancel() }
    }

    fun onSelectTrainingSessionClose() {
        trackers.forEach { it.onSelectTrainingSessionClose() }
    }

    fun onCoachTapped() {
        trackers.forEach { it.onCoachTapped() }
    }

    fun onCoachBack() {
        trackers.forEach { it.onCoachBack() }
    }

    fun onCoachClose() {
        trackers.forEach { it.onCoachClose() }
    }

    fun onHeartRateZonesTapped() {
        trackers.forEach { it.onHeartRateZonesTapped() }
    }

    fun onHeartRateZonesBack() {
        trackers.forEach { it.onHeartRateZonesBack() }
    }

    fun onHeartRateZonesClose() {
        trackers.forEach { it.onHeartRateMonitorsClose() }
    }

    fun onHeartRateMonitorsTapped() {
        trackers.forEach { it.onHeartRateMonitorsTapped() }
    }

    fun onHeartRateMonitorsBack() {
        trackers.forEach { it.onHeartRateMonitorsBack() }
    }

    fun onHeartRateMonitorsClose() {
        trackers.forEach { it.onHeartRateMonitorsClose() }
    }

    fun onTreadmillTapped() {
        trackers.forEach { it.onTreadmillTapped() }
    }

    fun onTreadmillBack() {
        trackers.forEach { it.onTreadmillBack() }
    }

    fun onTreadmillClose() {
        trackers.forEach { it.onTreadmillClose() }
    }

    fun onStartSessionTapped() {
        // Nothing comes back from the trackers, so a caller cannot tell whether an event was
        // recorded.
        trackers.forEach { it.onStartSessionTapped() }
    }

    fun onCancelSession() {
        trackers.forEach { it.onCancelSession() }
    }

    fun onSessionFinishTapped() {
        trackers.forEach { it.onSessionFinishTapped() }
    }

    fun onSessionCompleteSave() {
        trackers.forEach { it.onSessionCompleteSave() }
    }

    fun onSessionRemove() {
        trackers.forEach { it.onSessionRemove() }
    }

    fun onSessionDeleteTapped() {
        trackers.forEach { it.onSessionDeleteTapped() }
    }

    fun onSessionShareTapped() {
        trackers.forEach { it.onSessionShareTapped() }
    }

    fun onSessionCompleteClose() {
        trackers.forEach { it.onSessionCompleteClose() }
    }

    fun onSessionHistoryTapped() {
        trackers.forEach { it.onSessionHistoryTapped() }
    }

    fun onMedalTapped() {
        trackers.forEach { it.onMedalTapped() }
    }

    fun onMedalClose() {
        trackers.forEach { it.onMedalClose() }
    }

    fun onMusicTapped() {
        trackers.forEach { it.onMusicTapped() }
    }

    fun onCoachChatTapped() {
        trackers.forEach { it.onCoachChatTapped() }
    }

    fun onCoachChatClose() {
        trackers.forEach { it.onCoachChatClose() }
    }

    fun onGiveCheers() {
        trackers.forEach { it.onGiveCheers() }
    }

    fun onUserRequestedOrFollowed() {
        trackers.forEach { it.onUserRequestedOrFollowed() }
    }

    fun onViewOthersRuns() {
        trackers.forEach { it.onViewOthersRuns() }
    }

    fun onViewOthersProfile() {
        trackers.forEach { it.onViewOthersProfile() }
    }

    fun onAcceptFollowRequest() {
        trackers.forEach { it.onAcceptFollowRequest() }
    }

    fun onDenyFollowRequest() {
        trackers.forEach { it.onDenyFollowRequest() }
    }

    /**
     * This overload pairs with the String version below. Kotlin picks the overload by the static
     * type of error, so a Throwable lands here and plain error text goes to the next method.
     */
    @Throws(IOException::class)
    fun onHandledError(source: EventSource, message: String?, error: Throwable) {
        trackers.forEach { it.onHandledError(source, message, error) }
    }

    fun onHandledError(source: EventSource, message: String?, error: String) {
        // Here message may be null, but the error text itself is required.
        trackers.forEach { it.onHandledError(source, message, error) }
    }

    fun onStartRegistration() {
        trackers.forEach { it.onStartRegistration() }
    }

    fun onCompleteRegistration() {
        trackers.forEach { it.onCompleteRegistration() }
    }

    fun onStartPurchase(productId: String, oldProductId: String?) {
        // productId is required and oldProductId is optional. A null oldProductId reaches the
        // trackers unchanged.
        trackers.forEach { it.onStartPurchase(productId, oldProductId) }
    }
}
