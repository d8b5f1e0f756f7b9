/*
 * Displays one heart-rate intensity zone as an indicator icon and line, an intensity title and a
 * BPM range, all tinted in the zone's colour. Callers set the level and the range separately.
 * setInputMode shows or hides a group of manual input views and rearranges the constraints with an
 * animated transition; init puts the view into display mode first.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.transition.TransitionManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ViewHeartRateZoneBinding
import be.meltemex.start2run.model.IntensityLevel

class HeartRateZoneView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * The binding is public, so callers can reach the child views directly; being initialized
     * before init, its ids are ready when init runs.
     */
    val binding = ViewHeartRateZoneBinding.inflate(LayoutInflater.from(context), this)

    init {
        setInputMode(false)
    }

    fun setIntensityLevel(intensityLevel: IntensityLevel) {
        // The colour is resolved once and applied to both images and both texts, so every part of
        // the zone shares it.
        val colorForIntensity = ContextCompat.getColor(context, intensityLevel.colorRes)
        binding.imageIndicator.setImageResource(intensityLevel.iconResVertival)
        binding.imageIndicator.setColorFilter(colorForIntensity)
        binding.imageLineIndicator.setColorFilter(colorForIntensity)
        binding.textBpm.setTextColor(colorForIntensity)
        binding.textIntensity.text = context.getString(intensityLevel.titleRes)
        binding.textIntensity.setTextColor(colorForIntensity)
    }

    fun setHeartRateRange(minBpm: Int, maxBpm: Int) {
        // Both bounds are passed as strings in min-then-max order; for example, 120 and 140 fill
        // the format's two placeholders.
        binding.textBpm.text = context.getString(R.string.editHeartRate_BPM, minBpm.toString(), maxBpm.toString())
    }

    fun setHeartRateVisible(visible: Boolean) {
        binding.textBpm.isVisible = visible
    }

    fun setInputMode(inputMode: Boolean) {
        binding.groupManualHeartRateInput.isVisible = inputMode

        ConstraintSet().apply {
            clone(this@HeartRateZoneView)
            // Display mode pins the indicator's bottom to the parent and centres the title with a
            // bias of 0.5; input mode moves the title to the top with a bias of 0 and frees the
            // indicator's bottom edge.
            if (!inputMode) {
                connect(binding.imageIndicator.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                setVerticalBias(binding.textIntensity.id, 0.5F)
            }
            else {
                setVerticalBias(binding.textIntensity.id, 0F)
                clear(binding.imageIndicator.id, ConstraintSet.BOTTOM)
            }
            // This must come before applyTo so that the transition records the old layout and
            // animates the change to the new one.
            TransitionManager.beginDelayedTransition(this@HeartRateZoneView)
            applyTo(this@HeartRateZoneView)
        }

        // The start margin is always spacing_regular, while the top margin is added only in input
        // mode and is zero otherwise.
        binding.imageIndicator.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(
                resources.getDimensionPixelSize(R.dimen.spacing_regular),
                if (inputMode) resources.getDimensionPixelSize(R.dimen.spacing_regular) else 0,
                0,
                0
            )
        }
    }
}
