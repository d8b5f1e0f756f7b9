/*
 * Draws a small uppercase label and a divider line above runs of RecyclerView items that share a
 * header, and keeps each label in view while its run scrolls sideways. getItemOffsets reserves
 * room above every item. onDrawOver merges the visible children into one region per header, then
 * draws each region's label and divider.
 */
package be.meltemex.start2run.utils.decoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.R

import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

class TrainingSmallHeaderDecoration(
    context: Context
) : RecyclerView.ItemDecoration() {

    /**
     * fromIndex and toIndex are inclusive adapter positions. Because this is a data class, headers
     * with equal fields count as the same header when regions are merged.
     */
    data class Header(val fromIndex: Int, val toIndex: Int, val text: String)

    private val labelPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.text_gray)
        style = Paint.Style.FILL
        textSize = context.resources.getDimension(R.dimen.textSize_xxsmall)
        typeface = Typeface.create(typeface, Typeface.BOLD)
        isAntiAlias = true
    }

    private val dividerPaint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.general_divider)
        strokeWidth = context.resources.getDimension(R.dimen.chart_guideline_width)
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    /**
     * Text line height from ascent to descent, rounded to pixels. The label is drawn in the band
     * from y 0 to this height.
     */
    private val labelHeight = (labelPaint.descent() - labelPaint.ascent()).roundToInt()
    private val labelSpacing = context.resources.getDimensionPixelSize(R.dimen.spacing_xxxsmall)
    private val dividerHeight = context.resources.getDimensionPixelSize(R.dimen.general_divider)
    private val dividerSpacing = context.resources.getDimensionPixelSize(R.dimen.spacing_xxsmall)
    private var headers: List<Header> = listOf()

    private data class HeaderRegion(
        val startX: Int,
        var endX: Int,
        val startIsVisible: Boolean,
        var endIsVisible: Boolean,
        val header: Header
    )

    fun setHeaders(headers: List<Header>) {
        this.headers = headers
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Every item gets the same top offset, whether or not a header covers it.
        outRect.top = labelHeight + labelSpacing + dividerHeight + dividerSpacing
    }

    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        // First, gather all headers. We need to do this instead of doing it on the fly so
        // we can handle the case where a header is spread over multiple children
        val headerRegions = mutableListOf<HeaderRegion>()
        parent.children.forEach { child ->
            val index = parent.getChildAdapterPosition(child)
            val header = headers.firstOrNull { header -> index in header.fromIndex..header.toIndex }
            if (header == null) return@forEach
            val x = child.left + child.width
            val isAtEnd = index == header.toIndex
            val lastHeader = headerRegions.lastOrNull()
            // Only the latest region is compared, so consecutive children under one header grow a
            // single region whose end follows the last of them.
            if (lastHeader != null && lastHeader.header == header) {
                // If the last region has the same header, just update the end value
                lastHeader.endX = x
                lastHeader.endIsVisible = isAtEnd
            } else {
                headerRegions.add(HeaderRegion(child.left, x, index == header.fromIndex, isAtEnd, header))
            }
        }

        headerRegions.forEach { headerRegion ->
            val header = headerRegion.header
            val text = header.text.uppercase()
            val y = labelHeight

            val startBound = if (headerRegion.startIsVisible) headerRegion.startX.toFloat() else null
            val x = max(headerRegion.startX.toFloat(), parent.paddingStart.toFloat())

            val maxBound = headerRegion.endX - labelPaint.measureText(text)
            // Keeps the label between the region start, when that start is visible, and the point
            // where the text would overrun the region end. Example: startX -50, paddingStart 16,
            // endX 200 and text width 60 give x 16 and maxBound 140, so the label sits at 16. With
            // endX 50, maxBound becomes -10 and the label slides off to the left.
            val resolvedX = if (startBound != null) max(startBound, min(x, maxBound)) else min(x, maxBound)

            canvas.drawText(
                text,
                resolvedX,
                y - labelPaint.descent(),
                labelPaint
            )
            // If a region's start or end lies outside the visible children, the divider runs to
            // the canvas edge on that side.
            val dividerStartX = if (headerRegion.startIsVisible) headerRegion.startX.toFloat() else 0f
            val dividerEndX = if (headerRegion.endIsVisible) headerRegion.endX.toFloat() else canvas.width.toFloat()
            val dividerY = (labelHeight + labelSpacing).toFloat()
            canvas.drawLine(dividerStartX, dividerY, dividerEndX, dividerY, dividerPaint)
        }

    }
}
