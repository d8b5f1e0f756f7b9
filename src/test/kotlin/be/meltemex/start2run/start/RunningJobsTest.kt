package be.meltemex.start2run.start

import android.Manifest
import android.os.SystemClock
import android.view.View
import be.meltemex.start2run.R
import be.meltemex.start2run.database.DatabaseManager
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.stubs.StandInApi
import io.reactivex.schedulers.Schedulers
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/**
 * The running jobs, through the driver's session on the app as the manifest boots it: a run's time follows the
 * app's clock (the main looper's, which `wait` moves on), its distance the location fixes given by `location`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["be.meltemex.start2run", "be.ixvofen", "com.landavio"])
class RunningJobsTest {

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

    // The app's clock is the main looper's (its classes are instrumented): it starts at today's time
    @Before
    fun setUp() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(System.currentTimeMillis() - SystemClock.uptimeMillis()))
    }

    @After
    fun tearDown() {
        session?.close()
    }

    private fun Session.on(): String = activity.javaClass.simpleName

    // A first start: the onboarding, the log-in, the subscription offer closed, the Run tab
    private fun logIn(): Session = Session.launcher().also { session = it }.apply {
        run("tap buttonClose")
        run("type E-mail ann@example.com")
        run("type Password secret-ann")
        run("tap buttonLogIn")
        run("tap Agree")
        run("tap buttonClose")
        assertEquals("HomeTabsActivity", on())
    }

    private fun savedRuns() = api.requests().count { it == "POST /api/training-session" }

    @Test
    fun anIndoorRunWithoutTreadmillIsPausedStoppedWithItsDistanceSavedAndSharedAsAnImage() {
        val session = logIn()
        session.run("tap switchIndoor")
        session.run("tap buttonStart")
        session.run("tap buttonAccept")
        session.run("tap Understood")
        assertEquals("TreadmillsActivity", session.on())
        session.run("tap buttonSkip")

        // Indoors the coach does not wait for a location: the countdown, then the run
        var screen = session.run("screen")
        assertTrue(screen, !screen.contains("Searching for your location"))
        session.run("wait 8")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewSegmentName MaterialTextView Free run") && screen.contains("buttonPause"))
        session.run("tap buttonPause")
        assertTrue(session.run("screen").contains("textViewSegmentName MaterialTextView Paused"))
        session.run("tap buttonResume")

        // Stopping an indoor run asks for its distance
        session.run("tap buttonStop")
        session.run("tap buttonPositive")
        assertTrue(session.run("screen").contains("textViewTitle MaterialTextView Stop the run?"))
        session.run("type editTextInput 2,5")
        session.run("tap buttonPositive")
        assertTrue(session.run("screen").contains("textViewDistance MaterialTextView 2.5 km"))

        // Saved, the run can be shared
        val saved = savedRuns()
        // Tapped twice before the first save is answered, the run is saved once
        val save = session.activity.requireViewById<View>(R.id.buttonSave)
        save.performClick()
        save.performClick()
        screen = session.run("screen")
        assertEquals(saved + 1, savedRuns())
        assertTrue(screen, screen.contains("buttonShare MaterialButton Share") && !screen.contains("buttonSave"))
        session.run("tap buttonShare")
        assertEquals("ShareActivity", session.on())
        // The coach's share images to choose from
        assertEquals(3, Regex("imageViewBackground").findAll(session.run("screen")).count())
        // Shared as an image: the run's picture is written and handed to the system's chooser
        val shared = session.run("tap buttonShare")
        assertTrue(shared, shared.contains("outside: android.intent.action.CHOOSER"))
        val images = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "images").listFiles().orEmpty()
        assertTrue(images.any { it.name.endsWith(".png") && it.length() > 0 })
    }

    @Test
    fun anOutdoorFreeRunOnLocationFixesThatCannotBeSavedStaysOnTheDeviceAndTheNextStartSyncsIt() {
        val session = logIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        session.run("tap buttonStart")
        session.run("tap Understood")
        var screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewCoachState MaterialTextView Searching for your location"))

        // A precise fix: the coach starts; then the fixes, a second and some 11 m apart, give the distance
        session.run("location 51.05 3.72")
        session.run("wait 8")
        var latitude = 51.05
        repeat(10) {
            latitude += 0.0001
            session.run("wait 1")
            session.run("location $latitude 3.72")
        }
        screen = session.run("screen")
        val meters = Regex("textViewDistance MaterialTextView (\\d+) m").find(screen)?.groupValues?.get(1)?.toInt()
        assertTrue(screen, meters != null && meters in 90..120)
        meters!!

        session.run("tap buttonStop")
        session.run("tap buttonPositive")
        session.run("network off")
        val saved = savedRuns()
        session.run("tap buttonSave")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("Your run could not be saved."))
        session.run("tap buttonNegative")
        assertEquals("HomeTabsActivity", session.on())
        assertEquals(saved, savedRuns())

        // It stays on the device, with its distance
        val kept = DataManager.getRunSessionsFromCache().subscribeOn(Schedulers.io()).blockingFirst()
        assertEquals(meters.toFloat(), kept.single().distance, 1f)

        // Online again, the next start (with the tokens kept) says so and syncs it: its traces, then the run
        session.run("network on")
        session.run("restart")
        assertEquals("HomeTabsActivity", session.on())
        // The home tabs say that runs are still on the phone
        assertTrue(session.run("screen").contains("textViewTitle MaterialTextView Runs not saved yet"))
        assertEquals(saved + 1, savedRuns())
    }

    @Test
    fun aCoachedOutdoorRunGoesThroughItsSegmentsPausesIsSavedAndAppearsInTheRunHistory() {
        // A member who chooses the second training of the 5 km scheme: a 5' walk, a 2' run, a 1' walk
        standIns.addAccount("cas@example.com", "secret-cas")
        api.setSubscribed("cas@example.com", true)
        val session = Session.launcher().also { this.session = it }
        for (command in listOf("tap buttonClose", "type E-mail cas@example.com", "type Password secret-cas", "tap buttonLogIn", "tap Agree", "tap buttonClose",
                "tap \"Choose a training plan\"", "tap viewSchemeClickableArea", "tap \"Start to Run 5 km\"", "tap viewTrainingClickableArea", "tap 02", "tap buttonSelect", "tap buttonClose")) {
            session.run(command)
        }
        assertTrue(session.run("screen").contains("textTitle MaterialTextView Longer runs"))
        // The training's intro is downloaded for the coach to play
        assertTrue(RuntimeEnvironment.getApplication().filesDir.listFiles().orEmpty().any { it.name.startsWith("training_intro_") && it.length() > 0 })
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        session.run("tap buttonStart")
        session.run("tap Understood")
        session.run("location 51.05 3.72")
        session.run("wait 8")

        // The first segment, on fixes some 28 m apart every 10 s
        var latitude = 51.05
        repeat(6) {
            latitude += 0.00025
            session.run("wait 10")
            session.run("location $latitude 3.72")
        }
        var screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewSegmentName MaterialTextView Walking") && Regex("textViewSpeed MaterialTextView [1-9][0-9.]* km/h").containsMatchIn(screen))
        assertTrue(screen, meters(screen) in 100..200)

        // Paused, its time stands still
        session.run("tap buttonPause")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewSegmentName MaterialTextView Paused"))
        session.run("wait 30")
        assertEquals(seconds(screen), seconds(session.run("screen")))
        session.run("tap buttonResume")

        // The run of the second segment, then the end of the training
        session.run("wait ${360 - seconds(session.run("screen"))}")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewSegmentName MaterialTextView Jogging"))
        session.run("wait ${485 - seconds(screen)}")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("Well done, Cas!") && seconds(screen) >= 480 && screen.contains("buttonSave"))
        // Kept on the device until it is saved: each segment's time once, the last one's up to the end of the run
        val kept = DatabaseManager.getInstance().getRunSessions().subscribeOn(Schedulers.io()).blockingFirst().single()
        assertEquals(listOf(300, 120, kept.runSession.effectiveTime.toInt() - 420), kept.segments.sortedBy { it.segmentId }.map { it.time })

        val meters = meters(screen)
        val time = Regex("textViewTime MaterialTextView (\\S+)").find(screen)!!.groupValues[1]
        val saved = savedRuns()
        session.run("tap buttonSave")
        assertEquals(saved + 1, savedRuns())

        // The user's run history, on the own profile of the Community tab
        session.run("tap buttonClose")
        session.run("tap tabCommunity")
        session.run("tap \"Cas Runner\"")
        screen = session.run("screen")
        assertEquals("ProfileActivity", session.on())
        assertTrue(screen, screen.contains("textViewTrainingName MaterialTextView Start to Run 5 km - Longer runs")
            && screen.contains("textDistanceTime MaterialTextView $meters m • $time"))
    }

    private fun meters(screen: String) = Regex("textViewDistance MaterialTextView (\\d+) m").find(screen)?.groupValues?.get(1)?.toInt() ?: -1

    private fun seconds(screen: String) = Regex("textViewTime MaterialTextView (\\d+):(\\d+):(\\d+)").find(screen)!!.groupValues.drop(1).map { it.toInt() }
        .let { (h, m, s) -> h * 3600 + m * 60 + s }
}
