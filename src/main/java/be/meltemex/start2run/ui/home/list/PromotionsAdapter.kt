/*
 * Shows promotion cards with a single view type; MemberBenefitsAdapter nests this adapter in its
 * carousel. Each holder shows a banner image, partner and title and reports taps through
 * PromotionsAdapterListener. Click handlers are set once per holder and read the promotion stored
 * by the latest bind.
 */
package be.meltemex.start2run.ui.home.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.databinding.ListItemPromotionBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.utils.LanguageUtil
import be.meltemex.start2run.utils.ResourceProvider
import be.ixvofen.core.ui.list.BaseAdapter

class PromotionsAdapter(
  private val listener: PromotionsAdapterListener
) : BaseAdapter() {

  interface PromotionsAdapterListener {
    fun onGetCodeClicked(promotionItem: PromotionItem)
  }

  companion object {
    const val VIEW_TYPE_PROMOTION = 1
  }

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      VIEW_TYPE_PROMOTION -> PromotionViewHolder.create(parent, listener)

      else -> throw IllegalStateException("Invalid view type $viewType")
    }
  }

  /**
   * The ListItem data must be a PromotionItem; anything else fails the cast.
   */
  override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
    when (holder) {
      is PromotionViewHolder -> holder.bind(item as PromotionItem)
    }
  }

  class PromotionViewHolder(
    private val binding: ListItemPromotionBinding,
    private val listener: PromotionsAdapterListener
  ) : RecyclerView.ViewHolder(binding.root) {

    companion object {
      fun create(
        parent: ViewGroup,
        listener: PromotionsAdapterListener,
      ): PromotionViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemPromotionBinding.inflate(inflater, parent, false)

        return PromotionViewHolder(binding, listener)
      }
    }

    private lateinit var promotionItem: PromotionItem

    init {
      // The button and the whole card both call onGetCodeClicked with the last bound item, so bind
      // must run before any tap.
      binding.buttonGetCode.setOnClickListener { listener.onGetCodeClicked(promotionItem) }
      binding.root.setOnClickListener { listener.onGetCodeClicked(promotionItem) }
    }

    fun bind(promotionItem: PromotionItem) {
      this.promotionItem = promotionItem

      // The button label follows the promotion's coachLanguage: the language code is turned into a
      // locale, and the label is fetched for that locale.
      binding.buttonGetCode.text = ResourceProvider.getLabelGetCodeString(
        LanguageUtil.getLocaleByLanguageCode(promotionItem.coachLanguage)
      )

      binding.run {
        ImageLoader.loadImage(imageBanner, promotionItem.image?.mediumUrl)
        // A missing partner or title is shown as empty text, which also clears any text left over
        // when a reused holder is rebound.
        textViewPromotionPartner.text = promotionItem.partner ?: ""
        textViewPromotionTitle.text = promotionItem.title ?: ""
      }
    }
  }
}
