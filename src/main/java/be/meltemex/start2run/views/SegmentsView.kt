/*
 * Draws a horizontal row of rounded rectangles, one per weighted Segment, and fills the one at the
 * active index with a separate paint. Whenever the segment list or the view size changes, it first
 * picks a gap between segments and then splits the rest of the width by weight. Any segment whose
 * share would be narrower than the square minimum is pinned to that minimum. onDraw only reads the
 * widths stored on each Segment, so those calculations must run before drawing. Colors come from
 * XML attributes or from the two color setters.
 */
package be.meltemex.start2run.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

class SegmentsView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    private val activeSegmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val segmentPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private val maxPadding = context.resources.getDimension(R.dimen.general_segment_padding)
    private val minPadding = context.resources.getDimension(R.dimen.general_segment_padding_min)
    private val radius = context.resources.getDimension(R.dimen.general_segment_radius)
    private val segmentHeight = context.resources.getDimension(R.dimen.general_segment_height)
    private val segmentMinWidth = segmentHeight // We make them square
    private val rectToDrawSegments = RectF()

    private var segments: List<Segment> = emptyList()

    /**
     * -1 matches no index from forEachIndexed, so no segment is highlighted until a valid index is
     * set.
     */
    private var activeSegmentIndex = -1
    private var padding = maxPadding
    private var coloredSegments = false

    init {
        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(it, R.styleable.SegmentsView, defStyleAttr, 0)

            // Styleable indices: 0 = active color, 1 = colored segments flag, 2 = default segment color
            val activeColor = typedArray.getColor(0, Color.BLUE)
            val segmentColor = typedArray.getColor(2, Color.LTGRAY)

            coloredSegments = typedArray.getBoolean(1, false)
            typedArray.recycle()

            setActiveColor(color = activeColor)
            setDefaultColor(color = segmentColor)
        }

        // Gives the layout editor sample data to draw.
        if (isInEditMode) {
            setSegments(getPreviewSegments())
            setActiveSegmentIndex(1)
        }
    }

    /**
     * Widths are written into the passed Segment objects themselves. Padding is computed before
     * widths because calculateSegments subtracts the padding first.
     */
    fun setSegments(segments: List<Segment>) {
        this.segments = segments
        calculatePadding()
        calculateSegments()
        invalidate()
    }

    fun setActiveSegmentIndex(activeSegmentIndex: Int) {
        this.activeSegmentIndex = activeSegmentIndex
        invalidate()
    }

    /**
     * A resource id wins over a raw color; with neither, the paint falls back to blue.
     */
    fun setActiveColor(@ColorRes colorRes: Int? = null, @ColorInt color: Int? = null) {
        activeSegmentPaint.color = if (colorRes != null) {
            ContextCompat.getColor(context, colorRes)
        } else {
            color ?: Color.BLUE
        }
        invalidate()
    }

    fun setDefaultColor(@ColorRes colorRes: Int? = null, @ColorInt color: Int? = null) {
        segmentPaint.color = if (colorRes != null) {
            ContextCompat.getColor(context, colorRes)
        } else {
            color ?: Color.LTGRAY
        }
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = when (MeasureSpec.getMode(heightMeasureSpec)) {
            // AT_MOST caps the height at one segment's height. The width spec passes through
            // unchanged.
            MeasureSpec.AT_MOST -> min(MeasureSpec.getSize(heightMeasureSpec), segmentHeight.toInt())
            MeasureSpec.EXACTLY -> MeasureSpec.getSize(heightMeasureSpec)
            MeasureSpec.UNSPECIFIED -> segmentHeight.toInt()
            else -> segmentHeight.toInt()
        }

        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
    }

    /**
     * width is 0 until layout, so padding and widths are recomputed here once the real size is
     * known.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        calculatePadding()
        calculateSegments()
    }

    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        var left = 0f
        segments.forEachIndexed { index, segment ->
            val paint = if (index == activeSegmentIndex) {
                activeSegmentPaint
            } else {
                segmentPaint
            }

            // When enabled, this overwrites segmentPaint itself, so a later segment without
            // colorRes keeps the last color set. The active segment is still drawn with
            // activeSegmentPaint.
            if (coloredSegments){
                segment.colorRes?.let {
                    segmentPaint.color = ContextCompat.getColor( context, it)
                }
            }

            // Centers each bar vertically: with height 40 and segmentHeight 20 it spans 10 to 30.
            rectToDrawSegments.set(left, (height - segmentHeight) / 2, left + segment.width, (height + segmentHeight) / 2)

            canvas.drawRoundRect(rectToDrawSegments, radius, radius, paint)
            left += segment.width + padding
        }
    }

    /**
     * Example: width 300, four segments, minimum width 20 leaves 220, and 220 / 3 floors to 73,
     * which is then clamped between minPadding and maxPadding. max(size - 1, 1) keeps one or zero
     * segments from dividing by zero.
     */
    private fun calculatePadding() {
        val totalSegmentWidthMinExpected = segments.size * segmentMinWidth
        val remainingSpace = width - totalSegmentWidthMinExpected
        val proposedPadding = (remainingSpace / max(segments.size - 1, 1))
        val adjustedPadding = max(minPadding, min(floor(proposedPadding), maxPadding))

        padding = adjustedPadding
    }

    /**
     * A width of 0 marks a segment as unsettled. Each pass either pins every too-narrow share to
     * the minimum and repeats with less space, or hands out all the remaining space by weight.
     * Example: 100 px, no padding, weights 1 and 9, minimum 20: the first share is 10, so it
     * becomes 20, and the next pass gives the other 80.
     */
    private fun calculateSegments() {
        segments.forEach { segment ->
            segment.width = 0f
        }

        val totalPadding = padding * (segments.size - 1)
        val availableTotalWidth = width - totalPadding
        do {
            val calculatedWidth = segments.filter { it.width != 0f }.map { it.width }.sum()
            val remainingTotalWidth = availableTotalWidth - calculatedWidth

            val unsettledSegments = segments.filter { it.width == 0f }
            val totalWeight = unsettledSegments.map { it.weight }.sum()
            // Shares are taken from the space left after the settled widths, so pinning one
            // segment can push another below the minimum on the next pass.
            val belowMin = unsettledSegments.any { ((it.weight / totalWeight) * remainingTotalWidth) < segmentMinWidth }
            if (belowMin) {
                unsettledSegments.filter { ((it.weight / totalWeight) * remainingTotalWidth) < segmentMinWidth }.forEach { it.width = segmentMinWidth }
            } else {
                unsettledSegments.forEach { segment ->
                    segment.width = (segment.weight / totalWeight) * remainingTotalWidth
                }
            }

        } while (segments.any { it.width == 0f })
    }

    private fun getPreviewSegments() = listOf(Segment(1f), Segment(3f), Segment(2f), Segment(4f), Segment(1f), Segment(3f))

    /**
     * width sits outside the primary constructor, so equals, hashCode and copy ignore it.
     */
    data class Segment(val weight: Float, val colorRes: Int? = null) {
        // Lets callers pass whole-number weights.
        constructor(weight: Int, colorRes: Int? = null) : this(weight.toFloat(), colorRes)
        var width = 0f
    }
}
