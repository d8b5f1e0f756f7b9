package be.ixvofen.core.policy

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import be.ixvofen.core.R
import be.ixvofen.core.policy.ui.ControlActivity
import be.ixvofen.core.policy.ui.PolicyActivity
import be.meltemex.start2run.stubs.StandInPolicyApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

/** The privacy controls screen against the policy-server stand-in: the user's policies, answering one, and the privacy actions. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PolicyControlsTest {

    private lateinit var policyApi: StandInPolicyApi

    @Before
    fun startPolicyServer() {
        policyApi = StandInPolicyApi().start()
        System.setProperty(SETTING_POLICY_API_URL, policyApi.url)
        // As an app does once at its start; PolicyService refuses a second init, and reads its address at each request
        runCatching { PolicyService.getInstance() }.onFailure { PolicyService.init(RuntimeEnvironment.getApplication(), policyApi.apiToken) }
    }

    @After
    fun stopPolicyServer() {
        policyApi.stop()
        System.clearProperty(SETTING_POLICY_API_URL)
    }

    @Test
    fun listsTheUsersPoliciesOpensOneAndAcceptsIt() {
        val controls = openControls()
        assertEquals(
            listOf("Terms of use", "Privacy policy", "Newsletter and offers", "Request data export", "Request account deletion"),
            (0 until 5).map { row(controls, it).requireViewById<TextView>(R.id.text_title).text.toString() }
        )
        assertNull(policyApi.consent(USER_ID, "privacy"))

        row(controls, 1).performClick()
        val started = shadowOf(controls).nextStartedActivityForResult
        val policyScreen = Robolectric.buildActivity(PolicyActivity::class.java, started.intent).setup().get()
        assertEquals("Privacy policy", policyScreen.title)

        // Three summary pages: Next leads to the last one, where the choice is
        val next = policyScreen.requireViewById<View>(R.id.button_next)
        val choice = policyScreen.requireViewById<View>(R.id.layout_buttons)
        assertEquals(View.GONE, choice.visibility)
        repeat(2) { next.performClick(); idle() }
        assertEquals(View.GONE, next.visibility)
        assertEquals(View.VISIBLE, choice.visibility)

        policyScreen.requireViewById<View>(R.id.button_yes).performClick()
        waitFor("the answer to be recorded") { policyScreen.isFinishing }
        assertEquals(true, policyApi.consent(USER_ID, "privacy"))
        assertEquals(Activity.RESULT_OK, shadowOf(policyScreen).resultCode)
    }

    @Test
    fun requestsADataExportConfirmedByTheServer() {
        val controls = openControls()
        row(controls, 3).performClick()
        waitFor("the confirmation") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(policyApi.message("export"), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(USER_ID), policyApi.exportRequests())
    }

    @Test
    fun requestsTheAccountsDeletionConfirmedByTheServer() {
        val controls = openControls()
        row(controls, 4).performClick()
        waitFor("the confirmation") { ShadowToast.getTextOfLatestToast() != null }
        assertEquals(policyApi.message("forget"), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(USER_ID), policyApi.deletionRequests())
        assertEquals(emptyList<String>(), policyApi.exportRequests())
    }

    /** Opens the controls as an app does, and waits until the user's policies are shown. */
    private fun openControls(): ControlActivity {
        val app = Robolectric.buildActivity(Activity::class.java).setup().get()
        ControlActivity.startActivity(app, USER_ID)
        val controls = Robolectric.buildActivity(ControlActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        waitFor("the policies") { controls.requireViewById<View>(R.id.layout_loader).visibility == View.GONE }
        return controls
    }

    private fun row(controls: ControlActivity, position: Int): View =
        controls.requireViewById<RecyclerView>(R.id.my_recycler_view).findViewHolderForAdapterPosition(position)!!.itemView

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Runs the main looper until the condition holds (the OkHttp callbacks arrive there), for at most 10 seconds. */
    private fun waitFor(what: String, condition: () -> Boolean) {
        val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
        while (true) {
            idle()
            if (condition()) return
            check(System.nanoTime() < deadline) { "Gave up waiting for $what" }
            Thread.sleep(10)
        }
    }

    private companion object {
        const val SETTING_POLICY_API_URL = "ixvofen.policyApiUrl"
        const val USER_ID = "user-42"
    }
}
