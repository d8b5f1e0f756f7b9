/*
 * Renders a square share image of a run session off-screen. setData stores the texts and track
 * points, and setBackground builds or reuses a ShareView for the chosen style and loads the
 * background picture. The bitmap is drawn once the background and both track views have reported
 * back. Three readiness flags, set by those callbacks, gate the drawing. The stored data reaches
 * the view only when setBackground creates a view, so setData must come first.
 */
package be.meltemex.start2run.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import be.meltemex.start2run.R
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.session.model.ShareBackground
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.ShareView

class ShareHelper(private val context: Context) {
    companion object {
        /**
         * Width and height in pixels of both the laid-out view and the output bitmap.
         */
        private const val SHARE_IMAGE_SIZE = 1_000
    }

    private var style: ShareView.Style? = null
    private lateinit var view: ShareView
    private var schemeName = ""
    private var trainingName = ""
    private var distance = ""
    private var speed = ""
    private var time = ""
    private var wayPoints: List<LatLng> = listOf()

    /**
     * Each flag is reset when its part restarts and set by that part's callback; drawing waits
     * until all three are true.
     */
    private var imageReady = false
    private var trackViewLargeReady = false
    private var trackViewSmallReady = false
    /**
     * If all parts finish before a receiver is registered, that bitmap is dropped.
     */
    private var onBitmapReady: ((Bitmap) -> Unit)? = null

    fun setData(
        schemeName: String,
        trainingName: String,
        distance: String,
        speed: String,
        time: String,
        wayPoints: List<LatLng>
    ) {
        this.schemeName = schemeName
        this.trainingName = trainingName
        this.distance = distance
        this.speed = speed
        this.time = time
        this.wayPoints = wayPoints
    }

    fun setBackground(background: ShareBackground) {
        val newStyle = when (background) {
            is ShareBackground.Generic -> ShareView.Style.GENERIC
            is ShareBackground.Coach,
            is ShareBackground.Camera -> ShareView.Style.PHOTO
        }

        // Coach and Camera both map to PHOTO, so switching between them reuses the existing view
        // and its track flags stay as they were.
        if (newStyle != style) {
            style = newStyle
            createView(newStyle)
            showDataOnView()
        }

        // Only the image flag is reset here, so with an unchanged style a new bitmap is produced
        // as soon as the new background loads.
        imageReady = false
        ImageLoader.loadImage(
            view = view.binding.imageViewBackground,
            url = background.imageUrl,
            transformation = ImageLoader.Transformation.RoundedCorners(R.dimen.share_image_corners),
            onRequestDone = {
                imageReady = true
                onPartOfViewReady()
            }
        )
    }

    fun getShareBitmapWhenReady(onBitmapReady: (Bitmap) -> Unit) {
        this.onBitmapReady = onBitmapReady
    }

    private fun createView(style: ShareView.Style) {
        // Whether the training name is non-empty is fixed at creation, so it reflects the data set
        // before this call.
        view = ShareView(
            context,
            SHARE_IMAGE_SIZE,
            trainingName.isNotEmpty(),
            style)
        // The view is never attached to a window, so it gets its size only from these explicit
        // measure and layout calls before draw.
        view.measure(
            View.MeasureSpec.makeMeasureSpec(SHARE_IMAGE_SIZE, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(SHARE_IMAGE_SIZE, View.MeasureSpec.EXACTLY)
        )
        view.layout(0, 0, SHARE_IMAGE_SIZE, SHARE_IMAGE_SIZE)

        trackViewLargeReady = false
        view.binding.runTrackViewLarge.setOnTrackUpdatedListener {
            trackViewLargeReady = true
            onPartOfViewReady()
        }
        trackViewSmallReady = false
        view.binding.runTrackViewSmall.setOnTrackUpdatedListener {
            trackViewSmallReady = true
            onPartOfViewReady()
        }
    }

    private fun showDataOnView() {
        view.binding.textViewSchemeName.text = schemeName
        view.binding.textViewTrainingName.text = trainingName
        view.binding.textViewDistance.text = distance
        view.binding.textViewSpeed.text = speed
        view.binding.textViewTime.text = time
        view.binding.runTrackViewSmall.setCoordinates(wayPoints)
        view.binding.runTrackViewLarge.setCoordinates(wayPoints)
    }

    private fun onPartOfViewReady() {
        // This can fire several times, once for each background load, and each time all flags
        // hold, a new bitmap goes to the receiver.
        if (imageReady && trackViewLargeReady && trackViewSmallReady) {
            onBitmapReady?.invoke(createShareImage())
        }
    }

    private fun createShareImage(): Bitmap {
        // ARGB_8888 uses 4 bytes per pixel, so each image takes 1000 × 1000 × 4 = 4,000,000 bytes.
        val bitmap = Bitmap.createBitmap(SHARE_IMAGE_SIZE, SHARE_IMAGE_SIZE, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        view.draw(canvas)
        return bitmap
    }

}
