package be.meltemex.start2run.start

import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.utils.DateTimeUtil
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

/**
 * The Run tab's jobs, through the driver's session on the app from its start: the user's scheme on the home tab,
 * changing the scheme and the training, a training's detail, clearing a scheme's progress, choosing another coach,
 * the coach chat and a training that asks for a subscription.
 */
@RunWith(RobolectricTestRunner::class)
class RunTabJobsTest {

    /**
     * Started once for the class and stopped after the last test. api reads through standIns, so
     * it only works after startStandIns.
     */
    companion object {
        private lateinit var standIns: StandIns
        private val api: StandInApi get() = standIns.api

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
     * The app session opened last, stored by logIn so that tearDown can close it.
     */
    private var session: Session? = null

    @After
    fun tearDown() {
        session?.close()
    }

    @Test
    fun theHomeTabShowsTheUsersSchemeWithItsTrainings() {
        val email = account("ann", selectedTraining = 102)

        val screen = logIn(email).run("screen")

        assertTrue(screen, screen.contains("textViewScheme MaterialTextView Start to Run 5 km"))
        assertTrue(screen.contains("textTitle MaterialTextView Longer runs"))
        listOf("01", "02", "03", "04").forEach { assertTrue(screen.contains("textViewTrainingNumber MaterialTextView $it")) }
        assertTrue(screen.contains("textQuote MaterialTextView Hi Ann, ready for today's training?"))
    }

    @Test
    fun changeTheSchemeAndThenTheTrainingIsKeptAndShownOnReturn() {
        val email = account("bob")
        val session = logIn(email)
        session.run("tap \"Choose a training plan\"")
        assertEquals("TrainingSettingsActivity", session.on())
        session.run("tap viewSchemeClickableArea")
        session.run("tap \"Start to Run 10 km\"")
        session.run("tap viewTrainingClickableArea")
        assertEquals("TrainingSelectionActivity", session.on())
        session.run("tap 02")
        assertTrue(session.run("screen").contains("textViewTrainingName MaterialTextView Eight kilometres"))

        session.run("tap buttonSelect")
        // Select stores the training, and Close leaves the settings flow back to the home tabs.
        session.run("tap buttonClose")

        assertEquals(202, asUser(email, "GET", "api/user/current")["data"].asJsonObject["selected_training"].asJsonObject["id"].asInt)
        val screen = session.run("screen")
        assertEquals(screen, "HomeTabsActivity", session.on())
        assertTrue(screen.contains("textViewScheme MaterialTextView Start to Run 10 km"))
        assertTrue(screen.contains("textTitle MaterialTextView Eight kilometres"))
        // 3 km, 200 m and 3 km: the trainings' distances to the decimal, not 0.1 km short
        assertTrue(screen, screen.contains("textViewDuration MaterialTextView 6.2 km") && screen.contains("textDescription MaterialTextView 8.2 km"))
    }

    @Test
    fun aTrainingsDetailShowsItsSegmentsAndPagesToTheNextOne() {
        // The account is subscribed, so the training's segments with their durations are shown,
        // unlike in the last test. buttonNext pages from training 01 to the next one.
        val email = account("cas", selectedTraining = 101)
        api.setSubscribed(email, true)
        val session = logIn(email)

        session.run("tap 01")

        var screen = session.run("screen")
        assertEquals(screen, "TrainingDetailActivity", session.on())
        assertTrue(screen.contains("textViewTrainingName MaterialTextView Walk and run"))
        assertTrue(screen.contains("textDuration MaterialTextView 5'"))
        assertTrue(screen.contains("textDuration MaterialTextView 1'30\""))
        session.run("tap buttonNext")
        screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewTrainingName MaterialTextView Longer runs"))
        assertTrue(screen.contains("textDuration MaterialTextView 2'"))
    }

    @Test
    fun clearASchemesProgress() {
        val email = account("dirk", selectedTraining = 101)
        asUser(email, "POST", "api/training-session",
            """{"started_at": "${DateTimeUtil.formatApiDate(System.currentTimeMillis())}", "distance": 2000, "effective_time": 900, "type": "outdoor", "training_id": 101, "completed": 1}""")
        assertEquals(1, completedTrainings(email))
        val session = logIn(email)
        assertTrue(session.run("screen").contains("textTitle MaterialTextView Longer runs"))

        session.run("tap buttonOther")
        session.run("tap viewTrainingClickableArea")
        session.run("tap buttonOptions")
        session.run("tap \"Clear progress\"")
        session.run("tap buttonPositive")

        assertEquals(0, completedTrainings(email))
        assertEquals("TrainingSelectionActivity", session.on())
    }

    @Test
    fun chooseAnotherCoachAndSeeItOnHome() {
        // A member of Tom's bundle whose coach is still Evy
        val email = account("eva")
        // Stores a subscription with its product id and purchase token and marks the account
        // subscribed. Home must still show Evy, and Start then explains that Evy needs a
        // subscription.
        asUser(email, "POST", "api/subscription", """{"data": {"product_id": "be.meltemex.start2run.tom.yearly", "purchase_token": "token-eva"}}""")
        api.setSubscribed(email, true)
        val session = logIn(email)
        assertTrue(session.run("screen").contains("textCoachName MaterialTextView Coach Evy"))

        session.run("tap buttonStart")
        assertTrue(session.run("screen").contains("textViewMessage MaterialTextView Evy coaches with a subscription. Get one, or choose another coach."))
        session.run("tap \"Choose another coach\"")
        assertEquals("SelectCoachActivity", session.on())
        session.run("tap \"Tom (EN)\"")
        session.run("tap buttonSelect")

        val screen = session.run("screen")
        assertEquals(screen, "HomeTabsActivity", session.on())
        assertTrue(screen.contains("textCoachName MaterialTextView Coach Tom"))
        assertEquals(2, asUser(email, "GET", "api/user/current")["data"].asJsonObject["coach"].asJsonObject["id"].asInt)
    }

    @Test
    fun openTheChatStartItPickAnOptionAndGetTheCoachsAnswer() {
        val session = logIn(account("fien"))

        // The coach view opens the chat. Each option tapped appears as the user's message,
        // followed by the coach's answer and the next options.
        session.run("tap viewCoach")
        assertEquals("ChatActivity", session.on())
        session.run("tap \"Hey Evy!\"")
        assertTrue(session.run("screen").contains("Hi Fien! What would you like to talk about?"))
        session.run("tap \"How fast should I run?\"")

        val screen = session.run("screen")
        assertTrue(screen, screen.contains("textViewMessage MaterialTextView How fast should I run?"))
        assertTrue(screen.contains("Slow enough to talk while you run: an easy pace builds your endurance."))
        assertTrue(screen.contains("textViewOption MaterialTextView Thanks!"))
        assertTrue(session.run("tap \"Read more\"").contains("outside: android.intent.action.VIEW ${api.url}files/pages/article-1.html"))
        // The chat is kept: it is there again when the chat opens anew
        session.run("tap buttonClose")
        session.run("tap viewCoach")
        assertTrue(session.run("screen").contains("textViewOption MaterialTextView Thanks!"))
    }

    @Test
    fun aTrainingThatTheSubscriptionDoesNotCoverAsksForASubscription() {
        // Training 201 on an account with no subscription shows the subscription message and no
        // segment durations. The subscription screen must open without any purchase token being
        // stored for this account.
        val email = account("gert", selectedTraining = 201)
        val session = logIn(email)

        session.run("tap 01")

        val screen = session.run("screen")
        assertTrue(screen, screen.contains("The trainings of this plan come with a subscription."))
        assertFalse(screen.contains("textDuration"))
        session.run("tap buttonShowSubscriptions")
        assertEquals("SubscriptionActivity", session.on())
        assertTrue(api.purchaseTokens(email).isEmpty())
    }

    //region Helpers

    private fun Session.on(): String = activity.javaClass.simpleName

    /** A new account on the stand-in, with the training it selected before; answers its e-mail address. */
    private fun account(name: String, selectedTraining: Int? = null): String {
        // The password follows the same "secret-" plus name pattern that logIn rebuilds from the
        // address. The PATCH only runs when a training is given.
        val email = "$name@example.com"
        standIns.addAccount(email, "secret-$name")
        if (selectedTraining != null) asUser(email, "PATCH", "api/user", """{"selected_training_id": $selectedTraining}""")
        return email
    }

    /** Starts the app and logs in through its screens, on to the home tabs. */
    private fun logIn(email: String): Session = Session.launcher().also { session = it }.apply {
        // After Agree the subscription screen may show. It is closed if so, because the final
        // assert requires the home tabs.
        run("tap buttonClose")
        run("type E-mail $email")
        run("type Password secret-${email.substringBefore('@')}")
        run("tap buttonLogIn")
        run("tap Agree")
        if (on() == "SubscriptionActivity") run("tap buttonClose")
        assertEquals("HomeTabsActivity", on())
    }

    /** A call to the API stand-in as the user would make it from another device; answers the JSON body. */
    private fun asUser(email: String, method: String, path: String, json: String = ""): JsonObject {
        // Sends as the user by bearer token, with JSON headers. An empty json string sends no
        // body, which GET needs.
        val request = HttpRequest.newBuilder(URI(api.url + path)).header("Authorization", "Bearer " + api.accessTokenFor(email))
            .header("Content-Type", "application/json").header("Accept", "application/json")
            .method(method, if (json.isEmpty()) HttpRequest.BodyPublishers.noBody() else HttpRequest.BodyPublishers.ofString(json)).build()
        val body = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString()).body()
        // The body is parsed whatever the status. An empty body gives an empty JsonObject.
        return if (body.isEmpty()) JsonObject() else JsonParser.parseString(body).asJsonObject
    }

    /**
     * Counts the trainings of scheme 1 that have at least one completed session. For example, it
     * gives 1 after clearASchemesProgress posts its session and 0 once progress is cleared.
     */
    private fun completedTrainings(email: String): Int =
        asUser(email, "GET", "api/scheme/1/trainings")["data"].asJsonArray.count { it.asJsonObject["completed_training_sessions_count"].asInt > 0 }

    //endregion
}
