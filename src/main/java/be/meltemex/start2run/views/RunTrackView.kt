/*
 * Draws a run track as a line over an embedded map view, with a filled dot at the first point and
 * a filled, outlined dot at the last. Coordinates given to setCoordinates are projected through
 * the map, normalized to their bounding box and scaled into the padded view area. The result is
 * cached in trackPoints, and onDraw only reads it. The track is recomputed when the map arrives,
 * when the map view lays out again, when the view size changes and when coordinates change, and
 * each recompute calls the optional listener.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ViewRunTrackBinding
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.map.Map

class RunTrackView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val binding =
        ViewRunTrackBinding.inflate(LayoutInflater.from(context), this)
    /**
     * The end dot uses the end dimension and the start dot the start dimension; both dimensions
     * are diameters, so they are halved into radii.
     */
    private var locationPointerLargeRadius =
        context.resources.getDimension(R.dimen.run_track_location_end_small) / 2
    private var locationPointerSmallRadius =
        context.resources.getDimension(R.dimen.run_track_location_start_small) / 2
    private val linePaint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.run_track_line)
            style = Paint.Style.STROKE
            strokeWidth = context.resources.getDimension(R.dimen.run_track_line_small)
            isAntiAlias = true
            strokeJoin = Paint.Join.ROUND
        }
    private val locationPointerFillPaint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.run_track_location)
            style = Paint.Style.FILL
            isAntiAlias = true
        }
    private val locationPointerStrokePaint =
        Paint().apply {
            color = ContextCompat.getColor(context, R.color.run_track_location_stroke)
            style = Paint.Style.STROKE
            strokeWidth = context.resources.getDimension(R.dimen.run_track_location_stroke_small)
            isAntiAlias = true
        }

    /**
     * Reused on every draw so onDraw does not allocate a new Path each frame.
     */
    private val tempPath = Path()

    private var map: Map? = null
    private var originalCoordinates: List<LatLng> = listOf()
    private var onTrackUpdatedListener: (() -> Unit)? = null

    /**
     * Padded drawing bounds, filled in onSizeChanged; they stay zero until the first size change.
     */
    private var viewStart: Float = 0f
    private var viewEnd: Float = 0f
    private var viewTop: Float = 0f
    private var viewBottom: Float = 0f

    /**
     * Also decides the line cap in setStyle.
     */
    private var drawPointers: Boolean = true
    private var trackPoints: List<PointF> = listOf()

    init {
        binding.mapView.onCreate(null)
        binding.mapView.getMapAsync {
            map = it
            updateTrackPoints()
            invalidate()
        }
        // A new map view layout can change the projection, so the pixel track is rebuilt.
        binding.mapView.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateTrackPoints()
            invalidate()
        }

        // FrameLayout skips onDraw by default; without this the track would never be drawn.
        setWillNotDraw(false)

        // Fills the layout editor preview with a sample track.
        if (isInEditMode)
            setCoordinates(
                listOf(
                    LatLng(3.9868693, 51.1070640),
                    LatLng(3.9887040, 51.1077781),
                    LatLng(3.9898429, 51.1068202),
                    LatLng(3.9893065, 51.1059040),
                    LatLng(3.9883409, 51.1056885),
                    LatLng(3.9875015, 51.1064921),
                    LatLng(3.9861980, 51.1058757)
                )
            )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewStart = paddingStart.toFloat()
        viewEnd = w - paddingEnd.toFloat()
        viewTop = paddingTop.toFloat()
        viewBottom = h - paddingBottom.toFloat()

        updateTrackPoints()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        tempPath.reset()
        trackPoints.forEach {
            // The first point starts the path; its lineTo to the same point leaves a single-point
            // track as a zero-length segment.
            if (tempPath.isEmpty)
                tempPath.moveTo(it.x, it.y)
            tempPath.lineTo(it.x, it.y)
        }
        canvas.drawPath(tempPath, linePaint)

        // The start gets the small dot and the end gets the large dot with a stroke ring on top.
        if (drawPointers) {
            trackPoints.firstOrNull()?.let {
                canvas.drawCircle(it.x, it.y, locationPointerSmallRadius, locationPointerFillPaint)
            }
            trackPoints.lastOrNull()?.let {
                canvas.drawCircle(it.x, it.y, locationPointerLargeRadius, locationPointerFillPaint)

                canvas.drawCircle(it.x, it.y, locationPointerLargeRadius, locationPointerStrokePaint)
            }
        }
    }

    fun setOnTrackUpdatedListener(listener: (() -> Unit)?) {
        onTrackUpdatedListener = listener
    }

    fun setCoordinates(coordinates: List<LatLng>) {
        originalCoordinates = coordinates
        updateTrackPoints()
        invalidate()
    }

    /**
     * Sizes are diameters, halved into radii for the dots. No redraw is requested here, so changes
     * appear on the next draw.
     */
    fun setSizes(
        lineWidth: Float,
        locationPointerLarge: Float,
        locationPointerSmall: Float,
        locationPointerStroke: Float
    ) {
        linePaint.strokeWidth = lineWidth
        locationPointerLargeRadius = locationPointerLarge / 2
        locationPointerSmallRadius = locationPointerSmall / 2
        locationPointerStrokePaint.strokeWidth = locationPointerStroke
    }

    fun setStyle(color: Int, lineWidth: Float, drawPointers: Boolean) {
        linePaint.apply {
            this.color = color
            this.strokeWidth = lineWidth
            // Butt caps when dots cover the ends, round caps when the line ends are bare.
            if (drawPointers)
                this.strokeCap = Paint.Cap.BUTT
            else
                this.strokeCap = Paint.Cap.ROUND
        }
        locationPointerFillPaint.color = color
        locationPointerStrokePaint.color = color
        this.drawPointers = drawPointers
        invalidate()
    }

    // Projects the coordinates to screen pixels, then fits them centered into the padded view area keeping their aspect ratio.
    private fun updateTrackPoints() {
        // Until the map callback stores the map, nothing is projected and trackPoints keeps its
        // last value.
        val map = map ?: return
        if (originalCoordinates.isNotEmpty())
            map.moveCamera(originalCoordinates, 0)
        map.createProjection()
        val pixelPoints =
            originalCoordinates.map { map.getScreenLocationInProjection(it) }
        // An empty list has no extremes, so each bound falls back to 0.
        val pixelStartX = pixelPoints.minByOrNull { it.x }?.x ?: 0
        val pixelEndX = pixelPoints.maxByOrNull { it.x }?.x ?: 0
        val pixelStartY = pixelPoints.minByOrNull { it.y }?.y ?: 0
        val pixelEndY = pixelPoints.maxByOrNull { it.y }?.y ?: 0
        val pixelDeltaX = pixelEndX - pixelStartX
        val pixelDeltaY = pixelEndY - pixelStartY
        // Height-to-width ratio of the track's pixel bounding box, 1 when the width is zero.
        val deltaRatio =
            if (pixelDeltaX == 0) 1f else pixelDeltaY.toFloat() / pixelDeltaX.toFloat()
        // Each point becomes a fraction from 0 to 1 along each axis; an axis with zero extent puts
        // every point at 0.5.
        val normalizedPointerCoordinates =
            pixelPoints.map {
                PointF(
                    if (pixelDeltaX != 0) (it.x - pixelStartX).toFloat() / pixelDeltaX
                    else 0.5f, if (pixelDeltaY != 0) (it.y - pixelStartY).toFloat() / pixelDeltaY
                    else 0.5f
                )
            }
        val viewDeltaX = viewEnd - viewStart
        val viewDeltaY = viewBottom - viewTop
        val viewRatio = viewDeltaY / viewDeltaX
        // Example: a 400x200 area gives viewRatio 0.5. A square track (deltaRatio 1) sets maxForX
        // false, so the track is 200 wide and 200 high, starting at x 100 and y 0.
        val maxForX = viewRatio > deltaRatio
        val trackWidth =
            (if (maxForX) viewDeltaX
            else viewDeltaY / deltaRatio).toInt().toFloat()

        val trackStartX =
            (viewStart + (viewDeltaX - trackWidth) / 2).toInt()

        val trackHeight =
            (if (maxForX) deltaRatio * viewDeltaX
            else viewDeltaY).toInt().toFloat()

        val trackStartY = (viewTop + (viewDeltaY - trackHeight) / 2).toInt()

        // Scales the fractions into the centered track rectangle, then tells the listener the
        // points changed.
        trackPoints = normalizedPointerCoordinates.map {
            PointF(
                trackStartX + it.x * trackWidth, trackStartY + it.y * trackHeight
            )
        }
        onTrackUpdatedListener?.invoke()
    }
}
