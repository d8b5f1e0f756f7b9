package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R

/**
 * Renderer for the line of the y-axis, along the start of the chart's content.
 */
class YAxisRenderer(context: Context) {

    private val axisPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.chart_guideline)
        strokeWidth = context.resources.getDimension(R.dimen.chart_guideline_width)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    /**
     * The width that the axis takes.
     */
    val lineWidth: Float
        get() = axisPaint.strokeWidth

    /**
     * Draws the y-axis in the middle of its position.
     */
    fun drawAxis(canvas: Canvas, position: RectF) {
        val x = position.centerX()
        canvas.drawLine(x, position.top, x, position.bottom, axisPaint)
    }
}
