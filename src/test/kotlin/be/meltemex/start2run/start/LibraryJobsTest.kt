package be.meltemex.start2run.start

import be.ixvofen.core.policy.ui.ControlActivity
import be.meltemex.start2run.R
import be.meltemex.start2run.stubs.StandInPolicyApi
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.URL

/**
 * The jobs of the in-house library be.ixvofen.core, through the driver: the app's first start logs its install to the
 * stats counter; the privacy controls, opened as the start's `--activity` opens them, list a user's policies from the
 * policy server, open one and accept it, and request a data export and the account's deletion.
 */
@RunWith(RobolectricTestRunner::class)
class LibraryJobsTest {

    companion object {
        private lateinit var standIns: StandIns
        private val policyApi: StandInPolicyApi get() = standIns.policyApi
        private var starts = 0

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns = StandIns.start()
        }

        @JvmStatic
        @AfterClass
        fun stopStandIns() = standIns.stop()

        private const val USER = "runner-7"
    }

    private var session: Session? = null

    // Each test boots the app afresh: a first start
    @Before
    fun countStart() {
        starts++
    }

    @After
    fun tearDown() {
        session?.close()
    }

    /**
     * The controls open directly with the user id as an extra, and the session is kept so tearDown
     * closes it.
     */
    private fun controls(): Session = openActivity(ControlActivity::class.java.name, mapOf("userId" to USER)).also { session = it }

    @Test
    fun firstStartLogsItsInstallAndTheCounterShowsIt() {
        session = Session.launcher()

        val key = RuntimeEnvironment.getApplication().getString(R.string.smiirl_key)
        // One install is logged per test so far, in whatever order JUnit runs them, so the count
        // is `starts` and not 1.
        assertEquals(starts, standIns.stats.count("INSTALLS", key))
        assertEquals("""{"parameter":"INSTALLS","number":$starts}""", URL("${standIns.stats.url}/count?parameter=INSTALLS").readText())
    }

    @Test
    fun controlsListTheUsersPoliciesOpenOneAndAcceptIt() {
        val session = controls()
        val screen = session.run("screen")
        listOf("Terms of use", "Privacy policy", "Newsletter and offers", "Request data export", "Request account deletion")
            .forEach { assertTrue(screen, screen.contains("text_title MaterialTextView $it")) }

        session.run("tap \"Privacy policy\"")
        assertEquals("PolicyActivity", session.activity.javaClass.simpleName)
        // Three summary pages: the choice comes on the last one
        assertEquals("error: no shown view Accept", session.run("tap Accept"))
        session.run("tap Next")
        session.run("wait 2")
        assertTrue(session.run("screen").contains("text_title MaterialTextView Why"))
        session.run("tap Next")
        val answer = session.run("tap Accept")

        // The tap's reply is the failure message, so a refused Accept shows what the driver
        // answered.
        assertEquals(answer, "ControlActivity", session.activity.javaClass.simpleName)
        assertEquals(true, policyApi.consent(USER, "privacy"))
    }

    @Test
    fun requestADataExportConfirmedByThePolicyServer() {
        val answer = controls().run("tap \"Request data export\"")

        assertEquals("ok\ntoast: ${policyApi.message("export")}", answer)
        // The server has recorded exactly one request, for this user only.
        assertEquals(listOf(USER), policyApi.exportRequests())
    }

    @Test
    fun requestTheAccountsDeletionConfirmedByThePolicyServer() {
        val answer = controls().run("tap \"Request account deletion\"")

        assertEquals("ok\ntoast: ${policyApi.message("forget")}", answer)
        assertEquals(listOf(USER), policyApi.deletionRequests())
    }
}
