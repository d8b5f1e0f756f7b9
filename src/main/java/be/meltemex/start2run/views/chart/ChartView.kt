package be.meltemex.start2run.views.chart

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R

/**
 * A chart of one or more data sets (lines or bars) over an x-axis of [Long] values and a y-axis of [Float] values.
 *
 * The y-axis gets a rounded range with labelled horizontal guidelines ([YAxisCalculator]); the x-axis can be split
 * in labelled sections ([setVerticalSections]) or get labelled vertical guidelines ([setVerticalGuidelines]).
 * Touching the chart shows a popover for the data point nearest to the touch, with the content that
 * [popoverContentProvider] gives for it.
 */
open class ChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * A series of data points, drawn in the order of its points.
     */
    sealed class DataSet(val dataPoints: List<DataPoint>)

    /**
     * Data points joined by a smooth line (a single point is drawn as a dot).
     */
    class LineDataSet(dataPoints: List<DataPoint>) : DataSet(dataPoints)

    /**
     * Data points drawn as bars from the bottom of the chart.
     */
    class BarDataSet(dataPoints: List<DataPoint>) : DataSet(dataPoints)

    /**
     * One value of the chart; [extraData] is whatever the popover needs to describe it.
     */
    data class DataPoint(
        val xValue: Long,
        val yValue: Float,
        val extraData: Any? = null
    )

    /**
     * What the popover of a data point shows: its [text] as title, and optionally a [subtitle] (with an icon) and a
     * meta line in two parts, on a container of the chart's popover colour or of [containerColor].
     */
    class PopoverContent(
        text: String,
        subtitle: String = "",
        val metaTextPart1: String = "",
        val metaTextPart2: String = "",
        val subtitleIcon: Drawable? = null,
        @ColorInt val containerColor: Int? = null
    ) {
        val titleText: String = text
        val subtitleText: String = subtitle
    }

    private val verticalGuidelinesRenderer = VerticalGuidelinesRenderer(context)
    private val xAxisLabelsRenderer = XAxisLabelsRenderer(context)
    private val xAxisRenderer = XAxisRenderer(context)
    private val yAxisRenderer = YAxisRenderer(context)
    private val yAxisLabelsRenderer = YAxisLabelsRenderer(context)
    private val popoverRenderer = PopoverRenderer(context)
    private val dataRenderer = DataRenderer(context)
    private val yAxisCalculator = YAxisCalculator()

    /**
     * Element positions depend on what the renderers measure, so every setter that changes labels
     * or popover lines calls the matching on...Changed before invalidate.
     */
    private val elementLocationHelper = ElementLocationHelper(
        context,
        verticalGuidelinesRenderer,
        xAxisLabelsRenderer,
        xAxisRenderer,
        yAxisRenderer,
        yAxisLabelsRenderer,
        popoverRenderer
    )

    private var hasVerticalSections = false
    private var hasVerticalGuidelines = false

    /**
     * The rounded range of the y-axis, as [setYAxisRange] made it.
     */
    protected var yAxisMin: Float = 0f
        private set
    protected var yAxisMax: Float = 0f
        private set

    // The touch that shows the popover, null when the chart is not touched
    private var touchX: Float? = null
    private var touchY: Float? = null

    @ColorInt
    var dataColor: Int = ContextCompat.getColor(context, R.color.chart_line)
        set(value) {
            field = value
            dataRenderer.setDataColor(value)
            invalidate()
        }

    var popoverSubtitleEnabled: Boolean = false
        set(value) {
            field = value
            popoverRenderer.setPopoverSubtitleEnabled(value)
            elementLocationHelper.onPopoverLinesChanged()
            invalidate()
        }

    var popoverMetaEnabled: Boolean = false
        set(value) {
            field = value
            popoverRenderer.setPopoverMetaEnabled(value)
            elementLocationHelper.onPopoverLinesChanged()
            invalidate()
        }

    var xAxisFullWidth: Boolean = false
        set(value) {
            field = value
            elementLocationHelper.setXAxisFullWidth(value)
            invalidate()
        }

    var drawYAxis: Boolean = true
        set(value) {
            field = value
            invalidate()
        }

    var yAxisLabelsProvider: ((value: Float) -> String)? = null
        set(value) {
            field = value
            // A null provider still leaves the renderer a provider, one that gives empty labels.
            yAxisLabelsRenderer.setLabelProvider(value ?: { "" })
            elementLocationHelper.onYAxisLabelsChanged()
            invalidate()
        }

    var popoverContentProvider: ((dataPoint: DataPoint) -> PopoverContent?)? = null
        set(value) {
            field = value
            popoverRenderer.setContentProvider(value ?: { null })
        }

    /**
     * Splits the x-axis in [count] sections of the same width, each labelled in its middle.
     */
    fun setVerticalSections(count: Int, labelProvider: (index: Int) -> String) {
        // A count of 0 or less hides the section labels.
        hasVerticalSections = count > 0
        xAxisLabelsRenderer.setSectionCount(count)
        xAxisLabelsRenderer.setLabelProvider(labelProvider)
        invalidate()
    }

    /**
     * Draws dashed vertical guidelines at the given relative positions of the x-axis (0 is its start, 1 its end),
     * each labelled with the x-value at its position; the start of the x-axis is labelled too.
     */
    fun setVerticalGuidelines(relativePositions: List<Float>, labelProvider: (xValue: Long) -> String) {
        // This stays true once called, even for an empty list; no call turns vertical guidelines
        // off again.
        hasVerticalGuidelines = true
        verticalGuidelinesRenderer.setGuidelinesRelative(relativePositions)
        verticalGuidelinesRenderer.setGuidelineLabelProvider(labelProvider)
        elementLocationHelper.onVerticalGuidelinesOriginLabelChanged()
        invalidate()
    }

    fun setXAxisRange(min: Long, max: Long) {
        dataRenderer.setXAxisRange(min, max)
        popoverRenderer.setXAxisRange(min, max)
        verticalGuidelinesRenderer.setXAxisRange(min, max)
        // The origin label shows the start of the x-axis, so its size can change with the range.
        if (hasVerticalGuidelines) {
            elementLocationHelper.onVerticalGuidelinesOriginLabelChanged()
        }
        invalidate()
    }

    /**
     * Sets the y-axis to a rounded range around [minValue] and [maxValue], with a labelled guideline at every step.
     */
    fun setYAxisRange(minValue: Float, maxValue: Float) {
        // The bounds may come in either order; setYAxisRange(10f, 2f) is read as 2 to 10.
        val range = yAxisCalculator.calculateRange(minOf(minValue, maxValue), maxOf(minValue, maxValue))
        yAxisMin = range.minValue
        yAxisMax = range.maxValue
        dataRenderer.setYAxisRange(range.minValue, range.maxValue)
        popoverRenderer.setYAxisRange(range.minValue, range.maxValue)
        yAxisLabelsRenderer.setYAxisRange(range.minValue, range.maxValue)
        // There is one label more than there are sections. For example, min 0, increment 20 and 5
        // sections give 0, 20, 40, 60, 80 and 100.
        yAxisLabelsRenderer.setYValuesForLabels((0..range.numberOfSections).map { range.minValue + it * range.increment })
        elementLocationHelper.onYAxisLabelsChanged()
        invalidate()
    }

    fun setData(dataSets: List<DataSet>) {
        dataRenderer.setData(dataSets)
        popoverRenderer.setData(dataSets)
        invalidate()
    }

    /**
     * Keeps [topSpace] pixels free above the chart's content (for views laid over the chart); the popover may use it.
     */
    fun setChartTopSpace(topSpace: Int) {
        elementLocationHelper.setTopSpace(topSpace.toFloat())
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        elementLocationHelper.setViewSize(w.toFloat(), h.toFloat())
        elementLocationHelper.setPadding(paddingStart, paddingEnd)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // The drawing order sets the layering: guidelines first, then the content background over
        // them, then the data, axes and labels, and the popover on top.
        val content = position(Element.CONTENT)

        yAxisLabelsRenderer.drawGuidelines(canvas, position(Element.HORIZONTAL_GUIDELINES))
        if (hasVerticalGuidelines) {
            verticalGuidelinesRenderer.drawGuidelines(canvas, position(Element.VERTICAL_GUIDELINES))
        }

        onDrawContentBackground(canvas, content)
        dataRenderer.drawData(canvas, content)

        if (drawYAxis) {
            yAxisRenderer.drawAxis(canvas, position(Element.Y_AXIS))
        }
        xAxisRenderer.drawAxis(canvas, position(Element.X_AXIS))

        yAxisLabelsRenderer.drawAxisLabels(canvas, position(Element.Y_AXIS_LABELS))
        if (hasVerticalSections) {
            xAxisLabelsRenderer.drawXAxisLabels(canvas, position(Element.X_AXIS_LABELS))
        }
        if (hasVerticalGuidelines) {
            verticalGuidelinesRenderer.drawGuidelineLabels(canvas, position(Element.X_AXIS_LABELS))
            verticalGuidelinesRenderer.drawOriginLabel(canvas, position(Element.X_AXIS_ORIGIN_LABEL))
        }

        // Copied to locals so the null check holds for the call below.
        val touchX = touchX
        val touchY = touchY
        if (touchX != null && touchY != null) {
            popoverRenderer.drawPopover(
                canvas,
                position(Element.POPOVER),
                position(Element.POPOVER_LINE),
                content,
                touchX,
                touchY
            )
        }
    }

    /**
     * Draws what lies behind the data, inside the content area; nothing by default.
     */
    protected open fun onDrawContentBackground(canvas: Canvas, contentPosition: RectF) = Unit

    // A touch anywhere on the chart's height shows the popover of the data point at its x-position
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                // Keeps a scrolling parent from taking the gesture while the finger moves along
                // the chart.
                parent?.requestDisallowInterceptTouchEvent(true)
                val content = position(Element.CONTENT)
                touchX = event.x
                // Clamped so the popover stays over the content when the finger leaves it
                // vertically.
                touchY = event.y.coerceIn(content.top, content.bottom)
                invalidate()
                // DOWN must be consumed, or MOVE and UP are not delivered.
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                parent?.requestDisallowInterceptTouchEvent(false)
                touchX = null
                touchY = null
                invalidate()
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    private fun position(element: Element): RectF = elementLocationHelper.getElementPosition(element, false)
}
