package be.meltemex.start2run.start

import android.Manifest
import android.media.AudioManager
import android.os.SystemClock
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
 * The running jobs with devices, through the driver's session on the app as the manifest boots it: a treadmill found
 * by the scan (`treadmill`, which answers the app's GATT connection as the machine would), its screens, and the test
 * screens. A run's time follows the app's clock (the main looper's, which `wait` moves on).
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["be.meltemex.start2run", "be.ixvofen", "com.landavio"])
class RunningDevicesJobsTest {

    companion object {
        private lateinit var standIns: StandIns

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns = StandIns.start()
            // One account serves the whole class; each test logs in again through a first start.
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
        // Moves the shadow clock on by the gap between wall time and uptime, so from here
        // uptimeMillis equals the current time in milliseconds.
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
        // The offer is closed without a check, unlike the Run tab's logIn: this account is never
        // made subscribed.
        run("tap buttonClose")
        assertEquals("HomeTabsActivity", on())
    }

    // On the treadmills screen: the app allowed to scan and connect, and Bluetooth switched on (the driver answers Allow)
    private fun Session.bluetoothOn() {
        run("tap buttonShowPermission")
        run("tap buttonSettings")
    }

    // An indoor run from the Run tab, the treadmill disclaimer accepted: the treadmills screen
    private fun Session.indoor() {
        run("tap switchIndoor")
        run("tap buttonStart")
        // The disclaimer shows only until it is first accepted, so this works whether or not it
        // was accepted earlier.
        if (on() == "TreadmillDisclaimerActivity") run("tap buttonAccept")
        run("tap Understood")
        assertEquals("TreadmillsActivity", on())
        bluetoothOn()
    }

    @Test
    fun anIndoorRunOnATreadmillFoundByTheScanShowsTheTreadmillsSpeedAndDistance() {
        val session = logIn()
        session.indoor()
        session.run("treadmill \"Kinetic T5\" 00:11:22:33:44:55")
        session.run("tap \"Kinetic T5\"")
        session.run("tap buttonConnect")
        assertEquals("RunSessionActivity", session.on())
        assertTrue(session.run("screen").contains("textViewGps MaterialTextView Treadmill"))

        // The coach starts the machine at the recovery speed, 6 km/h: some 1.67 m a second
        session.run("wait 18")
        val screen = session.run("screen")
        // 18 s at 1.67 m/s is 30 m; the range 25..40 leaves room for the connection and the
        // machine's start.
        val meters = Regex("textViewDistance MaterialTextView (\\d+) m").find(screen)?.groupValues?.get(1)?.toInt()
        assertTrue(screen, screen.contains("textViewSpeed MaterialTextView 6.0 km/h") && meters != null && meters in 25..40)
    }

    @Test
    fun theTreadmillDisclaimerInfoAndSpeedSettingsScreens() {
        val session = logIn()
        session.run("tap switchIndoor")
        session.run("tap buttonStart")
        // The first indoor start shows the disclaimer before the treadmills screen.
        assertTrue(session.run("screen").contains("textViewDescription MaterialTextView Start2Run sets the speed of your treadmill during your run."))
        session.run("tap buttonAccept")
        session.run("tap Understood")
        assertEquals("TreadmillsActivity", session.on())
        session.bluetoothOn()

        session.run("tap buttonNotFound")
        assertEquals("TreadmillInfoActivity", session.on())
        assertTrue(session.run("screen").contains("textViewInfo MaterialTextView Is your treadmill not in the list? Check that it is on, " +
            "supports Bluetooth and is not connected to another app. Then Start2Run finds it, and coach Evy can set its speed during your run."))
        session.run("back")

        session.run("tap \"Speed settings\"")
        session.run("type editTextSpeedRecovery 8.5")
        session.run("tap buttonSave")
        assertEquals("TreadmillsActivity", session.on())
        session.run("tap \"Speed settings\"")
        // The saved recovery speed is read back when the settings reopen.
        assertTrue(session.run("screen").contains("editTextSpeedRecovery TextInputEditText 8.5"))

        // Accepted once, the disclaimer is not shown again
        session.run("back")
        session.run("back")
        session.run("tap buttonStart")
        assertEquals("TreadmillsActivity", session.on())
    }

    @Test
    fun theTestScreensPlayAnInstructionAndRunTheFakeSession() {
        val session = logIn()
        // Granted before the test screens, since the fake session waits for a location.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        session.run("press Settings")
        assertEquals("TestOptionsActivity", session.on())

        // The coach's start sentence, from the downloaded audio package, takes the audio focus
        session.run("tap button_testAudio")
        session.run("tap spinner_speechEvent")
        session.run("tap SESSION_START")
        session.run("tap button_play")
        val audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager::class.java)
        // The instruction asks for transient focus that lets other audio duck.
        assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).lastAudioFocusRequest?.durationHint)
        session.run("back")

        // The fake session waits for a location, counts down, then runs its first segment, a walk; it pauses
        session.run("tap button_testTracking")
        assertTrue(session.run("screen").contains("textState MaterialTextView NO_GPS"))
        session.run("location 51.05 3.72")
        assertTrue(session.run("screen").contains("textState MaterialTextView COUNTDOWN"))
        // Eight seconds on the app's clock cover the countdown.
        session.run("wait 8")
        var screen = session.run("screen")
        assertTrue(screen, screen.contains("textSegment MaterialTextView WALKING") && screen.contains("textState MaterialTextView STARTED") &&
            !screen.contains("textTime MaterialTextView 00:00:00"))
        session.run("tap buttonPause")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("textState MaterialTextView PAUSED"))
    }
}
