/*
 * Draws a touch-driven popover over a chart: a vertical line through the data point nearest the
 * touch, a two-ring indicator on that point, and a rounded box with faded side strips holding
 * optional meta text, a title and an optional subtitle with an icon. Callers first store shared
 * state through the setters (axis ranges, data sets, content provider, which rows are shown), and
 * drawPopover reads that state on every draw. getRectangleHeight sums the row heights for the same
 * enabled flags that drawPopover uses to stack its rows. Paints and label heights are built once
 * from resources, while drawPopover recolours three paints on each call from the content.
 */
package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import be.meltemex.start2run.R
import be.meltemex.start2run.views.chart.ChartView.DataPoint
import be.meltemex.start2run.views.chart.ChartView.DataSet
import be.meltemex.start2run.views.chart.ChartView.PopoverContent

import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.ranges.coerceIn

class PopoverRenderer(context: Context) {

    /**
     * Maps the chosen data point to the popover's texts and colour; when unset, or when it returns
     * null, drawPopover draws nothing.
     */
    private var contentProvider: ((DataPoint) -> PopoverContent?)? = null
    private var xMin = 0L
    /**
     * Stored as max minus min; a zero range makes every touch resolve to xMin and puts every point
     * on the left edge.
     */
    private var xRange = 0L
    private var yMin = 0f
    private var yRange = 0f
    private var dataSets: List<DataSet> = listOf()
    private val popoverMetaLabelPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.chart_popover_meta)
        style = Paint.Style.FILL
        textSize = context.resources.getDimension(R.dimen.textSize_xxsmall)
        typeface = Typeface.create(typeface, Typeface.BOLD)
        isAntiAlias = true
    }
    private val popoverTitleLabelPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.text_white)
        style = Paint.Style.FILL
        textSize = context.resources.getDimension(R.dimen.textSize_large)
        typeface = ResourcesCompat.getFont(context, R.font.barlowsemicondensed_semibold)
        isAntiAlias = true
    }
    private val popoverSubtitleLabelPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.text_white)
        style = Paint.Style.FILL
        textSize = context.resources.getDimension(R.dimen.textSize_xxsmall)
        typeface = Typeface.create(typeface, Typeface.BOLD)
        isAntiAlias = true
    }
    private val popoverRectanglePaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val popoverLinePaint = Paint().apply {
        strokeWidth = context.resources.getDimension(R.dimen.chart_popover_line_width)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }
    private val popoverIndicatorOuterPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.chart_popover_outer_indicator)
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val popoverIndicatorInnerPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
    }
    private val popoverLeftGradientPaint = Paint()
    private val popoverRightGradientPaint = Paint()
    private val popoverMetaPadding = context.resources.getDimension(R.dimen.spacing_small)
    /**
     * Each row height is the full font line height (descent minus a negative ascent); the same
     * values position the text baselines and feed getRectangleHeight.
     */
    private val popoverMetaLabelHeight = popoverMetaLabelPaint.descent() - popoverMetaLabelPaint.ascent()
    private val popoverTitleLabelHeight = popoverTitleLabelPaint.descent() - popoverTitleLabelPaint.ascent()
    private val popoverSubtitleLabelHeight = popoverSubtitleLabelPaint.descent() - popoverSubtitleLabelPaint.ascent()
    private val popoverPadding = context.resources.getDimension(R.dimen.spacing_xxsmall)
    private val popoverLabelMargin = context.resources.getDimension(R.dimen.spacing_xxxsmall)
    private val popoverOuterIndicatorRadius = context.resources.getDimension(R.dimen.chart_popover_outer_indicator_radius)
    private val popoverInnerIndicatorRadius = context.resources.getDimension(R.dimen.chart_popover_inner_indicator_radius)
    private val popoverFadeWidth = context.resources.getDimension(R.dimen.chart_popover_fade_width)
    private val popoverFadeStart = ContextCompat.getColor(context, R.color.chart_popover_fade_start)
    private val popoverFadeEnd = ContextCompat.getColor(context, R.color.chart_popover_fade_end)
    private val popoverCornerRadius = context.resources.getDimension(R.dimen.corner_radius_small)
    private val popoverContainerColor = ContextCompat.getColor(context, R.color.chart_popover_container)
    /**
     * Scratch rectangle for the subtitle's text bounds, reused on each draw rather than allocated
     * per call.
     */
    private val textBounds = Rect()
    /**
     * Raises the bottom end of the vertical line by this many pixels above linePosition.bottom.
     */
    private var popoverLineMarginBottom = 0f
    private var popoverMetaEnabled = false
    private var popoverSubtitleEnabled = false

    fun setContentProvider(provider: (DataPoint) -> PopoverContent?) {
        contentProvider = provider
    }

    fun setXAxisRange(min: Long, max: Long) {
        xMin = min
        xRange = max - xMin
    }

    fun setYAxisRange(min: Float, max: Float) {
        yMin = min
        yRange = max - yMin
    }

    fun setData(dataSets: List<DataSet>) {
        this.dataSets = dataSets
    }

    fun setPopoverLineMarginBottom(margin: Float) {
        popoverLineMarginBottom = margin
    }

    fun setPopoverMetaEnabled(enabled: Boolean) {
        popoverMetaEnabled = enabled
    }

    fun setPopoverSubtitleEnabled(enabled: Boolean) {
        popoverSubtitleEnabled = enabled
    }

    fun drawPopover(
        canvas: Canvas,
        popoverPosition: RectF,
        linePosition: RectF,
        contentPosition: RectF,
        touchX: Float,
        touchY: Float
    ) {

        // exit if out of content area
        if (!(touchX <= contentPosition.right && contentPosition.left <= touchX) ||
            !(touchY <= contentPosition.bottom && contentPosition.top <= touchY)) {
            // The touch must lie inside contentPosition on both axes, edges included; otherwise
            // nothing is drawn.
            return
        }

        // calculating x-value for x touch position
        val xValue = xMin + (xRange * ((touchX - contentPosition.left) / contentPosition.width())).roundToLong()

        // getting the closest dataset and datapoint
        val dataSet = dataSets.filter { dataSet -> dataSet.dataPoints.isNotEmpty() }
            .minByOrNull { dataSet ->
                when {
                    // A set's distance is zero when xValue falls between its first and last point,
                    // otherwise the gap to the nearer end; e.g. a set spanning 100..200 scores 50
                    // for xValue 250, and one spanning 240..300 scores 0 and wins. Empty sets are
                    // filtered out first, so first() and last() cannot throw.
                    xValue < dataSet.dataPoints.first().xValue -> dataSet.dataPoints.first().xValue - xValue
                    xValue > dataSet.dataPoints.last().xValue -> xValue - dataSet.dataPoints.last().xValue
                    else -> 0L
                }
            } ?: return
        // Within the chosen set, the point with the smallest absolute x distance wins; on a tie
        // minByOrNull keeps the earlier point.
        val dataPoint = dataSet.dataPoints.minByOrNull { dataPoint ->
            abs(dataPoint.xValue - xValue)
        } ?: return

        // no popover shown if contentProvider not set or contentProvider returned null
        val content = contentProvider?.invoke(dataPoint) ?: return

        // The line and indicator snap to the data point's own coordinates, not to the touch
        // position.
        val coordinatesDataPoint = getCoordinatesForData(dataPoint.xValue, dataPoint.yValue, contentPosition)

        val lineX = coordinatesDataPoint.x
        val lineY = coordinatesDataPoint.y
        // A colour from the content overrides the resource colour for the line, inner indicator
        // and box, so all three match; the outer indicator keeps its fixed colour.
        val containerColor = content.containerColor ?: popoverContainerColor
        popoverLinePaint.color = containerColor
        popoverIndicatorInnerPaint.color = containerColor
        popoverRectanglePaint.color = containerColor

        // popover content
        val showMeta = popoverMetaEnabled
        val showSubtitle = popoverSubtitleEnabled

        // Both meta parts are measured regardless of the flag; only metaWidth drops to zero when
        // meta is hidden.
        val metaWidth1 = popoverMetaLabelPaint.measureText(content.metaTextPart1)
        val metaWidth2 = popoverMetaLabelPaint.measureText(content.metaTextPart2)
        val metaWidth = if (showMeta) metaWidth1 + metaWidth2 + popoverMetaPadding else 0f
        val titleWidth = popoverTitleLabelPaint.measureText(content.titleText)
        val subtitleWidth = popoverSubtitleLabelPaint.measureText(content.subtitleText)
        // The icon's width already includes the margin after it, matching the shift applied to the
        // subtitle text when drawing.
        val subtitleIconWidth = content.subtitleIcon?.intrinsicWidth?.plus(popoverLabelMargin) ?: 0f

        // popover rectangle
        val lineMaxWidth = if (showSubtitle) {
            subtitleWidth + subtitleIconWidth
        } else {
            0f
        }
        // The widest enabled row sets the box width; e.g. meta 40 + 30 + padding 8 = 78, title 60
        // and subtitle 50 give 78 plus twice popoverPadding.
        val rectangleWidth = max(metaWidth, max(titleWidth, lineMaxWidth)) + 2 * popoverPadding
        // The box is centred on the line, then its right edge is pulled inside popoverPosition,
        // then its left edge; e.g. lineX 20, width 100, bounds 0..300 gives -30, unchanged by the
        // right limit of 200, then 0. A box wider than the bounds keeps the left clamp and
        // overflows on the right.
        val rectangleX = (lineX - rectangleWidth / 2).coerceAtMost(popoverPosition.right - rectangleWidth).coerceAtLeast(popoverPosition.left)
        val rectangleXRight = rectangleX + rectangleWidth
        // The box spans the whole height of popoverPosition, whatever getRectangleHeight returns.
        val rectangleYTop = popoverPosition.top
        val rectangleYBottom = popoverPosition.bottom

        // content positions
        var labelX = rectangleX + popoverPadding
        // labelY marks the top of the current row and moves down as each row is drawn.
        var labelY = rectangleYTop + popoverPadding

        // draw vertical line
        canvas.drawLine(lineX, linePosition.top, lineX, linePosition.bottom - popoverLineMarginBottom, popoverLinePaint)
        // draw point indicators
        canvas.drawCircle(lineX, lineY, popoverOuterIndicatorRadius, popoverIndicatorOuterPaint)
        // The inner circle is drawn after the outer one so it sits on top as a ring.
        canvas.drawCircle(lineX, lineY, popoverInnerIndicatorRadius, popoverIndicatorInnerPaint)
        // draw popover rectangle
        popoverLeftGradientPaint.shader = LinearGradient(
            rectangleX - popoverFadeWidth,
            0f,
            rectangleX,
            0f,
            popoverFadeEnd,
            popoverFadeStart,
            Shader.TileMode.MIRROR)
        // Both gradients run from popoverFadeStart at the box edge to popoverFadeEnd
        // popoverFadeWidth further out, and are rebuilt on each call because rectangleX moves with
        // the touch.
        popoverRightGradientPaint.shader = LinearGradient(
            rectangleXRight,
            0f,
            rectangleXRight + popoverFadeWidth,
            0f,
            popoverFadeStart,
            popoverFadeEnd,
            Shader.TileMode.MIRROR)
        // Left fade strip, popoverFadeWidth wide, sharing the box's top and bottom.
        canvas.drawRoundRect(
            rectangleX - popoverFadeWidth,
            rectangleYTop,
            rectangleX,
            rectangleYBottom,
            popoverCornerRadius,
            popoverCornerRadius,
            popoverLeftGradientPaint)
        // Right fade strip, mirroring the left one past the box's right edge.
        canvas.drawRoundRect(
            rectangleXRight,
            rectangleYTop,
            rectangleXRight + popoverFadeWidth,
            rectangleYBottom,
            popoverCornerRadius,
            popoverCornerRadius,
            popoverRightGradientPaint)
        // The box itself, filled with the container colour chosen above.
        canvas.drawRoundRect(
            rectangleX,
            rectangleYTop,
            rectangleXRight,
            rectangleYBottom,
            popoverCornerRadius,
            popoverCornerRadius,
            popoverRectanglePaint)
        if (showMeta) {
            // The baseline is the row top plus line height minus descent, so the glyphs fill the
            // row from ascent to descent.
            canvas.drawText(content.metaTextPart1, labelX, labelY + popoverMetaLabelHeight - popoverMetaLabelPaint.descent(), popoverMetaLabelPaint)
            // The second meta part starts after the first part's width plus popoverMetaPadding,
            // the same gap counted in metaWidth.
            labelX += metaWidth1 + popoverMetaPadding
            canvas.drawText(content.metaTextPart2, labelX, labelY + popoverMetaLabelHeight - popoverMetaLabelPaint.descent(), popoverMetaLabelPaint)
            labelY += popoverMetaLabelHeight + popoverLabelMargin
            // Returns to the left padding so the title starts under the first meta part.
            labelX = rectangleX + popoverPadding
        }
        canvas.drawText(content.titleText, labelX, labelY + popoverTitleLabelHeight - popoverTitleLabelPaint.descent(), popoverTitleLabelPaint)
        labelY += popoverTitleLabelHeight + popoverLabelMargin
        // The subtitle row exists only when enabled, matching the width and height calculations.
        if (showSubtitle) {
            val subtitleIcon = content.subtitleIcon
            if (subtitleIcon != null) {
                popoverSubtitleLabelPaint.getTextBounds(content.subtitleText, 0, content.subtitleText.length, textBounds)
                val textHeight = textBounds.height()
                val iconWidth = subtitleIcon.intrinsicWidth
                val iconHeight = subtitleIcon.intrinsicHeight
                val iconX = labelX.roundToInt()
                // The icon's centre is set half the text's bounds height above the row's bottom
                // edge; both halves use integer division, e.g. bottom 100, text height 11 and icon
                // height 17 give 100 - 5 - 8 = 87.
                val iconY = (labelY + popoverSubtitleLabelHeight - textHeight / 2 - iconHeight / 2).roundToInt()
                subtitleIcon.setBounds(iconX, iconY, iconWidth + iconX, iconHeight + iconY)
                subtitleIcon.draw(canvas)
                // The subtitle text shifts right by the icon width plus margin, the same amount
                // reserved in subtitleIconWidth.
                labelX += iconWidth + popoverLabelMargin
            }
            canvas.drawText(content.subtitleText, labelX, labelY + popoverSubtitleLabelHeight - popoverSubtitleLabelPaint.descent(), popoverSubtitleLabelPaint)
        }
    }

    /**
     * Padding above and below, plus the title line, plus each enabled row's line height with its
     * margin.
     */
    fun getRectangleHeight(): Float {
        val metaHeight = if (popoverMetaEnabled) popoverMetaLabelHeight + popoverLabelMargin else 0f
        val subTitleHeight = if (popoverSubtitleEnabled) popoverSubtitleLabelHeight + popoverLabelMargin else 0f
        return metaHeight + popoverPadding + popoverTitleLabelHeight + subTitleHeight + popoverPadding
    }

    private fun getCoordinatesForData(xValue: Long, yValue: Float, position: RectF): PointF {
        // A zero range maps to the left or bottom edge instead of dividing by zero; e.g. xMin 0,
        // xRange 1000, xValue 250, left 10, width 400 gives x = 110.
        val xRelative = if (xRange == 0L) 0f else (xValue - xMin) / xRange.toFloat()
        val yRelative = if (yRange == 0F) 0f else (yValue - yMin) / yRange
        val x = position.left + xRelative * position.width()
        // Screen y grows downward, so higher values are placed further up from the bottom edge.
        val y = position.bottom - yRelative * position.height()
        return PointF(x, y)
    }
}
