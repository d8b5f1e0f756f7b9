package be.meltemex.start2run.ui

import android.graphics.Bitmap
import android.graphics.Color
import android.location.Location
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.StandInSupport
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.await
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.first
import be.meltemex.start2run.model.RunSessionEventType
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.service.model.gps.WayPoint
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.ui.community.fragment.CommunityFragment
import be.meltemex.start2run.ui.history.activity.SavedRunOverviewActivity
import be.meltemex.start2run.ui.history.viewmodel.SavedRunMapViewModel
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.ui.profile.activity.ProfileActivity
import be.meltemex.start2run.ui.profile.viewmodel.MedalsViewModel
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.FollowButton
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager
import eightbitlab.com.blurview.RenderScriptBlur
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The community jobs against the stand-in API: the followed users' runs on the community tab (cheered from there),
 * a user's profile with its statistics, a private profile, a run's map, the medals; and the flow layout and blur
 * that replace the unserved libraries.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SocialTest {

    private lateinit var api: StandInApi
    private var bobId = 0
    private var bobRunId = 0

    @Before
    fun setUp() {
        api = StandInSupport.start()
        AnalyticsHelper.init(RuntimeEnvironment.getApplication())
        api.addAccount("ann@example.com", "secret-ann", "Ann", "Runner")
        bobId = api.addAccount("bob@example.com", "secret-bob", "Bob", "Jogger")
        DataManager.logInWithEmail("bob@example.com", "secret-bob").await()
        bobRunId = saveRun(2400.0)
        DataManager.logout().await()
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
    }

    @After
    fun tearDown() = api.stop()

    @Test
    fun theCommunityTabShowsTheRunsOfFollowedUsersToCheer() {
        DataManager.followUser(DataManager.searchUsers("Bob").first().data.users.single()).await()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val container = FrameLayout(activity).apply { id = View.generateViewId() }
        activity.setContentView(container)
        activity.supportFragmentManager.beginTransaction().add(container.id, CommunityFragment.newInstance()).commitNow()

        val list = activity.findViewById<RecyclerView>(R.id.recyclerViewCommunity)!!
        waitUntil { layOut(list); texts(list).contains("Bob Jogger") }
        assertTrue(texts(list).contains("Ann Runner")) // the own profile card
        assertTrue(texts(list).contains(activity.getString(R.string.social_community_feed_title)))

        val card = (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).contains("Bob Jogger") }
        card.findViewById<View>(R.id.buttonCheer)!!.performClick()
        waitUntil { ApiManager.getRunSession(bobRunId).await().hasCheered }
        // The loaded runs take the cheer
        waitUntil { DataManager.getCommunityData().filter { !it.isLoadingRunSessions }.first().runSessions.single().runSession.hasCheered }
    }

    @Test
    fun aProfileShowsTheRunsAndTheStatisticsOfTheYearOrOnlyThatItIsPrivate() {
        val controller = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.getIntent(RuntimeEnvironment.getApplication(), bobId)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerViewProfile)!!
        waitUntil { layOut(list); debugTexts = texts(list); list.findViewById<View>(R.id.textDistanceTime) != null }
        assertEquals("Bob Jogger", controller.get().findViewById<TextView>(R.id.textViewTitle)!!.text.toString())

        // Follow Bob from his profile, then look at his statistics
        // The follow button's own button is the first of its views
        (list.findViewById<FollowButton>(R.id.buttonFollow)!!.getChildAt(0) as Button).performClick()
        waitUntil { DataManager.getFollowingUsers("").first().data.users.any { it.id == bobId } }
        list.findViewById<Button>(R.id.buttonStats)!!.performClick()
        waitUntil { layOut(list); list.findViewById<TextView>(R.id.textViewSessions)?.text?.toString() == "1" }
        assertEquals("2.4", list.findViewById<TextView>(R.id.textViewDistance)!!.text.toString().replace(',', '.'))
        controller.pause().stop().destroy()

        val carolId = api.addAccount("carol@example.com", "secret-carol", "Carol", "Hidden", isPrivate = true)
        val privateProfile = Robolectric.buildActivity(ProfileActivity::class.java, ProfileActivity.getIntent(RuntimeEnvironment.getApplication(), carolId)).setup().get()
        val privateList = privateProfile.findViewById<RecyclerView>(R.id.recyclerViewProfile)!!
        waitUntil { layOut(privateList); privateList.findViewById<View>(R.id.textViewPrivateTitle) != null }
        assertTrue(texts(privateList).contains(privateProfile.getString(R.string.profile_private_description_label, "Carol")))
    }

    @Test
    fun aSavedRunShowsItsRunnerStatisticsAndMapAndTheMedalsComeFromTheApi() {
        val overview = Robolectric.buildActivity(SavedRunOverviewActivity::class.java, SavedRunOverviewActivity.getIntent(RuntimeEnvironment.getApplication(), bobRunId)).setup().get()
        val overviewList = overview.findViewById<RecyclerView>(R.id.recyclerViewSavedRunOverview)!!
        waitUntil { layOut(overviewList); texts(overviewList).contains("Bob Jogger") }
        assertTrue(texts(overviewList).contains(overview.getString(R.string.trainingSessionDetail_sectionTitle_statistics)))

        val map = SavedRunMapViewModel(bobRunId)
        map.runSessionWayPointsLiveData.observeForever { }
        waitUntil { map.runSessionWayPointsLiveData.value != null }
        assertEquals(3, map.runSessionWayPointsLiveData.value!!.runSessionWayPoints!!.size)

        DataManager.logout().await()
        DataManager.logInWithEmail("bob@example.com", "secret-bob").await()
        val medals = MedalsViewModel(null)
        medals.contentLiveData.observeForever { }
        waitUntil { medals.contentLiveData.value?.medals?.isNotEmpty() == true }
        val content = medals.contentLiveData.value!!
        assertEquals(api.catalogue.medals.size.coerceAtMost(20), content.medals.size)
        val earned: MedalListItem = content.medals.first { it.medal.earnedAt != null }
        medals.onAwardClicked(earned)
        assertEquals(bobRunId, medals.awardLiveData.value!!.runSession.id)
        medals.onAwardClicked(content.medals.firstOrNull { it.medal.earnedAt == null } ?: earned)
        medals.onCloseAwardClicked()
        assertEquals(null, medals.awardLiveData.value)
    }

    @Test
    fun theFlowLayoutWrapsItsItemsAndTheBlurSpreadsThePixels() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val list = RecyclerView(activity).apply {
            layoutManager = FlowLayoutManager()
            adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
                override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                    object : RecyclerView.ViewHolder(View(parent.context).apply { layoutParams = ViewGroup.LayoutParams(400, 100) }) {}

                override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = Unit
                override fun getItemCount() = 5
            }
        }
        activity.setContentView(list)
        layOut(list)
        // Two items fit on a line of 1000 pixels
        assertEquals(listOf(0, 400, 0, 400, 0), (0 until 5).map { list.getChildAt(it).left })
        assertEquals(listOf(0, 0, 100, 100, 200), (0 until 5).map { list.getChildAt(it).top })

        val bitmap = Bitmap.createBitmap(9, 1, Bitmap.Config.ARGB_8888).apply { setPixel(4, 0, Color.WHITE) }
        val blurred = RenderScriptBlur(activity).blur(bitmap, 4f)
        val reds = (0 until 9).map { Color.red(blurred.getPixel(it, 0)) }
        assertTrue(reds[4] in 1 until 255)
        assertTrue(reds[3] > 0 && reds[5] > 0)
        assertEquals(reds[3], reds[5])
    }

    // A run of Bob's: saved on the device as the run engine does, then saved to the API
    private fun saveRun(distance: Double): Int {
        val start = System.currentTimeMillis() - 1_200_000
        val session = TrainingSession(null, TrainingSessionType.OUTDOOR, null, start).apply { this.distance = distance }
        DataManager.insertRunSessionInCache(session).await()
        DataManager.insertRunSessionEvent(start, RunSessionEventType.START, start).await()
        listOf(LatLng(51.050, 3.720), LatLng(51.055, 3.725), LatLng(51.060, 3.730)).forEachIndexed { index, position ->
            val location = Location("gps").apply { latitude = position.latitude; longitude = position.longitude }
            DataManager.insertRunSessionWayPointInCache(start, WayPoint(location, position, start + index * 300_000L, false, null)).await()
        }
        session.endTime = start + 900_000
        DataManager.insertRunSessionEvent(start, RunSessionEventType.END, session.endTime).await()
        DataManager.updateRunSessionInCache(session).await()
        return DataManager.saveRunSession(DataManager.getRunSessionsFromCache().first().single()).await().id
    }

    private var debugTexts: Any? = null

    private fun waitUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "Timed out: " + debugTexts }
            Thread.sleep(20)
        }
    }

    private fun layOut(view: View) {
        shadowOf(Looper.getMainLooper()).idle()
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 4000)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
