package be.meltemex.start2run.start

import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The heart-rate strap's job, through the driver's session from the app's start: from the settings hub of the Run
 * tab to the heart rate monitors, a strap found in a scan, connected, its beats per minute on the Run tab; the
 * notifications screen's way to the system settings.
 */
@RunWith(RobolectricTestRunner::class)
class HeartRateJobsTest {

    companion object {
        private lateinit var standIns: StandIns
        /**
         * Each test adds a new account to the shared StandIns, so the counter keeps e-mails
         * unique.
         */
        private var accounts = 0

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns = StandIns.start()
        }

        @JvmStatic
        @AfterClass
        fun stopStandIns() = standIns.stop()
    }

    private var session: Session? = null

    @After
    fun tearDown() {
        session?.close()
    }

    // A fresh account each test, logged in through the screens
    private fun logIn(): Session {
        val email = "strap${++accounts}@example.com"
        standIns.addAccount(email, "secret-run")
        val session = Session.launcher().also { session = it }
        session.run("tap buttonClose")
        session.run("type E-mail $email")
        session.run("type Password secret-run")
        session.run("tap buttonLogIn")
        session.run("tap Agree")
        session.run("tap buttonClose")
        // A completed login lands on the home tabs; later taps rely on that.
        assertEquals("HomeTabsActivity", session.on())
        return session
    }

    private fun Session.on(): String = activity.javaClass.simpleName

    @Test
    fun aStrapFoundInAScanIsConnectedAndItsBeatsPerMinuteShowOnTheRunTab() {
        val session = logIn()
        session.run("tap buttonOptions")
        session.run("tap \"Heart rate monitors\"")
        // The permissions asked for and Bluetooth switched on (the driver answers Allow), the scan starts
        session.run("tap buttonShowPermission")
        session.run("tap buttonSettings")
        var screen = session.run("screen")
        assertTrue(screen, screen.contains("Heart rate monitors nearby"))
        // None found yet: the help on finding one
        session.run("tap buttonNotFound")
        assertEquals("HeartRateMonitorInfoActivity", session.on())
        session.run("back")

        // The driver's "strap" command makes a device with this name and address appear with this
        // heart rate, and answers "ok".
        assertEquals("ok", session.run("strap Polar-H10 00:11:22:33:44:55 72"))
        session.run("tap Polar-H10")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("My heart rate monitor") && screen.contains("Polar-H10"))

        // The close button closes the whole settings flow
        session.run("tap buttonClose")
        assertEquals("HomeTabsActivity", session.on())
        screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewHeartRate MaterialTextView 72"))
        // A new value from the same strap must update the Run tab without connecting again.
        session.run("strap Polar-H10 00:11:22:33:44:55 75")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewHeartRate MaterialTextView 75"))
    }

    @Test
    fun theNotificationsScreenLeadsToTheAppsNotificationSettings() {
        val session = logIn()
        session.run("tap buttonOptions")
        session.run("tap textViewNotifications")
        val screen = session.run("screen")
        assertTrue(screen, screen.contains("Notifications are off."))

        // The system settings screen is outside the app, so the driver reports the intent action
        // instead of opening it.
        assertTrue(session.run("tap buttonSettings").contains("outside: android.settings.APP_NOTIFICATION_SETTINGS"))
        session.run("tap buttonBack")
        // buttonBack returns to the settings list.
        assertEquals("SettingsListActivity", session.on())
    }
}
