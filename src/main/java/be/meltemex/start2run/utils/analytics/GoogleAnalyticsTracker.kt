/*
 * Turns the app's tracking callbacks into text lines in the Android log rather than hits sent to
 * an analytics service. Every override passes through one of four formatters (screen, event,
 * dimension, exception), and all four call send, so the tag and the package prefix appear on every
 * line. Events are grouped under fixed category strings from the companion object, with an
 * optional label for extra detail such as the login method or a product id. The only state is the
 * package name, read once when the tracker is built, so the calls can come in any order.
 */
package be.meltemex.start2run.utils.analytics

import android.app.Application
import android.util.Log

import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.LoginMethod

/**
 * Google Analytics' hits: screen views, events (category, action, optional label), non-fatal exceptions, the user
 * id and the custom dimensions.
 *
 * No Google Analytics SDK (nor Firebase Analytics) is in the app's dependency set, so this tracker logs each hit
 * through android.util.Log, under the tag "GoogleAnalytics", with the application's package as the tracked app.
 */
class GoogleAnalyticsTracker(application: Application) : Tracker() {

    /**
     * Category names appear as the first field of each event line, so renaming one changes the
     * text that anyone reading or filtering the log will see.
     */
    companion object {
        private const val TAG = "GoogleAnalytics"

        private const val CATEGORY_ACCOUNT = "Account"
        private const val CATEGORY_SUBSCRIPTION = "Subscription"
        private const val CATEGORY_NAVIGATION = "Navigation"
        private const val CATEGORY_TRAINING = "Training"
        private const val CATEGORY_SESSION = "Session"
        private const val CATEGORY_COMMUNITY = "Community"
        private const val CATEGORY_SETTINGS = "Settings"
        private const val CATEGORY_COACH = "Coach"
    }

    /**
     * Read once at construction and written in square brackets before every hit, e.g. "[<package>]
     * screen: Login".
     */
    private val appName = application.packageName

    /**
     * Single exit point for all hits: each line goes out at info level under TAG, so a change here
     * changes the output of every tracking call.
     */
    private fun send(hit: String) {
        Log.i(TAG, "[$appName] $hit")
    }

    private fun screen(name: String) {
        send("screen: $name")
    }

    /**
     * The label field is appended only when label is non-null, so event(CATEGORY_ACCOUNT, "Start
     * registration") logs "event: category=Account action=Start registration" with no label part.
     */
    private fun event(category: String, action: String, label: String? = null) {
        send("event: category=$category action=$action" + (label?.let { " label=$it" } ?: ""))
    }

    /**
     * A null value goes through the string template as the text null, so setUser(null) logs
     * "dimension: user_id=null" rather than clearing anything.
     */
    private fun dimension(name: String, value: Any?) {
        send("dimension: $name=$value")
    }

    /**
     * message is dropped when null, while source and description are always written, with
     * description last.
     */
    private fun exception(source: EventSource, message: String?, description: String) {
        send("exception (non-fatal): source=${source.name}" + (message?.let { " message=$it" } ?: "") + " description=$description")
    }

    // region user and dimensions

    override fun setUser(user: CurrentUser?) {
        dimension("user_id", user?.id)
    }

    /**
     * The count is logged as given, with no range check, so zero or negative values pass through
     * unchanged.
     */
    override fun setCompletedSessionInPast2Weeks(count: Int) {
        dimension("completed_sessions_past_2_weeks", count)
    }

    override fun setAudioSettings(randomEncouragements: Boolean, runOnHeartRate: Boolean) {
        dimension("random_encouragements", randomEncouragements)
        dimension("run_on_heart_rate", runOnHeartRate)
    }

    // endregion

    // region screens

    override fun trackScreenLogin() = screen("Login")

    override fun trackScreenRegister() = screen("Register")

    override fun trackScreenTermsDialog() = screen("Terms dialog")

    override fun trackScreenCompleteProfile() = screen("Complete profile")

    override fun trackScreenSubscriptionInfo() = screen("Subscription info")

    /**
     * bundleName takes precedence over bundleId, and the suffix is empty when both are null. For
     * example, bundleId 3 with no name gives "Subscription options (3)", and neither value gives
     * plain "Subscription options". The ?.let/orEmpty chain is evaluated before the +, so the base
     * text always comes first.
     */
    override fun trackScreenSubscriptionOptions(bundleId: Int?, bundleName: String?) =
        screen("Subscription options" + (bundleName ?: bundleId?.toString())?.let { " ($it)" }.orEmpty())

    override fun onTrainingDetailsView() = screen("Training details")

    // endregion

    // region events

    override fun onUserLoggedIn(loginMethod: LoginMethod) = event(CATEGORY_ACCOUNT, "Logged in", loginMethod.name)

    override fun onUserRegistered(loginMethod: LoginMethod) = event(CATEGORY_ACCOUNT, "Registered", loginMethod.name)

    override fun onStartRegistration() = event(CATEGORY_ACCOUNT, "Start registration")

    override fun onCompleteRegistration() = event(CATEGORY_ACCOUNT, "Complete registration")

    /**
     * The old product, when present, is folded into the same label: productId "a" with
     * oldProductId "b" gives the label "a (from b)", and a null oldProductId leaves just "a".
     */
    override fun onStartPurchase(productId: String, oldProductId: String?) =
        event(CATEGORY_SUBSCRIPTION, "Start purchase", productId + (oldProductId?.let { " (from $it)" } ?: ""))

    override fun onMadePurchase() = event(CATEGORY_SUBSCRIPTION, "Made purchase")

    override fun onSubscriptionLinkedInWelcomeMode() = event(CATEGORY_SUBSCRIPTION, "Linked in welcome mode")

    override fun onRunTapped() = event(CATEGORY_NAVIGATION, "Run tapped")

    override fun onCommunityTapped() = event(CATEGORY_NAVIGATION, "Community tapped")

    override fun onArticlesTapped() = event(CATEGORY_NAVIGATION, "Articles tapped")

    override fun onProfileTapped() = event(CATEGORY_NAVIGATION, "Profile tapped")

    override fun onSettingsTapped() = event(CATEGORY_SETTINGS, "Settings tapped")

    override fun onSettingsClose() = event(CATEGORY_SETTINGS, "Settings closed")

    override fun onHeartRateZonesTapped() = event(CATEGORY_SETTINGS, "Heart rate zones tapped")

    override fun onHeartRateZonesBack() = event(CATEGORY_SETTINGS, "Heart rate zones back")

    override fun onHeartRateZonesClose() = event(CATEGORY_SETTINGS, "Heart rate zones closed")

    override fun onHeartRateMonitorsTapped() = event(CATEGORY_SETTINGS, "Heart rate monitors tapped")

    override fun onHeartRateMonitorsBack() = event(CATEGORY_SETTINGS, "Heart rate monitors back")

    override fun onHeartRateMonitorsClose() = event(CATEGORY_SETTINGS, "Heart rate monitors closed")

    override fun onTreadmillTapped() = event(CATEGORY_SETTINGS, "Treadmill tapped")

    override fun onTreadmillBack() = event(CATEGORY_SETTINGS, "Treadmill back")

    override fun onTreadmillClose() = event(CATEGORY_SETTINGS, "Treadmill closed")

    override fun onCoachTapped() = event(CATEGORY_COACH, "Coach tapped")

    override fun onCoachBack() = event(CATEGORY_COACH, "Coach back")

    override fun onCoachClose() = event(CATEGORY_COACH, "Coach closed")

    override fun onCoachChatTapped() = event(CATEGORY_COACH, "Chat tapped")

    override fun onCoachChatClose() = event(CATEGORY_COACH, "Chat closed")

    override fun onSelectTrainingSessionTapped() = event(CATEGORY_TRAINING, "Select training tapped")

    override fun onSelectTrainingSessionCancel() = event(CATEGORY_TRAINING, "Select training cancelled")

    override fun onSelectTrainingSessionClose() = event(CATEGORY_TRAINING, "Select training closed")

    override fun onStartSessionTapped() = event(CATEGORY_SESSION, "Start tapped")

    override fun onCancelSession() = event(CATEGORY_SESSION, "Cancelled")

    override fun onSessionFinishTapped() = event(CATEGORY_SESSION, "Finish tapped")

    override fun onSessionCompleteSave() = event(CATEGORY_SESSION, "Complete saved")

    override fun onSessionCompleteClose() = event(CATEGORY_SESSION, "Complete closed")

    override fun onSessionRemove() = event(CATEGORY_SESSION, "Removed")

    override fun onSessionDeleteTapped() = event(CATEGORY_SESSION, "Delete tapped")

    override fun onSessionShareTapped() = event(CATEGORY_SESSION, "Share tapped")

    override fun onSessionHistoryTapped() = event(CATEGORY_SESSION, "History tapped")

    override fun onMusicTapped() = event(CATEGORY_SESSION, "Music tapped")

    override fun onMedalTapped() = event(CATEGORY_SESSION, "Medal tapped")

    override fun onMedalClose() = event(CATEGORY_SESSION, "Medal closed")

    override fun onGiveCheers() = event(CATEGORY_COMMUNITY, "Gave cheers")

    override fun onUserRequestedOrFollowed() = event(CATEGORY_COMMUNITY, "Requested or followed user")

    override fun onViewOthersRuns() = event(CATEGORY_COMMUNITY, "Viewed others' runs")

    override fun onViewOthersProfile() = event(CATEGORY_COMMUNITY, "Viewed others' profile")

    override fun onAcceptFollowRequest() = event(CATEGORY_COMMUNITY, "Accepted follow request")

    override fun onDenyFollowRequest() = event(CATEGORY_COMMUNITY, "Denied follow request")

    // endregion

    // region errors

    override fun onHandledError(source: EventSource, message: String?, error: String) {
        // The String overload passes the error text through unchanged as the description.
        exception(source, message, error)
    }

    override fun onHandledError(source: EventSource, message: String?, error: Throwable) {
        // The Throwable is reduced to its class's simple name and its message, so an exception
        // with no message yields something like "IOException: null", and no stack trace reaches
        // the log.
        exception(source, message, "${error.javaClass.simpleName}: ${error.message}")
    }

    // endregion
}
