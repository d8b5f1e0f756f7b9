/*
 * Backs a coach-picker screen. On creation it loads coaches from DataManager off the main thread
 * and keeps only those whose audio package CoachAssetsHelper accepts. It preselects the stored
 * coach id and publishes the list grouped by unlocked status. Tapping a coach only changes the
 * in-memory selection and rebuilds the list. Confirming saves through DataManager only when the
 * choice differs from the stored id, then signals the screen to close; loading and errors go
 * through BaseViewModel's loadingMutableLiveData and checkError.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.settings.model.CoachListItem
import be.meltemex.start2run.utils.CoachAssetsHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SelectCoachViewModel(
    openedFromOtherSetting: Boolean
) : BaseViewModel() {

    /**
     * Builds the view model with the given flag whatever modelClass is requested, so the flag can
     * reach the constructor.
     */
    class Factory(
        private val openedFromOtherSetting: Boolean,
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T =
            SelectCoachViewModel(openedFromOtherSetting) as T
    }

    private var selectedCoach: Coach? = null

    private val coachesMutableLiveData = MutableLiveData<CoachesWrapper>()
    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val closeFlowMutableLiveData = SingleLiveEvent<Unit>()
    /**
     * The back button starts visible only when the screen was opened from another setting; nothing
     * here changes it afterwards.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)

    private var coaches: List<Coach> = emptyList()
    /**
     * Read once at construction and never refreshed in this instance, so it stays the id that was
     * stored when the screen opened.
     */
    private val defaultSelection: Int = PreferencesHelper.getCoachId()

    val coachesLiveData: LiveData<CoachesWrapper> get() = coachesMutableLiveData
    val closeScreenLiveData: LiveData<Unit> get() = closeScreenMutableLiveData
    val closeFlowLiveData: LiveData<Unit> get() = closeFlowMutableLiveData
    val backButtonVisibleLiveData: LiveData<Boolean> get() = backButtonVisibleMutableLiveData

    init {
        getCoaches()
    }

    fun onCoachSelected(coach: Coach) {
        selectedCoach = coach

        updateList()
    }

    fun onSelectClicked() {
        // With no selection (for example, when the stored id is not among the compatible coaches)
        // or a reselection of the stored coach, the screen just closes without calling
        // DataManager.
        if (selectedCoach != null && selectedCoach?.id != defaultSelection) {
            saveCoach()
        } else {
            closeScreenMutableLiveData.call()
        }
    }

    fun onCloseClicked() {
        AnalyticsHelper.onCoachClose()
        // This is a separate event from closeScreenLiveData, so observers can treat closing the
        // flow differently from going back.
        closeFlowMutableLiveData.call()
    }

    fun onBackClicked() {
        AnalyticsHelper.onCoachBack()
        closeScreenMutableLiveData.call()
    }

    private fun getCoaches() {
        loadingMutableLiveData.value = true

        addDisposable(
            DataManager.getCoaches()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { coaches ->
                        loadingMutableLiveData.value = false
                        this.coaches = coaches.filter {
                            CoachAssetsHelper.isCoachCompatibleWithApp(
                                it.audioPackageMinVersion,
                                )
                        }

                        // The selection is filled only when none exists, so a coach tapped before
                        // loading finished is not overwritten by the stored one.
                        if (selectedCoach == null) {
                            selectedCoach = this.coaches.find { it.id == defaultSelection }
                        }

                        updateList()
                    },
                    {
                        loadingMutableLiveData.value = false
                        checkError(it)
                    },
                ),
        )
    }

    /**
     * Unlocked ids are reread on every rebuild. For coaches A, B, C with B unlocked, this gives
     * my=[B], other=[A, C], all=[]. With nothing unlocked, it gives my=[], other=[], all=[A, B,
     * C], so the grouped lists and allCoaches are never filled together.
     */
    private fun updateList() {
        val userUnlockedCoachIds = PreferencesHelper.getUserUnlockedCoachIds()

        val myCoaches = coaches.filter { userUnlockedCoachIds.contains(it.id) }
        val otherCoaches = if (myCoaches.isEmpty()) emptyList() else coaches - myCoaches
        val allCoaches = if (myCoaches.isEmpty()) coaches else emptyList()

        coachesMutableLiveData.value = CoachesWrapper(
            myCoaches = myCoaches.map { CoachListItem(it, it == selectedCoach) },
            otherCoaches = otherCoaches.map { CoachListItem(it, it == selectedCoach) },
            allCoaches = allCoaches.map { CoachListItem(it, it == selectedCoach) },
        )
    }

    private fun saveCoach() {
        // Does nothing when no coach is selected.
        selectedCoach?.let { coach ->
            loadingMutableLiveData.value = true

            addDisposable(
                DataManager.updateCoach(coach)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            loadingMutableLiveData.value = false
                            // Closes only after a successful save; on failure the screen stays
                            // open and the error goes to checkError.
                            closeScreenMutableLiveData.call()
                        },
                        {
                            loadingMutableLiveData.value = false
                            checkError(it)
                        },
                    ),
            )
        }
    }

    /**
     * Which of these lists are filled is decided in updateList.
     */
    data class CoachesWrapper(
        val myCoaches: List<CoachListItem>,
        val otherCoaches: List<CoachListItem>,
        val allCoaches: List<CoachListItem>,
    )
}
