/*
 * Shows one message string in a list row built from the plain empty layout; create inflates the
 * view and bind fills in the text.
 */
package be.meltemex.start2run.ui.general.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemEmptyBinding

class EmptyViewHolder(private val binding: ListItemEmptyBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: String) {
        binding.textViewEmpty.text = item
    }

    companion object {
        fun create(parent: ViewGroup): EmptyViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            // Passing false leaves attaching the row to RecyclerView, while the parent still
            // supplies layout parameters.
            val binding = ListItemEmptyBinding.inflate(inflater, parent, false)
            return EmptyViewHolder(binding)
        }
    }
}
