package be.meltemex.start2run.ui.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

/**
 * The adapter of a selection-only dropdown (an AutoCompleteTextView that takes no typed input): it always offers all
 * of its items. Its rows are made by [onCreate] and bound by [onBind]; a row handles its own click.
 */
abstract class BaseDropDownAdapter<T>(protected val context: Context) : BaseAdapter(), Filterable {

    /**
     * A row of the dropdown; it is kept as its view's tag, so that a recycled view is bound again.
     */
    open class BaseViewHolder(val view: View)

    private var items: List<T> = emptyList()

    // The text field runs the filter on the text it shows. Since the rows handle their clicks, their screen closes the
    // dropdown on a choice, which sets that text: a run on text finds no matches, while the items stay all offered.
    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults = FilterResults().apply {
            count = if (constraint.isNullOrEmpty()) items.size else 0
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            notifyDataSetChanged()
        }
    }

    fun setData(items: List<T>) {
        this.items = items.toList()
        notifyDataSetChanged()
    }

    abstract fun onCreate(parent: ViewGroup): BaseViewHolder

    abstract fun onBind(viewHolder: Any, item: T)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder = convertView?.tag as? BaseViewHolder ?: onCreate(parent).also { it.view.tag = it }
        onBind(viewHolder, getItem(position))
        return viewHolder.view
    }

    override fun getFilter(): Filter = filter
}
