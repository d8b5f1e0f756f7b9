/*
 * Extension functions for layout, list, text and paging widgets. Most install listeners or
 * transformers that keep acting after the call returns. The add-style ones stack a new listener on
 * each call, while the set-style ones replace the view's previous listener.
 */
package be.meltemex.start2run.extensions

import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Spannable
import android.text.TextPaint
import android.text.style.URLSpan
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.GestureDetectorCompat
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.flexbox.FlexboxLayout

fun FlexboxLayout.makeChildrenEqual() {
    val visibleChildCount = children.filter { it.visibility == View.VISIBLE }.count()
    val dividerSize = dividerDrawableVertical?.intrinsicWidth ?: 0
    // Needs a measured width. For example, width 300, three visible children and 6 px dividers
    // leave 288, which gives 96 px each and a ratio of 0.32.
    val remainingSize = width - (dividerSize * (visibleChildCount - 1))
    // Integer division drops the remainder. With no visible child, the whole width is kept.
    val childWidth = (if (visibleChildCount != 0) remainingSize / visibleChildCount else remainingSize).toFloat()
    val ratio = childWidth / width
    // The ratio goes to every child, hidden ones included. Each child must carry
    // FlexboxLayout.LayoutParams or the cast throws.
    children.forEach { view ->
        val params = view.layoutParams as FlexboxLayout.LayoutParams
        params.flexBasisPercent = ratio
        view.layoutParams = params
    }
}

fun RecyclerView.addLoadMoreListener(
    threshold: Int,
    onScrolledToEnd: () -> Unit,
) {
    addOnScrollListener(
        object : RecyclerView.OnScrollListener() {
            override fun onScrolled(
                recyclerView: RecyclerView,
                dx: Int,
                dy: Int,
            ) {
                // Only LinearLayoutManager and its subclasses are handled. With any other layout
                // manager the listener returns without a callback.
                val lastVisibleItem = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: return
                val items = (recyclerView.layoutManager as? LinearLayoutManager)?.itemCount ?: return
                // This fires on every scroll event while near the end, so the callback can run
                // many times. For example, with 20 items and threshold 5, position 16 or later
                // triggers it.
                if (lastVisibleItem > items - threshold) {
                    onScrolledToEnd()
                }
            }
        }
    )
}

fun RecyclerView.enableListClicks() {
    val gestureDetector =
        GestureDetectorCompat(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                override fun onSingleTapUp(event: MotionEvent): Boolean {
                    // A single tap becomes a click on the RecyclerView itself, running its
                    // OnClickListener.
                    return performClick()
                }
            }
        )
    // The pressed state mirrors the finger for selector feedback, and the detector's result is
    // returned as whether the touch was consumed.
    setOnTouchListener { _, event ->
        when (event?.actionMasked) {
            MotionEvent.ACTION_DOWN -> isPressed = true
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isPressed = false
        }
        gestureDetector.onTouchEvent(event)
    }
}

fun TextView.removeUnderlines() {
    (text as? Spannable)?.run {
        // Each URLSpan is swapped for one with the same range and flags whose draw state only sets
        // the link colour, so no underline is drawn. Text that is not Spannable is left unchanged.
        getSpans(0, length, URLSpan::class.java).forEach { urlSpan ->
            val start = getSpanStart(urlSpan)
            val end = getSpanEnd(urlSpan)
            val flags = getSpanFlags(urlSpan)
            removeSpan(urlSpan)
            setSpan(
                object : URLSpan(urlSpan.url) {
                    override fun updateDrawState(textPaint: TextPaint) {
                        textPaint.color = textPaint.linkColor
                    }
                },
                start,
                end,
                flags
            )
        }
    }
}

fun TextView.setStrikeThrough(strikeThrough: Boolean) {
    paintFlags =
        if (strikeThrough) {
            // Only the strike-through bit is toggled, and the other paint flags are kept.
            paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        } else {
            paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
        }
}

fun TextView.setDrawableTop(
    @DrawableRes iconRes: Int?,
    @ColorRes colorRes: Int? = null,
) {
    val drawable = iconRes?.let { ContextCompat.getDrawable(context, it) }
    val colored = colorRes?.let { ContextCompat.getColor(context, it) }
    // The start, end and bottom slots are always cleared. A null iconRes clears the top slot as
    // well.
    setCompoundDrawablesRelativeWithIntrinsicBounds(
        null,
        if (colored != null) {
            drawable?.applyTint(colored)
        } else {
            drawable
        },
        null,
        null
    )
}

fun Drawable.applyTint(
    @ColorInt color: Int,
): Drawable {
    // mutate gives this instance its own state, so other drawables from the same resource stay
    // untinted. SRC_IN replaces the colour but keeps the alpha.
    val wrapDrawable = mutate()
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        wrapDrawable.colorFilter = BlendModeColorFilter(color, BlendMode.SRC_IN)
    } else {
        @Suppress("DEPRECATION", "Deprecated")
        wrapDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }
    return wrapDrawable
}

fun ViewPager2.addPageMargins(
    @DimenRes spacingBetweenItemsRes: Int,
    @DimenRes totalSidePaddingRes: Int,
) {
    val spacing = resources.getDimensionPixelSize(spacingBetweenItemsRes)
    val totalSpacing = resources.getDimensionPixelSize(totalSidePaddingRes)
    // Turning off clipping lets neighbouring pages draw outside their bounds. Keeping two pages
    // offscreen on each side ensures the neighbours exist to peek in.
    clipChildren = false
    offscreenPageLimit = 2
    // Shift neighbouring pages inwards so their edges peek in next to the current page
    setPageTransformer { page, position ->
        val offset = position * -(2 * totalSpacing - spacing)
        page.translationX = offset
    }
}

fun EditText.setOnInputDisabledClickListener(onClick: () -> Unit) {
    setOnKeyListener(null)
    setOnClickListener { onClick() }
    // Gaining focus, including from the tap that focuses the field, calls performClick, so onClick
    // still runs when that tap is spent on focusing.
    onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus -> if (hasFocus) performClick() }
}

fun View.doOnSizeChanged(callback: (width: Int, height: Int, oldWidth: Int, oldHeight: Int) -> Unit) {
    addOnLayoutChangeListener { _, pl, pt, pr, pb, ol, ot, or, ob ->
        val width = pr - pl
        val oldWidth = or - ol
        val height = pb - pt
        val oldHeight = ob - ot
        // Pure moves are skipped, for example a view shifted 10 px right with an unchanged size.
        if (width != oldWidth || height != oldHeight) {
            callback(width, height, oldWidth, oldHeight)
        }
    }
}
