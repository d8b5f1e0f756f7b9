/*
 * Shows one medal as an image in a RecyclerView row and reports taps on earned medals. The
 * companion's create inflates the binding and builds the holder. The init block then sizes the
 * root view from the parent's orientation and fixed dimensions, and attaches the click listener.
 * bind stores the item, picks the active or inactive image and sets clickability.
 */
package be.meltemex.start2run.ui.home.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemEarnedMedalBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.home.model.MedalListItem

class AwardViewHolder(
    private val binding: ListItemEarnedMedalBinding,
    private val listener: ClickListener?,
    private val size: Int,
    private val parent: ViewGroup
) : RecyclerView.ViewHolder(binding.root) {

    interface ClickListener {
        fun onAwardClicked(item: MedalListItem)
    }

    /**
     * Assigned in bind and read by the click listener, so bind must run before any click arrives.
     */
    private lateinit var listItem: MedalListItem

    companion object {

        fun create(parent: ViewGroup, listener: ClickListener?, size: Int): AwardViewHolder {
            val binding = ListItemEarnedMedalBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return AwardViewHolder(binding, listener, size, parent)
        }
    }

    fun bind(listItem: MedalListItem) {
        this.listItem = listItem
        // An earned medal (non-null earnedAt) shows its active image; otherwise the inactive one
        // is used.
        val iconUrl = if (listItem.medal.earnedAt != null) {
            listItem.medal.image.mediumUrl
        } else {
            listItem.medal.inactiveImage.mediumUrl
        }
        ImageLoader.loadImage(binding.imageMedal, iconUrl)

        val isEarned = listItem.medal.earnedAt != null
        // setOnClickListener in init makes the root clickable, and bind runs later, so this turns
        // taps off again for unearned medals.
        binding.root.isClickable = isEarned
    }

    init {
        binding.root.layoutParams = binding.root.layoutParams.apply {
            // Fill the cross axis when the list has a fixed size in that direction, otherwise use the given size
            val orientation = (parent as? RecyclerView)?.layoutManager?.let {
                (it as? LinearLayoutManager)?.orientation
            } ?: -1
            val parentParams = (parent as? RecyclerView)?.layoutParams
            // Missing parent params count as wrap content. For example, a vertical list with a
            // fixed 500 px width gives rows MATCH_PARENT wide and size tall.
            val widthAuto = parentParams?.let { it.width == ViewGroup.LayoutParams.WRAP_CONTENT } ?: true
            val heightAuto = parentParams?.let { it.height == ViewGroup.LayoutParams.WRAP_CONTENT } ?: true
            width = if (orientation == LinearLayoutManager.VERTICAL && !widthAuto) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                size
            }
            height = if (orientation == LinearLayoutManager.HORIZONTAL && !heightAuto) {
                ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                size
            }
        }
        binding.root.setOnClickListener {
            listener?.onAwardClicked(listItem)
        }
    }
}
