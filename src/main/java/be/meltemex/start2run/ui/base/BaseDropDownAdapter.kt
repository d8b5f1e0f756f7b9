package be.meltemex.start2run.ui.base

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Filter
import android.widget.Filterable

/**
 * The adapter of a selection-only dropdown (an AutoCompleteTextView without text input): it always offers all its
 * items, each shown by the view holder that [onCreate] makes and [onBind] fills.
 */
abstract class BaseDropDownAdapter<T>(protected val context: Context) : BaseAdapter(), Filterable {

    /**
     * Holds the view of one item; the view keeps its holder as its tag
     */
    open class BaseViewHolder(val view: View)

    private var items: List<T> = emptyList()

    private val filter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults =
            FilterResults().apply {
                values = items
                count = items.size
            }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            notifyDataSetChanged()
        }
    }

    fun setData(items: List<T>) {
        this.items = items
        notifyDataSetChanged()
    }

    abstract fun onCreate(parent: ViewGroup): BaseViewHolder

    abstract fun onBind(viewHolder: Any, item: T)

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val viewHolder = (convertView?.tag as? BaseViewHolder) ?: onCreate(parent).also { it.view.tag = it }
        onBind(viewHolder, getItem(position))
        return viewHolder.view
    }

    override fun getFilter(): Filter = filter
}
