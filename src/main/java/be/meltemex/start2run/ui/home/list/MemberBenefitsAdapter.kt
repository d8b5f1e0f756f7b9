/*
 * Builds a mixed home list of a toolbar, headers, a promotions carousel, article cards, an empty
 * card and a read-all-articles button, picking the holder by view type and using
 * MemberBenefitsDiffUtilCallback for list diffs. One MemberBenefitsAdapterListener is shared by
 * every holder, so all clicks and the carousel's load-more signal reach the same object. Each
 * holder sets its click handlers once when it is created, and bind only stores or shows data, so a
 * handler reports whatever was bound last.
 */
package be.meltemex.start2run.ui.home.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.databinding.ListItemArticleBinding
import be.meltemex.start2run.databinding.ListItemChallengesToolbarBinding
import be.meltemex.start2run.databinding.ListItemPromotionsListBinding
import be.meltemex.start2run.databinding.ListItemReadAllArticlesBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.extensions.fromHtml
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.Header
import be.meltemex.start2run.ui.general.list.HeaderViewHolder
import be.meltemex.start2run.ui.general.list.viewholder.EmptyCardViewHolder
import be.meltemex.start2run.ui.home.list.utils.MemberBenefitsDiffUtilCallback
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class MemberBenefitsAdapter(
  private val listener: MemberBenefitsAdapterListener
) : BaseAdapter() {

  companion object {
    /**
     * Passed to addLoadMoreListener on the nested promotions list as the threshold for asking for
     * the next page.
     */
    private const val LOAD_NEXT_PAGE_RESULTS_OFFSET = 15

    /**
     * View types used in ListItem. Each one must have a branch in onCreateViewHolder, or creating
     * its holder throws.
     */
    const val VIEW_TYPE_EMPTY = 1
    const val VIEW_TYPE_TOOLBAR = 2
    const val VIEW_TYPE_HEADER = 3
    const val VIEW_TYPE_PROMOTIONS = 4
    const val VIEW_TYPE_ARTICLE = 5
    const val VIEW_TYPE_READ_ALL_ARTICLES = 6
  }

  /**
   * Extends PromotionsAdapterListener so the same object can be handed to every nested
   * PromotionsAdapter.
   */
  interface MemberBenefitsAdapterListener : PromotionsAdapter.PromotionsAdapterListener,
    HeaderViewHolder.HeaderViewHolderListener {
    fun onPromotionsListScrolledToEnd()
    fun onArticleClicked(article: Article)
    fun onReadAllArticlesClicked()

    fun onSettingsClicked()
    fun onNotificationsClicked()
  }

  /**
   * Returns a MemberBenefitsDiffUtilCallback over the old and new lists for BaseAdapter to compare
   * them.
   */
  override fun getDiffCallback(
    oldData: List<ListItem>,
    newData: List<ListItem>,
  ): DiffUtil.Callback? = MemberBenefitsDiffUtilCallback(oldData, newData)

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    return when (viewType) {
      VIEW_TYPE_EMPTY -> EmptyCardViewHolder.create(parent)
      VIEW_TYPE_TOOLBAR -> ToolbarViewHolder.create(parent, listener)
      VIEW_TYPE_HEADER -> HeaderViewHolder.create(parent, listener)
      VIEW_TYPE_PROMOTIONS -> PromotionsViewHolder.create(parent, listener)
      VIEW_TYPE_ARTICLE -> ArticleViewHolder.create(parent, listener)
      VIEW_TYPE_READ_ALL_ARTICLES -> ReadAllArticlesViewHolder.create(parent, listener)
      else -> throw IllegalStateException("Invalid view type $viewType")
    }
  }

  /**
   * Each ListItem's data must match its holder: a String for the empty card, a Boolean badge flag
   * for the toolbar, a Header, a List<PromotionItem> or an Article. A mismatched type fails at the
   * cast. ReadAllArticlesViewHolder has no branch because it shows no data.
   */
  override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
    when (holder) {
      is EmptyCardViewHolder -> holder.bind(item as String)
      is ToolbarViewHolder -> holder.bind(item as Boolean)
      is HeaderViewHolder -> holder.bind(item as Header)
      is PromotionsViewHolder -> holder.bind(item as List<PromotionItem>)
      is ArticleViewHolder -> holder.bind(item as Article)
    }
  }

  class ToolbarViewHolder(
    private val binding: ListItemChallengesToolbarBinding,
    private val clickListener: MemberBenefitsAdapterListener
  ) : RecyclerView.ViewHolder(binding.root) {

    companion object {
      fun create(
        parent: ViewGroup,
        clickListener: MemberBenefitsAdapterListener,
      ): ToolbarViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemChallengesToolbarBinding.inflate(inflater, parent, false)

        return ToolbarViewHolder(binding, clickListener)
      }
    }

    /**
     * Set once per holder; these handlers only forward to the listener and need no bound data.
     */
    init {
      binding.run {
        buttonSettings.setOnClickListener { clickListener.onSettingsClicked() }
        buttonNotifications.setOnClickListener { clickListener.onNotificationsClicked() }
      }
    }

    /**
     * true shows the notification badge and false hides it, with isVisible switching between
     * VISIBLE and GONE.
     */
    fun bind(notificationsBadgeVisible: Boolean) {
      binding.viewNotificationsBadge.isVisible = notificationsBadgeVisible
    }
  }

  class PromotionsViewHolder(
    binding: ListItemPromotionsListBinding,
    private val listener: MemberBenefitsAdapterListener
  ) : RecyclerView.ViewHolder(binding.root) {

    companion object {
      fun create(
        parent: ViewGroup,
        clickListener: MemberBenefitsAdapterListener,
      ): PromotionsViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemPromotionsListBinding.inflate(inflater, parent, false)

        return PromotionsViewHolder(binding, clickListener)
      }
    }

    /**
     * Declared before the init block so it already exists when init attaches it. Each promotions
     * row keeps this one nested adapter across rebinds.
     */
    private val adapter = PromotionsAdapter(listener)

    init {
      binding.recyclerViewPromotions.adapter = adapter

      // Makes the nested list call onPromotionsListScrolledToEnd, with
      // LOAD_NEXT_PAGE_RESULTS_OFFSET as the extension's threshold.
      binding.recyclerViewPromotions.addLoadMoreListener(LOAD_NEXT_PAGE_RESULTS_OFFSET) {
        listener.onPromotionsListScrolledToEnd()
      }

      // Makes the carousel settle on one promotion at a time after scrolling.
      PagerSnapHelper().attachToRecyclerView(binding.recyclerViewPromotions)
    }

    /**
     * Replaces the whole nested list on each bind. With 3 promotions, the nested adapter gets 3
     * ListItems of type VIEW_TYPE_PROMOTION.
     */
    fun bind(promotionItems: List<PromotionItem>) {
      adapter.setData(promotionItems.map { ListItem(PromotionsAdapter.VIEW_TYPE_PROMOTION, it) })
    }
  }

  class ArticleViewHolder(
    private val binding: ListItemArticleBinding,
    private val listener: MemberBenefitsAdapterListener
  ) : RecyclerView.ViewHolder(binding.root) {

    companion object {
      fun create(
        parent: ViewGroup,
        listener: MemberBenefitsAdapterListener,
      ): ArticleViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemArticleBinding.inflate(inflater, parent, false)

        return ArticleViewHolder(binding, listener)
      }
    }

    /**
     * Set by bind and read by the click handler, so bind must run before the card can be clicked.
     */
    private lateinit var article: Article

    init {
      binding.root.setOnClickListener { listener.onArticleClicked(article) }
    }

    fun bind(article: Article) {
      this.article = article

      ImageLoader.loadImage(binding.imageArticle, article.image.mediumUrl)

      binding.textArticleCategory.text = article.mainCategory.name
      // Title and excerpt go through fromHtml so their markup is rendered, while the category name
      // above is set as plain text.
      binding.textArticleTitle.text = article.title.fromHtml()
      binding.textArticleExcerpt.text = article.excerpt.fromHtml()
    }
  }

  class ReadAllArticlesViewHolder(
    binding: ListItemReadAllArticlesBinding,
    private val listener: MemberBenefitsAdapterListener
  ) : RecyclerView.ViewHolder(binding.root) {

    companion object {
      fun create(
        parent: ViewGroup,
        listener: MemberBenefitsAdapterListener,
      ): ReadAllArticlesViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ListItemReadAllArticlesBinding.inflate(inflater, parent, false)

        return ReadAllArticlesViewHolder(binding, listener)
      }
    }

    init {
      binding.buttonReadAllArticles.setOnClickListener { listener.onReadAllArticlesClicked() }
    }
  }
}
