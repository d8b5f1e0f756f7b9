/*
 * Lays out the chart's parts as rectangles in view coordinates by stacking fixed-size bands around
 * a CONTENT area that takes whatever space is left. Horizontally, the y-axis label column and the
 * y-axis line are stacked from the start edge. Vertically, the popover row is stacked from the
 * top, while the x-axis line, the x-axis label row and the bottom space are stacked from the
 * bottom. Sizes come from the renderers and from values pushed in through the setters and
 * on...Changed methods, and getElementPosition combines one column span and one row span into a
 * RectF. Results are cached per element and padding flag, and every setter and callback clears
 * that cache, so new renderer measurements show up only after one of those calls.
 */
package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.RectF
import be.meltemex.start2run.R
import kotlin.math.max

/**
 * The renderers are only read here for sizes: label widths and heights, line widths and heights,
 * and the popover rectangle height.
 */
class ElementLocationHelper(
    context: Context,
    private val verticalGuidelinesRenderer: VerticalGuidelinesRenderer,
    private val xAxisLabelsRenderer: XAxisLabelsRenderer,
    private val xAxisRenderer: XAxisRenderer,
    private val yAxisRenderer: YAxisRenderer,
    private val yAxisLabelsRenderer: YAxisLabelsRenderer,
    private val popoverRenderer: PopoverRenderer
) {

    /**
     * Columns from start to end. Declaration order is layout order, and comparing an ordinal with
     * CONTENT's decides whether a column is measured from the start edge or the end edge.
     */
    private enum class HorizontalElement {
        Y_AXIS_LABEL,
        Y_AXIS,
        CONTENT
    }

    /**
     * Rows from top to bottom. Entries declared before CONTENT are measured from the top and those
     * after it from the bottom, so reordering entries moves the bands.
     */
    private enum class VerticalElement {
        POPOVER,
        CONTENT,
        X_AXIS,
        X_AXIS_LABEL,
        BOTTOM_SPACE
    }

    // The total image width.
    private var width = 0f

    // The total image height.
    private var height = 0f

    // Padding start and end of the view (is NOT included in element paddings).
    private var paddingStart = 0
    /**
     * Only the horizontal offsets use these; vertical offsets ignore them, and the POPOVER and
     * BOTTOM_SPACE rectangles span the full width anyway.
     */
    private var paddingEnd = 0

    // The vertical top and bottom spaces.
    private var topSpace = 0f
    /**
     * topSpace is the minimum height of the popover row (see getElementPaddingTop); bottomSpace is
     * the height of the BOTTOM_SPACE row.
     */
    private var bottomSpace = 0f

    // The value determined is used in the calculations for the y-Axis-labels' width.
    private var yAxisLabelsWidth = 0f

    // The value determined is used in the calculations for the vertical guidelines' origin label width.
    private var xAxisOriginLabelWidth = 0f

    // Whether the X-Axis should have full width.
    private var xAxisFullWidth = false

    // Margin between the axes and their labels.
    private val axisLabelMargin = context.resources.getDimension(R.dimen.spacing_xsmall)

    // Vertical margin around the popover.
    private val popoverVerticalMargin =
        context.resources.getDimensionPixelSize(R.dimen.spacing_xsmall)

    // Cached element locations, keyed by the element and whether its padding is included
    // in its location.
    private val elementLocations = mutableMapOf<Pair<Element, Boolean>, RectF>()

    /**
     * Both dimensions feed every rectangle, so this must be called again whenever the view is
     * re-measured.
     */
    fun setViewSize(width: Float, height: Float) {
        this.width = width
        this.height = height
        resetCalculations()
    }

    fun setPadding(paddingStart: Int, paddingEnd: Int) {
        this.paddingStart = paddingStart
        this.paddingEnd = paddingEnd
        resetCalculations()
    }

    fun setTopSpace(topSpace: Float) {
        this.topSpace = topSpace
        resetCalculations()
    }

    fun setBottomSpace(bottomSpace: Float) {
        this.bottomSpace = bottomSpace
        resetCalculations()
    }

    /**
     * The popover height is read live from popoverRenderer, so nothing is stored; dropping the
     * cache makes the popover row and CONTENT below it get recomputed.
     */
    fun onPopoverLinesChanged() {
        resetCalculations()
    }

    fun onYAxisLabelsChanged() {
        // Widest y-axis label, or 0 when there are none. Together with xAxisOriginLabelWidth it
        // sets the width of the Y_AXIS_LABEL column. Example: labels measuring 18, 32 and 25 give
        // 32.
        yAxisLabelsWidth =
            yAxisLabelsRenderer.allLabels.map { yAxisLabelsRenderer.getLabelWidth(it) }.maxOrNull()
                ?: 0f
        resetCalculations()
    }

    fun onVerticalGuidelinesOriginLabelChanged() {
        // The origin label sits in the same column as the y-axis labels (see X_AXIS_ORIGIN_LABEL),
        // so it can widen that column.
        xAxisOriginLabelWidth = verticalGuidelinesRenderer.getOriginLabelWidth()
        resetCalculations()
    }

    /**
     * Only the X_AXIS rectangle reads this flag.
     */
    fun setXAxisFullWidth(fullWidth: Boolean) {
        xAxisFullWidth = fullWidth
        resetCalculations()
    }

    /**
     * Without clearing, getElementPosition would keep returning rectangles computed from the old
     * sizes.
     */
    private fun resetCalculations() {
        elementLocations.clear()
    }

    /**
     * The same RectF instance is returned on later calls until the cache is cleared.
     * paddingIncludedInElement decides whether a band's own margins (axisLabelMargin, the popover
     * margins) lie inside the rectangle or outside it. CONTENT has no margins, so the flag changes
     * nothing there, and several branches force it to true on one axis.
     */
    fun getElementPosition(element: Element, paddingIncludedInElement: Boolean): RectF {
        val key = Pair(element, paddingIncludedInElement)
        // Cache hit: nothing below is recomputed.
        elementLocations[key]?.let { return it }
        val newElementPosition = when (element) {
            Element.POPOVER -> {
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.POPOVER,
                    paddingIncludedInElement
                )
                // The popover row spans the full view width, ignoring paddingStart and paddingEnd.
                val startX = 0f
                RectF(
                    startX,
                    topY,
                    width,
                    height - bottomY
                )
            }
            Element.POPOVER_LINE -> {
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.CONTENT,
                    paddingIncludedInElement
                )
                // Padding is excluded so that popoverBottomY is measured from the popover
                // rectangle itself, not from below its bottom margin.
                val (_, popoverBottomY) = getElementVerticalOffsets(
                    VerticalElement.POPOVER,
                    false
                )
                // height minus that offset is the y of the rectangle's bottom edge; the line then
                // runs down to the very bottom of the view.
                val topY = height - popoverBottomY
                RectF(
                    startX,
                    topY,
                    width - endX,
                    height
                )
            }
            // Example: width 400, paddingStart and paddingEnd 16, a 40-wide label column,
            // axisLabelMargin 4 and a 2-wide y-axis line give startX = 16 + 40 + 4 + 2 = 62 and
            // endX = 16, so the content spans 62 to 384.
            Element.CONTENT -> {
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.CONTENT,
                    paddingIncludedInElement
                )
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.CONTENT,
                    paddingIncludedInElement
                )
                RectF(startX, topY, width - endX, height - bottomY)
            }
            // Vertically this matches CONTENT exactly. Horizontally it is the label column, which
            // ends axisLabelMargin before the y-axis line when padding is excluded and reaches the
            // line when it is included.
            Element.Y_AXIS_LABELS -> {
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.CONTENT,
                    true
                )
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.Y_AXIS_LABEL,
                    paddingIncludedInElement
                )
                RectF(startX, topY, width - endX, height - bottomY)
            }
            Element.Y_AXIS -> {
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.Y_AXIS,
                    paddingIncludedInElement
                )
                // The line runs from the content's top down through the x-axis row and the label
                // row. With padding included, X_AXIS_LABEL's bottom offset is just bottomSpace, so
                // the line stops where the bottom space begins.
                val (topY) = getElementVerticalOffsets(
                    VerticalElement.CONTENT,
                    true
                )
                val (_, bottomY) = getElementVerticalOffsets(
                    VerticalElement.X_AXIS_LABEL,
                    true
                )
                RectF(startX, topY, width - endX, height - bottomY)
            }
            // Both flags are forced to true; since CONTENT has no margins, this equals CONTENT's
            // rectangle.
            Element.HORIZONTAL_GUIDELINES -> {
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.CONTENT,
                    true
                )
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.CONTENT,
                    true
                )
                RectF(startX, topY, width - endX, height - bottomY)
            }
            // This is the cell where the Y_AXIS_LABEL column meets the X_AXIS_LABEL row, under the
            // y-axis labels and beside the x-axis labels.
            Element.X_AXIS_ORIGIN_LABEL -> {
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.X_AXIS_LABEL,
                    paddingIncludedInElement
                )
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.Y_AXIS_LABEL,
                    paddingIncludedInElement
                )
                RectF(startX, topY, width - endX, height - bottomY)
            }
            // Horizontally this is the content span. Vertically it is the label row, with its
            // axisLabelMargin above and below inside or outside the rectangle depending on the
            // flag.
            Element.X_AXIS_LABELS -> {
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.CONTENT,
                    true
                )
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.X_AXIS_LABEL,
                    paddingIncludedInElement
                )
                RectF(startX, topY, width - endX, height - bottomY)
            }
            Element.X_AXIS -> {
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.X_AXIS,
                    paddingIncludedInElement
                )
                // startLeftY is the label column's start with padding included, which is
                // paddingStart; endRightY is CONTENT's end offset, which is paddingEnd. Without
                // full width the axis runs between the view paddings; with it, from 0 to width.
                val (startLeftY) = getElementHorizontalOffsets(
                    HorizontalElement.Y_AXIS_LABEL,
                    true
                )
                val (_, endRightY) = getElementHorizontalOffsets(
                    HorizontalElement.CONTENT,
                    true
                )
                val startX = if (xAxisFullWidth) 0f else startLeftY
                val endX = if (xAxisFullWidth) width else width - endRightY
                RectF(startX, topY, endX, height - bottomY)
            }
            // Same vertical span as Y_AXIS, from the content top to the top of the bottom space,
            // over the content's horizontal span.
            Element.VERTICAL_GUIDELINES -> {
                val (startX, endX) = getElementHorizontalOffsets(
                    HorizontalElement.CONTENT,
                    true
                )
                val (topY) = getElementVerticalOffsets(
                    VerticalElement.CONTENT,
                    true
                )
                val (_, bottomY) = getElementVerticalOffsets(
                    VerticalElement.X_AXIS_LABEL,
                    true
                )
                RectF(startX, topY, width - endX, height - bottomY)
            }
            // BOTTOM_SPACE is the last row and has no margins, so its bottom offset is 0 and its
            // top is height - bottomSpace.
            Element.BOTTOM_SPACE -> {
                val (topY, bottomY) = getElementVerticalOffsets(
                    VerticalElement.BOTTOM_SPACE,
                    true
                )
                RectF(0f, topY, width, height - bottomY)
            }
        }
        elementLocations[key] = newElementPosition
        return newElementPosition
    }

    /**
     * Returns (distance from the view top to the row's top, distance from the row's bottom to the
     * view bottom). Rows above CONTENT are placed by summing from the top, rows below it by
     * summing from the bottom, and the opposite offset is what is left of height after the row.
     * CONTENT has zero height, so it takes both offsets from the stacks around it and stretches to
     * fill the gap.
     */
    private fun getElementVerticalOffsets(
        element: VerticalElement,
        paddingIncludedInElement: Boolean
    ): Pair<Float, Float> {
        var topOffset = 0f
        var bottomOffset = 0f
        when {
            element.ordinal < VerticalElement.CONTENT.ordinal -> {
                val elementHeight = getElementHeight(element, paddingIncludedInElement)
                topOffset = getSpaceBetweenElementAndTop(element, paddingIncludedInElement)
                // Example: with height 300, a popover height of 30 and topOffset 16, bottomOffset
                // = 300 - 30 - 16 = 254, so the rectangle's bottom sits at y 46.
                bottomOffset = height - elementHeight - topOffset
            }
            element == VerticalElement.CONTENT -> {
                topOffset = getSpaceBetweenElementAndTop(element, paddingIncludedInElement)
                bottomOffset = getSpaceBetweenElementAndBottom(element, paddingIncludedInElement)
            }
            element.ordinal > VerticalElement.CONTENT.ordinal -> {
                val elementHeight = getElementHeight(element, paddingIncludedInElement)
                bottomOffset = getSpaceBetweenElementAndBottom(element, paddingIncludedInElement)
                topOffset = height - elementHeight - bottomOffset
            }
        }
        return Pair(topOffset, bottomOffset)
    }

    /**
     * Works like the vertical version but within availableWidth, the width inside the view
     * paddings. paddingStart and paddingEnd are then added so the returned (start, end) offsets
     * are measured from the view edges.
     */
    private fun getElementHorizontalOffsets(
        element: HorizontalElement,
        paddingIncludedInElement: Boolean
    ): Pair<Float, Float> {
        var leftOffset = 0f
        var rightOffset = 0f
        val availableWidth = width - paddingStart - paddingEnd
        when {
            element.ordinal < HorizontalElement.CONTENT.ordinal -> {
                val elementWidth = getElementWidth(element, paddingIncludedInElement)
                leftOffset = getSpaceBetweenElementAndStart(element, paddingIncludedInElement)
                // Example: width 400, paddings 16, label column 40 wide without padding:
                // availableWidth 368, rightOffset = 368 - 40 - 0 = 328, returned as (16, 344), so
                // the column spans 16 to 56.
                rightOffset = availableWidth - elementWidth - leftOffset
            }
            element == HorizontalElement.CONTENT -> {
                leftOffset = getSpaceBetweenElementAndStart(element, paddingIncludedInElement)
                rightOffset = getSpaceBetweenElementAndEnd(element, paddingIncludedInElement)
            }
            element.ordinal > HorizontalElement.CONTENT.ordinal -> {
                val elementWidth = getElementWidth(element, paddingIncludedInElement)
                rightOffset = getSpaceBetweenElementAndEnd(element, paddingIncludedInElement)
                leftOffset = availableWidth - elementWidth - rightOffset
            }
        }
        return Pair(paddingStart + leftOffset, paddingEnd + rightOffset)
    }

    /**
     * Walks the rows from the top, adding each earlier row's top margin, height and bottom margin.
     * With paddingIncludedInElement the sum stops before the element's own top margin, otherwise
     * after it. Example for CONTENT with topSpace 50, popover height 30 and margin 4: top margin
     * 16, offset 16 + 30 + 4 = 50; with topSpace 20 the offset is 4 + 30 + 4 = 38.
     */
    private fun getSpaceBetweenElementAndTop(
        element: VerticalElement,
        paddingIncludedInElement: Boolean
    ): Float {
        var offset = 0f
        for (e in VerticalElement.values()) {
            if (paddingIncludedInElement) {
                if (element == e) return offset
                offset += getElementPaddingTop(e)
            } else {
                offset += getElementPaddingTop(e)
                if (element == e) return offset
            }
            // Height is taken without padding here because the margins are added separately on
            // either side.
            offset += getElementHeight(e) + getElementPaddingBottom(e)
        }
        return offset
    }

    /**
     * Mirror of the top walk, starting from BOTTOM_SPACE. Example for CONTENT with bottomSpace 10,
     * axisLabelMargin 4, label row height 12 and x-axis line height 2: 10 + (4 + 12 + 4) + 2 = 32.
     */
    private fun getSpaceBetweenElementAndBottom(
        element: VerticalElement,
        paddingIncludedInElement: Boolean
    ): Float {
        var offset = 0f
        for (e in VerticalElement.values().reversed()) {
            if (paddingIncludedInElement) {
                if (element == e) return offset
                offset += getElementPaddingBottom(e)
            } else {
                offset += getElementPaddingBottom(e)
                if (element == e) return offset
            }
            offset += getElementHeight(e) + getElementPaddingTop(e)
        }
        return offset
    }

    /**
     * CONTENT is 0 because its height is whatever remains. The label row is as tall as the taller
     * of the x-axis labels and the vertical guideline labels. With the flag set, the row's top and
     * bottom margins are added.
     */
    private fun getElementHeight(element: VerticalElement, paddingIncludedInElement: Boolean = false): Float =
        when (element) {
            VerticalElement.POPOVER -> popoverRenderer.getRectangleHeight()
            VerticalElement.CONTENT -> 0f
            VerticalElement.X_AXIS -> xAxisRenderer.lineHeight
            VerticalElement.X_AXIS_LABEL -> max(
                xAxisLabelsRenderer.labelHeight,
                verticalGuidelinesRenderer.getLabelHeight()
            )
            VerticalElement.BOTTOM_SPACE -> bottomSpace
        } + if (paddingIncludedInElement) {
            getElementPaddingTop(element) + getElementPaddingBottom(element)
        } else 0f

    private fun getElementPaddingTop(element: VerticalElement): Float =
        when (element) {
            VerticalElement.POPOVER -> {
                // Whatever part of topSpace the rectangle and both margins leave unused goes into
                // the top margin. The popover row thus totals max(topSpace, height + 2 ×
                // popoverVerticalMargin); the negative case is clamped to 0.
                val spaceAboveAvailable = topSpace -
                        (getElementHeight(VerticalElement.POPOVER) +
                                popoverVerticalMargin +
                                getElementPaddingBottom(VerticalElement.POPOVER))
                popoverVerticalMargin + spaceAboveAvailable
                    .coerceAtLeast(0f)
            }
            VerticalElement.CONTENT ,
            VerticalElement.X_AXIS ,
            VerticalElement.BOTTOM_SPACE -> 0f
            VerticalElement.X_AXIS_LABEL -> axisLabelMargin
        }

    /**
     * popoverVerticalMargin is an Int pixel size while the other branches are Float, hence the
     * final toFloat().
     */
    private fun getElementPaddingBottom(element: VerticalElement) =
        when (element) {
            VerticalElement.POPOVER -> popoverVerticalMargin
            VerticalElement.CONTENT,
            VerticalElement.X_AXIS,
            VerticalElement.BOTTOM_SPACE -> 0f
            VerticalElement.X_AXIS_LABEL -> axisLabelMargin
        }.toFloat()

    /**
     * Same walk as getSpaceBetweenElementAndTop, across columns. Only Y_AXIS_LABEL has a margin,
     * on its end side, so CONTENT's start offset is label width + axisLabelMargin + y-axis line
     * width whatever the flag.
     */
    private fun getSpaceBetweenElementAndStart(
        element: HorizontalElement,
        paddingIncludedInElement: Boolean
    ): Float {
        var offset = 0f
        for (e in HorizontalElement.values()) {
            if (paddingIncludedInElement) {
                if (element == e) return offset
                offset += getElementPaddingStart(e)
            } else {
                offset += getElementPaddingStart(e)
                if (element == e) return offset
            }
            offset += getElementWidth(e) + getElementPaddingEnd(e)
        }
        return offset
    }

    /**
     * CONTENT comes first in reverse order, so its end offset is 0 before paddingEnd is added.
     */
    private fun getSpaceBetweenElementAndEnd(
        element: HorizontalElement,
        paddingIncludedInElement: Boolean
    ): Float {
        var offset = 0f
        for (e in HorizontalElement.values().reversed()) {
            if (paddingIncludedInElement) {
                if (element == e) return offset
                offset += getElementPaddingEnd(e)
            } else {
                offset += getElementPaddingEnd(e)
                if (element == e) return offset
            }
            offset += getElementWidth(e) + getElementPaddingStart(e)
        }
        return offset
    }

    /**
     * The label column is as wide as the wider of the y-axis labels and the origin label; CONTENT
     * is 0 because it takes the remaining width.
     */
    private fun getElementWidth(element: HorizontalElement, paddingIncludedInElement: Boolean = false) =
        when (element) {
            HorizontalElement.Y_AXIS_LABEL -> max(yAxisLabelsWidth, xAxisOriginLabelWidth)
            HorizontalElement.Y_AXIS -> yAxisRenderer.lineWidth
            HorizontalElement.CONTENT -> 0f
        } + if (paddingIncludedInElement) {
            getElementPaddingStart(element) + getElementPaddingEnd(element)
        } else 0f

    /**
     * Every start margin is 0, so the padding flag never moves a column's start edge.
     */
    private fun getElementPaddingStart(element: HorizontalElement) =
        when (element) {
            HorizontalElement.Y_AXIS_LABEL -> 0f
            HorizontalElement.Y_AXIS -> 0f
            HorizontalElement.CONTENT -> 0f
        }

    /**
     * axisLabelMargin is the gap between the label column and the y-axis line.
     */
    private fun getElementPaddingEnd(element: HorizontalElement) =
        when (element) {
            HorizontalElement.Y_AXIS_LABEL -> axisLabelMargin
            HorizontalElement.Y_AXIS -> 0f
            HorizontalElement.CONTENT -> 0f
        }

}
