/*
 * Defines the analytics hooks that the app calls for user actions, screen views, purchases,
 * settings and handled errors. Every hook is an open method with an empty body, so a subclass
 * overrides only the events it reports and ignores the rest. Callers can invoke any hook on any
 * Tracker without checking whether that event is supported.
 */
package be.meltemex.start2run.utils.analytics

import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.LoginMethod

import java.io.IOException

/**
 * Abstract only so that it can't be created directly: no member is abstract, so an empty subclass
 * compiles and records nothing.
 */
abstract class Tracker {
    /**
     * Takes null as well as a user, so an override must handle the case where no user is set.
     */
    open fun setUser(user: CurrentUser?) {}

    open fun onStartSessionTapped() {}

    open fun onSessionFinishTapped() {}

    open fun onSessionDeleteTapped() {}

    open fun onSessionCompleteClose() {}

    open fun onSessionCompleteSave() {}

    open fun onSessionRemove() {}

    open fun onProfileTapped() {}

    open fun onViewOthersProfile() {}

    open fun onViewOthersRuns() {}

    open fun onGiveCheers() {}

    /**
     * Receives a precomputed count; the base class neither checks its range nor stores it.
     */
    open fun setCompletedSessionInPast2Weeks(count: Int) {}

    open fun setAudioSettings(randomEncouragements: Boolean, runOnHeartRate: Boolean) {}

    open fun onCancelSession() {}

    open fun onSessionShareTapped() {}

    open fun onSessionHistoryTapped() {}

    /**
     * Overload for errors that are already strings; the Throwable overload below takes the
     * exception itself.
     */
    open fun onHandledError(source: EventSource, message: String?, error: String) {}

    @Throws(IOException::class)
    open fun onHandledError(source: EventSource, message: String?, error: Throwable) {
    }

    open fun onUserRequestedOrFollowed() {}

    open fun onDenyFollowRequest() {}

    open fun onAcceptFollowRequest() {}

    open fun onUserLoggedIn(loginMethod: LoginMethod) {}

    open fun onUserRegistered(loginMethod: LoginMethod) {}

    open fun onStartRegistration() {}

    open fun onCompleteRegistration() {}

    open fun onMadePurchase() {}

    /**
     * oldProductId is nullable, so a first purchase with no earlier product can also be reported.
     */
    open fun onStartPurchase(productId: String, oldProductId: String?) {}

    open fun onSubscriptionLinkedInWelcomeMode() {}

    open fun onRunTapped() {}

    open fun onCoachTapped() {}

    open fun onMusicTapped() {}

    open fun onCommunityTapped() {}

    open fun onSettingsTapped() {}

    open fun onMedalTapped() {}

    open fun onMedalClose() {}

    open fun onArticlesTapped() {}

    open fun onCoachChatTapped() {}

    open fun onCoachClose() {}

    open fun onCoachBack() {}

    open fun onCoachChatClose() {}

    open fun onSettingsClose() {}

    open fun onTreadmillTapped() {}

    open fun onTreadmillClose() {}

    open fun onTreadmillBack() {}

    open fun onHeartRateZonesTapped() {}

    open fun onHeartRateZonesClose() {}

    open fun onHeartRateZonesBack() {}

    open fun onHeartRateMonitorsTapped() {}

    open fun onHeartRateMonitorsClose() {}

    open fun onHeartRateMonitorsBack() {}

    open fun onTrainingDetailsView() {}

    open fun onSelectTrainingSessionTapped() {}

    open fun onSelectTrainingSessionCancel() {}

    open fun onSelectTrainingSessionClose() {}

    /**
     * Both arguments may be null, so the screen can be tracked without bundle details.
     */
    open fun trackScreenSubscriptionOptions(bundleId: Int?, bundleName: String?) {}

    open fun trackScreenSubscriptionInfo() {}

    open fun trackScreenLogin() {}

    open fun trackScreenRegister() {}

    open fun trackScreenCompleteProfile() {}

    open fun trackScreenTermsDialog() {}
}
