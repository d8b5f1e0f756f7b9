/*
 * Loads the bundles once, at creation, picks a single bundle and asks the billing helper for its
 * monthly and yearly store products. It then publishes their formatted prices and the trial as one
 * SubscriptionInfoWrapper. The page reads this through subscriptionInfoLiveData, and the next
 * event comes from the base class.
 */
package be.meltemex.start2run.ui.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.utils.BillingHelper
import be.meltemex.start2run.utils.DateTimeUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The subscription page of the onboarding: the store prices of the onboarding bundle, and its free trial.
 */
class SubscriptionOnboardingItemViewModel(private val billingHelper: BillingHelper, onboardingItem: OnboardingItem) :
    OnboardingItemViewModel(onboardingItem) {
    //region Data classes
    data class SubscriptionInfoWrapper(val monthlyPrice: String?, val yearlyPrice: String?, val trial: String?)
    //endregion

    //region Properties
    private val subscriptionInfoMutableLiveData = MutableLiveData<SubscriptionInfoWrapper?>()
    /**
     * Stays unset when the API returns no bundles. A null price means the store did not return
     * that product.
     */
    val subscriptionInfoLiveData: LiveData<SubscriptionInfoWrapper?>
        get() = subscriptionInfoMutableLiveData
    //endregion

    //region Init
    init {
        // The request starts in init, so it runs once per ViewModel instance. A failed API call
        // goes to the base checkError.
        addDisposable(
            ApiManager.getBundles()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bundles ->
                    val bundle = bundles.firstOrNull { it.showInOnboarding } ?: bundles.firstOrNull() ?: return@subscribe
                    billingHelper.getSubscriptionProducts(listOf(bundle.productIdMonth, bundle.productIdYear)) { prices ->
                        val monthly = prices.find { it.productId == bundle.productIdMonth }
                        // Products are matched by product id; an id missing from the store result
                        // gives a null price.
                        val yearly = prices.find { it.productId == bundle.productIdYear }
                        // The yearly product's trial is used when the yearly product was found,
                        // otherwise the monthly one. A formatted period that comes out empty
                        // becomes null, so no trial is shown.
                        val trial = (yearly ?: monthly)?.freeTrialPeriod?.let { DateTimeUtil.formatPeriod(it) }?.takeIf { it.isNotEmpty() }
                        subscriptionInfoMutableLiveData.value = SubscriptionInfoWrapper(monthly?.formattedPrice, yearly?.formattedPrice, trial)
                    }
                }, { checkError(it) })
        )
    }
    //endregion

    //region Factory
    class Factory(private val billingHelper: BillingHelper, private val onboardingItem: OnboardingItem) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Passes the billing helper and page item given to the factory; modelClass is not
            // checked.
            @Suppress("UNCHECKED_CAST")
            return SubscriptionOnboardingItemViewModel(billingHelper, onboardingItem) as T
        }
    }
    //endregion
}
