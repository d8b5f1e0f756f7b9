/*
 * Shows a single-choice list of years as radio rows and reports the year picked by the user.
 * YearDiffCallback compares old and new lists, so only changed rows are rebound. Each view holder
 * keeps the last bound item. Its radio listener compares the button's new state with that item, so
 * state set in bind() is ignored while a user tap is reported.
 */
package be.meltemex.start2run.ui.profile.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemYearBinding
import be.meltemex.start2run.ui.profile.list.util.YearDiffCallback
import be.meltemex.start2run.ui.profile.model.YearListItem
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class YearAdapter(private val listener: YearAdapterListener) : BaseAdapter() {
    interface YearAdapterListener : YearViewHolder.YearClickListener

    /**
     * BaseAdapter uses this callback to compute row changes when new data is set.
     */
    override fun getDiffCallback(oldData: List<ListItem>, newData: List<ListItem>): DiffUtil.Callback {
        return YearDiffCallback(oldData, newData)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_YEAR -> YearViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is YearViewHolder -> {
                holder.bind(item as YearListItem)
            }
        }
    }

    class YearViewHolder(private val binding: ListItemYearBinding, private val listener: YearClickListener) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Must be assigned before the radio listener can fire, which bind() ensures by setting it
         * first.
         */
        private lateinit var item: YearListItem

        interface YearClickListener {
            fun onYearSelected(year: Int?)
        }

        fun bind(item: YearListItem) {
            // Set before the radio state below, so the change listener sees isChecked equal to
            // item.isChecked and stays silent.
            this.item = item
            // The checked row is not clickable, so tapping the current year produces no event.
            binding.root.isClickable = !item.isChecked
            binding.textViewYear.text = item.year?.toString()
                    ?: binding.root.context.getString(R.string.profile_allTime_label)
            binding.textViewYear.setTextColor(ContextCompat.getColor(binding.root.context, if (item.isChecked) R.color.text_blue else R.color.text_gray))
            // Passing 0 clears the filled background when a recycled row becomes unchecked.
            binding.root.setBackgroundResource(if (item.isChecked) R.drawable.background_container_filled else 0)
            binding.radioButtonYear.isChecked = item.isChecked
        }

        init {
            // Only report user-driven changes, not the state applied in bind()
            binding.radioButtonYear.setOnCheckedChangeListener { _, isChecked ->
                if (isChecked != item.isChecked) {
                    listener.onYearSelected(item.year)
                }
            }
            // toggle() on a RadioButton only ever checks it, so a row tap turns an unchecked row
            // on and fires a report. It never unchecks a row.
            binding.root.setOnClickListener { binding.radioButtonYear.toggle() }
        }

        companion object {
            fun create(parent: ViewGroup, listener: YearClickListener): YearViewHolder {
                return YearViewHolder(ListItemYearBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)
            }
        }
    }

    companion object {
        const val TYPE_YEAR = 1
    }
}
