/*
 * Draws dashed vertical guidelines at fractional positions across a chart area and labels each one
 * with text that a provider builds from the x-value that fraction maps to. A separate label for
 * the axis origin, xMin, is drawn at the right edge of its own area. The setters store the x
 * range, the positions and the provider; the draw methods only read them, and lines and labels are
 * drawn by separate calls. getLabelHeight and getOriginLabelWidth give the label sizes that the
 * drawn labels use.
 */
package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface

import androidx.core.content.ContextCompat

import be.meltemex.start2run.R

import kotlin.math.roundToLong

class VerticalGuidelinesRenderer(context: Context) {

    /**
     * When unset, every label falls back to an empty string.
     */
    private var guidelineLabelProvider: ((Long) -> String)? = null
    private var xMin = 0L
    private var xRange = 0L
    /**
     * Fractions of the area's width, where 0 is the left edge and 1 the right edge; they are not
     * checked against that range.
     */
    private var guidelinesRelativePositions: List<Float> = listOf()
    private val verticalGuidelinePaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.chart_guideline)
            strokeWidth = context.resources.getDimension(R.dimen.chart_guideline_width)
            style = Paint.Style.STROKE
            pathEffect = DashPathEffect(
                floatArrayOf(
                    context.resources.getDimension(R.dimen.chart_guideline_dash_size),
                    context.resources.getDimension(R.dimen.chart_guideline_dash_spacing)
                ),
                0f
            )
            isAntiAlias = true
        }
    private val labelPaint = Paint().apply {
            color = ContextCompat.getColor(context, R.color.text_gray)
            style = Paint.Style.FILL
            textSize = context.resources.getDimension(R.dimen.textSize_xxsmall)
            typeface = Typeface.create(typeface, Typeface.BOLD)
            isAntiAlias = true
        }
    private val labelMargin = context.resources.getDimension(R.dimen.spacing_xxxsmall)

    /**
     * One path is reused for every guideline and reset before each line.
     */
    private val tempPath = Path()

    fun setGuidelineLabelProvider(provider: (Long) -> String) {
        guidelineLabelProvider = provider
    }

    fun setXAxisRange(min: Long, max: Long) {
        xMin = min
        xRange = max - xMin
    }

    fun setGuidelinesRelative(relativePositions: List<Float>) {
        guidelinesRelativePositions = relativePositions
    }

    fun getLabelHeight(): Float = labelPaint.descent() - labelPaint.ascent()

    /**
     * Width of the xMin label, the same text that drawOriginLabel draws.
     */
    fun getOriginLabelWidth(): Float {
        val string = guidelineLabelProvider?.invoke(xMin) ?: ""
        return labelPaint.measureText(string)
    }

    fun drawGuidelines(canvas: Canvas, position: RectF) {
        // draw guidelines
        guidelinesRelativePositions.forEach { guideline ->
            val x = position.left + guideline * position.width()
            tempPath.reset()
            tempPath.moveTo(x, position.top)
            tempPath.lineTo(x, position.bottom)
            canvas.drawPath(tempPath, verticalGuidelinePaint)
        }
    }

    fun drawGuidelineLabels(canvas: Canvas, position: RectF) {
        guidelinesRelativePositions.forEach { guideline ->
            val xValue = xMin + (guideline * xRange).roundToLong()
            // The x-value is xMin plus the rounded fraction of the range; e.g. xMin 0, range 3600
            // and fraction 0.25 give 900.
            val labelText = guidelineLabelProvider?.invoke(xValue) ?: ""
            // The label is right-aligned to end labelMargin before the line's left stroke edge,
            // with its baseline lifted by the descent so the descenders rest on position.bottom.
            canvas.drawText(
                labelText,
                position.left + guideline * position.width() -
                        labelPaint.measureText(labelText) -
                        labelMargin -
                        verticalGuidelinePaint.strokeWidth / 2,
                position.bottom - labelPaint.descent(),
                labelPaint
            )
        }
    }

    fun drawOriginLabel(canvas: Canvas, position: RectF) {
        val labelText = guidelineLabelProvider?.invoke(xMin) ?: ""
        val labelTextWidth = labelPaint.measureText(labelText)
        // Right-aligned to position.right on the same baseline as the guideline labels.
        canvas.drawText(
            labelText,
            position.right - labelTextWidth,
            position.bottom - labelPaint.descent(),
            labelPaint
        )
    }
}
