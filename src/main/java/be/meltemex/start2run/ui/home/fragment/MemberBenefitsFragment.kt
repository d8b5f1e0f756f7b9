/*
 * Shows the member-benefits screen by turning state from MemberBenefitsViewModel into RecyclerView
 * rows and activity launches. The fragment observes four LiveData streams: loading state, list
 * content, URLs to open and navigation events. Taps and scroll events from MemberBenefitsAdapter
 * come back through the listener methods, which pass them unchanged to the view model, and the
 * view model decides what to emit next. The view model is created in onCreate, so it already
 * exists when onViewCreated subscribes to it.
 */
package be.meltemex.start2run.ui.home.fragment

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.R
import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.databinding.FragmentMemberBenefitsBinding
import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.Header
import be.meltemex.start2run.ui.base.BaseFragment
import be.meltemex.start2run.ui.home.list.MemberBenefitsAdapter
import be.meltemex.start2run.ui.home.viewmodel.MemberBenefitsViewModel
import be.meltemex.start2run.ui.memberbenefit.activity.MemberBenefitDetailActivity
import be.meltemex.start2run.ui.notifications.activity.NotificationsActivity
import be.meltemex.start2run.ui.settings.activity.SettingsListActivity
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.ixvofen.core.ui.list.ListItem

class MemberBenefitsFragment : BaseFragment<FragmentMemberBenefitsBinding>(FragmentMemberBenefitsBinding::class), MemberBenefitsAdapter.MemberBenefitsAdapterListener {

    companion object {
        /**
         * Takes no arguments, so the fragment needs no Bundle setup.
         */
        fun newInstance(): MemberBenefitsFragment =
            MemberBenefitsFragment()
    }

    private lateinit var viewModel: MemberBenefitsViewModel

    private lateinit var adapter: MemberBenefitsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Scoping the provider to the fragment rather than its view keeps one view model across
        // view recreation and configuration changes.
        this.viewModel = ViewModelProvider(
            this, MemberBenefitsViewModel.Factory()
        )[MemberBenefitsViewModel::class.java]
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        this.onViewModelReady(viewModel)

        // Each observer is bound to viewLifecycleOwner, so it is removed when the view is
        // destroyed and a fresh one is added on the next onViewCreated, with no duplicates.
        this.viewModel.loadingLiveData.observe(this.viewLifecycleOwner) {
            this.onLoadingChanged(it)
        }

        this.viewModel.challengeListItemsLiveData.observe(this.viewLifecycleOwner) {
            this.onChallengeListItemsChanged(it)
        }

        this.viewModel.showWebViewLiveData.observe(this.viewLifecycleOwner) {
            this.onShowWebView(it)
        }

        this.viewModel.navigationLiveData.observe(this.viewLifecycleOwner) {
            this.onNavigationRequested(it)
        }

        // LiveData only delivers values once the view lifecycle reaches STARTED, which happens
        // after this method returns, so the adapter is set before onChallengeListItemsChanged uses
        // it.
        this.adapter = MemberBenefitsAdapter(this)
        binding.recyclerViewChallenges.adapter = adapter
        binding.recyclerViewChallenges.addItemDecoration(ListDecorationHelper.createChallengesDecoration(view.context))
    }

    override fun onSettingsClicked() {
        viewModel.onSettingsClicked()
    }

    override fun onNotificationsClicked() {
        viewModel.onNotificationsClicked()
    }

    private fun onLoadingChanged(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden overlay takes no layout space.
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    // List item view types: 1 = empty text, 2 = notifications header, 3 = header,
    // 4 = promotions, 5 = article, 6 = footer
    private fun onChallengeListItemsChanged(content: MemberBenefitsViewModel.Content) {
        // The list is rebuilt from scratch on every update and handed to the adapter in one
        // setData call, and the order of the adds is the display order. The toolbar row always
        // comes first and carries the badge flag.
        val listItems = mutableListOf<ListItem>()
        listItems.add(ListItem(MemberBenefitsAdapter.VIEW_TYPE_TOOLBAR, content.notificationsBadgeVisible))

        // Example: showEmpty true, no promotions and two articles gives seven rows: toolbar,
        // header, empty text, header with READ_ALL, article, article, read-all.
        if (content.showEmpty) {
            listItems.add(ListItem(MemberBenefitsAdapter.VIEW_TYPE_HEADER, Header(
                getString(R.string.challenge_labelHeader)
            )))
            listItems.add(ListItem(MemberBenefitsAdapter.VIEW_TYPE_EMPTY, getString(R.string.challenge_emptyList)))
        }

        if (content.promotionItems.isNotEmpty()) {
            listItems.add(ListItem(MemberBenefitsAdapter.VIEW_TYPE_HEADER, Header(
                getString(R.string.memberBenefits_labelHeader)
            )))
            // The whole promotion list goes into a single row rather than one row per promotion.
            listItems.add(ListItem(MemberBenefitsAdapter.VIEW_TYPE_PROMOTIONS, content.promotionItems))
        }

        if (content.articles.isNotEmpty()) {
            listItems.add(ListItem(MemberBenefitsAdapter.VIEW_TYPE_HEADER, Header(
                getString(R.string.challenge_labelHeader),
                Header.ActionType.READ_ALL
            )))

            listItems.addAll(content.articles.map { ListItem(MemberBenefitsAdapter.VIEW_TYPE_ARTICLE, it) })
            // The closing read-all row carries no data.
            listItems.add(ListItem(MemberBenefitsAdapter.VIEW_TYPE_READ_ALL_ARTICLES, null))
        }


        this.adapter.setData(listItems)
    }

    private fun onShowWebView(url: String) {
        // ACTION_VIEW throws ActivityNotFoundException when no app can handle the URI. The
        // exception is swallowed, so the tap silently does nothing and the fragment does not
        // crash.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // No app available to open the URL
        }
    }

    private fun onNavigationRequested(navigation: MemberBenefitsViewModel.Navigation) {
        when (navigation) {
            is MemberBenefitsViewModel.Navigation.Settings -> {
                // context is null once the fragment is detached, and in that case the navigation
                // event is dropped.
                context?.let {
                    startActivity(SettingsListActivity.getIntent(it))
                }
            }

            is MemberBenefitsViewModel.Navigation.MemberBenefitDetail -> {
                context?.let {
                    startActivity(MemberBenefitDetailActivity.getIntent(it, navigation.promotionId))
                }
            }

            is MemberBenefitsViewModel.Navigation.Browser -> {
                // Same handling as onShowWebView: if no app can open the URL, the request is
                // ignored.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(navigation.url)))
                } catch (e: ActivityNotFoundException) {
                    // No app available to open the URL
                }
            }

            is MemberBenefitsViewModel.Navigation.Notifications -> {
                context?.let {
                    startActivity(NotificationsActivity.getIntent(it))
                }
            }
        }
    }

    /**
     * Paging decisions for the promotions list are left to the view model. The fragment only
     * reports that the end was reached.
     */
    override fun onPromotionsListScrolledToEnd() {
        this.viewModel.onPromotionsListScrolledToEnd()
    }

    override fun onGetCodeClicked(promotionItem: PromotionItem) {
        this.viewModel.onGetCodeClicked(promotionItem)
    }

    override fun onActionClicked(actionType: Header.ActionType) {
        this.viewModel.onActionClicked(actionType)
    }

    override fun onArticleClicked(article: Article) {
        this.viewModel.onArticleClicked(article)
    }

    override fun onReadAllArticlesClicked() {
        this.viewModel.onReadAllArticlesClicked()
    }
}
