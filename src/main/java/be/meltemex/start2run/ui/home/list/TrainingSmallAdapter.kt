/*
 * Builds the cells of a training list in which a fixed number of cells share the parent's width.
 * The adapter creates either a training cell or an invisible spacing cell from the same layout,
 * and styles each training cell by selection, completion and intensity. Both holder kinds extend
 * ItemViewHolder, whose constructor sets the cell to a fifth of the parent's usable width, either
 * at once or after the parent's next layout. Taps on a bound training cell go to the
 * TrainingClickListener given to the adapter, which passes it to each training holder it creates.
 */
package be.meltemex.start2run.ui.home.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemTrainingSmallBinding
import be.meltemex.start2run.model.ITraining
import be.meltemex.start2run.ui.home.model.TrainingSmallListItem
import be.ixvofen.core.ui.list.BaseAdapter

class TrainingSmallAdapter(private val listener: TrainingClickListener) : BaseAdapter() {

    companion object {
        const val TYPE_TRAINING = 1
        const val TYPE_SPACING = 2
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Any view type other than the two constants throws an exception instead of returning a
        // holder.
        return when (viewType) {
            TYPE_TRAINING -> TrainingViewHolder.create(parent, listener)
            TYPE_SPACING -> SpacingViewHolder.create(parent)

            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    override fun bind(
        holder: RecyclerView.ViewHolder,
        item: Any?
    ) {
        // Only training holders take data, and spacing holders stay as they were created. The cast
        // fails if a training row's item is not a TrainingSmallListItem.
        when (holder) {
            is TrainingViewHolder -> holder.bind(item as TrainingSmallListItem)
        }
    }

    class TrainingViewHolder(
        binding: ListItemTrainingSmallBinding,
        parent: View,
        private val listener: TrainingClickListener
    ) : ItemViewHolder(binding, parent) {

        /**
         * Set by bind and read by the click handler, so a tap before the first bind would throw.
         * It holds the training most recently bound to this recycled holder.
         */
        private lateinit var training: ITraining

        init {
            // The listener is attached once per holder and reads the training field at tap time,
            // so binding the holder to another item needs no new listener.
            binding.root.setOnClickListener { listener.onTrainingClicked(training) }
        }

        fun bind(listItem: TrainingSmallListItem) {
            val training = listItem.training
            this.training = training

            // Each styling call has a selected and an unselected branch because holders are
            // recycled, and a value left over from a previous item would otherwise remain.
            binding.root.setBackgroundResource(
                if (listItem.isSelected) {
                    R.drawable.background_container_line
                } else {
                    R.drawable.background_container
                }
            )

            binding.textViewTrainingNumber.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (listItem.isSelected) {
                        R.color.home_training_number_selected
                    } else {
                        R.color.home_training_unselected
                    }
                )
            )

            binding.textViewTrainingNumber.text = training.formattedNumber

            binding.textViewDuration.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (listItem.isSelected) {
                        R.color.home_training_duration_selected
                    } else {
                        R.color.home_training_unselected
                    }
                )
            )

            binding.textViewDuration.text = training.getFormattedLimit(true)

            // A training completed at least once shows a check icon. The colour filter is cleared
            // because a recycled holder may still carry an intensity tint.
            if (training.isCompletedOnce) {
                binding.imageViewIntensity.setImageResource(R.drawable.ic_check_circle)
                binding.imageViewIntensity.clearColorFilter()
            } else {
                val intensityLevel = training.intensityLevel

                // Otherwise the icon and its tint both come from the training's intensity level.
                binding.imageViewIntensity.setImageResource(intensityLevel.iconRes)

                binding.imageViewIntensity.setColorFilter(
                    ContextCompat.getColor(binding.root.context, intensityLevel.colorRes)
                )
            }
        }

        companion object {
            fun create(
                parent: ViewGroup,
                listener: TrainingClickListener
            ): TrainingViewHolder {
                // attachToParent is false because RecyclerView adds the item view itself. The
                // parent is still passed so that the layout's params are built for it.
                val binding = ListItemTrainingSmallBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return TrainingViewHolder(binding, parent, listener)
            }
        }
    }

    class SpacingViewHolder(binding: ListItemTrainingSmallBinding, parent: View) :
        ItemViewHolder(binding, parent) {

        init {
            // INVISIBLE keeps the cell's space, unlike GONE, so a spacing item fills a slot the
            // same size as a training cell.
            binding.root.visibility = View.INVISIBLE
        }

        companion object {
            fun create(parent: ViewGroup): SpacingViewHolder {
                val binding = ListItemTrainingSmallBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )

                return SpacingViewHolder(binding, parent)
            }
        }
    }

    abstract class ItemViewHolder(
        protected val binding: ListItemTrainingSmallBinding,
        parent: View
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The width is set once, when the holder is built, and is not set again on later binds.
         */
        init {
            when {
                parent.width > 0 -> {
                    updateChildWidth(parent.width, parent, binding.root)
                }

                ViewCompat.isLaidOut(parent) && !parent.isLayoutRequested -> {
                    updateChildWidth(parent.width, parent, binding.root)
                }

                else -> {
                    // Otherwise sizing waits for the parent's next layout. The listener removes
                    // itself first, so it runs only once per holder.
                    parent.addOnLayoutChangeListener(
                        object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(
                                view: View,
                                p1: Int,
                                p2: Int,
                                p3: Int,
                                p4: Int,
                                p5: Int,
                                p6: Int,
                                p7: Int,
                                p8: Int
                            ) {
                                parent.removeOnLayoutChangeListener(this)
                                updateChildWidth(parent.width, parent, binding.root)
                            }
                        }
                    )
                }
            }
        }

        companion object {
            /**
             * Number of cells that share the parent's usable width.
             */
            private const val VISIBLE_ITEM_COUNT = 5

            // Sizes the child so that VISIBLE_ITEM_COUNT items with spacing fit in the parent
            internal fun updateChildWidth(parentWidth: Int, parent: View, child: View) {
                // The fixed 4 counts the gaps between five cells. For example, a 1080 px parent
                // with 16 px padding on each side and an 8 px spacing_small gives 1080 - 32 - 32 =
                // 1016, and 1016 / 5 = 203 px per cell, because integer division drops the
                // remainder.
                val itemWidth = parentWidth - parent.paddingStart - parent.paddingEnd -
                        4 * parent.context.resources.getDimensionPixelSize(R.dimen.spacing_small)
                val childWidth = itemWidth / VISIBLE_ITEM_COUNT

                // Only the width of the existing layout params is replaced. The other params the
                // child got when inflated against the parent are kept.
                child.layoutParams = child.layoutParams.apply {
                    width = childWidth
                }
            }
        }
    }

    interface TrainingClickListener {
        fun onTrainingClicked(training: ITraining)
    }
}
