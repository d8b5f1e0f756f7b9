/*
 * Loads one promotion in init, zipped with the user's coach language, and stores it in a
 * PromotionDataWrapper together with a PromotionCodeListItem that tracks the state of the code
 * claim. The claim, copy and webshop actions all read the current wrapper, so they do nothing
 * until the load has succeeded. Every change to the code state goes through updatePromotionCode,
 * which swaps in a copied wrapper on the main thread. Close, browser and copied notices leave as
 * one-shot events.
 */
package be.meltemex.start2run.ui.memberbenefit.viewmodel

import android.content.ClipData
import android.content.ClipboardManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.api.model.PromotionItemFull
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.exceptions.ClearApiException
import be.meltemex.start2run.model.Optional
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.memberbenefit.model.PromotionCodeListItem
import be.meltemex.start2run.ui.memberbenefit.model.PromotionDataWrapper
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers

/**
 * A partner promotion in full: tapping its scratch area claims the user's code, which can then be copied; its
 * webshop opens in the browser.
 */
class MemberBenefitDetailViewModel(
    private val promotionId: Int,
    private val clipboardManager: ClipboardManager
) : BaseViewModel() {

    companion object {
        /**
         * Label given to the clip data that is placed on the system clipboard.
         */
        private const val CLIP_LABEL = "promotion code"
    }

    /**
     * Stays unset if the load fails, which turns every action of this screen into a no-op.
     */
    private val promotionMutableLiveData = MutableLiveData<PromotionDataWrapper>()
    val promotionLiveData: LiveData<PromotionDataWrapper> = promotionMutableLiveData

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData

    private val showWebViewMutableLiveData = SingleLiveEvent<String>()
    val showWebViewLiveData: LiveData<String> = showWebViewMutableLiveData

    private val codeCopiedMutableLiveData = SingleLiveEvent<Unit>()
    val codeCopiedLiveData: LiveData<Unit> = codeCopiedMutableLiveData

    init {
        getPromotion()
    }

    fun onCloseClicked() {
        closeScreenMutableLiveData.call()
    }

    fun onVisitWebshopClicked() {
        // A missing or empty webshop url opens nothing.
        promotionMutableLiveData.value?.promotionItem?.url?.takeIf { it.isNotEmpty() }?.let {
            showWebViewMutableLiveData.value = it
        }
    }

    fun onCopyCodeClicked() {
        // Nothing is copied until a code exists, either from the load or from a successful claim.
        val code = promotionMutableLiveData.value?.promotionCodeListItem?.promotionCode?.code ?: return
        clipboardManager.setPrimaryClip(ClipData.newPlainText(CLIP_LABEL, code))
        codeCopiedMutableLiveData.call()
    }

    // A tap on the hidden code claims it, once
    fun onPromotionClicked() {
        val codeListItem = promotionMutableLiveData.value?.promotionCodeListItem ?: return
        // Claims only when the promotion has codes, no claim is in flight, no code is held yet and
        // no API message was stored. A refusal with a message therefore isn't retried by tapping,
        // while other failures leave errorMessage null and allow another tap.
        if (codeListItem.hasCode && !codeListItem.isLoading && codeListItem.promotionCode == null && codeListItem.errorMessage == null) {
            claimPromotion()
        }
    }

    private fun getPromotion() {
        loadingMutableLiveData.value = true

        // The texts of the promotion are worded in the language of the user's coach
        val coachLanguageSingle = DataManager.user
            .firstOrError()
            .map { Optional<String?>(it.coach.language) }
            .onErrorReturnItem(Optional(null))

        // zip waits for both sources; the coach language source never fails because of
        // onErrorReturnItem, so only a failed promotion fetch reaches the error path.
        addDisposable(Single.zip(
            DataManager.getPromotion(promotionId),
            coachLanguageSingle,
            BiFunction<PromotionItemFull, Optional<String?>, PromotionItemFull> { promotion, coachLanguage ->
                promotion.copy(coachLanguage = coachLanguage.data)
            })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ promotion ->
                loadingMutableLiveData.value = false
                // promotionCode may already be filled when the user claimed this promotion
                // earlier, and in that case no tap is needed.
                promotionMutableLiveData.value = PromotionDataWrapper(
                    promotion,
                    PromotionCodeListItem(
                        isLoading = false,
                        promotionCode = promotion.promotionCode,
                        errorMessage = null,
                        coachLanguage = promotion.coachLanguage,
                        hasCode = promotion.hasPromotionCode
                    )
                )
            }, {
                loadingMutableLiveData.value = false
                checkError(it)
            }))
    }

    private fun claimPromotion() {
        // Marking the item as loading before the request makes onPromotionClicked block further
        // taps until the call returns.
        updatePromotionCode { it.copy(isLoading = true) }

        addDisposable(DataManager.claimPromotion(promotionId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ promotionCode ->
                updatePromotionCode { it.copy(isLoading = false, promotionCode = promotionCode) }
            }, { error ->
                updatePromotionCode { it.copy(isLoading = false) }
                // The API's message tells why there is no code (no membership, all handed out, ended); other errors
                // are shown as usual
                checkError(error, false, null, ErrorHandler(ClearApiException::class.java) {
                    updatePromotionCode { codeListItem ->
                        codeListItem.copy(errorMessage = (it as ClearApiException).errorMessage)
                    }
                })
            }))
    }

    private fun updatePromotionCode(transform: (PromotionCodeListItem) -> PromotionCodeListItem) {
        // If no promotion is loaded there is no wrapper to copy, so the change is dropped.
        val promotionData = promotionMutableLiveData.value ?: return
        promotionMutableLiveData.value = promotionData.copy(promotionCodeListItem = transform(promotionData.promotionCodeListItem))
    }

    class Factory(
        private val promotionId: Int,
        private val clipboardManager: ClipboardManager
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T =
            MemberBenefitDetailViewModel(promotionId, clipboardManager) as T
    }
}
