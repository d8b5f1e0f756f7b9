package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R

/**
 * Renderer for the line of the x-axis, along the bottom of the chart's content.
 */
class XAxisRenderer(context: Context) {

    private val axisPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.chart_guideline)
        strokeWidth = context.resources.getDimension(R.dimen.chart_guideline_width)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    /**
     * The height that the axis takes.
     */
    val lineHeight: Float
        get() = axisPaint.strokeWidth

    /**
     * Draws the x-axis in the middle of its position.
     */
    fun drawAxis(canvas: Canvas, position: RectF) {
        val y = position.centerY()
        canvas.drawLine(position.left, y, position.right, y, axisPaint)
    }
}
