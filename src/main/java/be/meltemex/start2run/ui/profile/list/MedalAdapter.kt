/*
 * Feeds a grid RecyclerView with medal, header and error rows. A view type decides both which view
 * holder is inflated and how many grid columns the row spans. Medal and error holders report
 * clicks to the single listener given to the constructor.
 */
package be.meltemex.start2run.ui.profile.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.model.ErrorListItem
import be.meltemex.start2run.model.Header
import be.meltemex.start2run.ui.general.list.HeaderViewHolder
import be.meltemex.start2run.ui.general.list.viewholder.ErrorViewHolder
import be.meltemex.start2run.ui.home.list.viewholder.AwardViewHolder
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.ixvofen.core.ui.list.BaseAdapter

class MedalAdapter(private val listener: MedalAdapterListener) : BaseAdapter() {
    interface MedalAdapterListener : AwardViewHolder.ClickListener, ErrorViewHolder.ErrorClickListener

    /**
     * For a GridLayoutManager span lookup. With spanCount 3, medals fill three per row while a
     * header or error row takes the full width. Any other view type throws.
     */
    fun getSpanSize(position: Int, spanCount: Int): Int {
        return when (getItemViewType(position)) {
            TYPE_MEDAL -> 1
            TYPE_HEADER -> spanCount
            TYPE_ERROR -> spanCount
            else -> throw IllegalStateException("Invalid view type " + getItemViewType(position))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // Medal holders get their pixel size from the medal_size_medals dimension, resolved
            // for the parent's resources.
            TYPE_MEDAL -> AwardViewHolder.create(parent, listener, parent.context.resources.getDimensionPixelSize(R.dimen.medal_size_medals))
            TYPE_HEADER -> HeaderViewHolder.create(parent)
            TYPE_ERROR -> ErrorViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Each cast assumes the item matches the type its holder was created for. A mismatched item
     * throws ClassCastException, and a holder of any other class is left unbound.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is AwardViewHolder -> {
                holder.bind(item as MedalListItem)
            }
            is HeaderViewHolder -> {
                holder.bind(item as Header)
            }
            is ErrorViewHolder -> {
                holder.bind(item as ErrorListItem)
            }
        }
    }

    companion object {
        /**
         * These values must match the types the caller puts on its ListItem entries, since
         * getSpanSize and onCreateViewHolder switch on them.
         */
        const val TYPE_MEDAL = 1
        const val TYPE_HEADER = 2
        const val TYPE_ERROR = 3
    }
}
