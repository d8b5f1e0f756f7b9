package be.meltemex.start2run.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem
import be.ixvofen.core.ui.views.LoadingButton
import be.ixvofen.core.util.HtmlUtil
import be.meltemex.start2run.R
import be.meltemex.start2run.ui.base.list.FragmentPagerAdapter
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.Dialog
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class UiInfrastructureTest {

    private val activity: AppCompatActivity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

    /** An adapter of text rows, keyed by the text before the colon; it takes changes as payloads. */
    private class TextAdapter : BaseAdapter() {
        val bound = mutableListOf<String>()
        val diffBound = mutableListOf<String>()

        override fun getDiffCallback(oldData: List<ListItem>, newData: List<ListItem>): DiffUtil.Callback =
            object : BaseDiffCallback(oldData, newData) {
                override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?) =
                    (oldData as String).substringBefore(':') == (newData as String).substringBefore(':')

                override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?) = oldData == newData

                override fun getChangePayload(viewType: Int, oldData: Any?, newData: Any?): Any? =
                    newData.takeIf { viewType == 1 }
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
            bound += item as String
            (holder.itemView as TextView).text = item
        }

        override fun bindDiff(holder: RecyclerView.ViewHolder, diffPayload: Any): Boolean {
            diffBound += diffPayload as String
            (holder.itemView as TextView).text = diffPayload
            return true
        }
    }

    private fun showList(adapter: RecyclerView.Adapter<*>, vararg decorations: RecyclerView.ItemDecoration): RecyclerView {
        val recyclerView = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            this.adapter = adapter
            decorations.forEach { addItemDecoration(it) }
        }
        activity.setContentView(recyclerView, ViewGroup.LayoutParams(1000, 2000))
        layOut(recyclerView)
        return recyclerView
    }

    private fun layOut(view: View) {
        ShadowLooper.idleMainLooper()
        view.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1000, 2000)
    }

    @Test
    fun adapterShowsItemsByViewTypeAndBindsChangesAsPayloads() {
        val adapter = TextAdapter()
        val recyclerView = showList(adapter)

        adapter.setData(listOf(ListItem(1, "a:1"), ListItem(2, "b:1")))
        layOut(recyclerView)
        assertEquals(2, adapter.itemCount)
        assertEquals(2, adapter.getItemViewType(1))
        assertEquals(listOf("a:1", "b:1"), adapter.bound)

        adapter.bound.clear()
        adapter.setData(listOf(ListItem(1, "a:2"), ListItem(2, "b:2"), ListItem(2, "c:1")))
        layOut(recyclerView)
        // Type 1 takes its change as a payload, type 2 (no payload) is bound anew, c is new
        assertEquals(listOf("a:2"), adapter.diffBound)
        assertTrue(adapter.bound.containsAll(listOf("b:2", "c:1")))
        assertEquals(listOf("a:2", "b:2", "c:1"), (0 until 3).map { (recyclerView.getChildAt(it) as TextView).text.toString() })
        assertEquals(ListItem(1, "a:2"), ListItem(1, "a:2"))
    }

    @Test
    fun dialogButtonsRunTheirListenerAndDismissUnlessTold() {
        var positive = 0
        var cancelled = false
        val dialog = Dialog(activity)
            .setTitle(R.string.general_error_title)
            .setMessage(message = "Something went wrong")
            .setPositiveButton(R.string.general_button_retry, null, false) { positive++ }
            .setNegativeButton(R.string.general_button_cancel)
            .setCancelListener { cancelled = true }
        dialog.show()
        val shown = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("General", shown.findViewById<TextView>(R.id.textViewTitle)!!.text.toString())
        assertEquals("Something went wrong", shown.findViewById<TextView>(R.id.textViewMessage)!!.text.toString())
        assertEquals(View.GONE, shown.findViewById<View>(R.id.buttonNeutral)!!.visibility)

        shown.findViewById<Button>(R.id.buttonPositive)!!.performClick()
        assertEquals(1, positive)
        assertTrue(dialog.isShowing)

        shown.findViewById<Button>(R.id.buttonNegative)!!.performClick()
        assertFalse(dialog.isShowing)
        assertFalse(cancelled)

        var loggedOut = false
        val locked = Dialog(activity)
            .setMessage(message = "Locked")
            .setPositiveButton(R.string.general_button_ok) { loggedOut = true }
            .noAutoDismiss()
        locked.show()
        val lockedView = ShadowDialog.getLatestDialog()
        lockedView.findViewById<Button>(R.id.buttonPositive)!!.performClick()
        assertTrue(loggedOut)
        assertTrue(locked.isShowing)
        locked.setLoading(true)
        assertFalse(lockedView.findViewById<Button>(R.id.buttonPositive)!!.isEnabled)
        assertEquals(View.VISIBLE, lockedView.findViewById<View>(R.id.progressBarLoading)!!.visibility)
        locked.dismiss()
        assertFalse(locked.isShowing)
    }

    @Test
    fun dialogInputReportsItsTextAndShowsFeedback() {
        val dialog = Dialog(activity)
            .setTitle(message = "**Distance**", interpretMarkdown = true)
            .setInput(R.string.general_kilometers, R.string.general_meters, R.string.general_kilometers, "5", 0)
        val inputs = mutableListOf<String>()
        dialog.getInputChangedListener().map { it.toString() }.subscribe { inputs += it }
        dialog.show()
        val shown = ShadowDialog.getLatestDialog()
        assertEquals("Distance", shown.findViewById<TextView>(R.id.textViewTitle)!!.text.toString())

        shown.findViewById<TextView>(R.id.editTextInput)!!.text = "5.2"
        dialog.setInputFeedback("6:00 /km")
        assertEquals(listOf("5", "5.2"), inputs)
        assertEquals("6:00 /km", shown.findViewById<TextInputLayout>(R.id.layoutInput)!!.helperText.toString())
    }

    @Test
    fun loadingButtonShowsLoadingTextIgnoresClicksAndRestores() {
        var clicks = 0
        val button = LoadingButton(activity).apply {
            text = "Start"
            setOnClickListener { clicks++ }
        }
        activity.setContentView(FrameLayout(activity).apply { addView(button) })

        button.startLoading("")
        assertEquals("", button.text.toString())
        layOut(button)
        button.draw(Canvas(Bitmap.createBitmap(1000, 2000, Bitmap.Config.ARGB_8888)))
        button.performClick()
        assertEquals(0, clicks)

        button.stopLoading()
        assertEquals("Start", button.text.toString())
        button.performClick()
        assertEquals(1, clicks)

        button.startLoading()
        assertEquals("Start", button.text.toString())
        button.stopLoading()
    }

    @Test
    fun paddingDecorationSpacesItemsApart() {
        val adapter = TextAdapter()
        val recyclerView = showList(adapter, ListDecorationHelper.createPaddingDecoration(activity, R.dimen.spacing_xsmall))
        adapter.setData(listOf(ListItem(1, "a"), ListItem(1, "b")))
        layOut(recyclerView)

        val spacing = activity.resources.getDimensionPixelSize(R.dimen.spacing_xsmall)
        val offsets = (0 until 2).map { index ->
            Rect().also { recyclerView.getDecoratedBoundsWithMargins(recyclerView.getChildAt(index), it) }
                .top - recyclerView.getChildAt(index).top
        }
        assertEquals(listOf(0, -spacing), offsets)
    }

    @Test
    fun htmlAndPagesHelpers() {
        val text = HtmlUtil.fromHtml("<b>Privacy</b> policy")
        assertEquals("Privacy policy", text.toString())
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length, StyleSpan::class.java).single().style)
        assertEquals("", HtmlUtil.fromHtml(null).toString())

        val pages = FragmentPagerAdapter(activity)
        val first = Fragment()
        val second = Fragment()
        pages.setFragments(listOf(first, second))
        assertEquals(2, pages.itemCount)
        assertSame(second, pages.createFragment(1))
        assertTrue(pages.containsItem(pages.getItemId(0)))
        pages.setFragments(listOf(second))
        assertFalse(pages.containsItem(System.identityHashCode(first).toLong()))
        assertNotSame(first, pages.createFragment(0))
    }
}
