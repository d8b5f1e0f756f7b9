/*
 * Makes a ViewPager whose height, unless the parent fixes it exactly, wraps its tallest page.
 * onMeasure measures every child at the pager's inner width with no height limit, then hands the
 * tallest height plus vertical padding to ViewPager's own measuring as an exact spec. Adding a
 * page requests a new layout so that the height is measured again.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager that, when its height is not fixed, is as high as its highest page.
 */
class WrappingViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var measuredHeightSpec = heightMeasureSpec
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            val childWidthSpec = MeasureSpec.makeMeasureSpec(
                maxOf(MeasureSpec.getSize(widthMeasureSpec) - paddingLeft - paddingRight, 0),
                MeasureSpec.EXACTLY
            )
            var height = 0
            for (index in 0 until childCount) {
                val child = getChildAt(index)
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                height = maxOf(height, child.measuredHeight)
            }
            // With no children, or only children of zero height, the parent's original spec is
            // kept.
            if (height > 0) {
                measuredHeightSpec = MeasureSpec.makeMeasureSpec(height + paddingTop + paddingBottom, MeasureSpec.EXACTLY)
            }
        }
        super.onMeasure(widthMeasureSpec, measuredHeightSpec)
    }

    // The height follows the pages, which the adapter adds and removes
    override fun onViewAdded(child: View?) {
        super.onViewAdded(child)
        requestLayout()
    }
}
