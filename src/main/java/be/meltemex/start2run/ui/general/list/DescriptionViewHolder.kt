/*
 * Holds one text row for a description string: create inflates the layout with the parent's
 * context without attaching it, and bind only sets the text, so a recycled holder simply takes the
 * new string.
 */
package be.meltemex.start2run.ui.general.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemConnectDescriptionBinding

class DescriptionViewHolder(
    private val binding: ListItemConnectDescriptionBinding
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(description: String) {
        binding.textViewDescription.text = description
    }

    companion object {
        fun create(parent: ViewGroup) = DescriptionViewHolder(
            ListItemConnectDescriptionBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
        )
    }
}
