/*
 * Shows one comment-preview row in a RecyclerView. create inflates the binding against the parent
 * and wraps it. bind then refills the avatar, name and message from a CommentPreviewListItem
 * whenever the holder is reused, so it must set every view.
 */
package be.meltemex.start2run.ui.history.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemSavedRunSessionCommentPreviewBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.history.model.CommentPreviewListItem

class SavedRunCommentPreviewViewHolder(
    private val binding: ListItemSavedRunSessionCommentPreviewBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: CommentPreviewListItem) {
        // The avatar may be null, which passes a null URL. A placeholder resource is supplied and
        // the image is cropped to a circle.
        ImageLoader.loadImage(
            binding.imageViewAvatar,
            item.avatar?.smallUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )
        binding.textViewName.setText(item.name)
        binding.textViewMessage.setText(item.message)
    }

    companion object {

        fun create(parent: ViewGroup): SavedRunCommentPreviewViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself, while the
            // parent still provides layout params.
            val binding = ListItemSavedRunSessionCommentPreviewBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            return SavedRunCommentPreviewViewHolder(binding)
        }
    }
}
