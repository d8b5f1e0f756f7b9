/*
 * Drives the app through its start flows as the manifest launches it, by sending the Session text
 * commands such as type, tap, swipe and screen. Each check looks at the current activity's simple
 * class name, the screen text a command returns, or what the API recorded. The companion starts
 * the StandIns once for the whole class and adds one account with a password. Each test opens its
 * own launcher session, and tearDown closes it. Because the API and its accounts outlive each
 * test, every registering test uses an address no other test uses.
 */
package be.meltemex.start2run.start

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.utils.PreferencesHelper
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

/**
 * The start's jobs, through the driver's session on the app as the manifest boots it: onboarding, register, log in,
 * log in with Facebook and with Apple, complete the profile, forgot password, the subscription screen, a second start
 * and a forced update.
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    companion object {
        /**
         * Set by startStandIns before the first test and shared by all of them, so accounts and
         * sign-ins that one test adds are still there for the tests after it.
         */
        private lateinit var standIns: StandIns
        /**
         * A getter rather than a stored value, so it always reads the api of whatever standIns
         * holds at the time.
         */
        private val api: StandInApi get() = standIns.api

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns = StandIns.start()
            // The only account that has a password, used by the tests that log in; sign-ins
            // through Facebook or Apple, and registration, work without one.
            standIns.addAccount("ann@example.com", "secret-ann")
        }

        @JvmStatic
        @AfterClass
        fun stopStandIns() = standIns.stop()
    }

    /**
     * The last session that start() opened, or null in a test that never opened one.
     */
    private var session: Session? = null

    @After
    fun tearDown() {
        // Closes only the session stored last, so a test that opens a second session closes the
        // first one itself beforehand.
        session?.close()
        // Overwrites whatever update requirement a test set, because the API object lives on for
        // the later tests of the class.
        api.requireUpdate(0, "")
    }

    /**
     * Records the session so that tearDown can close it even when an assertion fails partway
     * through a test.
     */
    private fun start(): Session = Session.launcher().also { session = it }

    /**
     * The simple class name of the session's current activity, which the tests compare with names
     * such as "LoginActivity".
     */
    private fun Session.on(): String = activity.javaClass.simpleName

    /**
     * Fills the fields by their labels, taps log in, then taps Agree, and returns the answer to
     * that last tap so callers can use it as an assertion message.
     */
    private fun Session.logIn(email: String, password: String): String {
        run("type E-mail $email")
        run("type Password $password")
        run("tap buttonLogIn")
        return run("tap Agree")
    }

    // A first start shows the onboarding carousel, which goes on to the log-in screen
    private fun Session.toLogIn() {
        assertEquals("OnboardingActivity", on())
        assertTrue(run("screen").contains("viewPagerItems"))
        // The tap's answer becomes the assertion message, so a failure shows what the session
        // printed.
        val answer = run("tap buttonClose")
        assertEquals(answer, "LoginActivity", on())
    }

    @Test
    fun firstStartShowsTheOnboardingAndGoesOnToLogIn() {
        start().toLogIn()
    }

    // The carousel swiped to its last page, whose Continue goes on to the log-in screen
    @Test
    fun theOnboardingCarouselsLastPageReachedBySwipingContinuesToLogIn() {
        val session = start()
        // Continue is absent on the first page, and three left swipes reach the page that has it.
        assertTrue(!session.run("screen").contains("buttonContinue"))
        repeat(3) { session.run("swipe viewPagerItems left") }
        val screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewTitle MaterialTextView Get inspired") && screen.contains("buttonContinue"))
        session.run("tap buttonContinue")
        assertEquals("LoginActivity", session.on())
    }

    @Test
    fun registerShowsItsErrorsThenCompletesTheProfileAndReachesTheHomeTabs() {
        val session = start().apply { toLogIn() }
        session.run("tap buttonRegister")
        assertEquals("RegisterActivity", session.on())
        session.run("type \"First name\" Bob")
        session.run("type \"Last name\" Walker")
        session.run("type E-mail bob-at-example")
        session.run("type Password secret-bob")
        session.run("type \"Repeat password\" secret-bob")
        // The bad address is tried while the passwords still match, and the mismatch is tried with
        // a valid address, so each toast has only one cause.
        assertTrue(session.run("tap buttonRegister").contains("toast: Enter a valid e-mail address."))
        session.run("type E-mail bob@example.com")
        session.run("type \"Repeat password\" secret-other")
        assertTrue(session.run("tap buttonRegister").contains("toast: The passwords don't match."))
        session.run("type \"Repeat password\" secret-bob")
        session.run("tap buttonRegister")
        session.run("tap Agree")
        assertEquals("CompleteProfileActivity", session.on())

        // Saving the profile without changing anything still moves on, to the subscription screen.
        session.run("tap buttonSave")

        assertEquals("SubscriptionActivity", session.on())
        session.run("tap buttonClose")
        assertEquals("HomeTabsActivity", session.on())
        // Registration leaves an access token stored in PreferencesHelper.
        assertTrue(!PreferencesHelper.accessToken.isNullOrEmpty())
    }

    @Test
    fun logInWithAWrongThenTheRightPasswordReachesTheHomeTabs() {
        val session = start().apply { toLogIn() }
        session.logIn("ann@example.com", "wrong-password")
        assertEquals("LoginActivity", session.on())

        val answer = session.logIn("ann@example.com", "secret-ann")

        assertEquals(answer, "SubscriptionActivity", session.on())
        session.run("tap buttonClose")
        assertEquals("HomeTabsActivity", session.on())
    }

    @Test
    fun logInWithFacebookThenWithAppleReachesTheHomeTabsWithTheAccountsName() {
        val session = start().apply { toLogIn() }
        session.run("tap buttonFacebook")
        // Before signInToFacebook, the Facebook log-in ends in this toast. After it, the same taps
        // get past the subscription screen to a home screen.
        assertTrue(session.run("tap Agree").contains("toast: Logging in with Facebook failed."))
        standIns.signInToFacebook("ann@example.com")
        session.run("tap buttonFacebook")
        session.run("tap Agree")
        session.run("tap buttonClose")
        // "Ann" comes from firstName: the local part of the address, with its first letter
        // capitalised.
        assertTrue(session.run("screen").contains("Hi Ann,"))

        session.close()
        // Logs out with callApi = false after the first session closes, so the next start returns
        // to the onboarding carousel instead of the home tabs.
        DataManager.logout(callApi = false).blockingAwait()
        standIns.signInToApple("dan@example.com")
        val apple = start().apply { toLogIn() }
        apple.run("tap buttonApple")
        apple.run("tap Agree")
        // No account exists yet for this address, so the Apple sign-in leads to the profile screen
        // first.
        assertEquals("CompleteProfileActivity", apple.on())
        apple.run("tap buttonSave")
        apple.run("tap buttonClose")
        assertTrue(apple.run("screen").contains("Hi Dan,"))
    }

    @Test
    fun forgotPasswordRefusesAnInvalidAddressAndSendsTheLink() {
        val session = start().apply { toLogIn() }
        session.run("tap buttonForgotPassword")
        session.run("type E-mail ann-at-example")
        assertTrue(session.run("tap buttonSend").contains("toast: Enter a valid e-mail address."))

        session.run("type E-mail ann@example.com")
        session.run("tap buttonSend")

        assertTrue(session.run("screen").contains("We sent you an e-mail with a link to choose a new password."))
        session.run("tap OK")
        assertEquals("LoginActivity", session.on())
    }

    // The store's prices come from the billing stand-in; its purchase screen answers as a user who cancels
    @Test
    fun theSubscriptionScreenShowsTheStorePricesAndAPurchaseStaysUnpaid() {
        val session = start().apply { toLogIn() }
        session.logIn("ann@example.com", "secret-ann")
        assertEquals("SubscriptionActivity", session.on())

        session.run("tap buttonNext")

        val screen = session.run("screen")
        // The first bundle title in the API's catalogue has to appear among the subscription
        // options.
        assertTrue(screen, screen.contains(api.catalogue.bundles.first().title))
        assertTrue(screen, screen.contains("textViewMonthPrice MaterialTextView €7.99") && screen.contains("textViewYearPrice MaterialTextView €59.99"))
        session.run("tap buttonBuySubscription")
        // An empty list of purchase tokens for Ann shows that nothing was paid.
        assertTrue(api.purchaseTokens("ann@example.com").isEmpty())
        assertEquals("SubscriptionActivity", session.on())
        val after = session.run("screen")
        // The restore button is listed without the "[disabled]" suffix, that is, it can be tapped.
        assertTrue(after, after.lines().any { it.startsWith("buttonRestorePurchase ") && !it.endsWith("[disabled]") })
        assertTrue(session.run("tap buttonRestorePurchase").contains("toast: There are no subscriptions to restore."))
    }

    @Test
    fun aSecondStartWithTheTokensKeptGoesStraightToTheHomeTabs() {
        val first = start().apply { toLogIn() }
        first.logIn("ann@example.com", "secret-ann")
        // Closing keeps the tokens that the log-in stored, so the next launcher start skips both
        // onboarding and log-in.
        first.close()

        assertEquals("HomeTabsActivity", start().on())
    }

    @Test
    fun anAppUpdateThatIsForcedShowsTheUpdateMessage() {
        // Set before start(), so the launcher's first screen already carries the message.
        api.requireUpdate(2001, "This version is no longer supported.")

        val screen = start().run("screen")

        assertTrue(screen, screen.contains("This version is no longer supported."))
        assertTrue(screen.contains("buttonUpdate"))
    }

    @Test
    fun aNewUserPicksGenderAndBirthDateAndTheYearlyPlan() {
        val session = start().apply { toLogIn() }
        session.run("tap buttonRegister")
        session.run("type \"First name\" Cas")
        session.run("type \"Last name\" Runner")
        session.run("type E-mail cas@example.com")
        session.run("type Password secret-cas")
        session.run("type \"Repeat password\" secret-cas")
        session.run("tap buttonRegister")
        session.run("tap Agree")
        session.run("tap \"Show dropdown menu\"")
        session.run("tap Male")
        // Picks last year, so the chosen birth date lies in the past; the header opens the year
        // list, and the year is then tapped by its text.
        val year = Calendar.getInstance().get(Calendar.YEAR) - 1
        session.run("tap layoutBirthDate")
        session.run("tap date_picker_header_year")
        session.run("tap $year")
        session.run("tap OK")
        session.run("tap buttonSave")
        // Reads the profile the API stored, not what the screen shows.
        val user = api.currentUser("cas@example.com")
        assertEquals(IUser.Gender.MALE, user.gender)
        assertTrue(user.birthdate, user.birthdate!!.startsWith("$year-"))

        assertEquals("SubscriptionActivity", session.on())
        session.run("tap buttonNext")
        // Tapping the yearly card must show only the yearly card's selected mark.
        session.run("tap cardViewYear")
        val plans = session.run("screen")
        assertTrue(plans, plans.contains("imageViewCardYearSelected") && !plans.contains("imageViewCardMonthSelected"))
    }
}
