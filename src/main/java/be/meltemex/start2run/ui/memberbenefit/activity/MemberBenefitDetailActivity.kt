/*
 * Shows one member-benefit promotion, picked by an id passed in the launching intent, as a list of
 * rows built from that promotion's fields. onCreate sets up the adapter, builds the view model
 * from the id and the system clipboard, and subscribes to its LiveData streams. Each stream maps
 * to one UI reaction: rebuilding the list, toggling the loading overlay, opening a browser,
 * showing a toast or finishing. Clicks from the close and webshop buttons and from list rows are
 * sent back to the view model, so the activity itself keeps only the view model and adapter.
 */
package be.meltemex.start2run.ui.memberbenefit.activity

import android.content.ActivityNotFoundException
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.R
import be.meltemex.start2run.api.model.PromotionInfo
import be.meltemex.start2run.databinding.ActivityMemberBenefitDetailBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.memberbenefit.list.PromotionAdapter
import be.meltemex.start2run.ui.memberbenefit.model.PromotionDataWrapper
import be.meltemex.start2run.ui.memberbenefit.model.PromotionInstructionListItem
import be.meltemex.start2run.ui.memberbenefit.viewmodel.MemberBenefitDetailViewModel
import be.meltemex.start2run.utils.LanguageUtil
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

class MemberBenefitDetailActivity :
    BaseActivity<ActivityMemberBenefitDetailBinding>(ActivityMemberBenefitDetailBinding::class),
    PromotionAdapter.PromotionAdapterListener {

    companion object {
        private const val EXTRA_PROMOTION_ID = "PROMOTION_ID"

        /**
         * Callers use this builder so the id is stored under the same key onCreate reads back.
         */
        fun getIntent(context: Context, promotionId: Int): Intent {
            return Intent(context, MemberBenefitDetailActivity::class.java).apply {
                putExtra(EXTRA_PROMOTION_ID, promotionId)
            }
        }
    }

    private lateinit var viewModel: MemberBenefitDetailViewModel
    private lateinit var adapter: PromotionAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When the extra is missing, -1 is read and passed to the factory unchanged.
        val promotionId = intent.getIntExtra(EXTRA_PROMOTION_ID, -1)

        adapter = PromotionAdapter(this)
        binding.recyclerViewPromotion.adapter = adapter
        binding.recyclerViewPromotion.addItemDecoration(ListDecorationHelper.createMemberBenefitDecoration(this))

        val clipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // ViewModelProvider keeps the same view model across configuration changes, so the
        // factory's id and clipboard arguments take effect only when the instance is first
        // created.
        viewModel = ViewModelProvider(this, MemberBenefitDetailViewModel.Factory(promotionId, clipboardManager)).get(MemberBenefitDetailViewModel::class.java)
        onViewModelReady(viewModel)

        // Each observer uses the activity as lifecycle owner, so it delivers only while the
        // activity is at least started.
        viewModel.promotionLiveData.observe(this) { onPromotionDataChanged(it) }
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.showWebViewLiveData.observe(this) { onShowWebView(it) }
        viewModel.codeCopiedLiveData.observe(this) { onCodeCopied() }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonWebshop.setOnClickListener { viewModel.onVisitWebshopClicked() }
    }

    override fun showError(error: BaseViewModel.SoftError) {
        when {
            // A ClearApiMessage gets a dialog that cannot be dismissed by cancelling, and its only
            // button closes the screen through the view model. All other errors fall through to
            // the base handling.
            error is BaseViewModel.SoftError.ClearApiMessage -> {
                Dialog(this)
                    .setMessage(null, error.errorMessage)
                    .setCancelable(false)
                    .setPositiveButton(R.string.general_close) {
                        viewModel.onCloseClicked()
                    }
                    .show()
            }
            else -> super.showError(error)
        }
    }

    private fun onPromotionDataChanged(promotionDataWrapper: PromotionDataWrapper) {
        val promotionItem = promotionDataWrapper.promotionItem

        // The webshop group is revealed on the first data delivery. Its label is localised by the
        // coach language of the promotion, not by the device locale.
        binding.groupWebshop.isVisible = true
        binding.buttonWebshop.text =
            ResourceProvider.getLabelGetCodeString(LanguageUtil.getLocaleByLanguageCode(promotionDataWrapper.promotionItem.coachLanguage))

        binding.textViewPartner.text = promotionItem.partner

        // The first argument of each ListItem is the adapter's view type
        val listItems: MutableList<ListItem> = mutableListOf()

        // The order of additions is the display order: cover, title, subtitle, code, description,
        // disclaimers, then instructions. A null field adds no row.
        promotionItem.image?.mediumUrl?.let { listItems.add(ListItem(PromotionAdapter.VIEW_TYPE_COVER, it)) }
        promotionItem.title?.let { listItems.add(ListItem(PromotionAdapter.VIEW_TYPE_TITLE, it)) }
        promotionItem.subtitle?.let { listItems.add(ListItem(PromotionAdapter.VIEW_TYPE_SUBTITLE, it)) }
        // The code row takes the wrapper's prepared item rather than a field of promotionItem.
        if (promotionItem.hasPromotionCode) {
            listItems.add(ListItem(PromotionAdapter.VIEW_TYPE_PROMO, promotionDataWrapper.promotionCodeListItem))
        }
        promotionItem.description?.let { listItems.add(ListItem(PromotionAdapter.VIEW_TYPE_DESCRIPTION, it)) }
        promotionItem.promotionDisclaimers?.forEach { listItems.add(ListItem(PromotionAdapter.VIEW_TYPE_DISCLAIMER, it)) }

        // The header is added only for a non-null, non-empty list, so an empty list yields neither
        // header nor steps.
        if (promotionItem.promotionInstructions?.isNotEmpty() == true) {
            listItems.add(ListItem(PromotionAdapter.VIEW_TYPE_HEADER, getString(R.string.memberBenefit_instructions_label)))
        }

        // Steps are numbered from one: the instruction at index 2 is shown as step 3.
        promotionItem.promotionInstructions?.forEachIndexed { index: Int, promotionInstructionItem: PromotionInfo ->
            listItems.add(
                ListItem(
                    PromotionAdapter.VIEW_TYPE_INSTRUCTION,
                    PromotionInstructionListItem(index + 1, promotionInstructionItem)
                )
            )
        }

        // The whole list is rebuilt on every emission and handed over at once.
        adapter.setData(listItems)
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.visibility = if (isLoading) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * If no installed app can open the URL, the exception is swallowed and the user sees nothing.
     */
    private fun onShowWebView(url: String) {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // ignore
        }
    }

    private fun onCodeCopied() {
        showToast(R.string.memberBenefit_codeCopied_message)
    }

    private fun onCloseScreen() {
        finish()
    }

    /**
     * The view model holds the clipboard it got at creation; the toast appears only when
     * codeCopiedLiveData emits.
     */
    override fun onCopyCodeClicked() {
        viewModel.onCopyCodeClicked()
    }

    override fun onPromotionClicked() = viewModel.onPromotionClicked()
}
