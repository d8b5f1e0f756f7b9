/*
 * Loads a scheme's trainings for a selection screen and turns each emitted scheme detail into
 * numbered period groups, marking the training whose id matches selectedTrainingId. Construction
 * starts the subscription in getSchemeDetail, whose results pass through updateList into
 * trainingCategoriesLiveData. Click handlers push navigation, options and message events to their
 * own LiveData. Clearing progress takes two steps: onClearProgressClicked asks for confirmation
 * through messageLiveData, and only onClearProgressConfirmed calls DataManager.
 */
package be.meltemex.start2run.ui.trainings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.ITraining
import be.meltemex.start2run.model.SchemeDetail
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.trainings.model.TrainingWrapper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TrainingSelectionViewModel(private val schemeId: Int, private val selectedTrainingId: Int) : BaseViewModel() {

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val closeScreenWithResultMutableLiveData = SingleLiveEvent<Int>()
    private val trainingCategoriesMutableLiveData = MutableLiveData<TrainingCategoryWrapper>()
    private val showOptionsMutableLiveData = SingleLiveEvent<Unit>()
    private val messageMutableLiveData = SingleLiveEvent<Message>()
    /**
     * Starts true so only the first list built after construction asks the view to scroll;
     * getSchemeDetail sets it false after that first successful update, so later emissions carry
     * scrollToActiveTraining false.
     */
    private var shouldScrollToSelectedTraining = true

    /**
     * Loading starts during construction, so schemeId must already be valid when the Factory
     * builds this view model.
     */
    init {
        getSchemeDetail()
    }

    val closeScreenLiveData: LiveData<Unit>
        get() = closeScreenMutableLiveData
    val closeScreenWithResultLiveData: LiveData<Int>
        get() = closeScreenWithResultMutableLiveData
    val trainingCategoriesLiveData: LiveData<TrainingCategoryWrapper>
        get() = trainingCategoriesMutableLiveData
    val showOptionsLiveData: LiveData<Unit>
        get() = showOptionsMutableLiveData
    val messageLiveData: LiveData<Message>
        get() = messageMutableLiveData

    fun onBackPressed() {
        closeScreenMutableLiveData.call()
    }

    fun onTrainingClicked(training: ITraining) {
        // The result is the tapped training's id, which need not equal selectedTrainingId.
        closeScreenWithResultMutableLiveData.value = training.id
    }

    fun onOptionsClicked() {
        showOptionsMutableLiveData.call()
    }

    fun onClearProgressClicked() {
        messageMutableLiveData.value = Message.ClearProgressConfirmation
    }

    fun onClearProgressConfirmed() {
        // The work runs on the io scheduler and reports back on the main thread, and a failure
        // clears the loading flag before going to checkError.
        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.clearSchemeProgress(schemeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // nothing to do on success
                    },
                    { error ->
                        loadingMutableLiveData.value = false
                        checkError(error = error)
                    }
                )
        )
    }

    private fun getSchemeDetail() {
        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.getSchemeDetailWithUpdates(schemeId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        loadingMutableLiveData.value = false
                        updateList(it)
                        // This is set only after updateList, so the first emission still reads it
                        // as true.
                        shouldScrollToSelectedTraining = false
                    },
                    {
                        loadingMutableLiveData.value = false
                        checkError(error = it)
                    }
                )
        )
    }

    private fun updateList(schemeDetail: SchemeDetail) {
        val periodHeader = ResourceProvider.getPeriodHeader(schemeDetail.scheme.periodType)

        // groupBy keeps periods in order of their first appearance in trainings, so headers are
        // numbered 1, 2, and so on in that order, not by the period value itself.
        val listData = schemeDetail
            .trainings
            .groupBy { it.period }
            .values
            .withIndex()
            .map {
                String.format("%s %s", periodHeader, it.index + 1) to it.value.map { training ->
                    TrainingWrapper(
                        training,
                        training.id == selectedTrainingId
                    )
                }
            }

        // calculate active training position
        val selectedTrainingIndex =
            listData.indexOfFirst { it.second.any { wrapper -> wrapper.training.id == selectedTrainingId } }

        // This turns the group and item position into a flat position where each group takes its
        // header plus its trainings. For example, with group sizes 3 and 2 and the selection
        // second in group two, the first group adds 3+1 = 4 and inner index 1 becomes 2, giving 6
        // (0 header, 1–3 trainings, 4 header, 5, 6). A selection at inner index 0 gives 4, the
        // header's position.
        val selectedItemIndex = if (selectedTrainingIndex != -1) {
            listData
                .take(selectedTrainingIndex)
                .sumBy {
                    it.second.count() + 1
                } +
                listData[selectedTrainingIndex].second.indexOfFirst { wrapper -> wrapper.training.id == selectedTrainingId }
                    .let { if (it == 0) it else it + 1 } // position within the period group, past the header except for the group's first training
        } else {
            -1
        }

        // Scrolling is requested only on the first update and only when the selected id was found.
        trainingCategoriesMutableLiveData.value =
            TrainingCategoryWrapper(listData, selectedItemIndex, shouldScrollToSelectedTraining && selectedItemIndex != -1)
    }

    /**
     * selectedItemIndex is -1 when no training matches selectedTrainingId.
     */
    class TrainingCategoryWrapper(
        val listData: List<Pair<String, List<TrainingWrapper>>>,
        val selectedItemIndex: Int,
        val scrollToActiveTraining: Boolean
    )

    class Factory(private val schemeId: Int, private val selectedTrainingId: Int) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // A new view model is returned for the stored ids whatever modelClass is requested.
            return TrainingSelectionViewModel(schemeId, selectedTrainingId) as T
        }
    }

    /**
     * onClearProgressConfirmed answers ClearProgressConfirmation.
     */
    sealed class Message {
        object ClearProgressConfirmation : Message()
    }
}
