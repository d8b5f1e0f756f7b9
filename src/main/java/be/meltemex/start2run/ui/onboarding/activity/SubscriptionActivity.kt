/*
 * Runs the subscription screen. It builds a SubscriptionViewModel from a BillingHelper and two
 * launch flags, then turns each of the view model's LiveData streams into a view change: a loading
 * overlay, toasts, error dialogs, the header image, the bundle pager, visibility toggles and
 * external links. Button clicks, the back key and the bundle adapter's callbacks all go straight
 * to the view model with no local logic. The view model must exist before observers or click
 * listeners are set up, because they all read the lateinit field.
 */
package be.meltemex.start2run.ui.onboarding.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.doOnLayout
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySubscriptionBinding
import be.meltemex.start2run.extensions.addPageMargins
import be.meltemex.start2run.extensions.makeChildrenEqual
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.onboarding.list.SubscriptionBundleAdapter
import be.meltemex.start2run.ui.onboarding.model.SubscriptionBundleListItem
import be.meltemex.start2run.ui.onboarding.viewmodel.SubscriptionViewModel
import be.meltemex.start2run.ui.onboarding.viewmodel.SubscriptionViewModel.Error
import be.meltemex.start2run.utils.BillingHelper
import be.meltemex.start2run.views.CoachBackgroundView
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

class SubscriptionActivity : BaseActivity<ActivitySubscriptionBinding>(ActivitySubscriptionBinding::class),
    SubscriptionBundleAdapter.BundleClickListener {

    companion object {

        private const val EXTRA_MANAGE_MODE = "manageMode"
        private const val EXTRA_WELCOME_MODE = "welcomeMode"

        /**
         * Both extras are always put, even when false, so onCreate reads the same values whether
         * the caller passed the flags or relied on the defaults.
         */
        fun getIntent(context: Context, manageMode: Boolean = false, welcomeMode: Boolean = false): Intent {
            val intent = Intent(context, SubscriptionActivity::class.java)
            intent.putExtra(EXTRA_MANAGE_MODE, manageMode)
            intent.putExtra(EXTRA_WELCOME_MODE, welcomeMode)
            return intent
        }
    }

    /**
     * Assigned in onCreate before anything reads it; it is also the only place that holds screen
     * state across configuration changes.
     */
    private lateinit var viewModel: SubscriptionViewModel
    /**
     * Kept so that onListDataChanged can push new items into the pager after the initial setup.
     */
    private lateinit var adapter: SubscriptionBundleAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ViewModelProvider returns the existing view model after a configuration change, so the
        // factory, and this helper inside it, are only used when the view model is first created.
        val billingHelper = BillingHelper(this)
        val manageMode = intent.getBooleanExtra(EXTRA_MANAGE_MODE, false)
        val welcomeMode = intent.getBooleanExtra(EXTRA_WELCOME_MODE, false)
        val factory = SubscriptionViewModel.Factory(billingHelper, manageMode, welcomeMode)
        viewModel = ViewModelProvider(this, factory).get(SubscriptionViewModel::class.java)
        // Hands the view model to the base class before any observer is attached.
        onViewModelReady(viewModel)

        // LiveData only delivers values once the activity is started, after onCreate returns, so
        // the adapter assigned below is already set when onListDataChanged first runs.
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.itemPurchasedLiveData.observe(this) { onItemPurchased() }
        viewModel.itemRestoredLiveData.observe(this) { onItemRestored() }
        viewModel.errorLiveData.observe(this) { onError(it) }
        viewModel.subscriptionOptionsVisibleLiveData.observe(this) { onSubscriptionOptionsVisibleChanged(it) }
        viewModel.showWebViewLiveData.observe(this) { onShowWebView(it) }
        viewModel.headerImageUrlLiveData.observe(this) { onHeaderImageUrlChanged(it) }
        viewModel.listDataLiveData.observe(this) { onListDataChanged(it) }
        viewModel.errorVisibleLiveData.observe(this) { onErrorVisibleChanged(it) }
        viewModel.backButtonVisibleLiveData.observe(this) { onBackButtonVisibleChanged(it) }

        // doOnLayout waits until the links row has been measured, so makeChildrenEqual works with
        // real sizes; if the row is already laid out, it runs at once.
        binding.layoutLinks.doOnLayout { binding.layoutLinks.makeChildrenEqual() }

        // The indicator is bound to the pager and registered as a data observer of the adapter, so
        // its dots follow every later setData call.
        adapter = SubscriptionBundleAdapter(this).apply {
            binding.viewPagerSubscriptionBundles.adapter = this
            binding.viewPagerSubscriptionBundles.addPageMargins(
                R.dimen.spacing_xxxsmall,
                R.dimen.spacing_regular
            )
            binding.circleIndicatorSubscriptionBundles.setViewPager(binding.viewPagerSubscriptionBundles)
            registerAdapterDataObserver(binding.circleIndicatorSubscriptionBundles.adapterDataObserver)
        }

        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonNext.setOnClickListener { viewModel.onNextClicked() }
        binding.buttonTerms.setOnClickListener { viewModel.onTermsClicked() }
        binding.buttonPrivacy.setOnClickListener { viewModel.onPrivacyClicked() }
    }

    /**
     * super is not called, so the view model alone decides whether back steps within the flow or
     * closes the screen through closeScreenLiveData.
     */
    override fun onBackPressed() {
        viewModel.onBackClicked()
    }

    /**
     * This and the adapter callbacks below pass the bundle or list item to the view model
     * unchanged.
     */
    override fun onPurchaseMonthClicked(bundle: be.meltemex.start2run.model.Bundle) {
        viewModel.onPurchaseSubscriptionMonthClicked(bundle)
    }

    override fun onPurchaseYearClicked(bundle: be.meltemex.start2run.model.Bundle) {
        viewModel.onPurchaseSubscriptionYearClicked(bundle)
    }

    override fun onRestoreClicked(bundle: be.meltemex.start2run.model.Bundle) {
        viewModel.onRestorePurchaseClicked(bundle)
    }

    override fun onChangeToYearlyClicked(subscriptionBundleListItem: SubscriptionBundleListItem) {
        viewModel.onChangeToYearlyClicked(subscriptionBundleListItem)
    }

    override fun onChangeToMonthlyClicked(subscriptionBundleListItem: SubscriptionBundleListItem) {
        viewModel.onChangeToMonthlyClicked(subscriptionBundleListItem)
    }

    override fun onCancelSubscriptionClicked(subscriptionBundleListItem: SubscriptionBundleListItem) {
        viewModel.onCancelSubscriptionClicked(subscriptionBundleListItem)
    }

    override fun onManageSubscriptionClicked(subscriptionBundleListItem: SubscriptionBundleListItem) {
        viewModel.onManageSubscriptionClicked(subscriptionBundleListItem)
    }

    override fun onYearSubscriptionSelected(bundle: be.meltemex.start2run.model.Bundle) {
        viewModel.onYearSubscriptionSelected(bundle)
    }

    override fun onMonthSubscriptionSelected(bundle: be.meltemex.start2run.model.Bundle) {
        viewModel.onMonthSubscriptionSelected(bundle)
    }

    private fun onCloseScreen() {
        finish()
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.visibility = if (isLoading) View.VISIBLE else View.GONE
    }

    private fun onItemPurchased() {
        showToast(R.string.subscribe_purchase_success)
    }

    private fun onItemRestored() {
        showToast(R.string.subscribe_restore_success)
    }

    /**
     * Only the linking failure offers a choice, and it reports retry or cancel back to the view
     * model. The other errors either show a dialog with just an OK button or, when there is
     * nothing to restore, only a toast.
     */
    private fun onError(error: Error) {
        when (error) {
            Error.SUBSCRIPTION_NOT_SUPPORTED -> {
                Dialog(this)
                    .setMessage(R.string.subscribe_subscription_not_supported_message)
                    .setPositiveButton(R.string.general_button_ok)
                    .show()
            }
            Error.ALREADY_SUBSCRIBED -> {
                Dialog(this)
                    .setMessage(R.string.subscribe_alreadySubscribed_error)
                    .setPositiveButton(R.string.general_button_ok)
                    .show()
            }
            Error.SUBSCRIPTION_LINKING_FAILED -> {
                Dialog(this)
                    .setMessage(R.string.subscription_linkingFailed_error)
                    .setPositiveButton(
                        R.string.general_button_retry,
                        onClickListener = { viewModel.onRetryLinkingClicked() }
                    )
                    .setNegativeButton(
                        R.string.general_button_cancel,
                        onClickListener = { viewModel.onCancelLinkingClicked() }
                    )
                    .show()
            }
            Error.RESTORE_FAILED -> {
                Dialog(this)
                    .setMessage(R.string.subscription_linkingFailed_error)
                    .setPositiveButton(R.string.general_button_ok)
                    .show()
            }
            Error.NO_SUBSCRIPTIONS_TO_RESTORE -> {
                showToast(R.string.subscription_noSubscriptionsToRestore_error)
            }
        }
    }

    private fun onSubscriptionOptionsVisibleChanged(isVisible: Boolean) {
        // Cloning copies the root's current constraints, so only the three visibilities change.
        // beginDelayedTransition must come before applyTo so the transition records the starting
        // state and animates the swap.
        val constraintSet = ConstraintSet()
        constraintSet.clone(binding.layoutRoot)
        // The info group and the pager are always set to opposite states. For example, isVisible
        // true hides the info group and shows the pager and its indicator, and false does the
        // reverse.
        constraintSet.setVisibility(binding.groupSubscriptionInfo.id, if (isVisible) View.GONE else View.VISIBLE)
        constraintSet.setVisibility(binding.viewPagerSubscriptionBundles.id, if (isVisible) View.VISIBLE else View.GONE)
        constraintSet.setVisibility(
            binding.circleIndicatorSubscriptionBundles.id,
            if (isVisible) View.VISIBLE else View.GONE
        )
        TransitionManager.beginDelayedTransition(binding.layoutRoot)
        constraintSet.applyTo(binding.layoutRoot)
    }

    /**
     * Opens the url in whatever app handles ACTION_VIEW. If no app is installed for it,
     * startActivity throws ActivityNotFoundException and the link is silently dropped.
     */
    private fun onShowWebView(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (exception: ActivityNotFoundException) {
            // ignore;
            // no app available to handle the url
        }
    }

    private fun onHeaderImageUrlChanged(assetUrl: String) {
        // A CoachBackgroundDrawable is created on every url change and passed along with the
        // header transformation.
        ImageLoader.loadImage(
            binding.imageHeader,
            assetUrl,
            null,
            null,
            null,
            CoachBackgroundView.CoachBackgroundDrawable(this),
            true,
            ImageLoader.Transformation.Header
        )
    }

    private fun onListDataChanged(listData: List<SubscriptionBundleListItem>) {
        // Every item is wrapped with the single TYPE_BUNDLE view type, and an empty list leaves
        // the pager with no pages.
        adapter.setData(listData.map { ListItem(SubscriptionBundleAdapter.TYPE_BUNDLE, it) })
    }

    private fun onErrorVisibleChanged(visible: Boolean) {
        // GONE rather than INVISIBLE, so the hidden card takes no space in the layout; the back
        // button below is handled the same way.
        binding.cardViewError.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        binding.buttonBack.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
