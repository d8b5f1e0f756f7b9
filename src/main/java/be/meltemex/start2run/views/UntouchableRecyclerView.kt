package be.meltemex.start2run.views

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

/**
 * A [RecyclerView] that can stop taking touches (see [setRecyclerEnabled]): its items are then only shown, and
 * touches on it go to the views behind it, such as the card that holds it.
 */
class UntouchableRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var recyclerEnabled = true

    fun setRecyclerEnabled(enabled: Boolean) {
        recyclerEnabled = enabled
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return recyclerEnabled && super.onInterceptTouchEvent(event)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return recyclerEnabled && super.onTouchEvent(event)
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        return recyclerEnabled && super.dispatchTouchEvent(event)
    }
}
