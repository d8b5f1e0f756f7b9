/*
 * Binds a section header with a title and an optional action button. bind stores the header and
 * sets the title, the button's visibility, text and chevron icon. The click listener, set once,
 * reads whichever header was bound last.
 */
package be.meltemex.start2run.ui.general.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemHeaderBinding
import be.meltemex.start2run.model.Header

class HeaderViewHolder(
    private val binding: ListItemHeaderBinding,
    private val listener: HeaderViewHolderListener? = null
) : RecyclerView.ViewHolder(binding.root) {

    /**
     * Set only by bind; a click before the first bind would throw because the property is still
     * uninitialised.
     */
    private lateinit var header: Header

    init {
        // Attached once per holder and reads the field at click time, so recycled holders report
        // their newest header; with no listener, clicks do nothing.
        binding.buttonAction.setOnClickListener {
            header.actionType?.let { listener?.onActionClicked(it) }
        }
    }

    fun bind(header: Header) {
        this.header = header
        binding.textTitle.text = header.title
        // Hidden when the header has no action type, matching the click handler's null check.
        binding.buttonAction.visibility = if (header.actionType != null) View.VISIBLE else View.GONE
        // Explicit action text wins; otherwise the action type's string resource is used, and with
        // neither the text is null.
        binding.buttonAction.text = header.actionText
            ?: header.actionType?.actionName?.let { binding.root.context.getString(it) }
        binding.buttonAction.icon = if (header.actionChevron) {
            ContextCompat.getDrawable(binding.root.context, R.drawable.ic_chevron_right)
        } else {
            null
        }
    }

    interface HeaderViewHolderListener {
        fun onActionClicked(actionType: Header.ActionType)
    }

    companion object {
        fun create(parent: ViewGroup, listener: HeaderViewHolderListener? = null) =
            HeaderViewHolder(
                ListItemHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                listener
            )
    }
}
