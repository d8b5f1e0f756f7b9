/*
 * Shows an error row with a message and an optional retry button. The click handler is set once,
 * when the holder is built, and forwards presses to the listener given to create. Each bind only
 * updates the text and whether the button shows.
 */
package be.meltemex.start2run.ui.general.list.viewholder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemErrorBinding
import be.meltemex.start2run.model.ErrorListItem

class ErrorViewHolder(
    private val binding: ListItemErrorBinding,
    private val listener: ErrorClickListener
) : RecyclerView.ViewHolder(binding.root) {

    interface ErrorClickListener {
        fun onRetryClicked()
    }

    init {
        // The callback does not say which row was pressed, so a listener cannot tell error rows
        // apart.
        binding.buttonRetry.setOnClickListener { listener.onRetryClicked() }
    }

    fun bind(listItem: ErrorListItem) {
        binding.textViewTitle.text = listItem.message
        // GONE removes the button from the layout instead of leaving blank space.
        binding.buttonRetry.visibility = if (listItem.canRetry) View.VISIBLE else View.GONE
    }

    companion object {
        fun create(parent: ViewGroup, listener: ErrorClickListener): ErrorViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val binding = ListItemErrorBinding.inflate(inflater, parent, false)
            return ErrorViewHolder(binding, listener)
        }
    }
}
