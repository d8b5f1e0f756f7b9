/*
 * Shows an earned medal as a card over a blurred view of whatever lies behind it. The init block
 * sets the overlay tint and sends the close button to onCloseClickedListener, onAttachedToWindow
 * starts the blur once a parent exists, and setAward fills the card from a medal and its run
 * session.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ViewAwardBinding
import be.meltemex.start2run.extensions.formatDistance
import be.meltemex.start2run.extensions.formatOneDecimal
import be.meltemex.start2run.extensions.toKilometerPerHour
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.IMedal
import be.meltemex.start2run.model.IRunSession
import be.meltemex.start2run.utils.DateTimeUtil
import eightbitlab.com.blurview.BlurView
import eightbitlab.com.blurview.RenderScriptBlur

class AwardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : BlurView(context, attrs, defStyleAttr) {

    /**
     * Attached to this view, so the inflated children become its own children.
     */
    private val binding = ViewAwardBinding.inflate(LayoutInflater.from(context), this, true)

    init {
        setOverlayColor(ContextCompat.getColor(context, R.color.general_blur_overlay))

        // Being focusable and clickable, the card takes taps and focus itself instead of views
        // beneath it.
        isFocusable = true
        isFocusableInTouchMode = true
        this.isClickable = true
        binding.buttonClose.setOnClickListener {
            onCloseClickedListener?.invoke()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The blur is skipped in the layout editor and set up on attach because the parent, its
        // source, is only known then; a parent that is not a ViewGroup gets no blur.
        if (isInEditMode) {
            return
        }

        (parent as? ViewGroup)?.let { rootView ->
            setupWith(rootView)
                    .setBlurAlgorithm(RenderScriptBlur(context))
                    .setBlurRadius(10f)
                    .setBlurAutoUpdate(true)
        }
    }

    var onCloseClickedListener: (() -> Unit)? = null

    data class MedalData(val medal: IMedal, val runSession: IRunSession)

    fun setAward(data: MedalData) {
        val (medal, runSession) = data
        ImageLoader.loadImage(binding.imageViewAward, medal.image.originalUrl)
        binding.textViewAwardName.text = medal.title
        binding.textViewAwardDescription.text = medal.description

        /**
         * A null earnedAt clears both the date and time texts.
         */
        val earnedAt = medal.earnedAt
        binding.textViewDate.text = earnedAt?.let { DateTimeUtil.formatDate(it) }
        binding.textViewTime.text = earnedAt?.let { DateTimeUtil.formatTime(it) }
        /**
         * Distance is truncated before formatting, e.g. 5432.9 becomes 5432.
         */
        binding.textViewDistance.text = formatDistance(runSession.distance.toInt())
        binding.textViewEffectiveTime.text = DateTimeUtil.formatElapsedTime(runSession.effectiveTime, true)
        binding.textViewSpeed.text = runSession.averageSpeed.toKilometerPerHour().formatOneDecimal()
        binding.textViewCalories.text = context.getString(R.string.award_calories, runSession.calories.toString())
        /**
         * Stats are shown only for RECORD medals; GONE frees their space otherwise.
         */
        binding.groupTrainingStats.visibility = if (medal.category == IMedal.Category.RECORD) View.VISIBLE else View.GONE
    }
}
