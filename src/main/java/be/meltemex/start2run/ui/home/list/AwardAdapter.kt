/*
 * Shows a list of medal items with one view type. Each row is an AwardViewHolder that gets the
 * optional click listener and a fixed award size, and bind passes it the item data cast to
 * MedalListItem.
 */
package be.meltemex.start2run.ui.home.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.ui.home.list.viewholder.AwardViewHolder
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.ixvofen.core.ui.list.BaseAdapter

class AwardAdapter(
  private val listener: AwardAdapterListener?,
  private val awardSize: Int
) : BaseAdapter() {

  interface AwardAdapterListener : AwardViewHolder.ClickListener

  companion object {
    const val VIEW_TYPE_AWARD = 0
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      // Any other view type throws, so every ListItem given to this adapter must use
      // VIEW_TYPE_AWARD.
      VIEW_TYPE_AWARD -> AwardViewHolder.create(parent, listener, awardSize)
      else -> throw IllegalStateException("Invalid view type $viewType")
    }
  }

  override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
    when (holder) {
      is AwardViewHolder -> holder.bind(item as MedalListItem)
    }
  }
}
