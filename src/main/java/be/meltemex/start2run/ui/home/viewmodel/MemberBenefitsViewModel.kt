/*
 * Runs three streams from init (the coach language with the paged promotions, the articles, and
 * the unread notifications count), and each one folds its result into private state on the main
 * thread and then calls updateContent. updateContent rebuilds one Content snapshot and the loading
 * flag from all of that state. Because every subscriber observes on the main thread, the fields
 * are only read and written there. Later promotion pages are pulled by
 * onPromotionsListScrolledToEnd through the paging use case kept from the promotions stream. User
 * actions leave as one-shot navigation or web view events.
 */
package be.meltemex.start2run.ui.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.api.model.PromotionItem
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.Article
import be.meltemex.start2run.model.Header
import be.meltemex.start2run.model.MemberBenefitsData
import be.meltemex.start2run.model.Optional
import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The Challenges tab: the partner promotions (paged) and the coaching articles, with the notifications badge of its
 * toolbar. The promotions it shows count as seen.
 */
class MemberBenefitsViewModel : BaseViewModel() {

    /**
     * Each update replaces the whole Content rather than patching it, so observers always get a
     * consistent view of all three streams.
     */
    private val challengeListItemsMutableLiveData = MutableLiveData<Content>()
    val challengeListItemsLiveData: LiveData<Content> = challengeListItemsMutableLiveData

    private val showWebViewMutableLiveData = SingleLiveEvent<String>()
    val showWebViewLiveData: LiveData<String> = showWebViewMutableLiveData

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData

    /**
     * Starts with isLoadingPromotionItems true, so the screen counts as loading until the first
     * promotions emission or error arrives.
     */
    private var memberBenefitsData = MemberBenefitsData(
        promotionItems = emptyList(),
        isLoadingPromotionItems = true,
        coachLanguage = null,
        articles = emptyList()
    )
    /**
     * Set on both success and failure of the articles fetch, so a failed fetch cannot keep the
     * screen loading forever.
     */
    private var articlesLoaded = false
    private var notificationsBadgeVisible = false
    /**
     * Stays null until the promotions stream first emits, so a scroll-to-end before then is
     * ignored.
     */
    private var promotionsPagingUseCase: IPagedResultsLoaderUseCase<*>? = null

    init {
        // Shows loading at once, before any stream answers; the first updateContent then takes
        // over this value.
        loadingMutableLiveData.value = true
        getCoachLanguageAndPromotions()
        getArticles()
        listenToNotifications()
    }

    fun onSettingsClicked() {
        AnalyticsHelper.onSettingsTapped()
        navigationMutableLiveData.value = Navigation.Settings
    }

    fun onNotificationsClicked() {
        navigationMutableLiveData.value = Navigation.Notifications
    }

    fun onPromotionsListScrolledToEnd() {
        val pagingUseCase = promotionsPagingUseCase ?: return
        // While a page is loading or the last page is reached, repeated scroll callbacks trigger
        // no duplicate page loads.
        if (!memberBenefitsData.isLoadingPromotionItems && !pagingUseCase.isEndReached()) {
            pagingUseCase.loadNextPage()
        }
    }

    fun onGetCodeClicked(promotionItem: PromotionItem) {
        navigationMutableLiveData.value = Navigation.MemberBenefitDetail(promotionItem.id)
    }

    fun onActionClicked(actionType: Header.ActionType) {
        when (actionType) {
            Header.ActionType.READ_ALL -> onReadAllArticlesClicked()
        }
    }

    fun onArticleClicked(article: Article) {
        showWebViewMutableLiveData.value = article.url
    }

    fun onReadAllArticlesClicked() {
        navigationMutableLiveData.value = Navigation.Browser(ResourceProvider.getAllArticlesLink())
    }

    // The promotions' buttons are worded in the language of the user's coach
    private fun getCoachLanguageAndPromotions() {
        // firstOrError takes one user value, and a failed lookup becomes an empty Optional, so
        // promotions still load without a coach language. flatMapPublisher then pairs that
        // language with every paged emission for as long as pages keep arriving.
        addDisposable(DataManager.user
            .firstOrError()
            .map { Optional<String?>(it.coach.language) }
            .onErrorReturnItem(Optional(null))
            .flatMapPublisher { coachLanguage ->
                DataManager.getPagedPromotions().map { coachLanguage.data to it }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (coachLanguage, pagedPromotions) ->
                promotionsPagingUseCase = pagedPromotions.pagingUseCase
                // If an emission carries no data, for example while a page is loading, the items
                // already shown are kept instead of being cleared.
                val promotions = pagedPromotions.data
                memberBenefitsData = memberBenefitsData.copy(
                    promotionItems = promotions.data?.map { it.copy(coachLanguage = coachLanguage) }
                        ?: memberBenefitsData.promotionItems,
                    isLoadingPromotionItems = promotions.loading,
                    coachLanguage = coachLanguage
                )
                // Ids are stored as seen only once loading has finished, and each such emission
                // passes the ids of every promotion it carries.
                promotions.data?.takeIf { !promotions.loading }?.let { loadedPromotions ->
                    PreferencesHelper.addSeenPromotionIds(loadedPromotions.map { it.id.toString() })
                }
                updateContent()
            }, {
                // The error ends promotions loading, so the loading flag can clear and the
                // articles can still show.
                memberBenefitsData = memberBenefitsData.copy(isLoadingPromotionItems = false)
                updateContent()
                checkError(it)
            }))
    }

    private fun getArticles() {
        addDisposable(DataManager.getArticles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                articlesLoaded = true
                memberBenefitsData = memberBenefitsData.copy(articles = it)
                updateContent()
            }, {
                articlesLoaded = true
                updateContent()
                checkError(it)
            }))
    }

    // The toolbar's badge shows while there are unread notifications
    private fun listenToNotifications() {
        // distinctUntilChanged lets only badge flips through: unread counts of 3 and then 2 both
        // map to true, so the second count causes no update.
        addDisposable(DataManager.getNotifications()
            .map { it.unreadNotificationsCount > 0 }
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                notificationsBadgeVisible = it
                updateContent()
            }, {
                // Without the notifications, the badge stays hidden
            }))
    }

    private fun updateContent() {
        val data = memberBenefitsData
        // If the articles are not loaded yet, the screen is loading. Otherwise it is loading only
        // while promotions load with none shown yet: with 5 promotions listed and a next page
        // loading, loading is false and the list stays visible.
        val loading = !articlesLoaded || (data.isLoadingPromotionItems && data.promotionItems.isEmpty())
        loadingMutableLiveData.value = loading
        challengeListItemsMutableLiveData.value = Content(
            notificationsBadgeVisible = notificationsBadgeVisible,
            showEmpty = !loading && data.promotionItems.isEmpty() && data.articles.isEmpty(),
            promotionItems = data.promotionItems,
            articles = data.articles
        )
    }

    data class Content(
        val notificationsBadgeVisible: Boolean,
        val showEmpty: Boolean,
        val promotionItems: List<PromotionItem>,
        val articles: List<Article>
    )

    sealed class Navigation {
        object Settings : Navigation()
        data class MemberBenefitDetail(val promotionId: Int) : Navigation()
        data class Browser(val url: String) : Navigation()
        object Notifications : Navigation()
    }

    /**
     * create ignores modelClass and always builds this view model; the unchecked cast would only
     * fail where the result is used as another type.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = MemberBenefitsViewModel() as T
    }
}
