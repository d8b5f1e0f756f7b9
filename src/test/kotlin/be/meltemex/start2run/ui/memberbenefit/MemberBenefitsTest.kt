package be.meltemex.start2run.ui.memberbenefit

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import be.meltemex.start2run.R
import be.meltemex.start2run.StandInSupport
import be.meltemex.start2run.await
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.stubs.StandInApi
import be.meltemex.start2run.ui.home.fragment.MemberBenefitsFragment
import be.meltemex.start2run.ui.memberbenefit.activity.MemberBenefitDetailActivity
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MemberBenefitsTest {

    private lateinit var api: StandInApi

    @Before
    fun setUp() {
        api = StandInSupport.start()
        val app = RuntimeEnvironment.getApplication()
        ImageLoader.init(app)
        AnalyticsHelper.init(app)
        api.addAccount("ann@example.com", "secret-ann", "Ann", "Runner")
        DataManager.logInWithEmail("ann@example.com", "secret-ann").await()
    }

    @After
    fun tearDown() = api.stop()

    @Test
    fun theChallengesTabListsThePromotionsAndArticlesAndOpensAPromotion() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, MemberBenefitsFragment.newInstance()).commitNow()

        waitFor(activity) { findText(activity, "RunShop") != null && findText(activity, "How fast should you run?") != null }

        assertNotNull(findText(activity, "Sore legs after a run"))
        // The promotions shown count as seen: the tab's badge goes
        assertEquals(setOf("1", "2"), PreferencesHelper.seenPromotionIds)

        val getCode = (findText(activity, "RunShop")!!.parent as ViewGroup).findViewById<View>(R.id.buttonGetCode)
        getCode!!.performClick()
        ShadowLooper.idleMainLooper()
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MemberBenefitDetailActivity::class.java.name, started.component?.className)
        assertEquals(1, started.getIntExtra("PROMOTION_ID", -1))
    }

    @Test
    fun aMemberRevealsAndCopiesTheCodeAndOthersAreToldWhyThereIsNone() {
        api.setSubscribed("ann@example.com", true)
        val context = RuntimeEnvironment.getApplication()
        val intent = MemberBenefitDetailActivity.getIntent(context, 1)
        val activity = Robolectric.buildActivity(MemberBenefitDetailActivity::class.java, intent).setup().get()

        waitFor(activity) { findText(activity, "20% off running shoes") != null }
        assertNotNull(findText(activity, "Enter the code at the checkout of the web shop."))

        activity.findViewById<View>(R.id.animationViewScratchableArea)!!.let { (it.parent as View).performClick() }
        waitFor(activity) { findText(activity, "RUNSHOP-A1B2")?.isShown == true }

        activity.findViewById<View>(R.id.buttonCopy)!!.performClick()
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("RUNSHOP-A1B2", clipboard.primaryClip?.getItemAt(0)?.text.toString())
        assertEquals(context.getString(R.string.memberBenefit_codeCopied_message), ShadowToast.getTextOfLatestToast())

        // Without a membership the stand-in hands out no code, and says so
        api.addAccount("bob@example.com", "secret-bob", "Bob", "Walker")
        DataManager.logInWithEmail("bob@example.com", "secret-bob").await()
        val other = Robolectric.buildActivity(MemberBenefitDetailActivity::class.java, MemberBenefitDetailActivity.getIntent(context, 2)).setup().get()
        waitFor(other) { findText(other, "A free sports drink") != null }
        other.findViewById<View>(R.id.animationViewScratchableArea)!!.let { (it.parent as View).performClick() }
        waitFor(other) { findText(other, "Promotions are for members.")?.isShown == true }
        assertTrue(findText(other, "FITDRINK")?.isShown != true)
    }

    private fun waitFor(activity: Activity, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (true) {
            ShadowLooper.idleMainLooper()
            layOut(activity)
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(20)
        }
    }

    private fun layOut(activity: Activity) {
        val root = activity.window.decorView
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 4000)
    }

    private fun findText(activity: Activity, text: String): TextView? = findText(activity.window.decorView, text)

    private fun findText(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
