/*
 * A compound view that shows at most one of four inflated follow buttons for a given follow state,
 * or hides itself entirely. The constructor reads a width-mode attribute, and in fill mode it
 * stretches all four buttons through a ConstraintSet. Clicks on the follow and unfollow buttons
 * are forwarded to lambdas that callers register afterwards. setData alone drives visibility; in
 * the layout editor it is called with NOT_FOLLOWING so the preview shows the follow button.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ViewFollowButtonBinding
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.utils.PreferencesHelper

class FollowButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewFollowButtonBinding.inflate(LayoutInflater.from(context), this)
    private var onFollowClicked: (() -> Unit)? = null
    private var onUnfollowClicked: (() -> Unit)? = null

    init {
        // Wrap is the default when no attributes are given or the attribute is unset, and it
        // leaves the inflated widths untouched.
        var widthMode = WIDTH_MODE_WRAP

        attrs?.let {
            val typedArray = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.FollowButton,
                defStyleAttr,
                0
            )
            // Index 0 is the first attribute of the FollowButton styleable; every value is read
            // before recycle, since the array cannot be used afterwards.
            widthMode = typedArray.getInt(0, widthMode)
            typedArray.recycle()
        }

        if (widthMode == WIDTH_MODE_FILL) {
            ConstraintSet().apply {
                // Cloning copies the children's current constraints, so applying the set only
                // changes the four widths to 0dp, which stretches each button between its
                // horizontal anchors.
                clone(this@FollowButton)
                constrainWidth(binding.buttonFollow.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainWidth(binding.buttonUnfollow.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainWidth(binding.buttonFollowing.id, ConstraintSet.MATCH_CONSTRAINT)
                constrainWidth(binding.buttonRequested.id, ConstraintSet.MATCH_CONSTRAINT)
                applyTo(this@FollowButton)
            }
        }

        // The lambda reads the field at click time, so a listener set after construction still
        // works, and nothing happens while none is set; the following and requested buttons get no
        // click handling here.
        binding.buttonFollow.setOnClickListener {
            onFollowClicked?.invoke()
        }
        binding.buttonUnfollow.setOnClickListener {
            onUnfollowClicked?.invoke()
        }

        if (isInEditMode) {
            setData(FollowState.NOT_FOLLOWING, userId = 0)
        }
    }

    /**
     * Example: FOLLOWING on another user's profile shows only buttonFollowing when canUnfollow is
     * false, and only buttonUnfollow when it is true; a null state hides the whole view, and edit
     * mode skips the user ID comparison.
     */
    fun setData(followState: FollowState?, userId: Int, canUnfollow: Boolean = false) {
        // Hidden entirely when the shown user is the logged-in user
        val isVisible = isInEditMode || userId != PreferencesHelper.getUserId()
        binding.buttonFollow.isVisible = followState == FollowState.NOT_FOLLOWING && isVisible
        binding.buttonUnfollow.isVisible = followState == FollowState.FOLLOWING && canUnfollow && isVisible
        binding.buttonFollowing.isVisible = followState == FollowState.FOLLOWING && !canUnfollow && isVisible
        binding.buttonRequested.isVisible = followState == FollowState.FOLLOW_REQUESTED && isVisible
        this.isVisible = followState != null && isVisible
    }

    fun setOnFollowClickListener(listener: () -> Unit) {
        this.onFollowClicked = listener
    }

    fun setOnUnfollowClickListener(listener: () -> Unit) {
        this.onUnfollowClicked = listener
    }

    companion object {
        /**
         * These are compared with the integer read from the attribute; any other value behaves
         * like wrap.
         */
        private const val WIDTH_MODE_WRAP = 1
        private const val WIDTH_MODE_FILL = 2
    }
}
