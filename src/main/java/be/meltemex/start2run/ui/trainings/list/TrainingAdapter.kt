/*
 * Shows trainings in a RecyclerView, with String headers between them, on top of BaseAdapter.
 * onCreateViewHolder maps the two view type constants to a header or training holder. The bind
 * override casts each item to the String or TrainingWrapper that its holder expects. Every
 * training holder shares the adapter's listener and reports a tapped row through it, passing the
 * training it last bound.
 */
package be.meltemex.start2run.ui.trainings.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemTrainingBinding
import be.meltemex.start2run.databinding.ListItemTrainingHeaderBinding
import be.meltemex.start2run.model.ITraining
import be.meltemex.start2run.ui.trainings.model.TrainingWrapper
import be.meltemex.start2run.views.SegmentsView
import be.ixvofen.core.ui.list.BaseAdapter

class TrainingAdapter(
    private val listener: TrainingAdapterListener
) : BaseAdapter() {

    companion object {

        /**
         * These view type ids are matched in onCreateViewHolder, and any other value makes it
         * throw IllegalStateException.
         */
        const val VIEW_TYPE_HEADER = 1
        const val VIEW_TYPE_TRAINING = 2
    }

    class HeaderViewHolder(
        private val binding: ListItemTrainingHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(title: String) {
            binding.textTitle.text = title
        }

        companion object {
            fun create(parent: ViewGroup): HeaderViewHolder {
                val binding = ListItemTrainingHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return HeaderViewHolder(
                    binding
                )
            }
        }
    }

    class TrainingViewHolder(
        private val binding: ListItemTrainingBinding,
        private val listener: TrainingAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * bind sets this, and the click listener reads it on each tap, so a tap before the first
         * bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var trainingWrapper: TrainingWrapper

        init {

            // The listener is attached only once per holder, but it reads the wrapper at tap time,
            // so a recycled holder reports whichever training was bound most recently.
            binding.root.setOnClickListener {
                listener.onTrainingClicked(trainingWrapper.training)
            }
        }

        fun bind(trainingWrapper: TrainingWrapper) {
            this.trainingWrapper = trainingWrapper

            val training = trainingWrapper.training
            val intensityLevel = training.intensityLevel

            // An active training shows the selection view and white number text, while an inactive
            // one hides it and uses blue text.
            binding.viewSelected.isVisible = trainingWrapper.isActive
            binding.textNumber.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (trainingWrapper.isActive) R.color.text_white else R.color.text_blue
                )
            )

            binding.textNumber.text = training.formattedNumber

            // The limit text and the intensity title are joined as "<limit> • <title>".
            binding.textDescription.text = arrayOf(
                training.getFormattedLimit(),
                binding.root.context.getString(intensityLevel.titleRes)
            ).joinToString(" • ")

            // A training completed at least once shows an untinted check icon, and otherwise the
            // intensity icon tinted in its colour; the filter is cleared because a recycled holder
            // may still carry a tint.
            if (training.isCompletedOnce) {
                binding.imageIndicator.setImageResource(R.drawable.ic_check_circle)
                binding.imageIndicator.clearColorFilter()
            } else {
                binding.imageIndicator.setImageResource(intensityLevel.iconRes)
                binding.imageIndicator.setColorFilter(
                    ContextCompat.getColor(
                        binding.root.context,
                        intensityLevel.colorRes
                    )
                )
            }

            // Each segment becomes a SegmentsView.Segment of its limit and intensity colour,
            // keeping the original order.
            binding.viewSegments.setSegments(training.segments
                .map { SegmentsView.Segment(it.limit, it.intensityLevel.colorRes) })
        }

        companion object {
            fun create(parent: ViewGroup, listener: TrainingAdapterListener): TrainingViewHolder {
                val binding = ListItemTrainingBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return TrainingViewHolder(
                    binding,
                    listener
                )
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder.create(parent)
            VIEW_TYPE_TRAINING -> TrainingViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        // Holders of any other type are skipped, and an item of the wrong class throws
        // ClassCastException at the cast.
        when (holder) {
            is HeaderViewHolder -> holder.bind(item as String)
            is TrainingViewHolder -> holder.bind(item as TrainingWrapper)
        }
    }

    /**
     * Receives the training of a tapped row.
     */
    interface TrainingAdapterListener {

        fun onTrainingClicked(training: ITraining)
    }
}
