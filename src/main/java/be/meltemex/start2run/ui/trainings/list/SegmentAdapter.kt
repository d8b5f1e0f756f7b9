/*
 * Builds a training detail screen as one RecyclerView list. Its rows are a selection card for
 * scheme and training, a description, section headers, intensity segments, an empty-state message,
 * and a no-subscription prompt. onCreateViewHolder maps six view type constants to holders, and
 * bind casts each item to the type the matching holder expects. The no-subscription row binds no
 * data. Clicks from the selection card and from the subscription button all go to the single
 * DetailClickListener passed to the adapter. Segment rows take one color from the segment's
 * intensity level and apply it to the icon, the connecting line, the duration, and the label. The
 * duration shows as a distance or as a time, depending on the limit type.
 */
package be.meltemex.start2run.ui.trainings.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemSegmentBinding
import be.meltemex.start2run.databinding.ListItemTrainingDetailHeaderBinding
import be.meltemex.start2run.databinding.ListItemTrainingDetailInfoBinding
import be.meltemex.start2run.databinding.ListItemTrainingDetailNoSubscriptionBinding
import be.meltemex.start2run.databinding.ListItemTrainingDetailSelectionBinding
import be.meltemex.start2run.extensions.formatDistance
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.ui.general.list.viewholder.EmptyViewHolder
import be.meltemex.start2run.ui.trainings.model.SegmentWrapper
import be.meltemex.start2run.ui.trainings.model.TrainingDetailSelectionListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.ixvofen.core.ui.list.BaseAdapter

class SegmentAdapter(private val listener: DetailClickListener) : BaseAdapter() {

    /**
     * These numbers must match the view types of the items shown. Any value outside 1 to 6 makes
     * onCreateViewHolder throw.
     */
    companion object {
        const val VIEW_TYPE_SELECTION = 1
        const val VIEW_TYPE_INFO = 2
        const val VIEW_TYPE_HEADER = 3
        const val VIEW_TYPE_SEGMENT = 4
        const val VIEW_TYPE_EMPTY = 5
        const val VIEW_TYPE_NO_SUBSCRIPTION = 6
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SELECTION -> SelectionViewHolder.create(parent, listener)
            VIEW_TYPE_INFO -> DescriptionViewHolder.create(parent)
            VIEW_TYPE_HEADER -> HeaderViewHolder.create(parent)
            VIEW_TYPE_SEGMENT -> SegmentViewHolder.create(parent)
            VIEW_TYPE_EMPTY -> EmptyViewHolder.create(parent)
            VIEW_TYPE_NO_SUBSCRIPTION -> NoSubscriptionViewHolder.create(parent, listener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Each cast throws if the item's type does not fit its holder. NoSubscriptionViewHolder has no
     * branch, so whatever item sits at its position is ignored.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is SelectionViewHolder -> holder.bind(item as TrainingDetailSelectionListItem)
            is DescriptionViewHolder -> holder.bind(item as String)
            is HeaderViewHolder -> holder.bind(item as String)
            is SegmentViewHolder -> holder.bind(item as SegmentWrapper)
            is EmptyViewHolder -> holder.bind(item as String)
        }
    }

    class SelectionViewHolder constructor(
        private val binding: ListItemTrainingDetailSelectionBinding,
        private val listener: DetailClickListener
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(
                parent: ViewGroup,
                listener: DetailClickListener
            ): SelectionViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                val binding = ListItemTrainingDetailSelectionBinding.inflate(
                    inflater,
                    parent,
                    false
                )

                return SelectionViewHolder(binding, listener)
            }
        }

        /**
         * Clips the card's children to the root view's outline, so content follows the shape of
         * its background.
         */
        init {
            binding.root.clipToOutline = true

            // Click listeners are attached once at creation, because holders are reused. bind only
            // toggles whether the training area is enabled.
            binding.viewSchemeClickableArea.setOnClickListener {
                listener.onSchemeClicked()
            }

            binding.viewTrainingClickableArea.setOnClickListener {
                listener.onTrainingClicked()
            }
        }

        fun bind(listItem: TrainingDetailSelectionListItem) {
            // A null schemeName means no scheme is chosen. The row then prompts for a scheme,
            // shows a gray dash for the training, hides the chevron, and disables the training
            // area so onTrainingClicked cannot fire.
            if (listItem.schemeName == null) {
                binding.textViewSchemeName.text =
                    binding.root.context.getString(R.string.trainingDetail_labelSelectScheme)

                binding.textViewTrainingName.text = "-"
                binding.textViewTrainingName.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.text_gray)
                )
                binding.imageViewChevronTraining.isVisible = false
                binding.viewTrainingClickableArea.isEnabled = false
            } else {
                // This branch resets every view the null branch changed, so a recycled row does
                // not keep the gray, disabled state.
                binding.textViewSchemeName.text = listItem.schemeName
                binding.textViewTrainingName.text = listItem.trainingName
                binding.textViewTrainingName.setTextColor(
                    ContextCompat.getColor(binding.root.context, R.color.text_blue)
                )
                binding.imageViewChevronTraining.isVisible = true
                binding.viewTrainingClickableArea.isEnabled = true
            }
        }
    }

    class DescriptionViewHolder constructor(
        private val binding: ListItemTrainingDetailInfoBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): DescriptionViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                val binding = ListItemTrainingDetailInfoBinding.inflate(
                    inflater,
                    parent,
                    false
                )

                return DescriptionViewHolder(binding)
            }
        }

        fun bind(description: String) {
            binding.textDescription.text = description
        }
    }

    class HeaderViewHolder constructor(
        private val binding: ListItemTrainingDetailHeaderBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): HeaderViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                val binding = ListItemTrainingDetailHeaderBinding.inflate(
                    inflater,
                    parent,
                    false
                )

                return HeaderViewHolder(binding)
            }
        }

        fun bind(title: String) {
            binding.textTitle.text = title
        }
    }

    class SegmentViewHolder constructor(
        private val binding: ListItemSegmentBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(parent: ViewGroup): SegmentViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                val binding = ListItemSegmentBinding.inflate(
                    inflater,
                    parent,
                    false
                )

                return SegmentViewHolder(binding)
            }
        }

        /**
         * Fills one segment row. The intensity level supplies the color, the icon, and the title,
         * and the wrapper supplies the height of the line that links this row to its neighbours.
         */
        fun bind(segmentWrapper: SegmentWrapper) {
            val segment = segmentWrapper.segment

            // The color is resolved once and reused for the icon tint, the line tint, and both
            // texts.
            val color = ContextCompat.getColor(
                binding.root.context,
                segment.intensityLevel.colorRes
            )

            binding.imageIndicator.setImageResource(segment.intensityLevel.iconResVertival)
            binding.imageIndicator.setColorFilter(color)

            // The params are reassigned rather than only mutated, because setLayoutParams requests
            // a new layout. That makes the new line height take effect on a recycled row.
            binding.imageLineIndicator.layoutParams = binding.imageLineIndicator.layoutParams.apply {
                this.height = segmentWrapper.lineIndicatorHeight
            }
            binding.imageLineIndicator.setColorFilter(color)

            // A DISTANCE limit is formatted as a distance. Every other limit type is treated as a
            // duration and formatted as time.
            binding.textDuration.text = if (segment.limitType == LimitType.DISTANCE) {
                formatDistance(
                    segment.limit
                )
            } else {
                DateTimeUtil.formatSegmentTotalTime(
                    segment.limit
                )
            }
            binding.textDuration.setTextColor(color)

            binding.textIntensity.text = binding.root.context.getString(segment.intensityLevel.titleRes)
            binding.textIntensity.setTextColor(color)
        }
    }

    /**
     * The binding is used only in init to wire the button, so it is not kept as a property. The
     * row shows fixed content.
     */
    class NoSubscriptionViewHolder constructor(
        binding: ListItemTrainingDetailNoSubscriptionBinding,
        private val listener: DetailClickListener
    ) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun create(
                parent: ViewGroup,
                listener: DetailClickListener
            ): NoSubscriptionViewHolder {
                val inflater = LayoutInflater.from(parent.context)

                val binding = ListItemTrainingDetailNoSubscriptionBinding.inflate(
                    inflater,
                    parent,
                    false
                )

                return NoSubscriptionViewHolder(binding, listener)
            }
        }

        /**
         * The button forwards to onShowSubscriptionsClicked, which takes no argument because the
         * row carries no item data.
         */
        init {
            binding.buttonShowSubscriptions.setOnClickListener {
                listener.onShowSubscriptionsClicked()
            }
        }
    }

    /**
     * The screen implements these callbacks: the scheme and training areas of the selection card
     * call the first two, and the no-subscription button calls the third.
     */
    interface DetailClickListener {
        fun onSchemeClicked()
        fun onTrainingClicked()
        fun onShowSubscriptionsClicked()
    }
}
