/*
 * Supplies a ViewPager with cards built from a list of ListItem entries, and builds a new view for
 * every page instead of reusing one. For each page, instantiateItem reads the item's viewType,
 * picks the lesson holder or the free-run holder, casts the item's data to the matching RunCard
 * subtype, binds it and adds the view to the container. destroyItem removes that view again. Both
 * holders send their clicks to the one LessonPagerAdapterListener given to the constructor.
 * Because getItemPosition returns POSITION_NONE, setData makes the pager rebuild every page.
 */
package be.meltemex.start2run.ui.home.list

import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.PagerAdapter
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemFreeRunSessionBinding
import be.meltemex.start2run.databinding.ListItemLessonCardBinding
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.ui.home.model.RunCard
import be.meltemex.start2run.views.SegmentsView
import be.ixvofen.core.ui.list.ListItem
import com.google.android.material.button.MaterialButton

class TrainingPagerAdapter(
    private val listener: LessonPagerAdapterListener
) : PagerAdapter() {

    /**
     * These values are compared against ListItem.viewType, and any other value makes
     * instantiateItem throw IllegalStateException.
     */
    companion object {
        const val VIEW_TYPE_LESSON = 0
        const val VIEW_TYPE_FREE_RUN_SESSION = 1
    }

    interface LessonPagerAdapterListener {
        fun onStartLessonClicked(training: ITrainingCurrentUser)
        fun onStartFreeRunSessionClicked()
        fun onOtherClicked()
    }

    private var data: List<ListItem> = emptyList()

    /**
     * Replaces the whole list without diffing. With POSITION_NONE, the pager destroys and
     * re-creates each page, so every card's state comes only from the new list.
     */
    fun setData(data: List<ListItem>) {
        this.data = data
        this.notifyDataSetChanged()
    }

    override fun getCount(): Int {
        return data.size
    }

    /**
     * instantiateItem returns the page view itself as the key object, so a plain equality check
     * against that view identifies the page.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The cast has to match the viewType. For example, a VIEW_TYPE_LESSON item whose data is
        // not a TrainingCard fails here with ClassCastException.
        val view = when (data[position].viewType) {
            VIEW_TYPE_LESSON -> {
                LessonViewHolder.create(container, listener).apply {
                    bind(data[position].data as RunCard.TrainingCard)
                }.view
            }
            VIEW_TYPE_FREE_RUN_SESSION -> {
                FreeRunSessionViewHolder.create(container, listener).apply {
                    bind(data[position].data as RunCard.FreeRunCard)
                }.view
            }
            else -> throw IllegalStateException("Invalid view type ${data[position].viewType}")
        }

        // Both bindings are inflated with attachToParent set to false, so the view must be added
        // here. destroyItem later removes this same view.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }


    /**
     * Always returning POSITION_NONE marks every existing page as gone after notifyDataSetChanged,
     * which forces a full rebuild.
     */
    override fun getItemPosition(`object`: Any): Int {
        return POSITION_NONE
    }

    class LessonViewHolder(
        private val binding: ListItemLessonCardBinding,
        private val listener: LessonPagerAdapterListener
    ) {

        /**
         * Holds the training from the last bind. It stays null before bind runs or when the card
         * carries none, and in that case a Start click does nothing.
         */
        private var training: ITrainingCurrentUser? = null

        init {
            with (binding) {
                // The Other button and a tap anywhere else on the card both report onOtherClicked.
                buttonOther.setOnClickListener {
                    listener.onOtherClicked()
                }

                root.setOnClickListener {
                    listener.onOtherClicked()
                }

                buttonStart.setOnClickListener {
                    training?.let {
                        listener.onStartLessonClicked(it)
                    }
                }
            }
        }

        val view: View get() = binding.root

        /**
         * Each state shows one of three things: the content group, the loading view or the error
         * text. LOADING, NO_CONNECTION and ERROR make the content INVISIBLE rather than GONE, so
         * it keeps its layout space, and they also stop the button spinner.
         */
        fun bind(trainingCard: RunCard.TrainingCard) {
            val training = trainingCard.training
            this.training = training

            when (trainingCard.trainingState) {
                RunCard.TrainingCard.TrainingState.LOADING -> {
                    binding.groupContent.visibility = INVISIBLE
                    binding.buttonStart.stopLoading()

                    binding.viewLoading.root.visibility = VISIBLE
                    binding.textErrorTraining.visibility = GONE
                }
                RunCard.TrainingCard.TrainingState.LOADED -> {
                    // If LOADED arrives with a null training, the text and segments keep their
                    // inflated values, yet the content group is still shown below.
                    trainingCard.training?.let {
                        binding.textTitle.text = it.name
                        // The description is the formatted limit and the intensity title joined by
                        // " • ", for example limit text "A" and title "B" give "A • B".
                        binding.textDescription.text =
                            listOf(
                                it.getFormattedLimit(),
                                binding.root.context.getString(it.intensityLevel.titleRes)
                            )
                                .joinToString(separator = " • ")
                        // Each training segment becomes one SegmentsView segment made from its
                        // limit and the color resource of its intensity level.
                        binding.viewSegments.setSegments(it.segments.map {
                            SegmentsView.Segment(
                                it.limit,
                                it.intensityLevel.colorRes
                            )
                        })

                        binding.textViewScheme.text = trainingCard.schemeName
                    }

                    // The start button spinner can only be turned on in the LOADED state; every
                    // other state stops it.
                    if (trainingCard.loadingStartButton) {
                        binding.buttonStart.startLoading("")
                    } else {
                        binding.buttonStart.stopLoading()
                    }

                    binding.groupContent.visibility = VISIBLE
                    binding.viewLoading.root.visibility = GONE
                    binding.textErrorTraining.visibility = GONE
                }
                RunCard.TrainingCard.TrainingState.NO_CONNECTION -> {
                    binding.groupContent.visibility = INVISIBLE
                    binding.buttonStart.stopLoading()

                    binding.viewLoading.root.visibility = GONE
                    binding.textErrorTraining.visibility = VISIBLE
                    binding.textErrorTraining.text =
                        binding.root.context.getString(R.string.general_error_noConnection)
                }
                RunCard.TrainingCard.TrainingState.ERROR -> {
                    binding.groupContent.visibility = INVISIBLE
                    binding.buttonStart.stopLoading()

                    binding.viewLoading.root.visibility = GONE
                    binding.textErrorTraining.visibility = VISIBLE
                    binding.textErrorTraining.text =
                        binding.root.context.getString(R.string.general_error_title)
                }
                else -> {
                    // do nothing
                }
            }
        }

        companion object {
            /**
             * Inflates the layout without attaching it, because instantiateItem adds the view to
             * the container itself.
             */
            fun create(parent: ViewGroup, listener: LessonPagerAdapterListener): LessonViewHolder {
                val binding =
                    ListItemLessonCardBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                return LessonViewHolder(binding, listener)
            }
        }
    }

    class FreeRunSessionViewHolder(
        private val binding: ListItemFreeRunSessionBinding,
        private val listener: LessonPagerAdapterListener
    ) {

        init {
            with(binding) {
                buttonStart.setOnClickListener {
                    listener.onStartFreeRunSessionClicked()
                }
            }
        }

        val view: View get() = binding.root

        /**
         * loadingStartButton chooses between two looks. When it is true, the progress view is
         * shown and the button's text and icon are cleared. When it is false, the progress view is
         * gone and the button shows the start text and the run icon.
         */
        fun bind(trainingCard: RunCard.FreeRunCard) {
            binding.progressViewStart.visibility = if (trainingCard.loadingStartButton) {
                VISIBLE
            } else {
                GONE
            }

            binding.buttonStart.text = if (trainingCard.loadingStartButton) {
                null
            } else {
                binding.root.context.getString(R.string.home_start_button)
            }

            (binding.buttonStart as? MaterialButton)?.icon =
                if (!trainingCard.loadingStartButton) {
                    // The icon is set only when the button is a MaterialButton; the safe cast
                    // skips this step otherwise.
                    ContextCompat.getDrawable(
                        binding.root.context,
                        R.drawable.ic_run_24x24_white
                    )
                } else {
                    null
                }
        }

        companion object {
            fun create(parent: ViewGroup, listener: LessonPagerAdapterListener): FreeRunSessionViewHolder {
                val binding =
                    ListItemFreeRunSessionBinding.inflate(LayoutInflater.from(parent.context), parent, false)

                return FreeRunSessionViewHolder(binding, listener)
            }
        }
    }
}
