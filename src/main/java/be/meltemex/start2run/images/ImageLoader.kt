/*
 * Singleton that shows images in ImageViews through Glide and can prefetch images into app-private
 * JPEG files. init must run first, because downloadImages and the cached-file lookup use the
 * lateinit request manager and files directory. loadImage builds one Glide request from a source,
 * an optional completion listener, a placeholder, an optional backup request and a shape, using
 * the two private builder extensions. Both paths name files through getImageFile, so a URL
 * prefetched by downloadImages is found by loadImage.
 */
package be.meltemex.start2run.images

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import be.meltemex.start2run.R
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import java.io.File
import java.io.FileOutputStream

object ImageLoader {

    private lateinit var glideRequests: RequestManager
    private lateinit var filesDir: File

    fun init(context: Context) {
        glideRequests = Glide.with(context)
        filesDir = context.filesDir
    }

    fun loadImage(
            view: ImageView,
            url: String?,
            backupUrl: String? = null,
            @DrawableRes drawableRes: Int? = null,
            @DrawableRes placeholderRes: Int? = null,
            placeholderDrawable: Drawable? = null,
            useCachedFile: Boolean = false,
            transformation: Transformation = Transformation.None,
            onRequestDone: (() -> Unit)? = null
    ) {
        val imageFile = if (useCachedFile) url?.getImageFile() else null
        // A cached file is used only when requested and already on disk; otherwise the URL itself
        // is loaded.
        val toLoad = if (imageFile != null && imageFile.exists()) imageFile else url

        val requests = Glide.with(view)
        // A drawable resource takes precedence over both the file and the URL.
        val requestBuilder = drawableRes?.let { requests.load(it) } ?: requests.load(toLoad)
        val builder = onRequestDone?.let {
            requestBuilder?.listener(object : RequestListener<Drawable> {
                // Returning false lets Glide continue its normal failure handling, such as the
                // error request and placeholder.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                    onRequestDone.invoke()
                    return false
                }

                override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    // The drawable is set here and true is returned, which tells Glide not to set
                    // it on the target again.
                    view.setImageDrawable(resource)
                    onRequestDone.invoke()
                    return true
                }
            })
        } ?: requestBuilder

        var placeholderBuilder = builder.applyPlaceholderToBuilder(placeholderRes, placeholderDrawable)

        if (backupUrl != null) {
            val backupBuilder = Glide.with(view.context)
                    .load(backupUrl)
                    .applyPlaceholderToBuilder(placeholderRes, placeholderDrawable)
            // The backup URL is loaded only if the main request fails, with the same placeholder
            // and shape.
            placeholderBuilder = placeholderBuilder.error(backupBuilder.applyTransformationToBuilder(transformation, view.context))
        }

        placeholderBuilder.applyTransformationToBuilder(transformation, view.context).into(view)
    }

    private fun <T> RequestBuilder<T>.applyTransformationToBuilder(
            transformation: ImageLoader.Transformation,
            context: Context
    ): RequestBuilder<T> {
        return when (transformation) {
            Transformation.None -> this
            Transformation.Crop -> centerCrop()
            Transformation.Circle -> circleCrop()
            // CenterCrop runs first, so the header curve is cut from the image already cropped to
            // the view's size; the padding comes from the spacing_large dimension.
            Transformation.Header -> transform(
                    CenterCrop(),
                    HeaderTransformation(context.resources.getDimensionPixelSize(R.dimen.spacing_large))
            )
            is Transformation.RoundedCorners -> {
                transform(
                        CenterCrop(),
                        RoundedCorners(context.resources.getDimensionPixelSize(transformation.cornerRes))
                )
            }
        }

    }

    private fun <T> RequestBuilder<T>.applyPlaceholderToBuilder(
            placeholderRes: Int?,
            placeholderDrawable: Drawable?
    ): RequestBuilder<T> {
        // A resource placeholder wins when both kinds are given.
        return if (placeholderRes != null) {
            placeholder(placeholderRes)
        } else if (placeholderDrawable != null) {
            placeholder(placeholderDrawable)
        } else {
            this
        }
    }

    fun downloadImages(vararg urls: String): Completable =
            Observable.fromIterable(urls.toList())
                    .flatMapCompletable {
                        val file = it.getImageFile()
                        // For a missing file, submit().get() blocks the subscribing thread until
                        // Glide decodes the bitmap, which is then written as JPEG at quality 100;
                        // an empty argument list completes at once.
                        when {
                            // URLs already saved are skipped, so repeating the call downloads only
                            // missing images.
                            file.exists() -> Completable.complete()
                            else -> Single
                                    .fromCallable { glideRequests.asBitmap().load(it).submit().get() }
                                    .doOnSuccess { bitmap ->
                                        FileOutputStream(file).use { stream ->
                                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream)
                                        }
                                    }
                                    .ignoreElement()
                        }
                    }

    /**
     * The file name comes from the string's hashCode, so the same URL always maps to the same
     * file; the directory is created on each call if absent.
     */
    private fun String.getImageFile() = File(filesDir, "downloaded_images")
            .apply { mkdirs() }
            .let { File(it, "image_${this.hashCode()}.jpg") }

    /**
     * Shapes the loader can apply; the when in applyTransformationToBuilder covers each subclass,
     * so adding one needs a new branch there.
     */
    sealed class Transformation {
        object None : Transformation()
        object Crop : Transformation()
        object Circle : Transformation()
        object Header : Transformation()
        class RoundedCorners(@DimenRes val cornerRes: Int) : Transformation()
    }
}
