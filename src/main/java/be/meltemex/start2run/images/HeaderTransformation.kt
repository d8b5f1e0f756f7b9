/*
 * Glide transformation that clips a bitmap to a header shape with a flat top and a curved bottom
 * edge. The public transform resolves the target size and passes the work to the private one,
 * which fills a path as a mask and draws the source through it with SRC_IN. Equality, hash and
 * disk cache key depend only on the padding, so Glide treats instances with equal padding as the
 * same transformation.
 */
package be.meltemex.start2run.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Key
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapResource
import com.bumptech.glide.request.target.Target
import java.security.MessageDigest

class HeaderTransformation(
        private val bottomCornersPadding: Int
) : Transformation<Bitmap> {
    /**
     * SRC_IN keeps the drawn bitmap only where the mask already painted, leaving everything
     * outside the curve transparent.
     */
    private val paint = Paint().apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val maskPaint = Paint().apply {
        style = Paint.Style.FILL
        isAntiAlias = true
        color = Color.BLACK
    }

    override fun transform(
            context: Context,
            resource: Resource<Bitmap>,
            outWidth: Int,
            outHeight: Int
    ): Resource<Bitmap> {
        // Target.SIZE_ORIGINAL is the only non-positive size allowed; it means the bitmap's own
        // dimension is used.
        if ((outWidth <= 0 && outWidth != Target.SIZE_ORIGINAL) ||
                (outHeight <= 0 && outHeight != Target.SIZE_ORIGINAL)) {
            throw IllegalArgumentException("Cannot apply transformation on width: $outWidth or height: " +
                    "$outHeight less than or equal to zero and not Target.SIZE_ORIGINAL")
        }
        val bitmapPool = Glide.get(context).bitmapPool
        val toTransform = resource.get()
        val finalWidth = if (outWidth == Target.SIZE_ORIGINAL) toTransform.width else outWidth
        val finalHeight = if (outHeight == Target.SIZE_ORIGINAL) toTransform.height else outHeight
        val transformed = transform(context.applicationContext, bitmapPool, toTransform, finalWidth, finalHeight)
        // Returning the same resource when nothing changed avoids wrapping; a new bitmap is
        // wrapped with the pool so Glide can recycle it later.
        return if (toTransform == transformed) resource else BitmapResource(transformed, bitmapPool)
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // Folding the padding into the key keeps disk-cached results for different paddings apart.
        messageDigest.update((ID + bottomCornersPadding).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?) = (other as? HeaderTransformation)?.bottomCornersPadding == bottomCornersPadding

    override fun hashCode() = 36268424 + bottomCornersPadding * 10

    override fun toString() = "HeaderTransformation(bottomCornersPadding=$bottomCornersPadding)"

    private fun transform(
            context: Context,
            bitmapPool: BitmapPool,
            toTransform: Bitmap,
            outWidth: Int,
            outHeight: Int
    ): Bitmap {
        val width = toTransform.width
        val height = toTransform.height

        // Rectangle whose bottom edge curves down into the padding area
        val path = Path().apply {
            reset()
            moveTo(0f, 0f)
            lineTo(width.toFloat(), 0f)
            lineTo(width.toFloat(), height.toFloat() - bottomCornersPadding)
            // The control point sits one padding below the bottom, so the curve's midpoint lands
            // exactly on the bottom edge: for height 200 and padding 20 the sides end at y 180 and
            // the middle reaches 0.25·180 + 0.5·220 + 0.25·180 = 200.
            quadTo(width.toFloat() / 2, height.toFloat() + bottomCornersPadding,
                    0f, height.toFloat() - bottomCornersPadding)
            close()
        }

        val result = bitmapPool.get(width, height, Bitmap.Config.ARGB_8888).apply {
            // Alpha must be on so the transparent area outside the curve is kept rather than
            // treated as opaque.
            setHasAlpha(true)
            density = toTransform.density
        }
        Canvas(result).run {
            drawPath(path, maskPaint)
            drawBitmap(toTransform, 0f, 0f, paint)
        }

        return result
    }

    companion object {
        private const val ID = "be.meltemex.start2run.images.HeaderTransformation.${1}"
        private const val VERSION = 1
    }
}
