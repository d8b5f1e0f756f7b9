package be.meltemex.start2run.ui.treadmill

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.ui.session.activity.RunSessionActivity
import be.meltemex.start2run.ui.treadmill.activity.TreadmillsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The treadmill screen before an indoor run: without the permission to scan the list asks for it, and without a
 * treadmill a distance training starts indoors after the distance instructions (the treadmill run is a job of
 * `start.RunningDevicesJobsTest`).
 */
@RunWith(RobolectricTestRunner::class)
class TreadmillsScreenTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Clicks and setup post work to the main looper, which runs it only when idled, so each step
     * idles before the next check.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun TreadmillsActivity.view(id: Int): View = findViewById<View>(id)!!

    @Test
    fun withoutTreadmillAnIndoorRunStartsAfterTheDistanceInstructions() {
        // 12 is the training id, and the started run must carry it.
        val screen = Robolectric.buildActivity(
            TreadmillsActivity::class.java,
            TreadmillsActivity.getIntent(app, 12, true, true)
        ).setup().get()
        idle()

        // Without the permission to scan, the list asks for it
        val list = screen.findViewById<RecyclerView>(R.id.recyclerViewTreadmills)!!
        assertTrue(list.findViewById<View>(R.id.buttonShowPermission) != null)

        screen.view(R.id.buttonSkip).performClick()
        idle()
        // The skip click opens a dialog, and confirming it starts the run.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.buttonPositive)!!.performClick()
        idle()

        val started = shadowOf(screen).nextStartedActivity
        assertEquals(RunSessionActivity::class.java.name, started.component!!.className)
        assertEquals(12, started.getIntExtra("trainingId", 0))
        assertEquals(TrainingSessionType.INDOOR, started.getSerializableExtra("trainingType"))
        // Starting the run also closes this screen.
        assertTrue(screen.isFinishing)
    }
}
