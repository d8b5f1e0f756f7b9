package be.meltemex.start2run.utils.analytics

import android.app.Application

import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.LoginMethod

import com.bugsnag.android.BreadcrumbType
import com.bugsnag.android.Bugsnag

/**
 * Apptentive's engagement events and person data: the moments of the user's journey (login, registration,
 * purchase, runs, community) and a few facts about the user.
 *
 * The Apptentive SDK is not in the app's dependency set, so this tracker logs through Bugsnag, which the app starts
 * in LoggingUtils before the trackers: each engagement event becomes a Bugsnag breadcrumb (type USER) and the
 * person data goes into the Bugsnag metadata section "apptentive". Both travel with the next error report.
 * Screens are left to [GoogleAnalyticsTracker].
 */
class ApptentiveTracker(
    @Suppress("UNUSED_PARAMETER") application: Application // Apptentive registered with it; Bugsnag needs none
) : Tracker() {

    companion object {
        private const val METADATA_SECTION = "apptentive"
        private const val EVENT_PREFIX = "Apptentive: "
    }

    private fun engage(event: String, data: Map<String, Any?> = emptyMap()) {
        Bugsnag.leaveBreadcrumb(EVENT_PREFIX + event, data.filterValues { it != null }, BreadcrumbType.USER)
    }

    private fun setPersonData(key: String, value: Any?) {
        if (value != null) {
            Bugsnag.addMetadata(METADATA_SECTION, key, value)
        } else {
            Bugsnag.clearMetadata(METADATA_SECTION, key)
        }
    }

    override fun setUser(user: CurrentUser?) {
        setPersonData("user_id", user?.id)
    }

    override fun setCompletedSessionInPast2Weeks(count: Int) {
        setPersonData("completed_sessions_past_2_weeks", count)
    }

    override fun setAudioSettings(randomEncouragements: Boolean, runOnHeartRate: Boolean) {
        setPersonData("random_encouragements", randomEncouragements)
        setPersonData("run_on_heart_rate", runOnHeartRate)
    }

    override fun onUserLoggedIn(loginMethod: LoginMethod) {
        engage("user_logged_in", mapOf("login_method" to loginMethod.name))
    }

    override fun onUserRegistered(loginMethod: LoginMethod) {
        engage("user_registered", mapOf("login_method" to loginMethod.name))
    }

    override fun onStartRegistration() {
        engage("start_registration")
    }

    override fun onCompleteRegistration() {
        engage("complete_registration")
    }

    override fun onStartPurchase(productId: String, oldProductId: String?) {
        engage("start_purchase", mapOf("product_id" to productId, "old_product_id" to oldProductId))
    }

    override fun onMadePurchase() {
        engage("made_purchase")
    }

    override fun onSubscriptionLinkedInWelcomeMode() {
        engage("subscription_linked_welcome")
    }

    override fun onStartSessionTapped() {
        engage("start_session")
    }

    override fun onCancelSession() {
        engage("cancel_session")
    }

    override fun onSessionFinishTapped() {
        engage("finish_session")
    }

    override fun onSessionCompleteSave() {
        engage("session_complete_save")
    }

    override fun onSessionCompleteClose() {
        engage("session_complete_close")
    }

    override fun onSessionShareTapped() {
        engage("share_session")
    }

    override fun onSessionDeleteTapped() {
        engage("delete_session")
    }

    override fun onSessionRemove() {
        engage("remove_session")
    }

    override fun onGiveCheers() {
        engage("give_cheers")
    }

    override fun onUserRequestedOrFollowed() {
        engage("follow_user")
    }

    override fun onAcceptFollowRequest() {
        engage("accept_follow_request")
    }

    override fun onDenyFollowRequest() {
        engage("deny_follow_request")
    }

    override fun onCoachChatTapped() {
        engage("coach_chat")
    }

    override fun onMedalTapped() {
        engage("medal")
    }
}
