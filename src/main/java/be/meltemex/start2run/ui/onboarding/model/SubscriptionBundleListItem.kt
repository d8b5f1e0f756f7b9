/*
 * Describes one subscription bundle for the onboarding list: its bundle, an optional current
 * subscription, monthly and yearly pricing with intro-offer and trial details, the loading state
 * and purchase flags. Two lazy properties turn a single intro-offer period and its cycle count
 * into the offer's total length.
 */
package be.meltemex.start2run.ui.onboarding.model

import be.meltemex.start2run.model.Bundle
import be.meltemex.start2run.model.Subscription
import be.meltemex.start2run.utils.DateTimeUtil

data class SubscriptionBundleListItem(
    val bundle: Bundle,
    val subscription: Subscription?,
    val monthlyPrice: String?,
    val monthlyPromoPrice: String?,
    val monthlyIntroOfferAvailable: Boolean,
    val monthlyIntroOfferPeriod: DateTimeUtil.Period?,
    val monthlyIntroOfferCycles: Int,
    val monthlyTrialPeriod: DateTimeUtil.Period?,
    val yearlyPrice: String?,
    val yearlyPromoPrice: String?,
    val yearlyIntroOfferAvailable: Boolean,
    val yearlyIntroOfferPeriod: DateTimeUtil.Period?,
    val yearlyIntroOfferCycles: Int,
    val yearlyTrialPeriod: DateTimeUtil.Period?,
    val loadingState: SubscriptionLoadingState,
    val canManageSubscription: Boolean,
    val hasPurchasedYearlySubscription: Boolean,
    val hasPurchasedMonthlySubscription: Boolean,
    val hasSelectedYearSubscription: Boolean
) {
    /**
     * Computed once on first read. It is null only when monthlyIntroOfferPeriod is null. Each unit
     * is multiplied by the cycle count, so one month over 3 cycles gives a 3-month period, and 0
     * cycles gives an all-zero period, not null.
     */
    val fullMonthlyIntroOfferPeriod by lazy {
        monthlyIntroOfferPeriod?.let {
            DateTimeUtil.Period(
                it.days * monthlyIntroOfferCycles,
                it.months * monthlyIntroOfferCycles,
                it.years * monthlyIntroOfferCycles
            )
        }
    }

    /**
     * Same scaling for the yearly offer; a yearly intro period of one year over 2 cycles yields
     * two years.
     */
    val fullYearlyIntroOfferPeriod by lazy {
        yearlyIntroOfferPeriod?.let {
            DateTimeUtil.Period(
                it.days * yearlyIntroOfferCycles,
                it.months * yearlyIntroOfferCycles,
                it.years * yearlyIntroOfferCycles
            )
        }
    }

    /**
     * Names the purchase, restore or plan-change action the item reports, with DONE as the
     * non-busy value.
     */
    enum class SubscriptionLoadingState {
        PURCHASING_SUBSCRIPTION_MONTH,
        PURCHASING_SUBSCRIPTION_YEAR,
        RESTORING_PURCHASE,
        CHANGING_TO_YEAR,
        CHANGING_TO_MONTH,
        PURCHASING_OTHER_SUBSCRIPTION,
        DONE
    }
}
