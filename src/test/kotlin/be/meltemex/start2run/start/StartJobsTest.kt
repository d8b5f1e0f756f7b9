package be.meltemex.start2run.start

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

/**
 * The start's jobs, through the driver's session on the app as the manifest boots it: onboarding, register, log in,
 * complete the profile, forgot password, the subscription screen, a second start and a forced update.
 */
@RunWith(RobolectricTestRunner::class)
class StartJobsTest {

    companion object {
        private lateinit var standIns: StandIns
        private val api: StandInApi get() = standIns.api

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns = StandIns.start()
            standIns.addAccount("ann@example.com", "secret-ann")
        }

        @JvmStatic
        @AfterClass
        fun stopStandIns() = standIns.stop()
    }

    private var session: Session? = null

    @After
    fun tearDown() {
        session?.close()
        api.requireUpdate(0, "")
    }

    private fun start(): Session = Session.launcher().also { session = it }

    private fun Session.on(): String = activity.javaClass.simpleName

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
        assertTrue(!session.run("screen").contains("buttonContinue"))
        repeat(3) { session.run("swipe viewPagerItems left") }
        val screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewTitle MaterialTextView Inspiration") && screen.contains("buttonContinue"))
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
        assertTrue(session.run("tap buttonRegister").contains("toast: Invalid email"))
        session.run("type E-mail bob@example.com")
        session.run("type \"Repeat password\" secret-other")
        assertTrue(session.run("tap buttonRegister").contains("toast: Passwords dont match"))
        session.run("type \"Repeat password\" secret-bob")
        session.run("tap buttonRegister")
        session.run("tap Agree")
        assertEquals("CompleteProfileActivity", session.on())

        session.run("tap buttonSave")

        assertEquals("SubscriptionActivity", session.on())
        session.run("tap buttonClose")
        assertEquals("HomeTabsActivity", session.on())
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
    fun forgotPasswordRefusesAnInvalidAddressAndSendsTheLink() {
        val session = start().apply { toLogIn() }
        session.run("tap buttonForgotPassword")
        session.run("type E-mail ann-at-example")
        assertTrue(session.run("tap buttonSend").contains("toast: Invalid email"))

        session.run("type E-mail ann@example.com")
        session.run("tap buttonSend")

        assertTrue(session.run("screen").contains("Success"))
        session.run("tap Ok")
        assertEquals("LoginActivity", session.on())
    }

    @Test
    fun theSubscriptionScreenShowsTheBundlesAndAPurchaseStaysUnpaid() {
        val session = start().apply { toLogIn() }
        session.logIn("ann@example.com", "secret-ann")
        assertEquals("SubscriptionActivity", session.on())

        session.run("tap buttonNext")

        val screen = session.run("screen")
        assertTrue(screen, screen.contains(api.catalogue.bundles.first().title))
        session.run("tap buttonBuySubscription")
        assertTrue(api.purchaseTokens("ann@example.com").isEmpty())
        assertTrue(session.activity.javaClass.simpleName == "SubscriptionActivity")
    }

    @Test
    fun aSecondStartWithTheTokensKeptGoesStraightToTheHomeTabs() {
        val first = start().apply { toLogIn() }
        first.logIn("ann@example.com", "secret-ann")
        first.close()

        assertEquals("HomeTabsActivity", start().on())
    }

    @Test
    fun anAppUpdateThatIsForcedShowsTheUpdateMessage() {
        api.requireUpdate(2, "This version is no longer supported.")

        val screen = start().run("screen")

        assertTrue(screen, screen.contains("This version is no longer supported."))
        assertTrue(screen.contains("buttonUpdate"))
    }
}
