/*
 * Converts data values into pixel positions inside a target rectangle and draws bar and line data
 * sets onto a Canvas. Callers set the axis bounds with setXAxisRange and setYAxisRange and the
 * data with setData, then call drawData; until the ranges are set they are 0 and every point falls
 * on the left edge and bottom of the rectangle. drawData sends each data set to the bar or line
 * drawing code, and all of it shares the stored axis bounds through getCoordinatesForData. Line
 * sets with exactly one point are drawn as circles. Longer line sets become a path of cubic Bezier
 * segments whose tangents come from the slopes between neighbouring points.
 */
package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import androidx.core.graphics.component1
import androidx.core.graphics.component2
import be.meltemex.start2run.R
import be.meltemex.start2run.views.chart.ChartView.BarDataSet
import be.meltemex.start2run.views.chart.ChartView.DataSet
import be.meltemex.start2run.views.chart.ChartView.LineDataSet

class DataRenderer(context: Context) {

    companion object {
        /**
         * Draw smooth paths
         */
        private const val DRAW_SMOOTH_LINE = true

        /**
         * If smooth lines are drawn, the smoothing curve does not respect your data points.
         *
         * For example: If you have 3 datapoints like
         *
         * Time    Value
         * 1       20
         * 2       50
         * 3       50
         *
         * and let's assume it lies on one line, then a smoothed line might be off because of the smoothing.
         * The smoothing is done by looking at the slope between neighbouring points.
         * It is likely there is a "bump" to the top at time = 1, even tough all datapoints lie on the same line.
         * If SMOOTH_LINE_CAN_EXCEED_VALUES = false, then the bump is made less abrupt, but the path will not lie on the flat line (20, 50).
         * If SMOOTH_LINE_CAN_EXCEED_VALUES = true, then the path will likely always have a bump at a datapoint.
         */
        private const val SMOOTH_LINE_CAN_EXCEED_VALUES = false

        /**
         * Smoothing factor in x-direction used on a line.
         */
        private const val SMOOTHING_X = 0.3f

        /**
         * Smoothing factor in y-direction used on a line.
         */
        private const val SMOOTHING_Y = 1f

        /**
         * Bar width as a fraction of the pixel width of one x unit: with a 400 px wide rectangle
         * and xRange 100, one unit is 4 px and each bar is 1.6 px wide.
         */
        private const val RELATIVE_BAR_WIDTH = 0.4f
    }

    private val lineChartPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.chart_line)
        strokeWidth = context.resources.getDimension(R.dimen.chart_line_width)
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
        isAntiAlias = true
    }

    private val scatterChartPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.chart_line)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    private val barChartPaint: Paint = Paint().apply {
        color = ContextCompat.getColor(context, R.color.chart_line)
        style = Paint.Style.FILL
        isAntiAlias = true
    }

    /**
     * Radius of the circles drawn for line data sets that hold a single point.
     */
    private val pointRadius: Float = context.resources.getDimension(R.dimen.chart_point_radius)

    private var dataSets: List<DataSet> = emptyList()

    /**
     * One path is reused for every line, so each drawing method resets it before building its
     * path.
     */
    private val tempPath: Path = Path()

    /**
     * Range values of 0 make getCoordinatesForData place every value at the left edge or bottom
     * instead of dividing by zero.
     */
    private var xMin: Long = 0
    private var xRange: Long = 0
    private var yMin: Float = 0f
    private var yRange: Float = 0f

    /**
     * Sets one color on the line, point and bar paints; it shows on the next drawData call.
     */
    fun setDataColor(@ColorInt color: Int) {
        lineChartPaint.color = color
        scatterChartPaint.color = color
        barChartPaint.color = color
    }

    fun setXAxisRange(min: Long, max: Long) {
        xMin = min
        xRange = max - min
    }

    fun setYAxisRange(min: Float, max: Float) {
        yMin = min
        yRange = max - min
    }

    fun setData(dataSets: List<DataSet>) {
        this.dataSets = dataSets
    }

    /**
     * Data sets are drawn in list order, so later sets paint over earlier ones; DataSet types
     * other than BarDataSet and LineDataSet draw nothing.
     */
    fun drawData(canvas: Canvas, position: RectF) {
        for (dataSet: DataSet in dataSets) {
            when (dataSet) {
                is BarDataSet -> drawBars(canvas, position, dataSet)
                is LineDataSet -> drawDataLine(canvas, position, dataSet)
            }
        }
    }

    private fun drawBars(canvas: Canvas, position: RectF, dataSet: BarDataSet) {
        // Pixels per x unit; a zero x range gives bars of zero width.
        val relativeLeft = if (xRange == 0L) 0f else (position.width() / xRange)
        val barWidth = RELATIVE_BAR_WIDTH * relativeLeft
        dataSet.dataPoints.forEach { dataPoint ->
            val (x, y) = getCoordinatesForData(dataPoint.xValue, dataPoint.yValue, position)
            // Each bar is centred on its x position and runs from the value's y down to the
            // rectangle's bottom.
            canvas.drawRect(x - barWidth / 2, y, x + barWidth / 2, position.bottom, barChartPaint)
        }
    }

    private fun drawDataLine(
        canvas: Canvas,
        position: RectF,
        dataSet: LineDataSet
    ) {
        // A single point cannot form a path, so it is drawn as a circle; an empty set reaches the
        // smooth path code and draws an empty path.
        if (dataSet.dataPoints.size == 1) {
            drawPoints(canvas, position, dataSet)
        } else {
            if (!DRAW_SMOOTH_LINE) {
                drawDataLineStraight(canvas, position, dataSet)
            } else {
                // DRAW_SMOOTH_LINE is true, so this branch is the one that runs.
                drawDataLineSmooth2(canvas, position, dataSet)
            }
        }
    }

    private fun drawDataLineStraight(
        canvas: Canvas,
        position: RectF,
        dataSet: LineDataSet
    ) {
        tempPath.reset()
        dataSet.dataPoints.forEachIndexed { index, dataPoint ->
            val (x, y) = getCoordinatesForData(dataPoint.xValue, dataPoint.yValue, position)
            if (index == 0) {
                tempPath.moveTo(x, y)
            } else {
                tempPath.lineTo(x, y)
            }
        }
        canvas.drawPath(tempPath, lineChartPaint)
    }

    private fun drawDataLineSmooth(
        canvas: Canvas,
        position: RectF,
        dataSet: LineDataSet
    ) {
        tempPath.reset()
        val dataPoints = dataSet.dataPoints.map { getCoordinatesForData(it.xValue, it.yValue, position) }

        val firstDataPoint = dataPoints.firstOrNull()
        if (firstDataPoint != null) {
            tempPath.moveTo(firstDataPoint.x, firstDataPoint.y)
        }

        var lastSlope: Float? = null

        for (i in 1 until dataPoints.size) {
            val current = dataPoints[i]
            val previous = dataPoints.getOrNull(i - 1) ?: current
            val next = dataPoints.getOrNull(i + 1) ?: current

            // The first segment uses the slope of its own chord; later segments reuse the slope
            // computed at the previous point, so neighbouring segments share a tangent where they
            // join.
            val slopePrevious = if (lastSlope != null) lastSlope else slopeBetween(previous, current)
            val slopeNext = slopeBetween(previous, next)
            lastSlope = slopeNext

            val controlPointPreviousX = previous.x + SMOOTHING_X * (current.x - previous.x)
            val controlPointPreviousY = previous.y + SMOOTHING_X * slopePrevious * (current.x - previous.x) * SMOOTHING_Y
            val controlPointNextX = current.x - SMOOTHING_X * (current.x - previous.x)
            val controlPointNextY = current.y - SMOOTHING_X * slopeNext * (current.x - previous.x) * SMOOTHING_Y

            tempPath.cubicTo(
                controlPointPreviousX, controlPointPreviousY,
                controlPointNextX, controlPointNextY,
                current.x, current.y
            )
        }

        canvas.drawPath(tempPath, lineChartPaint)
    }

    /**
     * Runs in two passes: the first finds one tangent slope per point, the second joins
     * consecutive points with cubic segments that use those slopes.
     */
    private fun drawDataLineSmooth2(
        canvas: Canvas,
        position: RectF,
        dataSet: LineDataSet
    ) {
        tempPath.reset()
        val dataPoints = dataSet.dataPoints.map { getCoordinatesForData(it.xValue, it.yValue, position) }

        val controlPointSlopes = ArrayList<Float>(dataPoints.size)

        for (i in dataPoints.indices) {
            val current = dataPoints[i]
            val previous = dataPoints.getOrNull(i - 1) ?: current
            val next = dataPoints.getOrNull(i + 1) ?: current

            // The slope across both neighbours; at the ends previous or next is the point itself,
            // so the slope is that of the single chord to the one neighbour.
            val originalSlope = slopeBetween(previous, next)

            // Offsets run back towards the previous point and forward to the next along the
            // tangent, 0.3 of the horizontal gap on each side.
            val dxPrevious = SMOOTHING_X * -(current.x - previous.x)
            val dyPrevious = originalSlope * dxPrevious *  SMOOTHING_Y
            var targetYPrevious = current.y + dyPrevious
            val dxNext = SMOOTHING_X * (next.x - current.x)
            val dyNext = originalSlope * dxNext * SMOOTHING_Y
            var targetYNext = current.y +dyNext

            // Adjust control point slope to prevent from breaching the min or max values of the neighbouring datapoints.
            // If dx(Next/Previous) = 0, there is no neighbouring point on that side and the original slope is used.

            if (!SMOOTH_LINE_CAN_EXCEED_VALUES) {
                // Keeps each control height between the y values of the two points on that side,
                // so the curve does not rise above or dip below them.
                targetYPrevious = targetYPrevious.coerceIn(Math.min(previous.y, current.y), Math.max(previous.y, current.y))
                targetYNext = targetYNext.coerceIn(Math.min(current.y, next.y), Math.max(current.y, next.y))
            }

            // dx is 0 at the ends, or when neighbours share an x position; the slope is then left
            // unchanged.
            val slopePrevious = if (dxPrevious == 0f) originalSlope else ((targetYPrevious - current.y) / dxPrevious) / SMOOTHING_Y
            val slopeNext = if (dxNext == 0f) originalSlope else ((targetYNext - current.y) / dxNext) / SMOOTHING_Y

            // The flatter side wins. With points (0,100), (10,50), (20,50) the slope is -2.5; the
            // forward target 42.5 is clamped to 50, giving slope 0, so the tangent at the middle
            // point is flat and the curve stays level along the run.
            controlPointSlopes.add(listOf(slopePrevious, slopeNext).minBy { Math.abs(it) } ?: 0f)
        }

        // With no points nothing is moved to, the loop below does not run, and an empty path is
        // drawn.
        dataPoints.firstOrNull()?.let { tempPath.moveTo(it.x, it.y) }

        for (i in 1 until dataPoints.size) {
            val current = dataPoints[i]
            val previous = dataPoints.getOrNull(i - 1) ?: current

            // Each segment uses the tangent at its start point (i - 1) and at its end point (i).
            val slopeNext = controlPointSlopes[i]
            val slopePrevious = controlPointSlopes.getOrNull(i - 1) ?: slopeNext

            // The control points lie 0.3 of the segment's horizontal gap in from each end, raised
            // or lowered along that point's tangent.
            val controlPointPreviousX = previous.x + SMOOTHING_X * (current.x - previous.x)
            val controlPointPreviousY = previous.y + SMOOTHING_X * slopePrevious * (current.x - previous.x) * SMOOTHING_Y
            val controlPointNextX = current.x - SMOOTHING_X * (current.x - previous.x)
            val controlPointNextY = current.y - SMOOTHING_X * slopeNext * (current.x - previous.x) * SMOOTHING_Y

            tempPath.cubicTo(
                controlPointPreviousX, controlPointPreviousY,
                controlPointNextX, controlPointNextY,
                current.x, current.y
            )
        }

        canvas.drawPath(tempPath, lineChartPaint)
    }

    private fun drawPoints(
        canvas: Canvas,
        position: RectF,
        dataSet: LineDataSet
    ) {
        dataSet.dataPoints.forEach { dataPoint ->
            val (x, y) = getCoordinatesForData(dataPoint.xValue, dataPoint.yValue, position)
            canvas.drawCircle(x, y, pointRadius, scatterChartPaint)
        }
    }

    /**
     * Values are scaled to 0..1 of each range, then mapped into the rectangle with y flipped,
     * because canvas y grows downward. With xMin 0, xRange 100, x 25, left 10 and width 200, x
     * maps to 60; with yMin 0, yRange 10, y 5, bottom 300 and height 100, y maps to 250.
     */
    private fun getCoordinatesForData(xValue: Long, yValue: Float, position: RectF): PointF {
        val relativeXValue = if (xRange == 0L) 0f else (xValue - xMin).toFloat() / xRange
        val relativeYValue = if (yRange == 0f) 0f else (yValue - yMin) / yRange
        return PointF(position.left + relativeXValue * position.width(), position.bottom - relativeYValue * position.height())
    }

    /**
     * Points with the same x get a slope of 0 rather than a division by zero, which gives them a
     * flat tangent.
     */
    private fun slopeBetween(p1: PointF, p2: PointF): Float {
        val dx = p2.x - p1.x
        val dy = p2.y - p1.y
         return if (dx == 0f) 0f else dy / dx
    }
}
