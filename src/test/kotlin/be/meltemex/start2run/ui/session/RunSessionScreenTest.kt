/*
 * Exercises the run screen against a real TrainingBackgroundService. Before each test, setUp
 * starts the API through StandInSupport, adds Ann's account and logs in through DataManager,
 * blocking until the log-in completes. openRunScreen creates the service and registers its binder
 * for the activity's bindService. It then builds the activity and hands the service the start
 * intent the activity sent. After each test, tearDown stops the API.
 */
package be.meltemex.start2run.ui.session

import android.app.Dialog
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import be.meltemex.start2run.R
import be.meltemex.start2run.StandInSupport
import be.meltemex.start2run.await
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.first
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.service.TrainingBackgroundService
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.ui.session.activity.RunSessionActivity
import be.meltemex.start2run.ui.session.activity.ShareActivity
import be.meltemex.start2run.views.AwardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

/**
 * The run screen with the run engine's service behind it: an indoor free run is counted down, paused, stopped with
 * the distance the runner enters, saved to the (stand-in) API and shared.
 */
@RunWith(RobolectricTestRunner::class)
class RunSessionScreenTest {

    /**
     * The Robolectric application, used as the context for intents and as the target of shadowOf.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInSupport.start()
        api.addAccount("ann@example.com", "secret-ann", "Ann", "Runner")
        // await blocks until the log-in finishes, so every test begins with a user logged in.
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
    }

    @After
    fun tearDown() = api.stop()

    // Opens the run screen; the service it starts and binds is a real one
    private fun openRunScreen(): ActivityController<RunSessionActivity> {
        // Only created here; onStartCommand runs later, with the intent the activity sends.
        val service = Robolectric.buildService(TrainingBackgroundService::class.java).create()
        // Maps the service's component to the binder from its own onBind, so the activity's
        // bindService connects to this real service.
        shadowOf(app).setComponentNameAndServiceForBindService(
            ComponentName(app, TrainingBackgroundService::class.java),
            service.get().onBind(Intent())
        )
        // setup() takes the activity through create, start and resume, with an intent built from 0
        // and INDOOR.
        val screen = Robolectric.buildActivity(
            RunSessionActivity::class.java,
            RunSessionActivity.getIntent(app, 0, TrainingSessionType.INDOOR)
        ).setup()
        // Robolectric only records the intent the activity passed to startService; this call
        // delivers it, with flags 0 and start id 1.
        service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 1)
        // Runs what the activity and the service posted to the main looper while starting up.
        idle()
        return screen
    }

    /**
     * Runs every task queued on the main looper, which Robolectric does not run by itself.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // The engine's timers and the API calls run in real time
    private fun waitFor(seconds: Long = 20, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "Timed out" }
            idle()
            Thread.sleep(20)
        }
    }

    /**
     * The !! makes a missing id fail the test at once.
     */
    private fun RunSessionActivity.view(id: Int): View = findViewById<View>(id)!!
    private fun RunSessionActivity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden.
     */
    private fun RunSessionActivity.isShown(id: Int) = view(id).visibility == View.VISIBLE
    private fun Dialog.text(id: Int) = findViewById<TextView>(id)!!.text.toString()
    private fun Dialog.click(id: Int) = findViewById<Button>(id)!!.performClick().also { idle() }

    @Test
    fun aRunCanceledBeforeItsStartClosesTheScreenAndKeepsNothing() {
        val screen = openRunScreen().get()
        // Cancel is shown before the run starts.
        assertTrue(screen.isShown(R.id.buttonCancel))

        screen.view(R.id.buttonCancel).performClick()
        // Lets the work the click posted run before the checks below.
        idle()
        assertTrue(screen.isFinishing)
        // An empty cache of run sessions means the canceled run was not saved.
        assertTrue(DataManager.getRunSessionsFromCache().first().isEmpty())
    }
}
