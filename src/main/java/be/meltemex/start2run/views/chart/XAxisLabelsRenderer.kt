/*
 * Draws one label centred in each of sectionCount equal-width sections that span the given
 * rectangle, taking each label's text from a provider called with the section index. Callers set
 * the provider and the count before drawing. labelHeight reports the text height so the caller can
 * reserve room for the labels.
 */
package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R

/**
 * Renderer for the labels on the x-axis.
 */
class XAxisLabelsRenderer(context: Context) {

  private val labelPaint: Paint = Paint().apply {
    color = ContextCompat.getColor(context, R.color.text_gray)
    style = Paint.Style.FILL
    textSize = context.resources.getDimension(R.dimen.textSize_xxsmall)
    typeface = Typeface.create(typeface, Typeface.BOLD)
    isAntiAlias = true
  }

  private var sectionLabelProvider: ((index: Int) -> String)? = null
  private var sectionCount: Int = 0

  fun setLabelProvider(provider: (index: Int) -> String) {
    sectionLabelProvider = provider
  }

  fun setSectionCount(count: Int) {
    sectionCount = count
  }

  val labelHeight: Float
    get() = -labelPaint.ascent() + labelPaint.descent()

  /**
   * Draws the x-axis labels on screen.
   */
  fun drawXAxisLabels(canvas: Canvas, position: RectF) {
    // Zero sections gives a width of 0, and repeat then draws nothing, so there is no division by
    // zero; e.g. a width of 300 with 3 sections gives 100 px per section.
    val interSectionWidth = if (sectionCount == 0) 0f else (position.width() / sectionCount)
    repeat(sectionCount) { i ->
      val label = sectionLabelProvider?.invoke(i) ?: ""

      val sectionLeft = position.left + i * interSectionWidth
      val sectionRight = sectionLeft + interSectionWidth
      val labelWidth = labelPaint.measureText(label)
      val xPosition = (sectionLeft + sectionRight) / 2f - (labelWidth / 2f)
      // The baseline is raised by the descent, so descenders end exactly at the rectangle's bottom
      // edge.
      canvas.drawText(label, xPosition, position.bottom - labelPaint.descent(), labelPaint)
    }
  }
}
