/*
 * Shows who cheered: up to three avatars, a count label and a cheer button whose icon and label
 * color mark whether the current user has cheered. The showAvatars flag is read once from XML
 * attributes in init, setData redraws everything from the given users, count and flag, and button
 * taps go to the listener set by setOnCheerClickListener.
 */
package be.meltemex.start2run.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ViewCheersBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.Optional
import be.meltemex.start2run.model.UserSimple
import be.meltemex.start2run.utils.PreferencesHelper

class CheersView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ViewCheersBinding.inflate(LayoutInflater.from(context), this)
    private var showAvatars = true
    private var onCheerClicked: (() -> Unit)? = null

    init {
        binding.buttonCheer.setOnClickListener {
            onCheerClicked?.invoke()
        }
        attrs?.let {
            // Index 0 is the first attribute of the CheersView styleable; when absent, avatars
            // stay shown. The typed array is recycled right after reading.
            context.theme.obtainStyledAttributes(attrs, R.styleable.CheersView, defStyleAttr, 0).apply {
                showAvatars = getBoolean(0, true)
                recycle()
            }
        }

        if (isInEditMode) {
            // Editor preview: no users and a count of 1, so the avatar row is hidden and the
            // plural label appears.
            setData(emptyList(), 1, true)
        }
    }

    fun setData(cheeringUsers: List<UserSimple>, cheerCount: Int, hasCheered: Boolean) {
        // Outside the editor the own slot uses the avatar stored in preferences.
        val selfAvatar: String? = if (isInEditMode) null else PreferencesHelper.userAvatar

        // Each entry is wrapped in Optional so a missing avatar URL still takes a slot; only the
        // own entry is dropped, when hasCheered is false. The own avatar comes first, then users
        // in list order, cut to three: with hasCheered and four users the slots are self, user 1,
        // user 2.
        val avatars = listOfNotNull(
                if (hasCheered) Optional(selfAvatar) else null,
                *cheeringUsers.map { Optional(it.avatar?.mediumUrl) }.toTypedArray()
        ).filterNotNull()
                .take(3)

        val avatar0 = avatars.getOrNull(0)
        val avatar1 = avatars.getOrNull(1)
        val avatar2 = avatars.getOrNull(2)

        binding.apply {
            // The whole row hides when the flag is off or no slot is filled, though each image's
            // visibility still follows its slot.
            layoutAvatars.visibility = if (showAvatars && avatar0 != null) View.VISIBLE else View.GONE
            imageViewAvatar1.visibility = if (avatar0 != null) View.VISIBLE else View.GONE
            imageViewAvatar2.visibility = if (avatar1 != null) View.VISIBLE else View.GONE
            imageViewAvatar3.visibility = if (avatar2 != null) View.VISIBLE else View.GONE

            if (isInEditMode) {
                imageViewAvatar1.setImageResource(R.drawable.ic_avatar_placeholder)
                imageViewAvatar2.setImageResource(R.drawable.ic_avatar_placeholder)
                imageViewAvatar3.setImageResource(R.drawable.ic_avatar_placeholder)
            } else if (showAvatars) {
                // Images load only when avatars are shown; a slot without a URL passes null data
                // with the placeholder.
                ImageLoader.loadImage(imageViewAvatar1, avatar0?.data, transformation = ImageLoader.Transformation.Circle, placeholderRes = R.drawable.ic_avatar_placeholder)
                ImageLoader.loadImage(imageViewAvatar2, avatar1?.data, transformation = ImageLoader.Transformation.Circle, placeholderRes = R.drawable.ic_avatar_placeholder)
                ImageLoader.loadImage(imageViewAvatar3, avatar2?.data, transformation = ImageLoader.Transformation.Circle, placeholderRes = R.drawable.ic_avatar_placeholder)
            }

            // Zero gets its own fixed label; any other count selects the quantity form for
            // cheerCount and fills it in as text.
            textViewCheerCount.text = if (cheerCount == 0) {
                context.getString(R.string.cheers_noCheers_label)
            } else {
                context.resources.getQuantityString(R.plurals.cheers_othersCheered_label, cheerCount, cheerCount.toString())
            }

            // Filled icon and green text mark that the current user has cheered.
            buttonCheer.setImageResource(if (hasCheered) R.drawable.ic_cheer_filled else R.drawable.ic_cheer_outlined)
            textViewCheerCount.setTextColor(ContextCompat.getColorStateList(context, if (hasCheered) R.color.selector_textbutton_text_green else R.color.selector_textbutton_text))
        }
    }

    fun setOnCheerClickListener(listener: () -> Unit) {
        onCheerClicked = listener
    }
}
