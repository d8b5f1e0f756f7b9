/*
 * Renders a promotion detail screen as a RecyclerView list of mixed rows: cover image, title,
 * subtitle, promo code card, description, disclaimer, section header and numbered instruction.
 * onCreateViewHolder turns an integer view type into the matching holder through each holder's
 * create factory. bind then picks the branch by holder class and casts the item to the type that
 * holder expects, so the item at a position must agree with its view type. Only the promo card
 * talks back, passing copy and row clicks to the listener and pairing a scratch animation with a
 * claiming spinner.
 */
package be.meltemex.start2run.ui.memberbenefit.list

import android.animation.Animator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.R
import be.meltemex.start2run.api.model.PromotionInfo
import be.meltemex.start2run.databinding.ListItemPromotionCoverBinding
import be.meltemex.start2run.databinding.ListItemPromotionDescriptionBinding
import be.meltemex.start2run.databinding.ListItemPromotionDisclaimerBinding
import be.meltemex.start2run.databinding.ListItemPromotionHeaderBinding
import be.meltemex.start2run.databinding.ListItemPromotionInstructionBinding
import be.meltemex.start2run.databinding.ListItemPromotionPromoBinding
import be.meltemex.start2run.databinding.ListItemPromotionSubtitleBinding
import be.meltemex.start2run.databinding.ListItemPromotionTitleBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.memberbenefit.model.PromotionCodeListItem
import be.meltemex.start2run.ui.memberbenefit.model.PromotionInstructionListItem
import be.meltemex.start2run.utils.LanguageUtil
import be.meltemex.start2run.utils.ResourceProvider
import be.ixvofen.core.ui.list.BaseAdapter

/**
 * The listener is kept only to hand to promo code holders; no other row type reports clicks.
 */
class PromotionAdapter(
    private val listener: PromotionAdapterListener
) : BaseAdapter() {

    /**
     * Neither callback passes an item or code, so the host must already know which promotion and
     * code the click is about.
     */
    interface PromotionAdapterListener {
        fun onCopyCodeClicked()
        fun onPromotionClicked()
    }

    /**
     * Any view type outside the eight constants throws IllegalStateException, so the view types
     * reported for items must come from the companion constants.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_COVER -> CoverViewHolder.create(parent)
            VIEW_TYPE_TITLE -> TitleViewHolder.create(parent)
            VIEW_TYPE_SUBTITLE -> SubtitleViewHolder.create(parent)
            VIEW_TYPE_PROMO -> PromoViewHolder.create(parent, listener)
            VIEW_TYPE_DESCRIPTION -> DescriptionViewHolder.create(parent)
            VIEW_TYPE_DISCLAIMER -> DisclaimerViewHolder.create(parent)
            VIEW_TYPE_HEADER -> HeaderViewHolder.create(parent)
            VIEW_TYPE_INSTRUCTION -> InstructionViewHolder.create(parent)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * The cast for each branch must match the item's real type, or it throws ClassCastException; a
     * null item also fails these casts because all target types are non-null. A holder of any
     * other class falls through the when and is left unbound.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is CoverViewHolder -> holder.bind(item as String)
            is TitleViewHolder -> holder.bind(item as String)
            is SubtitleViewHolder -> holder.bind(item as String)
            is PromoViewHolder -> holder.bind(item as PromotionCodeListItem)
            is DescriptionViewHolder -> holder.bind(item as String)
            is DisclaimerViewHolder -> holder.bind(item as PromotionInfo)
            is HeaderViewHolder -> holder.bind(item as String)
            is InstructionViewHolder -> holder.bind(item as PromotionInstructionListItem)
        }
    }

    class CoverViewHolder(private val binding: ListItemPromotionCoverBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The corner radius is passed as a dimension resource id, not a pixel value.
         */
        fun bind(coverImage: String) {
            ImageLoader.loadImage(view = binding.imageViewCover,
                url = coverImage,
                transformation = ImageLoader.Transformation.RoundedCorners(R.dimen.corner_radius_medium)
            )
        }
        companion object {
            /**
             * attachToRoot is false because RecyclerView attaches the row itself; parent is only
             * used for layout params and theme.
             */
            fun create(parent: ViewGroup) = CoverViewHolder(
                ListItemPromotionCoverBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    class TitleViewHolder(private val binding: ListItemPromotionTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(title: String) {
            binding.textViewTitle.text = title
        }

        companion object {
            fun create(parent: ViewGroup) = TitleViewHolder(
                ListItemPromotionTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    class SubtitleViewHolder(private val binding: ListItemPromotionSubtitleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(subtitle: String) {
            binding.textViewSubTitle.text = subtitle
        }

        companion object {
            fun create(parent: ViewGroup) = SubtitleViewHolder(
                ListItemPromotionSubtitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    /**
     * Claim flow: while loading, the scratch animation plays, and the claiming spinner appears
     * only after it ends. Once a code or an error is present, the scratch layer is shown fully
     * scratched.
     */
    class PromoViewHolder(private val binding: ListItemPromotionPromoBinding, private val listener: PromotionAdapterListener) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Set on every bind and read by the animation end callback, so that callback always sees
         * the item bound most recently, not the one that started the animation. It would throw if
         * an animation ended before the first bind.
         */
        private lateinit var listItem: PromotionCodeListItem

        /**
         * Listeners are attached once per holder rather than in bind, so rebinding a recycled
         * holder does not stack duplicate callbacks.
         */
        init {
            binding.buttonCopy.setOnClickListener { listener.onCopyCodeClicked() }
            binding.root.setOnClickListener { listener.onPromotionClicked() }
            binding.animationViewScratchableArea.addAnimatorListener(object: Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) { }
                override fun onAnimationRepeat(animator: Animator) { }
                override fun onAnimationCancel(animator: Animator) { }

                // Once the scratch animation finishes, show progress if the code is still being claimed
                override fun onAnimationEnd(animator: Animator) {
                    if (listItem.isLoading) {
                        binding.progressViewClaiming.visibility = View.VISIBLE
                    }
                }

            })
        }

        /**
         * Visibility follows from two fields. With no code and no error, progress 0 shows the
         * reveal prompt and hides both result views. With a code and no error, progress 1 shows
         * the code group. With an error, progress 1 shows the "no longer available" text even if a
         * code is also set.
         */
        fun bind(listItem: PromotionCodeListItem) {
            this.listItem = listItem
            // Both labels use the locale from the item's coach language, not the device locale.
            binding.textViewReveal.text = ResourceProvider.getRevealCodeString(LanguageUtil.getLocaleByLanguageCode(listItem.coachLanguage))
            binding.buttonCopy.text = ResourceProvider.getCopyCodeString(LanguageUtil.getLocaleByLanguageCode(listItem.coachLanguage))
            binding.groupCodeRevealed.visibility = if (listItem.promotionCode != null && listItem.errorMessage == null) View.VISIBLE else View.GONE
            binding.textViewCodeNoLongerAvailable.visibility = if (listItem.errorMessage != null) View.VISIBLE else View.GONE
            if (listItem.promotionCode == null && listItem.errorMessage == null) {
                binding.animationViewScratchableArea.progress = 0f
                binding.textViewReveal.visibility = View.VISIBLE
            } else {
                binding.animationViewScratchableArea.progress = 1f
                binding.textViewReveal.visibility = View.GONE
            }
            // While loading, the spinner is left as it is here and only made visible in
            // onAnimationEnd; when not loading it is hidden explicitly, so a recycled holder does
            // not keep a stale spinner.
            if (listItem.isLoading) {
                binding.animationViewScratchableArea.playAnimation()
            } else {
                binding.progressViewClaiming.visibility = View.GONE
            }
            // The general error title is only a fallback; when errorMessage is null this view is
            // already GONE from the visibility rule above.
            binding.textViewCodeNoLongerAvailable.text = listItem.errorMessage ?: binding.root.context.getString(R.string.general_error_title)
            // Cleared to empty when there is no code so a recycled holder does not keep showing
            // another item's code.
            binding.textViewCode.text = listItem.promotionCode?.code ?: ""
        }

        companion object {
            /**
             * The adapter's listener is handed to the holder, which wires it once in init.
             */
            fun create(parent: ViewGroup, listener: PromotionAdapterListener) = PromoViewHolder(
                ListItemPromotionPromoBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                listener)
        }
    }

    class DescriptionViewHolder(private val binding: ListItemPromotionDescriptionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(description: String) {
            binding.textViewDescription.text = description
        }

        companion object {
            fun create(parent: ViewGroup) = DescriptionViewHolder(
                ListItemPromotionDescriptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    class DisclaimerViewHolder(private val binding: ListItemPromotionDisclaimerBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Only the PromotionInfo text is shown; no other field of it reaches the view.
         */
        fun bind(promotionInfo: PromotionInfo) {
            binding.textViewDisclaimer.text = promotionInfo.text
        }

        companion object {
            fun create(parent: ViewGroup) = DisclaimerViewHolder(
                ListItemPromotionDisclaimerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    class HeaderViewHolder(private val binding: ListItemPromotionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(title: String) {
            binding.textViewHeader.text = title
        }

        companion object {
            fun create(parent: ViewGroup) = HeaderViewHolder(
                ListItemPromotionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    class InstructionViewHolder(private val binding: ListItemPromotionInstructionBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(listItem: PromotionInstructionListItem) {
            // The sequence number gets a trailing period, for example 3 becomes "3.".
            binding.textViewSequence.text = "${listItem.sequence}."
            // The instruction body comes from the nested promotionInfo text and goes into the view
            // the layout names textViewDisclaimer.
            binding.textViewDisclaimer.text = listItem.promotionInfo.text
        }

        companion object {
            fun create(parent: ViewGroup) = InstructionViewHolder(
                ListItemPromotionInstructionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }


    /**
     * The eight values are distinct, from 0 to 7, and are the only view types onCreateViewHolder
     * accepts.
     */
    companion object {
        const val VIEW_TYPE_COVER = 0
        const val VIEW_TYPE_TITLE = 1
        const val VIEW_TYPE_SUBTITLE = 2
        const val VIEW_TYPE_PROMO = 3
        const val VIEW_TYPE_DESCRIPTION = 4
        const val VIEW_TYPE_DISCLAIMER = 5
        const val VIEW_TYPE_HEADER = 6
        const val VIEW_TYPE_INSTRUCTION = 7
    }
}
