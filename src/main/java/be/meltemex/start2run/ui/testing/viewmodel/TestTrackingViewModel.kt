/*
 * Runs a sample outdoor training for testing and exposes its live progress to the UI. At
 * construction it registers a ready listener on the injected TrainingSessionHelper and then starts
 * a built-in training. When the helper reports ready, the state, segment and session streams are
 * subscribed, and each emission is posted into the matching LiveData field. Factory builds the
 * view model with the helper it was given.
 */
package be.meltemex.start2run.ui.testing.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.model.TrainingState
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.TrainingSessionHelper

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TestTrackingViewModel(
        val trainingSessionHelper: TrainingSessionHelper
) : BaseViewModel() {

    /**
     * Holds the latest TrainingState from the helper's state stream and is updated only after the
     * ready callback has fired.
     */
    val stateMutableLiveData = MutableLiveData<TrainingState>()
    val segmentMutableLiveData = MutableLiveData<Segment>()
    val sessionMutableLiveData = MutableLiveData<TrainingSession>()

    /**
     * The listener is set before startTraining so it is already in place when the training is
     * started; the last two callback arguments are ignored.
     */
    init {
        trainingSessionHelper.setLocationServiceReadyListener { stateObservable, segmentObservable, locationDataObservable, _, _ ->
            onLocationServiceReady(stateObservable, segmentObservable, locationDataObservable)
        }
        trainingSessionHelper.startTraining(createTraining(), TrainingSessionType.OUTDOOR, null)

    }

    private fun onLocationServiceReady(stateObservable: Flowable<TrainingState>,
                                       segmentObservable: Flowable<Segment>,
                                       locationDataObservable: Flowable<TrainingSession>) {
        // Each stream is subscribed on the computation scheduler and observed on the main thread,
        // and its Disposable is handed to addDisposable from BaseViewModel. The empty error
        // handler means an error ends that stream without touching its LiveData.
        addDisposable(locationDataObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ sessionMutableLiveData.postValue(it) }, {}))

        addDisposable(stateObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ stateMutableLiveData.postValue(it) }, {}))

        addDisposable(segmentObservable
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ segmentMutableLiveData.postValue(it) }, {}))
    }


    /**
     * Builds a fixed training with 11 segments (indices 0 to 10), each limited by TIME; even
     * indices are WALKING and odd ones JOGGING, so 6 walking and 5 jogging segments alternate,
     * starting and ending with walking.
     */
    private fun createTraining(): ITrainingCurrentUser = TrainingPartialCurrentUser(
            1, "Les 2", "Blabla", 0, LimitType.NONE,
            0, LimitType.TIME, 1200, 0,
            "https://media-host.example/media/sample_audio.m4a",
            0, 0, (0..10).map { Segment(it, "core", LimitType.TIME, 60, if (it % 2 == 0) IntensityLevel.WALKING else IntensityLevel.JOGGING, 0 ) })


    class Factory(
            private val trainingSessionHelper: TrainingSessionHelper
    ) : ViewModelProvider.Factory {

        // Ignores modelClass and always returns a TestTrackingViewModel, so the unchecked cast
        // holds only when that class is requested.
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return TestTrackingViewModel(
                    trainingSessionHelper
            ) as T
        }
    }
}
