/*
 * Backs a screen for choosing a training scheme and session, publishing navigation events, list
 * content, the action button state, a current-training flag and back button visibility as
 * LiveData. The scheme and training ids, the loaded scheme detail, the chosen training and the
 * last audio status are mutable state; most changes end in updateContent, which recomputes the
 * current-training flag, the action type and the list data from that state. Scheme detail loads
 * and the saving of a selection run on the io scheduler and deliver on the main thread. A
 * subscription preference listener and the audio files status stream refresh parts of the output
 * independently, and onCleared unregisters the listener.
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
import be.meltemex.start2run.utils.RefreshAudioFilesHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper.AudioFilesStatus
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class TrainingSettingsViewModel(
    private var trainingId: Int,
    private var schemeId: Int,
    private val openedFromOtherSetting: Boolean
) : BaseViewModel() {

    /**
     * Single-shot events, so a navigation request is delivered once rather than replayed to a new
     * observer.
     */
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val listDataMutableLiveData = MutableLiveData<ListData>()
    /**
     * Starts as None so observers get a value before any content is computed.
     */
    private val actionTypeMutableLiveData = MutableLiveData<ActionType>(ActionType.None)
    private val isCurrentTrainingMutableLiveData = MutableLiveData<Boolean>()
    /**
     * The back button is shown only when the screen was opened from another setting; this never
     * changes afterwards.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData<Boolean>(openedFromOtherSetting)

    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    val listDataLiveData: LiveData<ListData>
        get() = listDataMutableLiveData

    val actionTypeLiveData: LiveData<ActionType>
        get() = actionTypeMutableLiveData

    val isCurrentTrainingLiveData : LiveData<Boolean>
        get() = isCurrentTrainingMutableLiveData

    val backButtonVisibleLiveData : LiveData<Boolean>
        get() = backButtonVisibleMutableLiveData

    private var schemeDetail: SchemeDetail? = null
    private var training: TrainingPartialCurrentUser? = null
    /**
     * Compared against each emitted status so the action type is recomputed only on a real change.
     */
    private var audioFilesStatus = AudioFilesStatus.Status.NOT_PRESENT

    init {
        // A schemeId of 0 means no scheme is chosen; otherwise the scheme is loaded and the given
        // trainingId is passed as the preferred training to select.
        if (this.schemeId != 0) {
            updateIsCurrentTraining()
            getScheme(this.trainingId)
        } else {
            updateContent()
        }

        // Registered with this view model as owner and removed in onCleared; a subscription change
        // only affects the list data (the no-subscription flag and whether the training is
        // exposed).
        PreferencesHelper.startListeningForChangesInUserHasSubscription(owner = this) {
            updateListData()
        }

        RefreshAudioFilesHelper.getAudioFilesStatusObservable()
            .distinctUntilChanged()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Only the StartRun loading flag depends on the audio status, so only the action
                // type is refreshed.
                if (it.status != audioFilesStatus) {
                    audioFilesStatus = it.status
                    updateActionType()
                }
            }, {}).addDisposable()
    }

    override fun onCleared() {
        super.onCleared()
        PreferencesHelper.stopListeningForChangesInUserHasSubscription(this)
    }

    fun onBackClicked() {
        AnalyticsHelper.onSelectTrainingSessionClose()
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onCloseClicked() {
        AnalyticsHelper.onSelectTrainingSessionClose()
        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onCancelClicked() {
        AnalyticsHelper.onSelectTrainingSessionCancel()
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onSchemeClicked() {
        navigationMutableLiveData.value = Navigation.SchemeList(schemeId)
    }

    fun onTrainingClicked() {
        navigationMutableLiveData.value = Navigation.TrainingList(schemeId, trainingId)
    }

    fun onShowSubscriptionsClicked() {
        navigationMutableLiveData.value = Navigation.Subscriptions
    }

    /**
     * If no scheme detail is loaded or the id is not among its trainings, training becomes null
     * and the action type falls to None.
     */
    fun onTrainingSelected(trainingId: Int) {
        this.trainingId = trainingId
        this.training = this.schemeDetail?.trainings?.find { it.id == trainingId }
        updateContent()
    }

    fun onSchemeSelected(schemeId: Int) {
        this.schemeId = schemeId
        // No preferred training is passed, so selection falls back to the first not yet completed
        // training.
        getScheme()
    }

    fun onSelectClicked() {
        AnalyticsHelper.onSelectTrainingSessionTapped()
        saveSelectedTraining()
    }

    fun onStartRunClicked() {
        // Without a selected training the click does nothing.
        if (training != null) {
            AnalyticsHelper.onStartSessionTapped()
            navigationMutableLiveData.value = Navigation.CloseWithResult(training!!)
        }
    }

    private fun getScheme(trainingIdToSelect: Int? = null) {
        // Clearing training and schemeDetail first makes the list show empty names and the action
        // None while loading, since schemeId is non-zero.
        loadingMutableLiveData.value = true
        training = null
        schemeDetail = null
        updateContent()

        DataManager.getSchemeDetail(this.schemeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingMutableLiveData.value = false
                this.schemeDetail = it

                // Prefer the requested training, otherwise the first one not completed yet, otherwise the first one
                training = if (trainingIdToSelect != null) {
                    val traininToSelect = it.trainings.find { it.id == trainingIdToSelect }
                    if (traininToSelect != null) {
                        training = traininToSelect
                        this.trainingId = traininToSelect.id
                        updateContent()
                        // Returns early because training and trainingId are already set, skipping
                        // the fallback chain and the assignment below.
                        return@subscribe
                    } else {
                        null
                    }
                } else {
                    null
                }
                    ?: it.trainings.find {
                        !it.isCompletedOnce
                    } ?: it.trainings.firstOrNull()

                // An empty training list leaves training null and resets trainingId to 0.
                this.trainingId = training?.id ?: 0
                updateContent()
            }, {
                loadingMutableLiveData.value = false
                checkError(it)
                // Resetting both ids makes the list show its empty state instead of a half-loaded
                // scheme.
                this.schemeId = 0
                this.trainingId = 0
                updateContent()
            }).addDisposable()
    }

    private fun saveSelectedTraining() {
        loadingMutableLiveData.value = true
        DataManager.saveSelectedTraining(this.trainingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                loadingMutableLiveData.value = false
                updateActionType()
            }, {
                loadingMutableLiveData.value = false
                checkError(it)
            }).addDisposable()
    }

    private fun updateContent() {
        updateIsCurrentTraining()
        updateActionType()
        updateListData()
    }

    private fun updateIsCurrentTraining() {
        val selectedTrainingId = PreferencesHelper.selectedTraining
        // A stored selection of 0 means nothing is selected, so a trainingId of 0 never counts as
        // current.
        isCurrentTrainingMutableLiveData.value = selectedTrainingId != 0 && trainingId == selectedTrainingId
    }

    private fun updateActionType() {
        // Checked in order: no training gives None; a training other than the stored selection
        // offers SelectTraining; the selected one gives None when opened from another setting,
        // otherwise StartRun, marked loading while audio files are LOADING.
        actionTypeMutableLiveData.value =
            if (training == null) {
                ActionType.None
            } else if (PreferencesHelper.selectedTraining != trainingId) {
                ActionType.SelectTraining
            } else if (openedFromOtherSetting) {
                ActionType.None
            } else {
                ActionType.StartRun(audioFilesStatus == AudioFilesStatus.Status.LOADING)
            }
    }

    private fun updateListData() {
        // With schemeId 0 both names are null and showEmpty is true; otherwise missing names
        // become "" and, without a subscription, the training is withheld and showNoSubscription
        // is set.
        listDataMutableLiveData.value = ListData(
            if (schemeId == 0) null else training?.name ?: "",
            if (schemeId == 0) null else schemeDetail?.scheme?.name ?: "",
            schemeId == 0,
            schemeId != 0 && !PreferencesHelper.userHasSubscription,
            if (schemeId != 0 && !PreferencesHelper.userHasSubscription) null else training
        )
    }

    /**
     * Requests the view acts on; Close and CloseFlow are both plain exits, while CloseWithResult
     * carries the chosen training back.
     */
    sealed class Navigation {
        class SchemeList(val selectedSchemeId: Int) : Navigation()
        class TrainingList(val schemeId: Int, val selectedTrainingId: Int) : Navigation()
        object Subscriptions : Navigation()
        object Close : Navigation()
        object CloseFlow : Navigation()
        class CloseWithResult(val training: TrainingPartialCurrentUser) : Navigation()
    }

    sealed class ActionType {
        object SelectTraining : ActionType()
        class StartRun(val isLoading : Boolean) : ActionType()
        object None : ActionType()
    }

    /**
     * Content for the settings list, built only by updateListData.
     */
    data class ListData(
        val trainingName: String?,
        val schemeName: String?,
        val showEmpty: Boolean,
        val showNoSubscription: Boolean,
        val training: TrainingPartialCurrentUser?
    )

    class Factory(
        private val trainingId: Int,
        private var schemeId: Int,
        private val openedFromOtherSetting: Boolean
    ) : ViewModelProvider.Factory {
        /**
         * The cast is unchecked because this view model is returned whatever class is requested.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return TrainingSettingsViewModel(trainingId, schemeId, openedFromOtherSetting) as T
        }
    }
}
