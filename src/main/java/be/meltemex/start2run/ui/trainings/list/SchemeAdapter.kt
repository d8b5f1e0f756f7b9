/*
 * Shows a RecyclerView list that mixes section header rows and scheme rows on top of BaseAdapter.
 * onCreateViewHolder picks a holder from the view type, and bind casts each item to the type that
 * holder expects: a String for a header, a SchemeWrapper for a scheme. A scheme row shows the
 * scheme's name, a description joined with its condition, an active marker, and either a progress
 * bar or a completed icon. Tapping a row passes the last bound scheme to the listener given to the
 * adapter.
 */
package be.meltemex.start2run.ui.trainings.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.databinding.ListItemSchemeBinding
import be.meltemex.start2run.databinding.ListItemSchemeHeaderBinding
import be.meltemex.start2run.model.SchemePartial
import be.meltemex.start2run.ui.trainings.model.SchemeWrapper
import be.ixvofen.core.ui.list.BaseAdapter

class SchemeAdapter(private val listener: SchemeAdapterListener) : BaseAdapter() {

    /**
     * These values must match the view types reported for the items, because onCreateViewHolder
     * accepts no others.
     */
    companion object {
        const val VIEW_TYPE_HEADER = 0
        const val VIEW_TYPE_SCHEME  = 1
    }

    /**
     * Any view type other than the two constants throws IllegalStateException instead of creating
     * a holder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> SchemeHeaderViewHolder.create(parent)
            VIEW_TYPE_SCHEME -> SchemeViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * The casts throw if the item's type does not match its holder, so headers must be String
     * items and schemes must be SchemeWrapper items. A holder of any other type is left unbound.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is SchemeHeaderViewHolder -> holder.bind(item as String)
            is SchemeViewHolder -> holder.bind(item as SchemeWrapper)
        }
    }

    class SchemeHeaderViewHolder(private val binding: ListItemSchemeHeaderBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): SchemeHeaderViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                // The layout is inflated with the parent's layout params but is not attached,
                // because RecyclerView adds the item view itself.
                val binding = ListItemSchemeHeaderBinding.inflate(
                    inflater,
                    parent,
                    false
                )

                return SchemeHeaderViewHolder(binding)
            }
        }

        fun bind(title: String) {
            binding.textTitle.text = title
        }
    }

    class SchemeViewHolder constructor(
        private val binding: ListItemSchemeBinding,
        private val listener: SchemeAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(
                parent: ViewGroup,
                listener: SchemeAdapterListener
            ): SchemeViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                val binding = ListItemSchemeBinding.inflate(
                    inflater,
                    parent,
                    false
                )

                return SchemeViewHolder(binding, listener)
            }
        }

        /**
         * The listener is set once per holder and reads schemeWrapper at click time, so a recycled
         * holder always reports its latest bound scheme. A click before the first bind would
         * throw, because the field is lateinit.
         */
        init {
            binding.root.setOnClickListener {
                listener.onSchemeClicked(scheme = schemeWrapper.scheme)
            }
        }

        private lateinit var schemeWrapper: SchemeWrapper


        fun bind(schemeWrapper: SchemeWrapper) {
            this.schemeWrapper = schemeWrapper

            // Trims the description and ensures it ends with a period, so that "Run 5 km " becomes
            // "Run 5 km." before the condition is appended after a space.
            val description = schemeWrapper.scheme.description.trim()
                .let {
                    if (!it.endsWith(".")) {
                        "$it."
                    } else {
                        it
                    }
                }

            val condition = schemeWrapper.scheme.condition

            // A scheme with zero trainings gets a progress of 0 rather than dividing by zero.
            // Otherwise the progress is a fraction; for example, 3 completed of 12 gives 0.25.
            val progressValue = if ((schemeWrapper.scheme.trainingCount == 0)) {
                0f
            } else {
                schemeWrapper.scheme.completedTrainingCount.toFloat() / schemeWrapper.scheme.trainingCount.toFloat()
            }

            // Counts as complete only when completed equals total, as in 12/12 giving exactly 1f.
            val isCompleted = progressValue == 1f

            with(binding) {
                imageViewSelected.isVisible = schemeWrapper.isActive
                textTitle.text = schemeWrapper.scheme.name
                textDescription.text = listOf(description, condition).joinToString(" ")
                progressViewScheme.setProgress(progressValue, false)
                // The progress bar and the completed icon are mutually exclusive, and both are set
                // on every bind so a recycled row never shows both.
                progressViewScheme.isVisible = !isCompleted
                imageViewSchemeComplete.isVisible = isCompleted
            }
        }
    }

    /**
     * The adapter's owner implements this interface to react to a scheme row tap.
     */
    interface SchemeAdapterListener {
        fun onSchemeClicked(scheme: SchemePartial)
    }
}
