/*
 * Shows one onboarding page for subscriptions, with its price lines and a title and description
 * that switch to trial wording when the subscription info has a trial. newInstance stores the item
 * in the arguments. onCreate reads it back and builds the view model from a BillingHelper and that
 * item. onViewCreated hands the view model to the base class and observes its subscription info.
 * The item and the subscription info are kept in two fields, and updateText runs after either one
 * changes, so the shown text always comes from the latest value of both.
 */
package be.meltemex.start2run.ui.onboarding.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.FragmentSubscriptionOnboardingItemBinding
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.onboarding.viewmodel.SubscriptionOnboardingItemViewModel
import be.meltemex.start2run.ui.onboarding.viewmodel.SubscriptionOnboardingItemViewModel.SubscriptionInfoWrapper
import be.meltemex.start2run.utils.BillingHelper

class SubscriptionOnboardingItemFragment :
        OnboardingItemFragment<FragmentSubscriptionOnboardingItemBinding>(
                FragmentSubscriptionOnboardingItemBinding::class
        ) {

    companion object {
        private const val EXTRA_ONBOARDING_ITEM = "onboardingItem"

        /**
         * The item goes into the arguments bundle as a Serializable under EXTRA_ONBOARDING_ITEM,
         * because onCreate reads it back with that same key.
         */
        fun newInstance(item: OnboardingItem): SubscriptionOnboardingItemFragment {
            val bundle = Bundle().apply {
                putSerializable(EXTRA_ONBOARDING_ITEM, item)
            }

            return SubscriptionOnboardingItemFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * Created in onCreate through the factory, so ViewModelProvider returns the same instance for
     * this fragment while it lives.
     */
    private lateinit var viewModel: SubscriptionOnboardingItemViewModel

    /**
     * Last item from onOnboardingItemChanged, used as the fallback title and description when
     * there is no trial.
     */
    private var item: OnboardingItem? = null


    /**
     * Last info seen from the view model; a non-null trial in it overrides the item text.
     */
    private var subscriptionInfo: SubscriptionInfoWrapper? = null

    override fun getImageViewIcon() = binding.imageViewIcon

    override fun getImageViewImage() = binding.imageViewImage

    override fun getTextViewTitle() = binding.textViewTitle

    override fun getTextViewDescription() = binding.textViewDescription

    /**
     * The title is set only through updateText, so the base-class text is ignored here.
     */
    override fun setTitle(text: String) {
        // not used in this implementation
    }

    override fun setDescription(text: String) {
        // not used in this implementation
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val app = context?.applicationContext ?: return

        val billingHelper = BillingHelper(app)

        val item = arguments?.getSerializable(EXTRA_ONBOARDING_ITEM) as? OnboardingItem ?: return

        val factory = SubscriptionOnboardingItemViewModel.Factory(billingHelper, item)

        viewModel = ViewModelProvider(this, factory)
                .get(SubscriptionOnboardingItemViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onViewModelReady(viewModel)

        // Bound to viewLifecycleOwner, so updates stop once the view is destroyed, even if the
        // fragment stays.
        viewModel.subscriptionInfoLiveData.observe(viewLifecycleOwner, { info ->
            onSubscriptionInfoChanged(info)
        })
    }

    override fun onOnboardingItemChanged(item: OnboardingItem) {
        super.onOnboardingItemChanged(item)

        this.item = item

        updateText()
    }

    private fun onSubscriptionInfoChanged(info: SubscriptionInfoWrapper?) {
        // Null info hides the whole price block, and each price line is cleared to null when its
        // own price is missing.
        binding.layoutPrices.visibility = if (info != null) View.VISIBLE else View.GONE

        binding.textViewPriceMonth.text = if (info != null && info.monthlyPrice != null) {
            getString(R.string.onboarding_subscriptions_monthlyPrice, info.monthlyPrice)
        } else {
            null
        }

        binding.textViewPriceYear.text = if (info?.yearlyPrice != null) {
            getString(R.string.onboarding_subscriptions_yearlyPrice, info.yearlyPrice)
        } else {
            null
        }

        // Stored before updateText runs, so the trial check reads this new value.
        this.subscriptionInfo = info

        updateText()
    }

    /**
     * For example, a trial in the info gives the two trial strings formatted with it; with no
     * trial, the item's own title and description are used.
     */
    private fun updateText() {
        val trial = subscriptionInfo?.trial

        if (trial != null) {
            binding.textViewTitle.text = getString(R.string.onboarding_subscriptions_with_trial_title, trial)
            binding.textViewDescription.text = getString(R.string.onboarding_subscriptions_with_trial_description, trial)
        } else {
            // takeIf yields null when there is no item yet, so the text is cleared rather than
            // kept.
            binding.textViewTitle.text = context.takeIf { item != null }?.let {
                item?.getTitle(it)
            }
            binding.textViewDescription.text = context.takeIf { item != null }?.let {
                item?.getDescription(it)
            }
        }
    }
}
