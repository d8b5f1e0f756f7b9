/*
 * Snaps a RecyclerView so that the chosen item's center lines up with the center of the list's
 * padded area. For each scrollable axis, calculateDistanceToFinalSnap asks an orientation helper
 * for the offset between those two centers. The two helper classes supply margin-aware item
 * positions and padded sizes for the vertical and horizontal axes. Helpers are cached per axis and
 * rebuilt when a different layout manager is passed in.
 */
package be.meltemex.start2run.utils

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 *  A SnapHelper that will snap to the center of the target RecyclerView.
 */
class CenterSnapHelper : LinearSnapHelper() {

    private var verticalHelper: OrientationHelper? = null
    private var horizontalHelper: OrientationHelper? = null

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager,
                                              targetView: View): IntArray {
        // Returns the scroll distance as x then y; an axis the layout manager cannot scroll gets
        // 0.
        return intArrayOf(if (layoutManager.canScrollHorizontally())
            distanceToCenter(
                targetView,
                getHorizontalHelper(layoutManager)
            )
        else
            0, if (layoutManager.canScrollVertically()) distanceToCenter(
            targetView,
            getVerticalHelper(layoutManager)
        ) else 0)
    }

    private fun distanceToCenter(targetView: View,
                                 helper: OrientationHelper): Int {
        // Item center minus padded-area center. For example, paddingLeft 16, paddingRight 16 and
        // width 1000 give totalSpace 968 and a center at 500. An item at left 600 with no margins
        // and width 200 has its center at 700, so the result is 200, a forward scroll; items left
        // of center give negative values.
        return helper.getDecoratedStart(targetView) + helper.getDecoratedMeasurement(targetView) / 2 - (helper.startAfterPadding + helper.totalSpace / 2)
    }

    private fun getVerticalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        // Compared by identity, so the helper is reused only for the exact same layout manager
        // instance.
        if (verticalHelper == null || verticalHelper!!.layoutManager !== layoutManager) {
            verticalHelper = VerticalOrientationHelper(layoutManager)
        }
        return verticalHelper!!
    }


    private fun getHorizontalHelper(layoutManager: RecyclerView.LayoutManager): OrientationHelper {
        if (horizontalHelper == null || horizontalHelper!!.layoutManager !== layoutManager) {
            horizontalHelper = HorizontalOrientationHelper(layoutManager)
        }
        return horizontalHelper!!
    }

    /**
     * Reads one axis of a layout manager so that distanceToCenter works unchanged for both
     * directions.
     */
    private interface OrientationHelper {
        val layoutManager: RecyclerView.LayoutManager

        val totalSpace: Int

        val startAfterPadding: Int

        fun getDecoratedMeasurement(view: View): Int

        fun getDecoratedStart(view: View): Int
    }

    private class VerticalOrientationHelper(override val layoutManager: RecyclerView.LayoutManager) :
        OrientationHelper {

        override val startAfterPadding: Int
            get() = layoutManager.paddingTop

        override val totalSpace: Int
            get() = layoutManager.height - layoutManager.paddingTop - layoutManager.paddingBottom

        /**
         * The item starts at the outer edge of its top margin, matching the measurement, which
         * adds both margins.
         */
        override fun getDecoratedStart(view: View): Int {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            return view.top - layoutParams.topMargin
        }

        override fun getDecoratedMeasurement(view: View): Int {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            return view.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
        }
    }

    private class HorizontalOrientationHelper(override val layoutManager: RecyclerView.LayoutManager) :
        OrientationHelper {

        override fun getDecoratedStart(view: View): Int {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            return view.left - layoutParams.leftMargin
        }

        override fun getDecoratedMeasurement(view: View): Int {
            val layoutParams = view.layoutParams as RecyclerView.LayoutParams
            return view.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
        }

        override val startAfterPadding: Int
            get() = layoutManager.paddingLeft

        override val totalSpace: Int
            get() = layoutManager.width - layoutManager.paddingLeft - layoutManager.paddingRight
    }
}
