/*
 * Shows a camera tile and a set of selectable share background tiles, and reports taps to a
 * listener. onCreateViewHolder picks a holder by view type, bind fills only background holders,
 * and list updates are diffed with ShareBackgroundDiffCallback. Each holder keeps the listener
 * given to the adapter and sets its click handler once, at creation, so rebinding never adds
 * another handler.
 */
package be.meltemex.start2run.ui.session.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemShareBackgroundBinding
import be.meltemex.start2run.databinding.ListItemShareCameraBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.session.list.utils.ShareBackgroundDiffCallback
import be.meltemex.start2run.ui.session.model.ShareBackground
import be.meltemex.start2run.ui.session.model.ShareBackgroundListItem
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class ShareBackgroundAdapter(
    private val listener: ShareBackgroundAdapterListener
) : BaseAdapter() {

    /**
     * View type ids are shared with ShareBackgroundDiffCallback, which uses them to decide item
     * identity; any other value makes onCreateViewHolder throw.
     */
    companion object {
        const val VIEW_TYPE_CAMERA = 1
        const val VIEW_TYPE_BACKGROUND = 2
    }

    /**
     * onCameraClicked carries no data, while onBackgroundSelected passes the background last bound
     * to the tapped holder.
     */
    interface ShareBackgroundAdapterListener {
        fun onCameraClicked()
        fun onBackgroundSelected(background: ShareBackground)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_CAMERA -> CameraViewHolder.create(parent, listener)
            VIEW_TYPE_BACKGROUND -> BackgroundViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Only background holders get data, and the item must then be a ShareBackgroundListItem or the
     * cast throws ClassCastException. Camera holders keep their inflated layout as is.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) = when (holder) {
        is BackgroundViewHolder -> holder.bind(item as ShareBackgroundListItem)
        else -> {
            // No data to populate
        }
    }

    override fun getDiffCallback(oldData: List<ListItem>, newData: List<ListItem>): DiffUtil.Callback {
        return ShareBackgroundDiffCallback(oldData, newData)
    }

    class CameraViewHolder(
        binding: ListItemShareCameraBinding,
        private val listener: ShareBackgroundAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup, listener: ShareBackgroundAdapterListener): CameraViewHolder {
                val binding = ListItemShareCameraBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return CameraViewHolder(binding, listener)
            }
        }

        init {
            binding.root.setOnClickListener {
                listener.onCameraClicked()
            }
        }
    }

    class BackgroundViewHolder(
        private val binding: ListItemShareBackgroundBinding,
        private val listener: ShareBackgroundAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup, listener: ShareBackgroundAdapterListener): BackgroundViewHolder {
                val binding = ListItemShareBackgroundBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return BackgroundViewHolder(binding, listener)
            }
        }

        /**
         * Set on each bind so that the click handler, created once in init, reports the item
         * currently shown; a holder must be bound before a click is handled.
         */
        private lateinit var background: ShareBackground

        init {
            binding.root.setOnClickListener {
                listener.onBackgroundSelected(background)
            }
        }

        /**
         * For example, a selected item gets the selected border color and an unselected one the
         * default, so toggling selection changes only the stroke. The image comes from imageUrl,
         * which is a file path for Camera backgrounds.
         */
        fun bind(listItem: ShareBackgroundListItem) {
            background = listItem.background
            binding.cardViewBackground.strokeColor = ContextCompat.getColor(
                binding.root.context,
                if (listItem.selected) R.color.share_background_item_border_selected else R.color.share_background_item_border_default
            )
            ImageLoader.loadImage(
                binding.imageViewBackground,
                listItem.background.imageUrl
            )
        }
    }
}
