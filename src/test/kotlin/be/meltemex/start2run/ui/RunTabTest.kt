package be.meltemex.start2run.ui

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.StandInSupport
import be.meltemex.start2run.await
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.ui.chat.activity.ChatActivity
import be.meltemex.start2run.ui.home.fragment.HomeFragment
import be.meltemex.start2run.ui.settings.activity.SelectCoachActivity
import be.meltemex.start2run.ui.trainings.activity.SchemeSelectionActivity
import be.meltemex.start2run.ui.trainings.activity.TrainingSettingsActivity
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper
import be.meltemex.start2run.stubs.StandInApi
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
 * The Run tab: the home screen with the user's training and coach, starting a run through its checks, the coach
 * chat and the coach selection, against the stand-in API.
 */
@RunWith(RobolectricTestRunner::class)
class RunTabTest {

    private lateinit var api: StandInApi
    private val controllers = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        api = StandInSupport.start()
        api.addAccount("ann@example.com", "secret-ann", "Ann", "Runner")
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
    }

    @After
    fun tearDown() {
        controllers.forEach { it.pause().stop().destroy() }
        api.stop()
    }

    @Test
    fun theHomeScreenShowsTheTrainingAndTheCoachAndStartsAnOutdoorRunAfterItsChecks() {
        DataManager.saveSelectedTraining(101).await()
        val home = showHome()

        waitUntil { home.text(R.id.textQuote) == "Hi Ann, ready for today's training?" }
        waitUntil { home.text(R.id.textTitle) == "Walk and run" }
        assertEquals(home.getString(R.string.general_coach_name, "Evy"), home.text(R.id.textCoachName))
        assertEquals("Start to Run 5 km", home.text(R.id.textViewScheme))
        // The scheme's trainings: all four of the first weeks and the others
        val trainings = home.requireView().find<RecyclerView>(R.id.recyclerViewSchemeTrainings)
        waitUntil { (trainings.adapter?.itemCount ?: 0) > 1 }
        assertEquals(View.VISIBLE, home.requireView().find<View>(R.id.schemeGroup).visibility)

        // Without the coach's audio files a run cannot start
        home.requireView().find<Button>(R.id.buttonStart).performClick()
        idle()
        assertEquals(home.getString(R.string.home_error_missingAudioFiles), latestDialogMessage())
        ShadowDialog.getLatestDialog().dismiss()

        // With them, an outdoor run first asks for the location
        RefreshAudioFilesHelper.onLoaded()
        idle()
        home.requireView().find<Button>(R.id.buttonStart).performClick()
        idle()
        val activity = home.requireActivity()
        val requested = shadowOf(activity).lastRequestedPermission
        shadowOf(activity).clearNextStartedActivities()
        assertTrue(Manifest.permission.ACCESS_FINE_LOCATION in requested.requestedPermissions)

        shadowOf(RuntimeEnvironment.getApplication() as Application)
            .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val locationManager = activity.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        activity.onRequestPermissionsResult(requested.requestCode, requested.requestedPermissions, intArrayOf(0, 0))
        idle()

        // Battery optimisation can stop a run: the user is warned once
        assertEquals(home.getString(R.string.batterySaving_alertDialog_message), latestDialogMessage())
        ShadowDialog.getLatestDialog().find<Button>(R.id.buttonNeutral).performClick()
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(
            "be.meltemex.start2run.ui.session.activity.RunSessionActivity",
            shadowOf(activity).nextStartedActivity.component?.className
        )
        // The training is kept on the device for a run without a connection
        assertEquals(101, DataManager.getCachedTraining(101).subscribeOn(io.reactivex.schedulers.Schedulers.io()).blockingGet()?.id)
    }

    @Test
    fun anIndoorRunNeedsTheTreadmillDisclaimerAndTheCoachOpensTheChat() {
        RefreshAudioFilesHelper.onLoaded()
        PreferencesHelper.saveBatteryOptimizationWarningHidden(true)
        val home = showHome()
        val activity = home.requireActivity()
        waitUntil { home.text(R.id.textQuote).isNotEmpty() }

        // No training selected: the scheme asks to be chosen, and the free run is the one card
        assertEquals(View.VISIBLE, home.requireView().find<View>(R.id.textSelectScheme).visibility)

        home.requireView().find<View>(R.id.switchIndoor).performClick()
        home.requireView().find<Button>(R.id.buttonStart).performClick()
        idle()
        val disclaimer = shadowOf(activity).nextStartedActivityForResult
        assertEquals("be.meltemex.start2run.ui.treadmill.activity.TreadmillDisclaimerActivity", disclaimer.intent.component?.className)
        shadowOf(activity).clearNextStartedActivities()

        PreferencesHelper.saveTreadmillDisclaimerAccepted(true)
        shadowOf(activity).receiveResult(disclaimer.intent, AppCompatActivity.RESULT_OK, null)
        idle()
        val treadmills = shadowOf(activity).nextStartedActivity
        assertEquals("be.meltemex.start2run.ui.treadmill.activity.TreadmillsActivity", treadmills.component?.className)

        home.requireView().find<View>(R.id.viewCoach).performClick()
        assertEquals(ChatActivity::class.java.name, shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun theCoachChatsWithOptionsAndLinks() {
        val chat = start(ChatActivity::class.java)
        val list = chat.find<RecyclerView>(R.id.recyclerViewChat)
        waitUntil { chat.find<View>(R.id.viewLoading).visibility == View.GONE }
        assertEquals(0, list.adapter!!.itemCount)

        chat.find<Button>(R.id.buttonStartChat).performClick()
        waitUntil({ list.shownTexts() }) { list.shownTexts().contains("How fast should I run?") }
        assertTrue(list.shownTexts().contains("Hi Ann! What would you like to talk about?"))

        // An answer: it shows at once, then the coach's reply with a link
        list.findContainingItemView(list.findViewWithText("How fast should I run?"))!!.performClick()
        waitUntil { list.shownTexts().contains("Thanks!") }
        assertTrue(list.shownTexts().contains("How fast should I run?"))
        assertTrue(list.shownTexts().contains("Slow enough to talk while you run: an easy pace builds your endurance."))
        val action = (0 until list.childCount).map { list.getChildAt(it) }
            .first { list.getChildViewHolder(it).itemViewType == 3 }
        action.find<View>(R.id.layoutAction).performClick()
        assertEquals(api.url + "files/pages/article-1.html", shadowOf(chat).nextStartedActivity.data.toString())

        // The chat is kept: it is there again when the screen opens anew
        val again = start(ChatActivity::class.java)
        val againList = again.find<RecyclerView>(R.id.recyclerViewChat)
        waitUntil { againList.shownTexts().contains("Thanks!") }
    }

    @Test
    fun theUserChoosesAnotherCoach() {
        val selectCoach = start(SelectCoachActivity::class.java)
        val list = selectCoach.find<RecyclerView>(R.id.recyclerViewCoaches)
        waitUntil { list.shownTexts().any { it.startsWith("Tom") } }
        assertTrue(list.shownTexts().contains(selectCoach.getString(R.string.selectCoach_allCoaches_title)))

        list.findContainingItemView(list.findViewWithText { it.startsWith("Tom") })!!.performClick()
        selectCoach.find<Button>(R.id.buttonSelect).performClick()
        waitUntil { selectCoach.isFinishing }
        assertEquals(2, PreferencesHelper.getCoachId())
        assertEquals("Tom", PreferencesHelper.getCoachName())
    }

    @Test
    fun theUserPicksASchemeAndItsTrainingInTheTrainingSettings() {
        val context = RuntimeEnvironment.getApplication()
        val settings = start<TrainingSettingsActivity>(TrainingSettingsActivity.getIntent(context, 0, 0))
        val list = settings.find<RecyclerView>(R.id.recyclerViewTrainingDetail)
        waitUntil { list.shownTexts().contains(settings.getString(R.string.trainingDetail_labelSelectScheme)) }

        // The scheme row opens the scheme selection, which returns the picked scheme
        list.findContainingItemView(list.findViewWithText(settings.getString(R.string.trainingDetail_labelSelectScheme)))!!
            .find<View>(R.id.viewSchemeClickableArea).performClick()
        val schemeRequest = shadowOf(settings).nextStartedActivityForResult
        assertEquals(SchemeSelectionActivity::class.java.name, schemeRequest.intent.component?.className)

        val schemes = start<SchemeSelectionActivity>(schemeRequest.intent)
        val schemeList = schemes.find<RecyclerView>(R.id.listSchemes)
        waitUntil { schemeList.shownTexts().contains("Start to Run 10 km") }
        assertTrue(schemeList.shownTexts().contains("Start to run"))
        schemeList.findContainingItemView(schemeList.findViewWithText("Start to Run 5 km"))!!.performClick()
        assertTrue(schemes.isFinishing)
        assertEquals(AppCompatActivity.RESULT_OK, shadowOf(schemes).resultCode)
        shadowOf(settings).receiveResult(schemeRequest.intent, AppCompatActivity.RESULT_OK, shadowOf(schemes).resultIntent)

        // The scheme's first training is proposed; selecting it makes it the user's training
        waitUntil { list.shownTexts().contains("Walk and run") }
        assertTrue(list.shownTexts().contains("Start to Run 5 km"))
        settings.find<Button>(R.id.buttonSelect).performClick()
        waitUntil { PreferencesHelper.selectedTraining == 101 }
        assertEquals(1, PreferencesHelper.getSelectedScheme())
    }

    @Test
    fun whenTheApiIsDownTheSchemeSaysSoAndTheTrainingAndFreeRunStayAtHand() {
        DataManager.saveSelectedTraining(201).await()
        api.setReachable(false)
        val home = showHome()

        waitUntil { home.text(R.id.textErrorScheme) == home.getString(R.string.general_error_title) }
        assertEquals(View.VISIBLE, home.requireView().find<View>(R.id.textErrorScheme).visibility)
        // The user's training is known from the log-in: its card is there, and so is the free run
        waitUntil { home.text(R.id.textTitle) == "Six kilometres" }
        val pager = home.requireView().find<androidx.viewpager.widget.ViewPager>(R.id.pagerTrainings)
        assertEquals(2, pager.adapter!!.count)
    }

    //region Helpers

    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> android.app.Activity.find(id: Int): T = findViewById<T>(id)!!

    private fun <T : View> android.app.Dialog.find(id: Int): T = findViewById<T>(id)!!

    private fun showHome(): HomeFragment {
        val activity = start(AppCompatActivity::class.java)
        val fragment = HomeFragment.newInstance()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle()
        return fragment
    }

    private fun <T : android.app.Activity> start(activityClass: Class<T>): T =
        start(android.content.Intent(RuntimeEnvironment.getApplication(), activityClass))

    @Suppress("UNCHECKED_CAST")
    private fun <T : android.app.Activity> start(intent: android.content.Intent): T {
        val activityClass = Class.forName(intent.component!!.className) as Class<T>
        val controller = Robolectric.buildActivity(activityClass, intent).setup()
        controllers += controller
        return controller.get()
    }

    private fun HomeFragment.text(id: Int): String =
        requireView().findViewById<TextView>(id)?.text?.toString().orEmpty()

    private fun latestDialogMessage(): String =
        ShadowDialog.getLatestDialog().find<TextView>(R.id.textViewMessage).text.toString()

    private fun RecyclerView.shownTexts(): List<String> {
        layOut(this)
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (view is TextView) texts += view.text.toString()
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(this)
        return texts
    }

    private fun RecyclerView.findViewWithText(text: String): View = findViewWithText { it == text }

    private fun RecyclerView.findViewWithText(matches: (String) -> Boolean): View {
        layOut(this)
        val found = mutableListOf<View>()
        fun collect(view: View) {
            if (view is TextView && matches(view.text.toString())) found += view
            if (view is android.view.ViewGroup) (0 until view.childCount).forEach { collect(view.getChildAt(it)) }
        }
        collect(this)
        return found.firstOrNull() ?: throw AssertionError("No view with the text among ${shownTexts()}")
    }

    private fun layOut(view: View) {
        view.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, 1080, 4000)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    // Rx work runs on other threads and posts its results to the main looper
    private fun waitUntil(describe: () -> Any? = { null }, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            if (condition()) return
            if (System.currentTimeMillis() > end) throw AssertionError("The condition was not met in time: ${describe()}")
            Thread.sleep(20)
        }
    }

    //endregion
}
