/*
 * Shows coaches as a single-choice list, optionally mixed with header rows that carry a title and
 * description. BaseAdapter supplies the items and calls bind, and onCreateViewHolder picks a
 * holder by view type. getDiffCallback hands CoachDiffCallback the old and new data to work out
 * updates. A coach row does not change the selection by itself: it reports the tapped coach to
 * CoachClickListener. After a rebind, its radio button shows the item's selected flag.
 */
package be.meltemex.start2run.ui.settings.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.databinding.ListItemCoachBinding
import be.meltemex.start2run.databinding.ListItemCoachHeaderBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.ui.settings.list.utils.CoachDiffCallback
import be.meltemex.start2run.ui.settings.model.CoachHeaderListItem
import be.meltemex.start2run.ui.settings.model.CoachListItem
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem
import java.util.Locale

class CoachAdapter(private val listener: CoachClickListener) : BaseAdapter() {

    companion object {

        /**
         * These are the only view types onCreateViewHolder accepts; any other value throws
         * IllegalStateException.
         */
        const val TYPE_COACH = 1
        const val TYPE_HEADER = 2
    }

    interface CoachClickListener {

        fun onCoachSelected(coach: Coach)
    }

    override fun getDiffCallback(oldData: MutableList<ListItem>, newData: MutableList<ListItem>): DiffUtil.Callback =
        CoachDiffCallback(oldData, newData)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = when (viewType) {
        TYPE_COACH -> CoachViewHolder.create(parent, listener)
        TYPE_HEADER -> CoachHeaderViewHolder.create(parent)
        else -> throw IllegalStateException("Invalid view type $viewType")
    }

    /**
     * Items are cast to match their holder, so an item whose class does not fit its holder throws
     * ClassCastException. Holders of any other class are left unbound.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is CoachViewHolder -> holder.bind(item as CoachListItem)
            is CoachHeaderViewHolder -> holder.bind(item as CoachHeaderListItem)
        }
    }

    class CoachViewHolder(
        private val binding: ListItemCoachBinding,
        private val listener: CoachClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * It is assigned on the first bind and read by the checked listener.
         */
        private lateinit var coachListItem: CoachListItem

        companion object {

            fun create(parent: ViewGroup, listener: CoachClickListener): CoachViewHolder {
                val binding = ListItemCoachBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return CoachViewHolder(binding, listener)
            }
        }

        init {
            // bind assigns the item before it sets isChecked, so the programmatic check always
            // equals selected and is not reported. Only user toggles that differ from it reach
            // onCoachSelected.
            binding.radioButtonCoach.setOnCheckedChangeListener { _, isChecked ->
                // Only report changes that differ from the bound selection state
                if (isChecked != coachListItem.selected) {
                    listener.onCoachSelected(coachListItem.coach)
                }
            }

            binding.root.setOnClickListener {
                // A tap anywhere on the row goes through the checked listener above. For example,
                // tapping a row whose coach has selected=true unchecks it, and because false
                // differs from true, that same coach is reported again.
                binding.radioButtonCoach.toggle()
            }
        }


        fun bind(coachListItem: CoachListItem) {
            // This must come before isChecked is set. Otherwise the checked listener would compare
            // against the previous item and could report a coach the user never touched.
            this.coachListItem = coachListItem
            // For example, firstName "X" with language "en" is shown as "X (EN)"; the uppercasing
            // uses the device's default locale.
            binding.textViewCoach.text = "${coachListItem.coach.firstName} (${coachListItem.coach.language.uppercase(
                Locale.getDefault())})"
            binding.radioButtonCoach.isChecked = coachListItem.selected
            ImageLoader.loadImage(
                view = binding.imageViewIcon,
                url = coachListItem.coach.theme.assets.avatar,
                transformation = ImageLoader.Transformation.Circle
            )
        }
    }

    class CoachHeaderViewHolder(private val binding: ListItemCoachHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {

            fun create(parent: ViewGroup): CoachHeaderViewHolder {
                val binding = ListItemCoachHeaderBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return CoachHeaderViewHolder(binding)
            }
        }

        fun bind(header: CoachHeaderListItem) {
            with(binding) {
                textViewTitle.text = header.title
                textViewDescription.text = header.description
            }
        }
    }
}
