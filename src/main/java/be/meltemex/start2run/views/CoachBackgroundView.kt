/*
 * Lays out the coach's area as a FrameLayout whose background is the nested
 * CoachBackgroundDrawable. That drawable fills a path in the coach colour, and the path is rebuilt
 * each time its bounds change. The path runs flat along the top and curves along the bottom edge.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R

/**
 * The coach's area: a soft background with a curved lower edge ([CoachBackgroundDrawable]) behind the coach's avatar
 * and message.
 */
class CoachBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        background = CoachBackgroundDrawable(context)
    }

    /**
     * The coach's background, filled in the coach colour with a curved lower edge; also the placeholder of the
     * coach's header images.
     */
    class CoachBackgroundDrawable(context: Context) : Drawable() {

        private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.FILL
            color = ContextCompat.getColor(context, R.color.coach_background)
        }
        /**
         * The curve's depth in pixels, taken unrounded from the dimension resource.
         */
        private val curveHeight = context.resources.getDimension(R.dimen.coach_background_curve)
        private val path = Path()

        override fun onBoundsChange(bounds: Rect) {
            super.onBoundsChange(bounds)
            // Clamped so that in a short view the sides don't rise above the top: with a height of
            // 20 and a curve of 40, the sides start the curve at the top.
            val curve = minOf(curveHeight, bounds.height().toFloat())
            path.reset()
            path.moveTo(bounds.left.toFloat(), bounds.top.toFloat())
            path.lineTo(bounds.right.toFloat(), bounds.top.toFloat())
            path.lineTo(bounds.right.toFloat(), bounds.bottom - curve)
            // The control point lies a curve's height below the bounds, so the curve dips exactly
            // to the bottom edge at the centre. At t = 0.5, y = 0.25(b−c) + 0.5(b+c) + 0.25(b−c) =
            // b.
            path.quadTo(bounds.exactCenterX(), bounds.bottom + curve, bounds.left.toFloat(), bounds.bottom - curve)
            path.close()
        }

        override fun draw(canvas: Canvas) {
            // Draws the path built in onBoundsChange, which is empty until bounds are set.
            canvas.drawPath(path, paint)
        }

        override fun setAlpha(alpha: Int) {
            paint.alpha = alpha
            invalidateSelf()
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            paint.colorFilter = colorFilter
            invalidateSelf()
        }

        /**
         * Reported as translucent because setAlpha can fade the paint and the curve leaves the
         * lower corners uncovered.
         */
        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
