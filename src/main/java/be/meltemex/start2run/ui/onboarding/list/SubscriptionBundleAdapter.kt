/*
 * Renders subscription bundles as RecyclerView rows, all using the single view type handled here,
 * and hands list diffing to SubscriptionBundleDiffCallback. BundleViewHolder takes one
 * SubscriptionBundleListItem and works out the row's state from it: whether a subscription exists
 * and its store type, which period is selected, promo prices, trial periods, intro offers and the
 * current loadingState. That state sets every label, card and button in the row. Click listeners
 * are attached once per holder and read the most recently bound item, so bind must run before any
 * click can be handled.
 */
package be.meltemex.start2run.ui.onboarding.list

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemSubscriptionBundleBinding
import be.meltemex.start2run.extensions.setStrikeThrough
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.Bundle
import be.meltemex.start2run.model.Subscription
import be.meltemex.start2run.ui.onboarding.list.utils.SubscriptionBundleDiffCallback
import be.meltemex.start2run.ui.onboarding.model.SubscriptionBundleListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class SubscriptionBundleAdapter(private val listener: BundleClickListener) : BaseAdapter() {

    /**
     * A new SubscriptionBundleDiffCallback is built over both lists on every call; how items and
     * contents are compared is decided by that class.
     */
    override fun getDiffCallback(
        oldData: List<ListItem>,
        newData: List<ListItem>
    ): DiffUtil.Callback {
        return SubscriptionBundleDiffCallback(
            oldData,
            newData
        )
    }

    /**
     * Only TYPE_BUNDLE produces a holder, and any other viewType throws IllegalStateException, so
     * every item in the list must report view type 1.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_BUNDLE -> BundleViewHolder.create(
                parent,
                listener
            )
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Holders of any other class are silently skipped. For a BundleViewHolder the cast is
     * unchecked: a null item or an item of another type throws here instead of binding.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is BundleViewHolder -> holder.bind(item as SubscriptionBundleListItem)
        }
    }

    /**
     * Binds one bundle row and forwards the row's clicks to the listener passed in through create.
     */
    class BundleViewHolder(
        private val binding: ListItemSubscriptionBundleBinding,
        private val listener: BundleClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Assigned at the start of bind and read by the click lambdas only when a click happens,
         * so a recycled holder acts on whatever item it currently shows. A click before the first
         * bind would throw UninitializedPropertyAccessException.
         */
        private lateinit var subscriptionBundleListItem: SubscriptionBundleListItem


        /**
         * Listeners are set once per holder instead of in bind, so rebinding a recycled view never
         * stacks extra listeners.
         */
        init {
            binding.buttonBuySubscription.setOnClickListener {
                // The single buy button picks the purchase callback from the selection flag of the
                // bound item, so it buys whichever card is highlighted.
                if (subscriptionBundleListItem.hasSelectedYearSubscription) {
                    listener.onPurchaseYearClicked(subscriptionBundleListItem.bundle)
                } else {
                    listener.onPurchaseMonthClicked(subscriptionBundleListItem.bundle)
                }
            }
            binding.buttonRestorePurchase.setOnClickListener {
                listener.onRestoreClicked(subscriptionBundleListItem.bundle)
            }
            binding.buttonSubscriptionChangeToYear.setOnClickListener {
                listener.onChangeToYearlyClicked(subscriptionBundleListItem)
            }
            binding.buttonSubscriptionChangeToMonth.setOnClickListener {
                listener.onChangeToMonthlyClicked(subscriptionBundleListItem)
            }
            binding.buttonCancelSubscription.setOnClickListener {
                listener.onCancelSubscriptionClicked(subscriptionBundleListItem)
            }
            binding.buttonManageSubscription.setOnClickListener {
                listener.onManageSubscriptionClicked(subscriptionBundleListItem)
            }
            // The cards only report the tap together with the bundle. The highlight changes only
            // after a new item with an updated hasSelectedYearSubscription is bound, because the
            // holder never changes the flag itself.
            binding.cardViewMonth.setOnClickListener {
                listener.onMonthSubscriptionSelected(subscriptionBundleListItem.bundle)
            }
            binding.cardViewYear.setOnClickListener {
                listener.onYearSubscriptionSelected(subscriptionBundleListItem.bundle)
            }
        }

        /**
         * Each view's text and visibility is set on every call, so no state from a previously
         * bound item survives recycling.
         */
        fun bind(subscriptionBundleListItem: SubscriptionBundleListItem) {
            this.subscriptionBundleListItem = subscriptionBundleListItem

            val hasSubscription = subscriptionBundleListItem.subscription != null

            // These two flags are true only for GOOGLE subscriptions. A subscription of any other
            // type leaves both false, which hides the current price, billing period and the
            // change, cancel and manage buttons, while the validity text still shows.
            val hasGooglePurchasedMonthlySubscription =
                subscriptionBundleListItem.subscription?.type == Subscription.SubscriptionType.GOOGLE
                        && subscriptionBundleListItem.hasPurchasedMonthlySubscription

            val hasGooglePurchasedYearlySubscription =
                subscriptionBundleListItem.subscription?.type == Subscription.SubscriptionType.GOOGLE
                        && subscriptionBundleListItem.hasPurchasedYearlySubscription

            // Null when there is no subscription. Otherwise the first match wins: a set endedAt
            // gives the end-date label, then GOOGLE or APPLE gives the auto-renew label, and any
            // other type gives the plain active label.
            val subscriptionText = subscriptionBundleListItem.subscription?.let {
                if (it.endedAt != null) {
                    binding.root.context.getString(
                        R.string.subscribe_labelMembershipEndsOn,
                        DateTimeUtil.formatDate(DateTimeUtil.parseApiDate(it.endedAt))
                    )
                } else if (it.type == Subscription.SubscriptionType.GOOGLE || it.type == Subscription.SubscriptionType.APPLE) {
                    binding.root.context.getString(R.string.subscribe_labelMembershipAutomaticRenew)
                } else {
                    binding.root.context.getString(R.string.subscribe_labelMembershipActive)
                }
            }

            // A null or empty promo price both count as having no promo.
            val hasMonthlyPromo = !subscriptionBundleListItem.monthlyPromoPrice.isNullOrEmpty()
            val hasYearlyPromo = !subscriptionBundleListItem.yearlyPromoPrice.isNullOrEmpty()
            // The null check runs on the formatted text, so a null period and a period that
            // formats to an empty string both end as null, meaning no trial.
            val monthlyTrial = subscriptionBundleListItem.monthlyTrialPeriod?.let {
                DateTimeUtil.formatPeriod(it)
            }.takeIf { !it.isNullOrEmpty() }
            val yearlyTrial = subscriptionBundleListItem.yearlyTrialPeriod?.let {
                DateTimeUtil.formatPeriod(it)
            }.takeIf { !it.isNullOrEmpty() }

            // Built only for the selected period. An available intro offer takes precedence over a
            // trial. The yearly branch passes Period(0, 0, 1) as the billing interval, while the
            // monthly branch passes Period(0, 1, 0). If there is neither an offer nor a trial the
            // result is null, which later hides the info text.
            val introductoryPriceText = if (subscriptionBundleListItem.hasSelectedYearSubscription) {
                if (subscriptionBundleListItem.yearlyIntroOfferAvailable) {
                    binding.root.context.getString(
                        R.string.subscribe_discountDescriptionWithPeriods_label,
                        subscriptionBundleListItem.yearlyPromoPrice,
                        DateTimeUtil.formatPeriod(subscriptionBundleListItem.yearlyIntroOfferPeriod, false),
                        DateTimeUtil.formatPeriod(subscriptionBundleListItem.fullYearlyIntroOfferPeriod),
                        subscriptionBundleListItem.yearlyPrice,
                        DateTimeUtil.formatPeriod(DateTimeUtil.Period(0, 0, 1), false)
                    )
                } else if (yearlyTrial != null) {
                    binding.root.context.getString(
                        R.string.subscribe_trial_description_label_android,
                        yearlyTrial,
                        subscriptionBundleListItem.yearlyPrice,
                        DateTimeUtil.formatPeriod(DateTimeUtil.Period(0, 0, 1), false)
                    )
                } else {
                    null
                }
            } else {
                if (subscriptionBundleListItem.monthlyIntroOfferAvailable) {
                    binding.root.context.getString(
                        R.string.subscribe_discountDescriptionWithPeriods_label,
                        subscriptionBundleListItem.monthlyPromoPrice,
                        DateTimeUtil.formatPeriod(subscriptionBundleListItem.monthlyIntroOfferPeriod, false),
                        DateTimeUtil.formatPeriod(subscriptionBundleListItem.fullMonthlyIntroOfferPeriod),
                        subscriptionBundleListItem.monthlyPrice,
                        DateTimeUtil.formatPeriod(DateTimeUtil.Period(0, 1, 0), false)
                    )
                } else if (monthlyTrial != null) {
                    binding.root.context.getString(
                        R.string.subscribe_trial_description_label_android,
                        monthlyTrial,
                        subscriptionBundleListItem.monthlyPrice,
                        DateTimeUtil.formatPeriod(DateTimeUtil.Period(0, 1, 0), false)
                    )
                } else {
                    null
                }
            }

            // Unlike the introductory text, both card titles are computed whatever the selection
            // is, with the same order of precedence: intro offer first, then trial, then null.
            val yearlyTrialTitle = if (subscriptionBundleListItem.yearlyIntroOfferAvailable) {
                binding.root.context.getString(
                    R.string.subscribe_discount_label,
                    DateTimeUtil.formatPeriod((subscriptionBundleListItem.fullYearlyIntroOfferPeriod))
                )
            } else if (yearlyTrial != null) {
                binding.root.context.getString(
                    R.string.subscribe_trial_label,
                    yearlyTrial
                )
            } else {
                null
            }

            val monthlyTrialTitle = if (subscriptionBundleListItem.monthlyIntroOfferAvailable) {
                binding.root.context.getString(
                    R.string.subscribe_discount_label,
                    DateTimeUtil.formatPeriod((subscriptionBundleListItem.fullMonthlyIntroOfferPeriod))
                )
            } else if (monthlyTrial != null) {
                binding.root.context.getString(
                    R.string.subscribe_trial_label,
                    monthlyTrial
                )
            } else {
                null
            }

            // Each button stays enabled when the state is DONE or while its own operation runs,
            // and is disabled during any other operation. For example, RESTORING_PURCHASE leaves
            // only the restore button enabled.
            binding.buttonBuySubscription.isEnabled =
                subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.DONE
                        || subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.PURCHASING_SUBSCRIPTION_MONTH
                        || subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.PURCHASING_SUBSCRIPTION_YEAR

            binding.buttonRestorePurchase.isEnabled =
                subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.DONE
                        || subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.RESTORING_PURCHASE

            binding.buttonSubscriptionChangeToYear.isEnabled =
                subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.DONE
                        || subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.CHANGING_TO_YEAR

            binding.buttonSubscriptionChangeToMonth.isEnabled =
                subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.DONE
                        || subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.CHANGING_TO_MONTH

            // Either purchase state spins the one shared buy button, because month and year
            // purchases use the same button.
            if (subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.PURCHASING_SUBSCRIPTION_MONTH
                || subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.PURCHASING_SUBSCRIPTION_YEAR
            ) {
                binding.buttonBuySubscription.startLoading()
            } else {
                binding.buttonBuySubscription.stopLoading()
            }

            // The restore and change spinners follow the same pattern, each reacting only to its
            // own loading state.
            if (subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.RESTORING_PURCHASE) {
                binding.buttonRestorePurchase.startLoading()
            } else {
                binding.buttonRestorePurchase.stopLoading()
            }

            if (subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.CHANGING_TO_YEAR) {
                binding.buttonSubscriptionChangeToYear.startLoading()
            } else {
                binding.buttonSubscriptionChangeToYear.stopLoading()
            }

            if (subscriptionBundleListItem.loadingState == SubscriptionBundleListItem.SubscriptionLoadingState.CHANGING_TO_MONTH) {
                binding.buttonSubscriptionChangeToMonth.startLoading()
            } else {
                binding.buttonSubscriptionChangeToMonth.stopLoading()
            }

            // The bundle icon is drawn as a circle with the avatar placeholder, and the possibly
            // null small URL is passed through unchanged.
            ImageLoader.loadImage(
                binding.imageViewIcon,
                subscriptionBundleListItem.bundle.icon?.smallUrl,
                placeholderRes = R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )


            binding.textViewTitle.text = subscriptionBundleListItem.bundle.title

            binding.textViewDescription1.text = subscriptionBundleListItem.bundle.description1

            binding.textViewDescription2.text = subscriptionBundleListItem.bundle.description2


            // Current plan section

            binding.textViewBillingPeriod.text = binding.root.context.getString(
                if (hasGooglePurchasedYearlySubscription) {
                    R.string.subscribe_labelBilledAnnually
                } else {
                    R.string.subscribe_labelBilledMonthly
                }
            )
            // The billing label is chosen above even when it ends up hidden. Monthly is the
            // fallback text, but the view shows only for a Google monthly or yearly purchase.
            binding.textViewBillingPeriod.isVisible =
                hasGooglePurchasedMonthlySubscription || hasGooglePurchasedYearlySubscription

            // The monthly price is the fallback here too; it is shown only under the same
            // Google-purchase condition as the billing label.
            binding.textViewCurrentPrice.text =
                if (hasGooglePurchasedYearlySubscription) {
                    subscriptionBundleListItem.yearlyPrice
                } else {
                    subscriptionBundleListItem.monthlyPrice
                }
            binding.textViewCurrentPrice.isVisible =
                hasGooglePurchasedMonthlySubscription || hasGooglePurchasedYearlySubscription

            // The validity label shows for any subscription type, not only GOOGLE, and its text is
            // null when it is hidden.
            binding.textViewValidity.isVisible = hasSubscription
            binding.textViewValidity.text = subscriptionText

            // The purchase and restore buttons are offered only while the bundle has no
            // subscription.
            binding.buttonBuySubscription.isVisible = !hasSubscription
            binding.buttonRestorePurchase.isVisible = !hasSubscription

            // Each change button needs exactly one of the two Google purchase flags. If both are
            // true, neither button shows.
            binding.buttonSubscriptionChangeToYear.isVisible =
                hasGooglePurchasedMonthlySubscription && !hasGooglePurchasedYearlySubscription
            binding.buttonSubscriptionChangeToMonth.isVisible =
                hasGooglePurchasedYearlySubscription && !hasGooglePurchasedMonthlySubscription

            // Cancel and manage are mutually exclusive: cancel shows while endedAt is null, and
            // manage shows once an end date exists.
            binding.buttonCancelSubscription.isVisible =
                (hasGooglePurchasedMonthlySubscription || hasGooglePurchasedYearlySubscription)
                        && subscriptionBundleListItem.subscription?.endedAt == null
            binding.buttonManageSubscription.isVisible =
                (hasGooglePurchasedMonthlySubscription || hasGooglePurchasedYearlySubscription)
                        && subscriptionBundleListItem.subscription?.endedAt != null

            // Both plan cards, together with their badges and the introductory info, are hidden
            // once a subscription exists.
            binding.cardViewMonth.isVisible = !hasSubscription

            // The month card's stroke is the reverse of the year card's, so exactly one card looks
            // selected at any time.
            binding.cardViewMonth.setStrokeColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (subscriptionBundleListItem.hasSelectedYearSubscription) R.color.subscription_unselected_card_stroke else R.color.subscription_selected_card_stroke
                )
            )

            binding.imageViewCardMonthSelected.isVisible =
                !subscriptionBundleListItem.hasSelectedYearSubscription

            binding.textViewMonthPrice.text = subscriptionBundleListItem.monthlyPrice

            // With a promo the regular price gets the lighter regular font plus a strikethrough,
            // and the promo price shows beside it. Without a promo it gets the semibold font and
            // no strikethrough.
            binding.textViewMonthPrice.typeface = ResourcesCompat.getFont(
                binding.root.context,
                if (hasMonthlyPromo) {
                    R.font.barlowsemicondensed_regular
                } else {
                    R.font.barlowsemicondensed_semibold
                }
            )

            binding.textViewMonthPrice.setStrikeThrough(hasMonthlyPromo)

            binding.textViewMonthPricePromo.text = subscriptionBundleListItem.monthlyPromoPrice
            binding.textViewMonthPricePromo.isVisible = hasMonthlyPromo

            // The promo badge checks hasSubscription itself, although the whole card is already
            // hidden in that case.
            binding.textViewMonthPromo.isVisible = !hasSubscription && hasMonthlyPromo

            // Null text and a hidden view go together, so a card with neither an intro offer nor a
            // trial shows no title line.
            binding.textViewMonthTrial.text = monthlyTrialTitle
            binding.textViewMonthTrial.isVisible = monthlyTrialTitle != null


            binding.cardViewYear.isVisible = !hasSubscription

            // Uses the selected stroke when the year plan is selected, the reverse of the month
            // card above.
            binding.cardViewYear.setStrokeColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (subscriptionBundleListItem.hasSelectedYearSubscription) R.color.subscription_selected_card_stroke else R.color.subscription_unselected_card_stroke
                )
            )

            binding.imageViewCardYearSelected.isVisible =
                subscriptionBundleListItem.hasSelectedYearSubscription

            binding.textViewYearPrice.text = subscriptionBundleListItem.yearlyPrice

            // Same promo typeface and strikethrough rule as the month price, driven by the yearly
            // promo price.
            binding.textViewYearPrice.typeface = ResourcesCompat.getFont(
                binding.root.context,
                if (hasYearlyPromo) {
                    R.font.barlowsemicondensed_regular
                } else {
                    R.font.barlowsemicondensed_semibold
                }
            )

            binding.textViewYearPrice.setStrikeThrough(hasYearlyPromo)

            binding.textViewYearPricePromo.text = subscriptionBundleListItem.yearlyPromoPrice
            binding.textViewYearPricePromo.isVisible = hasYearlyPromo

            binding.textViewYearPromo.isVisible = !hasSubscription && hasYearlyPromo

            binding.textViewYearTrial.text = yearlyTrialTitle
            binding.textViewYearTrial.isVisible = yearlyTrialTitle != null


            // Shows the offer or trial wording for the selected period only, and only when there
            // is no subscription.
            binding.textViewIntroductoryPriceInfo.text = introductoryPriceText
            binding.textViewIntroductoryPriceInfo.isVisible =
                !hasSubscription && introductoryPriceText != null
            // The terms depend only on an intro offer for the selected period; a trial alone shows
            // the info text but not the terms.
            binding.textViewIntroductoryPriceTerms.isVisible =
                !hasSubscription && if (subscriptionBundleListItem.hasSelectedYearSubscription) subscriptionBundleListItem.yearlyIntroOfferAvailable else subscriptionBundleListItem.monthlyIntroOfferAvailable
        }


        companion object {
            /**
             * Inflates the row with attachToRoot set to false, so RecyclerView itself adds the
             * view to the parent later.
             */
            fun create(
                parent: ViewGroup,
                listener: BundleClickListener
            ): BundleViewHolder {
                val binding: ListItemSubscriptionBundleBinding =
                    ListItemSubscriptionBundleBinding.inflate(
                        LayoutInflater.from(
                            parent.context
                        ), parent, false
                    )
                return BundleViewHolder(
                    binding,
                    listener
                )
            }
        }
    }


    companion object {
        /**
         * The only view type onCreateViewHolder accepts.
         */
        const val TYPE_BUNDLE = 1
    }


    /**
     * Purchase, restore and card-selection callbacks receive just the bundle, while change, cancel
     * and manage callbacks receive the whole bound list item together with its subscription.
     */
    interface BundleClickListener {

        fun onPurchaseMonthClicked(bundle: Bundle)

        fun onPurchaseYearClicked(bundle: Bundle)

        fun onChangeToMonthlyClicked(subscriptionBundleListItem: SubscriptionBundleListItem)

        fun onChangeToYearlyClicked(subscriptionBundleListItem: SubscriptionBundleListItem)

        fun onCancelSubscriptionClicked(subscriptionBundleListItem: SubscriptionBundleListItem)

        fun onManageSubscriptionClicked(subscriptionBundleListItem: SubscriptionBundleListItem)

        fun onRestoreClicked(bundle: Bundle)

        fun onMonthSubscriptionSelected(bundle: Bundle)

        fun onYearSubscriptionSelected(bundle: Bundle)
    }
}
