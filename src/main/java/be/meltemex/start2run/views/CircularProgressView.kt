package be.meltemex.start2run.views

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R
import kotlin.math.min

/**
 * A circular progress indicator: a spinning arc while [isIndeterminate], otherwise an arc over a track that shows
 * a progress between 0 and 1.
 */
class CircularProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    companion object {
        private const val FULL_CIRCLE = 360f
        private const val START_ANGLE = -90f
        private const val INDETERMINATE_SWEEP = 270f
        private const val ROTATION_DURATION = 1000L
        private const val PROGRESS_DURATION = 300L
    }

    private val strokeWidth = context.resources.getDimension(R.dimen.circular_progress_stroke)
    private val arcBounds = RectF()

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = this@CircularProgressView.strokeWidth
        color = ContextCompat.getColor(context, R.color.circular_progress_track)
    }

    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = this@CircularProgressView.strokeWidth
        color = ContextCompat.getColor(context, R.color.circular_progress)
    }

    private var rotationAngle = 0f
    private var progressAnimator: ValueAnimator? = null
    /**
     * Repeats forever; only updateRotation starts it and only updateRotation and
     * onDetachedFromWindow cancel it.
     */
    private val rotationAnimator = ValueAnimator.ofFloat(0f, FULL_CIRCLE).apply {
        duration = ROTATION_DURATION
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            rotationAngle = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * The shown progress, from 0 to 1
     */
    var progress: Float = 0f
        private set

    var isIndeterminate: Boolean = true
        set(value) {
            field = value
            updateRotation()
            invalidate()
        }

    /**
     * Shows [progress] (0 to 1, clamped), animated from the current progress when [animated]; the view is no longer
     * indeterminate.
     */
    fun setProgress(progress: Float, animated: Boolean) {
        // Values outside 0 to 1 are clamped; for example, 1.3 draws a full circle.
        val target = progress.coerceIn(0f, 1f)
        // Cancelled before reading this.progress, so a new animation starts from the value the arc
        // had reached.
        progressAnimator?.cancel()
        // This also stops the rotation through updateRotation.
        isIndeterminate = false
        if (animated) {
            progressAnimator = ValueAnimator.ofFloat(this.progress, target).apply {
                duration = PROGRESS_DURATION
                interpolator = DecelerateInterpolator()
                addUpdateListener {
                    this@CircularProgressView.progress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            this.progress = target
            invalidate()
        }
    }

    fun setProgressColor(@ColorRes colorRes: Int) {
        progressPaint.color = ContextCompat.getColor(context, colorRes)
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        updateRotation()
    }

    override fun onDetachedFromWindow() {
        // Animators are not bound to the view and would keep updating it after it leaves the
        // window.
        rotationAnimator.cancel()
        progressAnimator?.cancel()
        super.onDetachedFromWindow()
    }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        updateRotation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val size = min(w - paddingLeft - paddingRight, h - paddingTop - paddingBottom).toFloat()
        // The stroke is centred on the arc path, so the bounds are inset by half the stroke. For
        // example, with w 100, h 80, no padding and a stroke of 8, size is 80 and the bounds are
        // 14, 4, 86, 76.
        val left = paddingLeft + (w - paddingLeft - paddingRight - size) / 2 + strokeWidth / 2
        val top = paddingTop + (h - paddingTop - paddingBottom - size) / 2 + strokeWidth / 2
        arcBounds.set(left, top, left + size - strokeWidth, top + size - strokeWidth)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isIndeterminate) {
            canvas.drawArc(arcBounds, START_ANGLE + rotationAngle, INDETERMINATE_SWEEP, false, progressPaint)
        } else {
            canvas.drawArc(arcBounds, 0f, FULL_CIRCLE, false, trackPaint)
            // -90° starts at the top and the sweep runs clockwise; a progress of 0.25 sweeps 90°.
            canvas.drawArc(arcBounds, START_ANGLE, FULL_CIRCLE * progress, false, progressPaint)
        }
    }

    // The indeterminate arc only turns while it can be seen
    private fun updateRotation() {
        // isShown also needs every ancestor to be visible; onVisibilityChanged is called for
        // ancestors too, so this is rechecked.
        val shouldRotate = isIndeterminate && isAttachedToWindow && isShown
        if (shouldRotate && !rotationAnimator.isStarted) {
            rotationAnimator.start()
        } else if (!shouldRotate && rotationAnimator.isStarted) {
            rotationAnimator.cancel()
        }
    }
}
