package be.meltemex.start2run.views

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import be.meltemex.start2run.databinding.ViewShareBinding

/**
 * The square image that shares a run: a background (a coach image or the user's photo), the run's trace and its
 * scheme, training, distance, speed and time. It is drawn off screen at [size] pixels, so its texts are sized to it.
 *
 * In the [Style.GENERIC] style the trace fills the image; on a [Style.PHOTO] it stays small in a corner.
 */
class ShareView(
    context: Context,
    size: Int,
    showTrainingName: Boolean,
    style: Style
) : FrameLayout(context) {

    enum class Style {
        GENERIC,
        PHOTO
    }

    companion object {
        // Text sizes as parts of the image's size
        private const val SCHEME_NAME_TEXT_SIZE = 0.036f
        private const val TRAINING_NAME_TEXT_SIZE = 0.048f
        private const val STATS_TEXT_SIZE = 0.04f
    }

    val binding = ViewShareBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        layoutParams = LayoutParams(size, size)

        binding.textViewSchemeName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * SCHEME_NAME_TEXT_SIZE)
        binding.textViewTrainingName.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * TRAINING_NAME_TEXT_SIZE)
        listOf(binding.textViewDistance, binding.textViewSpeed, binding.textViewTime).forEach {
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, size * STATS_TEXT_SIZE)
        }
        binding.textViewTrainingName.isVisible = showTrainingName

        // Both traces are laid out (the share image waits until both have been drawn), one of them is shown
        binding.runTrackViewLarge.isInvisible = style != Style.GENERIC
        binding.runTrackViewSmall.isInvisible = style != Style.PHOTO
    }
}
