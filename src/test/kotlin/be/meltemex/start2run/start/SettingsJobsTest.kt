/*
 * Drives the whole app from its launcher through Session, against the server started once per
 * class in standIns, and uses api to check what each screen sent. Each test gets a new account
 * from logIn(), which registers an e-mail and password with standIns and walks the login screens
 * to HomeTabsActivity. settings() then opens SettingsListActivity from the Run tab. The session
 * opened last is kept in `session` so tearDown closes it even when an assertion fails partway.
 * Assertions read both the rendered screen text and the account state that api holds.
 */
package be.meltemex.start2run.start

import android.content.ClipboardManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.provider.ContactsContract
import android.provider.ContactsContract.CommonDataKinds.Email
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.model.RunSessionWayPointStats
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.utils.DateTimeUtil
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Calendar

/**
 * The settings' jobs, through the driver's session from the app's start: the settings hub reached from the Run tab,
 * the profile, heart-rate limits and manual zones, Strava through its redirect, community privacy and the newsletter,
 * treadmill speeds and audio, logging out, deleting the account; the Challenges tab and a promotion's code; a push for
 * a cheer, its notification opening the run; the contacts sent for recommendations; the push token sent.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {

    /**
     * standIns lives for the whole class, started before the first test and stopped after the
     * last, so accounts from earlier tests stay on it.
     */
    companion object {
        private lateinit var standIns: StandIns
        private val api: StandInApi get() = standIns.api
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

    /**
     * It is nullable because a test can fail before logging in. It is reassigned when a test opens
     * a second session, so tearDown closes the latest one.
     */
    private var session: Session? = null
    private lateinit var email: String

    @After
    fun tearDown() {
        session?.close()
    }

    // A fresh account each test, logged in through the screens, up to the settings from the Run tab
    private fun settings(): Session = logIn().apply {
        run("tap buttonOptions")
        assertEquals("SettingsListActivity", on())
    }

    private fun logIn(): Session {
        email = "runner${++accounts}@example.com"
        standIns.addAccount(email, "secret-run")
        // The session is stored before any step can fail, so tearDown still closes it if a later
        // login step throws.
        val session = Session.launcher().also { session = it }
        session.run("tap buttonClose")
        session.run("type E-mail $email")
        session.run("type Password secret-run")
        session.run("tap buttonLogIn")
        session.run("tap Agree")
        session.run("tap buttonClose")
        assertEquals("HomeTabsActivity", session.on())
        return session
    }

    /**
     * Compares by simple class name, so the assertions do not depend on the activities' packages.
     */
    private fun Session.on(): String = activity.javaClass.simpleName

    @Test
    fun heartRateLimitsAreKeptAndOutOfRangeValuesRefused() {
        val session = settings()
        session.run("tap \"Heart rate zones\"")
        session.run("type \"Resting bpm\" 20")
        session.run("type \"Maximum bpm\" 190")
        session.run("tap buttonSave")
        // "-- " marks a listed dialog, so a resting rate of 20 is refused with a dialog.
        // heartRateMin staying null confirms that nothing was saved.
        assertTrue(session.run("screen").contains("-- "))
        session.run("tap OK")
        assertEquals(null, api.currentUser(email).heartRateMin)

        // Only the resting rate is retyped; 190 stays in the maximum field from the first attempt.
        session.run("type \"Resting bpm\" 55")
        session.run("tap buttonSave")

        assertEquals("SettingsListActivity", session.on())
        assertEquals(55, api.currentUser(email).heartRateMin)
        assertEquals(190, api.currentUser(email).heartRateMax)
    }

    @Test
    fun communityPrivacyAndTheNewsletterAreKeptOnTheAccount() {
        val session = settings()
        session.run("tap Newsletter")
        // A single tap on Newsletter is expected to reach the account at once, without a save.
        assertTrue(api.currentUser(email).receiveNewsletter)
        session.run("tap \"Community privacy\"")
        // The expected outcome is private set to true, the map turned off and statistics left on.
        session.run("tap radioButtonPrivate")
        session.run("tap switchLocation")
        session.run("tap buttonSave")

        assertEquals("SettingsListActivity", session.on())
        val user = api.currentUser(email)
        assertEquals(true, user.communityIsPrivate)
        assertFalse(user.showTrainingSessionsOnMap)
        assertTrue(user.showStatistics)
    }

    @Test
    fun speedAndAudioSettingsAreKeptAcrossARestart() {
        val first = settings()
        first.run("tap \"Treadmill speeds\"")
        first.run("type editTextSpeedWalking 5.5")
        first.run("tap buttonSave")
        first.run("tap Audio")
        first.run("tap switchStatusUpdates")
        first.run("tap buttonSave")
        first.close()

        // The second session taps buttonOptions straight away, so the login and both saved
        // settings must survive the first session's close.
        val second = Session.launcher().also { session = it }
        second.run("tap buttonOptions")
        second.run("tap \"Treadmill speeds\"")
        assertTrue(second.run("screen").contains("editTextSpeedWalking TextInputEditText 5.5"))
        second.run("back")
        second.run("tap Audio")
        // The switch is expected with an empty box, which reflects the tap in the first session.
        assertTrue(second.run("screen").contains("switchStatusUpdates SwitchMaterial [ ]"))
    }

    @Test
    fun logOutGoesBackToTheOnboarding() {
        val session = settings()
        // The first tap opens a confirmation, and the second hits its button, which carries the
        // same text.
        session.run("tap \"Log out\"")
        session.run("tap \"Log out\"")

        assertEquals("OnboardingActivity", session.on())
    }

    @Test
    fun deleteTheAccountAfterTypingTheConfirmation() {
        val session = settings()
        session.run("tap \"Delete account\"")
        val screen = session.run("screen")
        assertTrue(screen, screen.contains("Type DELETE to confirm") && !screen.contains("toast:"))
        session.run("type DELETE Remove")
        // "Remove" does not match, so the button stays disabled and the session refuses the tap
        // with an error.
        assertEquals("error: buttonConfirm is disabled", session.run("tap buttonConfirm"))

        // The lowercase "delete" is expected to enable the button, so the match must ignore case.
        session.run("type DELETE delete")
        session.run("tap buttonConfirm")

        assertEquals("OnboardingActivity", session.on())
        // api.requests() records each call as its method and path.
        assertTrue(api.requests().contains("DELETE /api/user"))
    }

    @Test
    fun theChallengesTabListsPromotionsAndArticlesAndAPromotionsCodeIsClaimedAndCopied() {
        val session = settings()
        session.run("tap buttonClose")
        session.run("tap Challenges")
        val tab = session.run("screen")
        assertTrue(tab, tab.contains("RunShop") && tab.contains("How fast should you run?"))
        // Without a membership no code is handed out, and the screen says why
        session.run("tap buttonGetCode")
        session.run("tap \"Reveal code\"")
        val refused = session.run("screen")
        assertTrue(refused, refused.contains("Promotions are for members.") && !refused.contains("RUNSHOP-A1B2"))
        session.run("back")

        // Membership is switched on directly on the server, and the same path through the screens
        // must then yield the code.
        api.setSubscribed(email, true)
        session.run("tap buttonGetCode")
        assertEquals("MemberBenefitDetailActivity", session.on())
        session.run("tap \"Reveal code\"")
        assertTrue(session.run("screen").contains("RUNSHOP-A1B2"))
        // Copying reports a toast, and the clipboard's first item must then hold the code.
        assertTrue(session.run("tap buttonCopy").contains("toast: "))
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager::class.java)!!
        assertEquals("RUNSHOP-A1B2", clipboard.primaryClip?.getItemAt(0)?.text.toString())
    }

    @Test
    fun aPushForACheerShowsANotificationThatOpensTheRun() {
        val session = logIn()
        // A run of 5 km in 30 minutes, ended a minute ago
        val end = System.currentTimeMillis() - 60_000
        val runId = api.addRun(email, listOf(51.050 to 3.720, 51.095 to 3.720).mapIndexed { i, (lat, lon) ->
            RunSessionWayPoint(lat, lon, 10.0, DateTimeUtil.formatApiWayPointDate(end - (1 - i) * 1_800_000L), null, RunSessionWayPointStats(2.8f, null))
        })
        // Notifications allowed from the inbox's card (the driver answers the permission request as Allow)
        session.run("tap buttonNotifications")
        session.run("tap \"Turn on notifications to know when friends cheer, comment or follow you\"")
        // Once permission is granted, the inbox card asking for it is expected to disappear.
        assertFalse(session.run("screen").contains("Turn on notifications"))
        session.run("tap buttonClose")

        // The gcm.n.* keys are Firebase Cloud Messaging's notification fields, so the push arrives
        // as a shown notification with this title and body. notification_type and
        // training_session_id tell the app which run to open.
        session.run("push notification_type=cheer_received training_session_id=$runId gcm.n.e=1 gcm.n.title=Cheer \"gcm.n.body=Bob cheered for your run.\"")

        // Notifications are listed numbered as "title: body", and "notification 1" opens the first
        // one.
        assertEquals("1 Cheer: Bob cheered for your run.", session.run("notification"))
        session.run("notification 1")
        assertEquals("SavedRunOverviewActivity", session.on())
        val run = session.run("screen")
        assertTrue(run, run.contains("5.0 km") && run.contains("00:30:00"))
    }

    @Test
    fun editTheProfileAndSeeItKeptOnTheAccount() {
        val session = settings()
        session.run("tap Profile")
        // An empty first name is refused with a toast, and the stored name stays "Runner" plus the
        // same counter used in the e-mail.
        session.run("type \"First name\" ")
        assertTrue(session.run("tap buttonSave").contains("toast: Enter your first name."))
        assertEquals("Runner${accounts}", api.currentUser(email).firstName)

        session.run("type \"First name\" Ann")
        // This opens the gender list so that Female can be picked.
        session.run("tap \"Show dropdown menu\"")
        session.run("tap Female")
        // The birth date a year before today's: the picker's year list, then OK
        val year = Calendar.getInstance().get(Calendar.YEAR) - 1
        session.run("tap layoutBirthDate")
        session.run("tap date_picker_header_year")
        session.run("tap $year")
        session.run("tap OK")
        session.run("type Weight 72.5")
        session.run("tap buttonSave")

        assertEquals("SettingsListActivity", session.on())
        val user = api.currentUser(email)
        assertEquals("Ann", user.firstName)
        assertEquals(IUser.Gender.FEMALE, user.gender)
        assertTrue(user.birthdate, user.birthdate!!.startsWith("$year-"))
        assertEquals(72.5f, user.bodyWeight)

        // A comma-decimal keyboard's weight
        session.run("tap Profile")
        // A weight typed as "73,5" must be stored as 73.5.
        session.run("type Weight 73,5")
        session.run("tap buttonSave")
        assertEquals(73.5f, api.currentUser(email).bodyWeight)
    }

    @Test
    fun contactsAreSentForRecommendations() {
        // The phone's contacts: one with an e-mail address
        Robolectric.setupContentProvider(PhoneContacts::class.java, ContactsContract.AUTHORITY)
        val session = logIn()
        session.run("tap Community")
        session.run("tap \"Allow contacts\"")

        // Exactly that one address is sent. Since the server matches none of the contacts, the
        // screen shows the empty message.
        assertEquals(setOf("bob@example.com"), api.contactsOf(email))
        assertTrue(session.run("screen").contains("None of your contacts run with Start2Run yet"))
    }

    @Test
    fun theTokenThePushServiceGetsIsSentWithTheDevice() {
        val session = logIn()
        // The token is delivered as if from the push service. devicesOf maps devices to tokens,
        // and exactly one device with this token is expected.
        session.run("push token token-42")

        assertEquals(listOf("token-42"), api.devicesOf(email).values.toList())
    }

    @Test
    fun connectAndDisconnectStravaThroughTheIntegrationsRedirect() {
        val session = settings()
        session.run("tap Integrations")
        session.run("tap Strava")
        // Strava's page opens in the browser, which comes back to the app's redirect with a code
        val browser = session.run("tap buttonPositiveImage")
        val state = Regex("[?&]state=([0-9a-f]+)").find(browser)!!.groupValues[1]
        // The redirect brings an authorisation code. Afterwards the app is back on
        // IntegrationsActivity with Strava as the account's only integration.
        session.run("open starttorun://start2run.app/strava/callback?state=$state&code=strava-code-1&scope=read,activity:write")

        assertEquals("IntegrationsActivity", session.on())
        assertEquals(listOf("strava"), api.currentUser(email).integrations!!.map { it.type })

        session.run("tap Strava")
        // Tapping a connected Strava asks for confirmation, and the positive button removes the
        // integration.
        session.run("tap buttonPositive")
        assertEquals(emptyList<Any>(), api.currentUser(email).integrations)
    }

    @Test
    fun manualHeartRateZonesAreKeptAndOutOfRangeValuesRefused() {
        val session = settings()
        session.run("tap \"Heart rate zones\"")
        session.run("tap switchAutoHeartRateZones")
        // Recovery, endurance, intensive, interval and resistance: each zone's minimum and maximum, the last one too high
        listOf(100, 120, 121, 140, 141, 160, 161, 180, 181, 240).forEachIndexed { i, bpm -> session.run("type editTextInput#${i + 1} $bpm") }
        session.run("tap buttonSave")
        assertTrue(session.run("screen").contains("textViewMessage MaterialTextView Each zone must go from a lower to a higher heart rate"))
        session.run("tap OK")
        assertEquals(null, api.currentUser(email).heartbeatZones)

        // Only field #10 changes, from 240 to 200, after which all five pairs are saved in order
        // from recovery to resistance.
        session.run("type editTextInput#10 200")
        session.run("tap buttonSave")

        assertEquals("SettingsListActivity", session.on())
        val zones = api.currentUser(email).heartbeatZones!!
        assertEquals(listOf(listOf(100, 120), listOf(121, 140), listOf(141, 160), listOf(161, 180), listOf(181, 200)),
            listOf(zones.recovery, zones.extensive, zones.intensive, zones.interval, zones.resistance))
    }

    /** The phone's contacts provider, with Bob's e-mail address. */
    class PhoneContacts : ContentProvider() {
        /**
         * Returning true reports the provider as ready.
         */
        override fun onCreate() = true
        /**
         * The arguments are ignored, so every query gets one row: the e-mail MIME type and the
         * address.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?): Cursor =
            MatrixCursor(arrayOf(ContactsContract.Data.MIMETYPE, Email.DATA)).apply { addRow(arrayOf(Email.CONTENT_ITEM_TYPE, "bob@example.com")) }
        /**
         * Writes and type lookups do nothing, since the app only reads contacts here.
         */
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }
}
