/*
 * Maps y-values to pixel rows inside a rectangle and draws right-aligned text labels and
 * horizontal guidelines at those rows. setYAxisRange and setYValuesForLabels must be called before
 * drawing. Both draw methods use the same linear mapping, so labels and guidelines line up.
 * allLabels and getLabelWidth let the caller measure label widths before laying out the chart.
 */
package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R
import kotlin.math.roundToInt

/**
 * Renderer for the labels on the y-axis.
 */
class YAxisLabelsRenderer(context: Context) {

  private val guidelinePaint: Paint = Paint().apply {
    color = ContextCompat.getColor(context, R.color.chart_guideline)
    strokeWidth = context.resources.getDimension(R.dimen.chart_guideline_width)
    style = Paint.Style.STROKE
    isAntiAlias = true
  }

  private val labelPaint: Paint = Paint().apply {
    color = ContextCompat.getColor(context, R.color.text_gray)
    style = Paint.Style.FILL
    textSize = context.resources.getDimension(R.dimen.textSize_xxsmall)
    typeface = Typeface.create(typeface, Typeface.BOLD)
    isAntiAlias = true
  }

  /**
   * Rounded to Int, so labelHeight / 2 below is integer division and drops half a pixel for odd
   * heights.
   */
  private val labelHeight = (-labelPaint.ascent() + labelPaint.descent()).roundToInt()

  private var labelProvider: ((value: Float) -> String)? = null

  private var yMin = 0f
  private var yRange = 0f
  private var yValuesForLabels: List<Float> = emptyList()

  fun setLabelProvider(provider: (value: Float) -> String) {
    this.labelProvider = provider
  }

  fun setYAxisRange(min: Float, max: Float) {
    this.yMin = min
    this.yRange = max - min
  }

  fun setYValuesForLabels(values: List<Float>) {
    this.yValuesForLabels = values
  }

  val allLabels: List<String>
    get() = yValuesForLabels.map { labelProvider?.invoke(it) ?: "" }

  /**
   * Measures the width of the given label.
   */
  fun getLabelWidth(label: String): Float = labelPaint.measureText(label)

  /**
   * Draws the y-axis labels on screen.
   */
  fun drawAxisLabels(canvas: Canvas, position: RectF) {
    for (y in yValuesForLabels) {
      // Turns y into a fraction of the range; e.g. min 0, max 10 and y 2.5 give 0.25, so the row
      // sits a quarter of the height above the bottom, because screen y grows downward.
      val yPosition = (y - yMin) / yRange
      val yPixel = position.bottom - yPosition * position.height()

      val label = labelProvider?.invoke(y) ?: ""
      val labelWidth = getLabelWidth(label)

      // Right-aligns the text against position.right and centres it vertically on the row, with
      // the baseline half the text height below the row, less the descent.
      canvas.drawText(
        label,
        position.right - labelWidth,
        yPixel + labelHeight / 2 - labelPaint.descent(),
        labelPaint
      )
    }
  }

  /**
   * Draws the y-axis guidelines on screen.
   */
  fun drawGuidelines(canvas: Canvas, position: RectF) {
    for (y in yValuesForLabels) {
      val yPosition = (y - yMin) / yRange
      val yPixel = position.bottom - yPosition * position.height()
      canvas.drawLine(position.left, yPixel, position.right, yPixel, guidelinePaint)
    }
  }
}
