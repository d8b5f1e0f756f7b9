/*
 * Shows one training of a scheme and lets the user step to the previous or next training in the
 * order held by the loaded scheme detail. The scheme detail is loaded once, and the requested
 * training is chosen from it, falling back to the first training. Every change of training goes
 * through updateContent, which recomputes the button flags from the training's index and
 * republishes the list data. A subscription preference listener is registered in init and removed
 * in onCleared; it rebuilds the list data so training content is shown only while the user has a
 * subscription.
 */
package be.meltemex.start2run.ui.trainings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.SchemeDetail
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrainingDetailViewModel(
        private var trainingId: Int,
        private val schemeId: Int
) : BaseViewModel() {

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val listDataMutableLiveData = MutableLiveData<ListData>()
    private val previousEnabledMutableLiveData = MutableLiveData<Boolean>(false)
    private val nextEnabledMutableLiveData = MutableLiveData<Boolean>(false)

    /**
     * Both stay null until getScheme succeeds. Stepping or rebuilding before then publishes
     * disabled buttons and null content.
     */
    private var schemeDetail: SchemeDetail? = null
    private var training: TrainingPartialCurrentUser? = null

    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData
    val listDataLiveData: LiveData<ListData> = listDataMutableLiveData
    val previousEnabledLiveData: LiveData<Boolean> = previousEnabledMutableLiveData
    val nextEnabledLiveData: LiveData<Boolean> = nextEnabledMutableLiveData

    init {
        getScheme()
        // The listener is keyed by this model, and the same key removes it in onCleared.
        PreferencesHelper.startListeningForChangesInUserHasSubscription(this) {
            updateListData()
        }
    }

    override fun onCleared() {
        super.onCleared()
        PreferencesHelper.stopListeningForChangesInUserHasSubscription(this)
    }

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onNextClicked() {
        val trainingIndex = schemeDetail?.trainings
                ?.indexOfFirst { it.id == trainingId }
        // When trainingId is not found, the index is -1. Next then moves to the first training,
        // while previous reads index -2 and yields null.
        if (trainingIndex != null) {
            training = schemeDetail?.trainings
                    ?.getOrNull(trainingIndex + 1)
            // Stepping past either end leaves training null and sets trainingId to 0, which no
            // longer matches any training, so both buttons turn off.
            trainingId = training?.id ?: 0
        }
        updateContent()
    }

    fun onPreviousClicked() {
        val trainingIndex = schemeDetail?.trainings
                ?.indexOfFirst { it.id == trainingId }
        if (trainingIndex != null) {
            training = schemeDetail?.trainings
                    ?.getOrNull(trainingIndex - 1)
            trainingId = training?.id ?: 0
        }
        updateContent()
    }

    fun onShowSubscriptionsClicked() {
        navigationMutableLiveData.value = Navigation.Subscriptions
    }

    private fun getScheme() {
        loadingMutableLiveData.value = true
        val disposable = DataManager.getSchemeDetail(schemeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { scheme ->
                            loadingMutableLiveData.value = false
                            schemeDetail = scheme
                            // When the requested id is absent, the first training is shown. If the
                            // scheme has no trainings, training stays null and trainingId becomes
                            // 0.
                            training = scheme.trainings
                                    .firstOrNull { it.id == trainingId }
                                    ?: scheme.trainings.firstOrNull()
                            trainingId = training?.id ?: 0
                            updateContent()
                        },
                        { throwable ->
                            loadingMutableLiveData.value = false
                            checkError(throwable)
                        }
                )
        addDisposable(disposable)
    }

    private fun updateContent() {
        updateNavigationButtons()
        updateListData()
    }

    private fun updateNavigationButtons() {
        val currentTraining = schemeDetail?.trainings?.indexOfFirst {
            it.id == trainingId
        } ?: -1
        // Previous is enabled only from the second training onwards. An unfound id (-1) disables
        // it.
        previousEnabledMutableLiveData.value = currentTraining > 0
        // The elvis operator binds tighter than the comparison, so this compares against
        // lastIndex, or -1 when there is no scheme detail. Example: with 3 trainings, lastIndex is
        // 2, so next is enabled at index 1 and disabled at index 2.
        nextEnabledMutableLiveData.value = currentTraining < schemeDetail?.trainings?.lastIndex ?: -1
    }

    private fun updateListData() {
        val trainingName = training?.name
        val schemeName = schemeDetail?.scheme?.name
        val showNoSubscription = !PreferencesHelper.userHasSubscription
        // This local shadows the field. Without a subscription the training itself is withheld,
        // while the training and scheme names are still published.
        val training = if (!showNoSubscription) training else null
        listDataMutableLiveData.value = ListData(
                trainingName,
                schemeName,
                showNoSubscription,
                training
        )
    }

    class Factory(
            private val trainingId: Int,
            private var schemeId: Int
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked, so the caller must request this model type.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>) =
                TrainingDetailViewModel(trainingId, schemeId) as T
    }

    sealed class Navigation {
        object Close : Navigation()
        object Subscriptions : Navigation()
    }

    /**
     * A data class, so two publishes with equal contents compare as equal.
     */
    data class ListData(
            val trainingName: String?,
            val schemeName: String?,
            val showNoSubscription: Boolean,
            val training: TrainingPartialCurrentUser?
    )
}
