package be.meltemex.start2run.start

import android.provider.ContactsContract
import be.meltemex.start2run.R
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.ActiveTime
import be.meltemex.start2run.model.ApiWayPointDate
import be.meltemex.start2run.model.HeartBeatData
import be.meltemex.start2run.model.HeartBeatZone
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.RunSessionHeartBeatZones
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.model.RunSessionWayPointStats
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.map.MapView
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * History and community, through the driver's session on the app as the manifest boots it, with two accounts on the
 * stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class CommunityJobsTest {

    /**
     * Shared by every test in the class: started once before the first test and stopped after the
     * last.
     */
    companion object {
        private lateinit var standIns: StandIns
        /**
         * Read through standIns on each access, so it can only be used after startStandIns has
         * assigned it.
         */
        private val api: StandInApi get() = standIns.api

        @JvmStatic
        @BeforeClass
        fun startStandIns() {
            standIns = StandIns.start()
            // The follow paths in this class take this account as user 1 and the next one as user
            // 2, in the order they are added. Each password is "secret-" plus the part of the
            // address before '@', which logIn rebuilds from the e-mail.
            standIns.addAccount("ann@example.com", "secret-ann")
            standIns.addAccount("bob@example.com", "secret-bob")
        }

        @JvmStatic
        @AfterClass
        fun stopStandIns() = standIns.stop()
    }

    /**
     * The app session opened last, stored here by logIn, secondPhone or a test so that tearDown
     * can close it. It is null until a test opens one.
     */
    private var session: Session? = null

    // Bob's phone after Ann's, or Ann's after Bob's
    private fun secondPhone(email: String): Session {
        // Closes the first account's session and logs out with callApi = false before the second
        // account logs in on the same device.
        session?.close()
        DataManager.logout(callApi = false).blockingAwait()
        return logIn(email)
    }

    // Each job starts from two public accounts that follow no one (runs, cheers and comments are each job's own)
    @After
    fun tearDown() {
        session?.close()
        DataManager.logout(callApi = false).blockingAwait()
        for ((email, other) in listOf("ann@example.com" to 2, "bob@example.com" to 1)) {
            call(email, "DELETE", "api/user/$other/follow")
            call(email, "PATCH", "api/user", "{\"is_private\":false}")
        }
    }

    /**
     * Names the screen the app is on, as the simple class name of the session's current activity,
     * e.g. "ProfileActivity".
     */
    private fun Session.on(): String = activity.javaClass.simpleName

    private fun logIn(email: String): Session = Session.launcher().also { session = it }.apply {
        run("tap buttonClose")
        run("type E-mail $email")
        run("type Password secret-" + email.substringBefore('@'))
        run("tap buttonLogIn")
        run("tap Agree")
        run("tap buttonClose")
    }

    // What a user does on the stand-in from another phone
    private fun call(email: String, method: String, path: String, body: String? = "{}"): String {
        val request = Request.Builder().url(api.url + path).header("Authorization", "Bearer " + api.accessTokenFor(email))
            .method(method, body?.toRequestBody("application/json".toMediaType())).build()
        // A non-success status fails the test with the method, path and status code. Otherwise the
        // whole response body is returned as text, and use closes the response.
        return OkHttpClient().newCall(request).execute().use { check(it.isSuccessful) { "$method $path: ${it.code}" }; it.body!!.string() }
    }

    // A run of 10 minutes on three way points, with its heart rate in the endurance zone
    private fun runOf(email: String): Int {
        // Starts an hour back, so the whole run lies in the past. The three times are start, +5
        // and +10 minutes, which gives the 00:10:00 duration asserted in the saved-run test.
        val start = System.currentTimeMillis() - 3_600_000
        val times = (0..2).map { start + it * 300_000L }
        // The five zones' bounds. The beats 135, 140 and 145 all fall inside the second zone, 130
        // to 149.
        val zones = RunSessionHeartBeatZones(HeartBeatZone(100, 129), HeartBeatZone(130, 149), HeartBeatZone(150, 169), HeartBeatZone(170, 184), HeartBeatZone(185, 200))
        // One active span runs from the first way point's time to the last. There is one beat
        // sample per way point: 135, 140 and 145 bpm. That gives the 140 bpm average and 145 bpm
        // maximum the saved-run test expects.
        val heartRate = HeartRateTraceData(zones, null, listOf(ActiveTime(DateTimeUtil.formatApiWayPointDate(times.first())!!, DateTimeUtil.formatApiWayPointDate(times.last())!!)),
            times.mapIndexed { i, time -> HeartBeatData(135 + i * 5, i * 650.0, ApiWayPointDate(time)) })
        return api.addRun(email, listOf(51.050 to 3.720, 51.055 to 3.725, 51.060 to 3.730).mapIndexed { i, (lat, lon) ->
            RunSessionWayPoint(lat, lon, 10.0, DateTimeUtil.formatApiWayPointDate(times[i]), null, RunSessionWayPointStats(2.2f, 135 + i * 5))
        }, heartRate)
    }

    /**
     * Takes one screen dump and checks every text against it, failing with the whole dump. The
     * dump is returned so a caller can check further, e.g. that a text is absent.
     */
    private fun Session.screenHas(vararg texts: String): String = run("screen").also { screen ->
        texts.forEach { assertTrue("no $it in:\n$screen", screen.contains(it)) }
    }

    @Test
    fun theCommunityTabShowsTheRunsOfFollowedUsers() {
        // Bob's run exists before Ann logs in. Because Ann follows no one, the feed first shows
        // its empty text. Following Bob from search and going back brings his 1.3 km run into the
        // feed.
        runOf("bob@example.com")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.screenHas("Follow other runners to see their runs here")

        session.run("tap editTextSearch")
        session.run("tap Follow")
        session.run("back")

        val screen = session.screenHas("textViewName MaterialTextView Bob Runner", "textDistanceTime MaterialTextView 1.3 km")
        assertTrue(!screen.contains("Follow other runners"))
    }

    @Test
    fun searchAUserFollowThemAndUnfollowFromTheirProfile() {
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap editTextSearch")
        session.run("type editTextSearch bo")
        session.screenHas("Bob Runner")
        session.run("tap Follow")
        session.screenHas("buttonFollowing MaterialButton Following")

        session.run("tap Bob Runner")
        assertEquals("ProfileActivity", session.on())
        session.screenHas("textViewFollowers MaterialTextView 1")
        session.run("tap Unfollow")

        session.screenHas("buttonFollow MaterialButton Follow", "textViewFollowers MaterialTextView 0")
        assertTrue(api.requests().contains("DELETE /api/user/2/follow"))
    }

    @Test
    fun aSavedRunShowsItsStatisticsHeartRateZonesCommentsAndCheeringUsers() {
        val run = runOf("ann@example.com")
        call("bob@example.com", "POST", "api/training-session/$run/cheer")
        call("bob@example.com", "POST", "api/training-session/$run/comment", "{\"message\":\"Well run, Ann\"}")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        // The name on the feed card leads to the profile, and the run card's distance and time
        // open the saved run. deleteOnesOwnRun's return to ProfileActivity shows the same path.
        session.run("tap textViewName")
        session.run("tap textDistanceTime")
        assertEquals("SavedRunOverviewActivity", session.on())
        // The 1.3 km, 00:10:00, 140 bpm and 145 bpm all come from runOf's three points, ten
        // minutes and beats.
        session.screenHas("textViewDistance MaterialTextView 1.3 km", "textViewTime MaterialTextView 00:10:00",
            "textViewAvgBpm MaterialTextView 140 bpm", "textViewMaxBpm MaterialTextView 145 bpm", "chart HeartRateChartView")

        session.run("tap buttonComments")
        session.screenHas("textViewMessage MaterialTextView Well run, Ann")
        // The cheer count opens the list of cheering users, shown in SearchUsersActivity under the
        // title Cheers.
        session.run("tap textViewCheerCount")

        assertEquals("SearchUsersActivity", session.on())
        session.screenHas("textViewTitle MaterialTextView Cheers", "textViewName MaterialTextView Bob Runner")
    }

    @Test
    fun cheerAndUncheerARunOnTheCommunityTab() {
        val run = runOf("bob@example.com")
        call("ann@example.com", "POST", "api/user/2/follow")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap buttonCheer")
        session.screenHas("textViewCheerCount MaterialTextView 1 ")
        session.run("tap buttonCheer")

        session.screenHas("textViewCheerCount MaterialTextView No cheers yet")
        assertTrue(api.requests().containsAll(listOf("POST /api/training-session/$run/cheer", "DELETE /api/training-session/$run/cheer")))
    }

    @Test
    fun aCommentIsAddedNotWhenEmptyAnotherReportedAndOnesOwnDeleted() {
        val run = runOf("ann@example.com")
        call("bob@example.com", "POST", "api/training-session/$run/comment", "{\"message\":\"Windy today\"}")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap textViewName")
        session.run("tap textDistanceTime")
        session.run("tap buttonComments")
        session.run("tap \"Write a comment\"")
        assertEquals("AddCommentActivity", session.on())
        // An empty comment is not sent: the driver answers a tap on the disabled send button with
        // an error text instead of failing.
        assertTrue(session.run("tap buttonSend").startsWith("error: buttonSend is disabled"))
        session.run("type editTextComment Thanks, Bob")
        session.run("tap buttonSend")
        session.screenHas("textViewMessage MaterialTextView Windy today", "textViewMessage MaterialTextView Thanks, Bob")

        // The run's options come first, then each comment's
        session.run("tap buttonOptions 2")
        // With the run's menu counted first, menu 2 belongs to Bob's comment, which is listed
        // first. Ann reports it and confirms with OK.
        session.run("tap Report")
        session.run("tap OK")
        // Menu 3 belongs to Ann's own comment. It must offer Delete and must not offer Report.
        session.run("tap buttonOptions 3")
        session.screenHas("MaterialButton Delete")
        assertTrue(!session.run("screen").contains("MaterialButton Report"))
        session.run("tap Delete")
        // The delete is confirmed in a dialog. Afterwards only Bob's comment is left on screen.
        session.run("tap buttonPositive")

        val screen = session.screenHas("Windy today")
        assertTrue(screen, !screen.contains("Thanks, Bob"))
        // The assertions expect exactly two comment requests in the log, in this order: the
        // report, then the delete.
        val commentIds = api.requests().filter { it.startsWith("POST /api/comment/") || it.startsWith("DELETE /api/comment/") }
        assertEquals(2, commentIds.size)
        assertTrue(commentIds[0].endsWith("/report") && commentIds[1].startsWith("DELETE"))
    }

    @Test
    fun deleteOnesOwnRun() {
        val run = runOf("ann@example.com")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap textViewName")
        session.run("tap textDistanceTime")
        session.run("tap buttonOptions")
        session.run("tap buttonDelete")
        session.run("tap buttonPositive")

        assertEquals("ProfileActivity", session.on())
        session.screenHas("textViewEmpty MaterialTextView You have no runs yet.")
        assertTrue(api.requests().contains("DELETE /api/training-session/$run"))
    }

    @Test
    fun aProfileWithItsYearlyStatisticsChartsAndAYearFromTheSheet() {
        runOf("ann@example.com")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap textViewName")
        session.run("tap buttonStats")
        session.screenHas("textViewYear MaterialTextView 2026", "textViewSessions MaterialTextView", "chartView ChartView", "textViewTotalDistance")
        // The year label opens a sheet that offers All time next to a selected radio button.
        // Choosing All time keeps the chart and shows the Total and Per month labels.
        session.run("tap textViewYear")
        session.screenHas("textViewYear MaterialTextView All time", "radioButtonYear MaterialRadioButton [x]")
        session.run("tap \"All time\"")

        session.screenHas("textViewYear MaterialTextView All time", "chartView ChartView", "Total", "Per month")
    }

    @Test
    fun theMedalsGridAndAnAwardsDetail() {
        // Bob's medals (his runs are never deleted here, so each award keeps its run)
        runOf("bob@example.com")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap editTextSearch")
        session.run("tap \"Bob Runner\"")
        session.run("tap buttonStats")
        session.run("tap \"View all\"")
        assertEquals("MedalsActivity", session.on())
        assertEquals(api.catalogue.medals.size.coerceAtMost(20), Regex("imageMedal ").findAll(session.run("screen")).count())

        // Taps the first medal. Its detail opens inside MedalsActivity with the First run award.
        session.run("tap imageMedal")
        assertEquals("MedalsActivity", session.on())
        session.screenHas("awardView AwardView", "textViewAwardName MaterialTextView First run", "You did your first run.")
    }

    @Test
    fun theMapScreenGetsTheRunsTrace() {
        runOf("ann@example.com")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap textViewName")
        session.run("tap textDistanceTime")
        session.run("tap mapView")

        assertEquals("SavedRunMapActivity", session.on())
        // The trace is checked on the map wrapper's polylines instead of in the screen dump.
        val map = session.activity.findViewById<MapView>(R.id.mapView)!!.mapWrapper
        // All polyline points, with repeats dropped by distinct, must be exactly runOf's three way
        // points in the same order.
        assertEquals(listOf(LatLng(51.050, 3.720), LatLng(51.055, 3.725), LatLng(51.060, 3.730)), map.polylines.flatten().distinct())
    }

    @Test
    fun notificationsListedOpenedAndAllMarkedAsRead() {
        val run = runOf("ann@example.com")
        call("bob@example.com", "POST", "api/user/1/follow")
        call("bob@example.com", "POST", "api/training-session/$run/cheer")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap buttonNotifications")
        session.screenHas("Bob Runner cheered for your run.", "Bob Runner started following you.", "buttonMarkAsRead")
        session.run("tap \"Bob Runner cheered for your run.\"")
        assertEquals("SavedRunOverviewActivity", session.on())
        session.run("back")

        // Marking all as read must hide the button and post to the read endpoint.
        session.run("tap buttonMarkAsRead")

        assertTrue(!session.run("screen").contains("buttonMarkAsRead"))
        assertTrue(api.requests().contains("POST /api/notifications/read"))
    }

    @Test
    fun aPrivateUserDeniesThenAcceptsAFollowRequestFromTheNotifications() {
        // Bob is made private first, so Ann's Follow becomes a request and his profile shows only
        // the private view.
        call("bob@example.com", "PATCH", "api/user", "{\"is_private\":true}")
        var session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap editTextSearch")
        session.run("tap Follow")
        session.screenHas("buttonRequested MaterialButton Requested")
        session.run("tap \"Bob Runner\"")
        session.screenHas("textViewPrivateTitle")
        // Switches to Bob on the same device. secondPhone closes Ann's session before he logs in.
        session = secondPhone("bob@example.com")
        session.run("tap tabCommunity")
        session.run("tap buttonNotifications")
        session.screenHas("Ann Runner would like to follow you.")
        session.run("tap Decline")
        // Counts the decision buttons after declining, as a baseline: the accept below must add
        // exactly one.
        val decided = Regex("buttonDecision ").findAll(session.screenHas("buttonDecision")).count()

        // Ann asks again; Bob accepts this time
        call("ann@example.com", "POST", "api/user/2/follow")
        // Leaving and reopening the notifications reloads them with Ann's new request in the list.
        session.run("back")
        session.run("tap buttonNotifications")
        session.run("tap Accept")

        assertEquals(decided + 1, Regex("buttonDecision ").findAll(session.run("screen")).count())
        // Only the last two follow-request answers are compared, so earlier answers in the log do
        // not matter. They must be the deny, then the accept.
        val answers = api.requests().filter { it.startsWith("POST /api/follow-request/") }.takeLast(2)
        assertTrue(answers.toString(), answers[0].endsWith("/deny") && answers[1].endsWith("/accept"))
    }

    // Bob accepts on his phone: Ann's app shows the follow where it loads Bob again, and his run once Community shows again
    @Test
    fun aFollowRequestAcceptedOnTheOtherPhoneShowsAsFollowedAndBringsTheRunsToTheFeed() {
        call("bob@example.com", "PATCH", "api/user", "{\"is_private\":true}")
        runOf("bob@example.com")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap editTextSearch")
        session.run("tap Follow")
        session.screenHas("buttonRequested MaterialButton Requested")
        // A GET goes with a null body. The pending request's id is the digits of the first "id"
        // directly followed by "status":"pending" in Bob's notifications JSON. If there is no
        // match, !! fails the test.
        val notifications = call("bob@example.com", "GET", "api/notifications", null)
        call("bob@example.com", "POST", "api/follow-request/" + Regex("\"id\":(\\d+),\"status\":\"pending\"").find(notifications)!!.groupValues[1] + "/accept")

        // Switching to the Run tab and back makes Community load again, which brings Bob's run
        // into the feed. Search and Bob's profile then show the follow as accepted.
        session.run("back")
        session.run("tap tabRun")
        session.run("tap tabCommunity")
        session.screenHas("textDistanceTime MaterialTextView 1.3 km")
        session.run("tap editTextSearch")
        session.screenHas("buttonFollowing MaterialButton Following")
        session.run("tap \"Bob Runner\"")
        session.screenHas("buttonUnfollow MaterialButton Unfollow", "textViewFollowers MaterialTextView 1")
    }

    // A newly registered user has chosen no privacy yet: the first Community tap opens the wizard
    @Test
    fun aNewUsersFirstCommunityVisitGoesThroughTheWizardWhosePrivacyIsStored() {
        // Registers a fresh account through the screens instead of using logIn. The session is
        // still stored for tearDown.
        val session = Session.launcher().also { session = it }
        session.run("tap buttonClose")
        session.run("tap buttonRegister")
        session.run("type \"First name\" Cleo")
        session.run("type \"Last name\" Novak")
        session.run("type E-mail cleo@example.com")
        session.run("type Password secret-cleo")
        session.run("type \"Repeat password\" secret-cleo")
        session.run("tap buttonRegister")
        session.run("tap Agree")
        session.run("tap buttonSave")
        session.run("tap buttonClose")
        session.run("tap tabCommunity")
        assertEquals("CommunityOnboardingActivity", session.on())
        session.run("tap Next")
        session.screenHas("textViewTitle MaterialTextView Your privacy", "buttonPublic MaterialButton Public")
        session.run("tap Private")
        session.run("tap Next")
        session.screenHas("textViewTitle MaterialTextView Stay in touch")
        session.run("tap buttonSkip")
        session.screenHas("textViewTitle MaterialTextView Find your friends")
        session.run("tap buttonSkip")

        session.screenHas("textViewEmpty MaterialTextView Follow other runners to see their runs here")
        assertTrue(call("cleo@example.com", "GET", "api/user/current", null).contains("\"is_private\":true"))
    }

    @Test
    fun aCommentSentFromARunCardShowsOnTheCardsOfTheProfileAndTheFeed() {
        runOf("bob@example.com")
        call("ann@example.com", "POST", "api/user/2/follow")
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap \"Bob Runner\"")
        session.run("tap \"Write a comment\"")
        session.run("type editTextComment Nice pace")
        session.run("tap buttonSend")
        assertEquals("ProfileActivity", session.on())
        session.screenHas("textViewCommentCount MaterialTextView 1", "textViewMessage MaterialTextView Nice pace")
        session.run("back")
        session.run("tap tabRun")
        session.run("tap tabCommunity")

        session.screenHas("textViewCommentCount MaterialTextView 1", "textViewMessage MaterialTextView Nice pace")
    }

    @Test
    fun theOwnProfileShowsTheNewFollowingCountAfterAFollowFromTheRecommendedFriends() {
        // Installs the contacts provider from SettingsJobsTest, so the Allow contacts step has
        // phone contacts to read.
        Robolectric.setupContentProvider(SettingsJobsTest.PhoneContacts::class.java, ContactsContract.AUTHORITY)
        val session = logIn("ann@example.com")
        session.run("tap tabCommunity")
        session.run("tap \"Allow contacts\"")
        session.run("tap Follow")
        // Ann's own name then opens her profile, where the following count must read 1 after the
        // single Follow.
        session.run("tap \"Ann Runner\"")

        assertEquals("ProfileActivity", session.on())
        session.screenHas("textViewFollowing MaterialTextView 1")
    }
}
