/*
 * Shows one message string in a list row whose layout is the empty-card layout; create builds the
 * holder from that inflated layout, and bind fills in the text.
 */
package be.meltemex.start2run.ui.general.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemEmptyCardBinding

class EmptyCardViewHolder(private val binding: ListItemEmptyCardBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: String) {
        binding.textViewEmpty.text = item
    }

    companion object {
        fun create(parent: ViewGroup): EmptyCardViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // The view is not attached here because RecyclerView adds the row itself; the parent
            // only supplies layout parameters.
            val binding = ListItemEmptyCardBinding.inflate(inflater, parent, false)
            return EmptyCardViewHolder(binding)
        }
    }
}
