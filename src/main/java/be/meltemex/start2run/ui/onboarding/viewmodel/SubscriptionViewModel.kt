/*
 * Builds one list item per bundle from state held in private fields: the bundles, store prices and
 * purchases, the user's subscriptions, the month/year choice and the per-bundle loading state.
 * updateList() rebuilds the whole list whenever any of these changes. load() fills them in stages:
 * user and bundles from the API, then prices, then existing store purchases, publishing the list
 * after each stage. A purchase goes from purchase() to the billing helper, whose listener calls
 * onItemPurchased or onError. A new or restored purchase is then handed to link(), which sends it
 * to the API and reloads the user.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.Bundle
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.Subscription
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.onboarding.model.SubscriptionBundleListItem
import be.meltemex.start2run.ui.onboarding.model.SubscriptionBundleListItem.SubscriptionLoadingState
import be.meltemex.start2run.utils.ActivityProvider
import be.meltemex.start2run.utils.AppsFlyerHelper
import be.meltemex.start2run.utils.BillingHelper
import be.meltemex.start2run.utils.GooglePlayBillingHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The paywall and the management of the user's subscription. The store prices come from Play Billing; a purchase
 * is linked to the account by the API, which decides whether the user is subscribed.
 * [manageMode]: the options are shown at once, to manage the current subscription.
 * [welcomeMode]: shown after log-in or registration; the screen closes once a purchase is linked.
 */
class SubscriptionViewModel(
    private val billingHelper: BillingHelper,
    private val manageMode: Boolean,
    private val welcomeMode: Boolean
) : BaseViewModel(), BillingHelper.BillingHelperListener {

    /**
     * Each value reaches the screen as a one-off event through errorLiveData.
     */
    enum class Error {
        SUBSCRIPTION_NOT_SUPPORTED,
        ALREADY_SUBSCRIBED,
        SUBSCRIPTION_LINKING_FAILED,
        RESTORE_FAILED,
        NO_SUBSCRIPTIONS_TO_RESTORE
    }

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val itemPurchasedMutableLiveData = SingleLiveEvent<Unit>()
    private val itemRestoredMutableLiveData = SingleLiveEvent<Unit>()
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    /**
     * Starts true only in manage mode. Otherwise the info page comes first and onNextClicked
     * reveals the options.
     */
    private val subscriptionOptionsVisibleMutableLiveData = MutableLiveData(manageMode)
    private val showWebViewMutableLiveData = SingleLiveEvent<String>()
    private val headerImageUrlMutableLiveData = MutableLiveData<String>()
    private val listDataMutableLiveData = MutableLiveData<List<SubscriptionBundleListItem>>(emptyList())
    private val errorVisibleMutableLiveData = MutableLiveData(false)
    /**
     * Shown only after onNextClicked, so the back button can return from the options to the info
     * page.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData(false)

    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData
    val itemPurchasedLiveData: LiveData<Unit> = itemPurchasedMutableLiveData
    val itemRestoredLiveData: LiveData<Unit> = itemRestoredMutableLiveData
    val errorLiveData: LiveData<Error> = errorMutableLiveData
    val subscriptionOptionsVisibleLiveData: LiveData<Boolean> = subscriptionOptionsVisibleMutableLiveData
    val showWebViewLiveData: LiveData<String> = showWebViewMutableLiveData
    val headerImageUrlLiveData: LiveData<String> = headerImageUrlMutableLiveData
    val listDataLiveData: LiveData<List<SubscriptionBundleListItem>> = listDataMutableLiveData
    val errorVisibleLiveData: LiveData<Boolean> = errorVisibleMutableLiveData
    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData

    private var bundles: List<Bundle> = emptyList()
    private var prices: Map<String, BillingHelper.Price> = emptyMap()
    private var purchases: List<BillingHelper.Purchase> = emptyList()
    private var subscriptions: List<Subscription> = emptyList()
    /**
     * Ids of bundles whose yearly tab is selected; a bundle missing from this set shows the
     * monthly option.
     */
    private val yearSelectedBundleIds = mutableSetOf<Int>()
    /**
     * Null means loadingState applies to every bundle. A bundle id limits it to that bundle, and
     * updateList shows the other bundles as busy elsewhere.
     */
    private var loadingBundleId: Int? = null
    private var loadingState = SubscriptionLoadingState.DONE
    /**
     * Kept from the start of link() until it succeeds or the user cancels, so
     * onRetryLinkingClicked can send the same purchase again.
     */
    private var purchaseToLink: BillingHelper.Purchase? = null

    init {
        // Registered before load() and before any purchase, so billing results reach this
        // instance.
        billingHelper.setBillingHelperListener(this)
        if (manageMode) AnalyticsHelper.trackScreenSubscriptionOptions(null, null) else AnalyticsHelper.trackScreenSubscriptionInfo()
        load()
    }

    //region Screen handlers
    fun onNextClicked() {
        subscriptionOptionsVisibleMutableLiveData.value = true
        backButtonVisibleMutableLiveData.value = true
        AnalyticsHelper.trackScreenSubscriptionOptions(null, null)
    }

    fun onBackClicked() {
        // In manage mode the options are the first page, so back always closes the screen.
        // Otherwise, back from the options returns to the info page, and back from the info page
        // closes the screen.
        if (subscriptionOptionsVisibleMutableLiveData.value == true && !manageMode) {
            subscriptionOptionsVisibleMutableLiveData.value = false
            backButtonVisibleMutableLiveData.value = false
        } else {
            closeScreenMutableLiveData.call()
        }
    }

    fun onCloseClicked() {
        closeScreenMutableLiveData.call()
    }

    fun onTermsClicked() {
        showWebViewMutableLiveData.value = ResourceProvider.getTermsLink()
    }

    fun onPrivacyClicked() {
        showWebViewMutableLiveData.value = ResourceProvider.getPrivacyLink()
    }
    //endregion

    //region Bundle handlers
    fun onYearSubscriptionSelected(bundle: Bundle) {
        // The set ignores duplicates, so selecting the same year tab twice changes nothing.
        yearSelectedBundleIds.add(bundle.id)
        updateList()
    }

    fun onMonthSubscriptionSelected(bundle: Bundle) {
        yearSelectedBundleIds.remove(bundle.id)
        updateList()
    }

    fun onPurchaseSubscriptionMonthClicked(bundle: Bundle) {
        purchase(bundle, bundle.productIdMonth, SubscriptionLoadingState.PURCHASING_SUBSCRIPTION_MONTH)
    }

    fun onPurchaseSubscriptionYearClicked(bundle: Bundle) {
        purchase(bundle, bundle.productIdYear, SubscriptionLoadingState.PURCHASING_SUBSCRIPTION_YEAR)
    }

    fun onChangeToYearlyClicked(item: SubscriptionBundleListItem) {
        // Changing plan uses the same path as a new purchase; purchase() passes the current store
        // purchase so the store can replace it.
        purchase(item.bundle, item.bundle.productIdYear, SubscriptionLoadingState.CHANGING_TO_YEAR)
    }

    fun onChangeToMonthlyClicked(item: SubscriptionBundleListItem) {
        purchase(item.bundle, item.bundle.productIdMonth, SubscriptionLoadingState.CHANGING_TO_MONTH)
    }

    fun onCancelSubscriptionClicked(item: SubscriptionBundleListItem) {
        // Cancelling and managing both open the store's page for the subscription; nothing is
        // cancelled from here.
        openStoreSubscription(item)
    }

    fun onManageSubscriptionClicked(item: SubscriptionBundleListItem) {
        openStoreSubscription(item)
    }

    fun onRestorePurchaseClicked(bundle: Bundle) {
        setLoading(bundle.id, SubscriptionLoadingState.RESTORING_PURCHASE)
        // Only the bundle's two product ids are queried, and only the first purchase returned is
        // linked.
        billingHelper.getSubscriptionPurchases(arrayOf(bundle.productIdMonth, bundle.productIdYear)) { restorable ->
            val purchase = restorable.firstOrNull()
            if (purchase == null) {
                // The loading state is reset before the error so the list stops showing the
                // restore in progress.
                setLoading(null, SubscriptionLoadingState.DONE)
                errorMutableLiveData.value = Error.NO_SUBSCRIPTIONS_TO_RESTORE
            } else {
                link(purchase, restored = true)
            }
        }
    }

    fun onRetryLinkingClicked() {
        // Does nothing when no purchase is waiting to be linked.
        purchaseToLink?.let { link(it, restored = false) }
    }

    fun onCancelLinkingClicked() {
        // Only local state is cleared; no call is made to the API or the store.
        purchaseToLink = null
        setLoading(null, SubscriptionLoadingState.DONE)
    }
    //endregion

    //region Billing
    override fun onItemPurchased(purchase: BillingHelper.Purchase) {
        // The store purchase is not yet tied to the account; link() does that.
        link(purchase, restored = false)
    }

    // A purchase the user cancelled needs no message
    override fun onError(error: GooglePlayBillingHelper.Error, responseCode: Int?, message: String?) {
        // Read before setLoading resets loadingState to DONE; reading it afterwards would never
        // detect a restore.
        val restoring = loadingState == SubscriptionLoadingState.RESTORING_PURCHASE
        setLoading(null, SubscriptionLoadingState.DONE)
        // Failures other than unsupported subscriptions, when no restore was running, only reset
        // the loading state without showing an error.
        if (error == GooglePlayBillingHelper.Error.SUBSCRIPTION_NOT_SUPPORTED) {
            errorMutableLiveData.value = Error.SUBSCRIPTION_NOT_SUPPORTED
        } else if (restoring) {
            errorMutableLiveData.value = Error.RESTORE_FAILED
        }
    }
    //endregion

    private fun load() {
        // The user is fetched first and the bundles after it, so the pair reaches the subscriber
        // together.
        loadingMutableLiveData.value = true
        addDisposable(DataManager.getUser()
            .flatMap { user -> ApiManager.getBundles().map { user to it } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (user, bundles) ->
                loadingMutableLiveData.value = false
                onUserChanged(user)
                // Only a welcome screen outside manage mode is limited to onboarding bundles, and
                // if none are flagged, all bundles are kept. For example, with welcomeMode true
                // and manageMode false, bundles A (flagged) and B give [A]. If neither is flagged,
                // the result is [A, B].
                this.bundles = bundles.filter { manageMode || !welcomeMode || it.showInOnboarding }.ifEmpty { bundles }
                updateList()
                // Empty product ids are dropped, so a bundle without a yearly product asks the
                // store only for its monthly one.
                val productIds = this.bundles.flatMap { listOf(it.productIdMonth, it.productIdYear) }.filter { it.isNotEmpty() }
                // One after the other: the billing connection that the first starts serves the second
                billingHelper.getSubscriptionProducts(productIds) { storePrices ->
                    prices = storePrices.associateBy { it.productId }
                    // Each stage republishes the list, so bundles appear first, then prices, then
                    // purchase-dependent data.
                    updateList()
                    billingHelper.getAllSubscriptionPurchases { storePurchases ->
                        purchases = storePurchases
                        updateList()
                    }
                }
            }, { error ->
                loadingMutableLiveData.value = false
                // The screen shows an error state; nothing in this class hides it again.
                errorVisibleMutableLiveData.value = true
                checkError(error)
            }))
    }

    private fun onUserChanged(user: CurrentUser) {
        headerImageUrlMutableLiveData.value = user.coach.theme.assets.header
        // updateList matches these subscriptions to bundles, and purchase() looks for the current
        // one among them.
        subscriptions = user.subscriptions
    }

    private fun purchase(bundle: Bundle, productId: String, state: SubscriptionLoadingState) {
        // Billing needs an activity. Without one, the tap is ignored and no loading state is set.
        val activity = ActivityProvider.getCurrentActivity() ?: return
        // The current subscription is the first one without an end date.
        val currentSubscription = subscriptions.firstOrNull { it.endedAt == null }
        // A running subscription of any type other than GOOGLE cannot be replaced through this
        // store, so the purchase stops with ALREADY_SUBSCRIBED.
        if (currentSubscription != null && currentSubscription.type != Subscription.SubscriptionType.GOOGLE) {
            errorMutableLiveData.value = Error.ALREADY_SUBSCRIBED
            return
        }
        // When the current subscription matches a store purchase, that purchase's sku and token go
        // to the billing helper as the one to replace; otherwise both are null and a new
        // subscription is bought.
        val oldPurchase = purchases.firstOrNull { it.sku == currentSubscription?.productId }
        AnalyticsHelper.onStartPurchase(productId, oldPurchase?.sku)
        // Set before the billing flow starts; link() or onError resets it to DONE.
        setLoading(bundle.id, state)
        billingHelper.purchaseSubscription(productId, oldPurchase?.sku, oldPurchase?.purchaseToken, activity)
    }

    // The API links the store purchase to the account; the refreshed user tells whether it is subscribed
    private fun link(purchase: BillingHelper.Purchase, restored: Boolean) {
        // Stored first, so a failed link leaves the purchase available for onRetryLinkingClicked.
        purchaseToLink = purchase
        // The steps run in order: the AppsFlyer data is read, the purchase and that data are sent
        // to the API, and then the user is fetched again. The refreshed subscriptions come from
        // that last step.
        addDisposable(AppsFlyerHelper.getInstance().getAppsFlyerData()
            .flatMapCompletable { ApiManager.subscribe(purchase.packageName, purchase.sku, purchase.purchaseToken, it) }
            .andThen(DataManager.getUser())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                purchaseToLink = null
                setLoading(null, SubscriptionLoadingState.DONE)
                onUserChanged(user)
                updateList()
                if (restored) {
                    itemRestoredMutableLiveData.call()
                } else {
                    itemPurchasedMutableLiveData.call()
                }
                // In welcome mode the screen closes right after the purchase or restore event.
                if (welcomeMode) {
                    AnalyticsHelper.onSubscriptionLinkedInWelcomeMode()
                    closeScreenMutableLiveData.call()
                }
            }, {
                setLoading(null, SubscriptionLoadingState.DONE)
                // A failed restore and a failed purchase link give different errors.
                // purchaseToLink is kept in both cases.
                errorMutableLiveData.value = if (restored) Error.RESTORE_FAILED else Error.SUBSCRIPTION_LINKING_FAILED
            }))
    }

    private fun openStoreSubscription(item: SubscriptionBundleListItem) {
        // Items without a subscription or product id open nothing.
        val productId = item.subscription?.productId ?: return
        // Points the store's subscriptions page at this product id and package.
        showWebViewMutableLiveData.value = "$STORE_SUBSCRIPTIONS_URL?sku=$productId&package=$PACKAGE_NAME"
    }

    private fun setLoading(bundleId: Int?, state: SubscriptionLoadingState) {
        // These fields are shared by every list item, so the list is rebuilt at once to reflect
        // the new state.
        loadingBundleId = bundleId
        loadingState = state
        updateList()
    }

    private fun updateList() {
        listDataMutableLiveData.value = bundles.map { bundle ->
            val subscription = subscriptions.firstOrNull { it.bundle.id == bundle.id }
            val monthly = prices[bundle.productIdMonth]
            val yearly = prices[bundle.productIdYear]
            // An intro offer counts as available only when the store gave a non-empty formatted
            // intro price. The intro period is kept only in that case.
            val monthlyIntroOffer = monthly?.formattedIntroductoryPrice?.isNotEmpty() == true
            val yearlyIntroOffer = yearly?.formattedIntroductoryPrice?.isNotEmpty() == true
            SubscriptionBundleListItem(
                bundle = bundle,
                subscription = subscription,
                monthlyPrice = monthly?.formattedPrice,
                monthlyPromoPrice = monthly?.formattedPromoPrice,
                monthlyIntroOfferAvailable = monthlyIntroOffer,
                monthlyIntroOfferPeriod = monthly?.introductoryPricePeriod?.takeIf { monthlyIntroOffer },
                monthlyIntroOfferCycles = monthly?.introductoryPriceCycles ?: 0,
                monthlyTrialPeriod = monthly?.freeTrialPeriod?.takeIf { it.days + it.months + it.years > 0 },
                yearlyPrice = yearly?.formattedPrice,
                yearlyPromoPrice = yearly?.formattedPromoPrice,
                yearlyIntroOfferAvailable = yearlyIntroOffer,
                yearlyIntroOfferPeriod = yearly?.introductoryPricePeriod?.takeIf { yearlyIntroOffer },
                yearlyIntroOfferCycles = yearly?.introductoryPriceCycles ?: 0,
                yearlyTrialPeriod = yearly?.freeTrialPeriod?.takeIf { it.days + it.months + it.years > 0 },
                loadingState = if (loadingBundleId == null || loadingBundleId == bundle.id) loadingState else SubscriptionLoadingState.PURCHASING_OTHER_SUBSCRIPTION,
                canManageSubscription = subscription?.type == Subscription.SubscriptionType.GOOGLE,
                hasPurchasedYearlySubscription = subscription?.productId != null && subscription.productId == bundle.productIdYear,
                hasPurchasedMonthlySubscription = subscription?.productId != null && subscription.productId == bundle.productIdMonth,
                hasSelectedYearSubscription = bundle.id in yearSelectedBundleIds
            )
        }
    }

    class Factory(
        private val billingHelper: BillingHelper,
        private val manageMode: Boolean,
        private val welcomeMode: Boolean
    ) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Passes the helper and both modes given to the factory; modelClass is not checked.
            @Suppress("UNCHECKED_CAST")
            return SubscriptionViewModel(billingHelper, manageMode, welcomeMode) as T
        }
    }

    companion object {
        /**
         * openStoreSubscription adds the product id and package to this page's query.
         */
        private const val STORE_SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions"
        private const val PACKAGE_NAME = "be.meltemex.start2run"
    }
}
