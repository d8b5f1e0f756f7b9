/*
 * Shows one TextListItem's text in a list row; create inflates the row layout and bind copies the
 * item's text into it.
 */
package be.meltemex.start2run.ui.general.list.viewholder

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemTextBinding
import be.meltemex.start2run.ui.general.model.TextListItem

class TextViewHolder(private val binding: ListItemTextBinding) : RecyclerView.ViewHolder(binding.root) {

    fun bind(item: TextListItem) {
        // The layout's root view is itself the text view, so the text is set on the root with no
        // child lookup.
        binding.root.text = item.text
    }

    companion object {
        fun create(parent: ViewGroup): TextViewHolder {
            val binding = ListItemTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return TextViewHolder(binding)
        }
    }
}
