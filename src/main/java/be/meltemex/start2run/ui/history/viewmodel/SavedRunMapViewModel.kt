/*
 * The load starts in init, so it runs once per view model and the result survives a configuration
 * change; the screen only observes. Progress goes through the base class's loading LiveData,
 * cleared on success and on failure, and a failure is handed to checkError.
 */
package be.meltemex.start2run.ui.history.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.RunSessionMapData
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The full-screen map of a saved run: loads the run's trace with its heart rate trace, which colours it by zone.
 */
class SavedRunMapViewModel(
        private val runSessionId: Int
) : BaseViewModel() {

    /**
     * Fired by onCloseClicked through call(); it carries no value.
     */
    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val runSessionWayPointsMutableLiveData = MutableLiveData<RunSessionMapData>()

    val closeScreenLiveData: LiveData<Unit>
        get() = closeScreenMutableLiveData

    val runSessionWayPointsLiveData: LiveData<RunSessionMapData>
        get() = runSessionWayPointsMutableLiveData

    /**
     * Runs from the constructor, after runSessionId has been set from the factory.
     */
    init {
        getRunSessionWayPoints()
    }

    fun onCloseClicked() {
        closeScreenMutableLiveData.call()
    }

    /**
     * The query runs on an io thread and the result is set on the main thread, where LiveData
     * values may be set directly; the subscription goes to addDisposable.
     */
    private fun getRunSessionWayPoints() {
        loadingMutableLiveData.value = true
        addDisposable(DataManager
                .getRunSessionMapData(runSessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    runSessionWayPointsMutableLiveData.value = it
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    /**
     * Needed because the view model takes the run session id in its constructor, which the default
     * factory cannot pass.
     */
    class Factory(
            private val runSessionId: Int
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SavedRunMapViewModel(runSessionId) as T
        }
    }
}
