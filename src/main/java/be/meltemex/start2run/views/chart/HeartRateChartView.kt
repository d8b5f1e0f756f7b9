/*
 * Turns a heart rate trace into one line data set, with the trace's heart rate zones drawn as
 * faint bands behind the line. setData keeps the zones, rebuilds each sample's running time from
 * the active intervals, then hands the x range, the rounded y range, the time guidelines and the
 * data to ChartView in that order. The zones list is shared by the band drawing and the popover
 * colour, so both change on each setData.
 */
package be.meltemex.start2run.views.chart

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import be.meltemex.start2run.extensions.formatBpm
import be.meltemex.start2run.model.HeartBeatData
import be.meltemex.start2run.model.HeartBeatZoneIntensityWrapper
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.utils.DateTimeUtil
import kotlin.math.roundToInt

/**
 * The heart rate of a run over its running time (pauses left out), on bands coloured by the run's heart rate zones.
 * Touching the chart shows the heart rate and the running time at that point, in the colour of its zone.
 */
class HeartRateChartView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ChartView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Alpha out of 255 given to each zone colour; the bands are drawn after the guidelines and
         * before the line, so both stay visible.
         */
        private const val ZONE_BAND_ALPHA = 0x33
        private const val MAX_GUIDELINES = 5

        // The spacings of the time guidelines, in minutes, from which the smallest that fits is taken
        private val GUIDELINE_MINUTES = listOf(1, 2, 5, 10, 15, 20, 30, 60, 120)
    }

    /**
     * Carried as each DataPoint's extra data, so a touched point gives back its measurement and
     * running time.
     */
    private class HeartRatePoint(val heartBeatData: HeartBeatData, val runningSeconds: Long)

    private val zoneBandPaint = Paint().apply {
        style = Paint.Style.FILL
    }

    private var zones: List<HeartBeatZoneIntensityWrapper> = emptyList()

    init {
        popoverSubtitleEnabled = true
        yAxisLabelsProvider = { it.roundToInt().toString() }
        // The cast holds because setData builds every DataPoint with a HeartRatePoint. A heart
        // rate in no zone leaves containerColor null, so the chart's own popover colour is used.
        // Times from 3600 s on are formatted with hours.
        popoverContentProvider = { dataPoint ->
            val point = dataPoint.extraData as HeartRatePoint
            val heartRate = point.heartBeatData.heartRate
            PopoverContent(
                text = heartRate.formatBpm(),
                subtitle = DateTimeUtil.formatElapsedTime(point.runningSeconds, point.runningSeconds >= 3600),
                containerColor = getZone(heartRate)?.let { ContextCompat.getColor(context, it.intensityLevel.colorRes) }
            )
        }
    }

    fun setData(heartRateTraceData: HeartRateTraceData) {
        zones = heartRateTraceData.heartbeatZones?.mapIntensityLevelsToHeartbeatZones().orEmpty()

        val points = getHeartRatePoints(heartRateTraceData)
        val totalSeconds = points.lastOrNull()?.runningSeconds ?: 0L
        val heartRates = points.map { it.heartBeatData.heartRate }

        // The x range goes in before the guidelines, so setVerticalGuidelines relabels the origin
        // from the new range.
        setXAxisRange(0L, totalSeconds)
        setYAxisRange((heartRates.minOrNull() ?: 0).toFloat(), (heartRates.maxOrNull() ?: 0).toFloat())
        setTimeGuidelines(totalSeconds)
        // Calls ChartView's overload for a list of data sets, not this method.
        setData(listOf(LineDataSet(points.map { DataPoint(it.runningSeconds, it.heartBeatData.heartRate.toFloat(), it) })))
    }

    override fun onDrawContentBackground(canvas: Canvas, contentPosition: RectF) {
        val yRange = yAxisMax - yAxisMin
        // Before any data both bounds are 0, and this return keeps the division below from running
        // on an empty range.
        if (yRange <= 0f) return

        zones.forEach { zone ->
            val top = contentPosition.bottom - (zone.maxHeartBeat - yAxisMin) / yRange * contentPosition.height()
            val bottom = contentPosition.bottom - (zone.minHeartBeat - yAxisMin) / yRange * contentPosition.height()
            val clippedTop = top.coerceIn(contentPosition.top, contentPosition.bottom)
            val clippedBottom = bottom.coerceIn(contentPosition.top, contentPosition.bottom)
            if (clippedBottom > clippedTop) {
                zoneBandPaint.color = ColorUtils.setAlphaComponent(
                    ContextCompat.getColor(context, zone.intensityLevel.colorRes),
                    ZONE_BAND_ALPHA
                )
                canvas.drawRect(contentPosition.left, clippedTop, contentPosition.right, clippedBottom, zoneBandPaint)
            }
        }
    }

    // The heart rates measured while running, at their running time: the time since the start without the pauses
    private fun getHeartRatePoints(heartRateTraceData: HeartRateTraceData): List<HeartRatePoint> {
        val data = heartRateTraceData.data.sortedBy { it.time }
        // Drops intervals whose start is not positive or lies after their end.
        val activeTimes = heartRateTraceData.activeTimes
            .map { DateTimeUtil.parseApiWayPointDate(it.start) to DateTimeUtil.parseApiWayPointDate(it.end) }
            .filter { (start, end) -> start in 1..end }
            .sortedBy { it.first }

        if (activeTimes.isEmpty()) {
            val start = data.firstOrNull()?.time ?: 0L
            return data.map { HeartRatePoint(it, (it.time - start) / 1000) }
        }

        val points = mutableListOf<HeartRatePoint>()
        var runningMillisBefore = 0L
        // A sample inside an interval gets the earlier intervals' running time plus its offset:
        // with intervals 0 to 60 s and 90 to 150 s after the start, a sample at 120 s gets 60 000
        // + 30 000 ms, so 90 s. Samples in pauses are left out.
        activeTimes.forEach { (start, end) ->
            data.filter { it.time in start..end }.forEach {
                points += HeartRatePoint(it, (runningMillisBefore + it.time - start) / 1000)
            }
            runningMillisBefore += end - start
        }
        return points
    }

    // Guidelines at whole minutes, few enough to be read
    private fun setTimeGuidelines(totalSeconds: Long) {
        if (totalSeconds <= 0L) {
            setVerticalGuidelines(emptyList()) { "" }
            return
        }
        // Smallest spacing giving at most five lines: for 1800 s, 5 min gives 6 and 10 min gives
        // 3, so 600 s. Runs over 600 minutes fall back to 120 minutes.
        val spacingSeconds = (GUIDELINE_MINUTES.firstOrNull { totalSeconds / (it * 60L) <= MAX_GUIDELINES }
            ?: GUIDELINE_MINUTES.last()) * 60L
        val positions = (1..(totalSeconds / spacingSeconds)).map { (it * spacingSeconds).toFloat() / totalSeconds }
        setVerticalGuidelines(positions) { seconds -> DateTimeUtil.formatSecondsToShortMinutes(seconds.toInt(), true) }
    }

    /**
     * Bounds are inclusive and the first match wins, so a border heart rate takes the earlier
     * zone.
     */
    private fun getZone(heartRate: Int): HeartBeatZoneIntensityWrapper? =
        zones.firstOrNull { heartRate in it.minHeartBeat..it.maxHeartBeat }
}
