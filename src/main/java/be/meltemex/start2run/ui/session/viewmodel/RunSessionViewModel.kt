/*
 * Drives the run screen from the training service. It loads the training, cached first and fetched
 * otherwise, and starts it through TrainingSessionHelper. When the service is ready, it subscribes
 * to the service's state, segment, session, connection and reconnect streams and turns their
 * values into LiveData. trainingState and trainingSession keep the latest reports. updateActions
 * derives every button from them and from the save and distance flags after each change. When the
 * distance cannot be measured, a dialog asks for it. Once stopped, the run is found in the local
 * cache by its start time, saved, and its medals shown one by one.
 */
package be.meltemex.start2run.ui.session.viewmodel

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.R
import be.meltemex.start2run.api.ApiManager
import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.extensions.formatDistance
import be.meltemex.start2run.extensions.formatKilometerPerHour
import be.meltemex.start2run.extensions.formatOneDecimal
import be.meltemex.start2run.model.ChatMessage
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.IRunSession
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.model.MedalPartial
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingSessionConnectionState
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.model.TrainingState
import be.meltemex.start2run.service.DefaultTrainingSessionService
import be.meltemex.start2run.service.model.gps.GPSStatus
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.home.model.HeartRateMonitorConnectData
import be.meltemex.start2run.ui.session.model.HeartRateStatus
import be.meltemex.start2run.ui.session.model.RunSessionDoneData
import be.meltemex.start2run.utils.BluetoothDeviceHelper
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.TrainingSessionHelper
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.bluetooth.BluetoothConnector
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.AwardView

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * The run screen: it starts the run of a training (a free run for training id 0) in the run engine, shows what the
 * engine reports, and saves, shares or deletes the run once it is over.
 */
class RunSessionViewModel(
    private val trainingSessionHelper: TrainingSessionHelper,
    private val trainingId: Int,
    private val trainingType: TrainingSessionType,
    private val deviceAddress: String?,
    private val heartRateDeviceConnectionHelper: HeartRateDeviceConnectionHelper
) : BaseViewModel(), HeartRateDeviceConnectionHelper.ConnectionListener {

    /**
     * The mode of the coach area, derived from the training state in onTrainingStateChanged.
     */
    enum class CoachState {
        SEARCHING_LOCATION,
        INTRO,
        COUNTDOWN,
        RUNNING,
        FEEDBACK
    }

    /**
     * secondsLeft counts down to 0 while progress rises from 0 to 1.
     */
    data class Countdown(val secondsLeft: Int, val progress: Float)

    /**
     * isFreeRun is true for a run without segments. The intensity level is that of the active
     * segment, or of the next one between segments.
     */
    data class SegmentType(val isFreeRun: Boolean, val intensityLevel: IntensityLevel?)

    data class SegmentProgress(val timePassed: String, val progress: Float)

    /**
     * The distance dialog's texts, a prefilled input, and whether the runner may dismiss it.
     */
    data class DistanceInputState(
        val title: String,
        val message: String,
        val defaultInput: String?,
        val canCancel: Boolean
    )

    /**
     * The icon, icon color, text color and label of the GPS or treadmill indicator. NONE has no
     * icon or label and is used indoors.
     */
    enum class GpsStatus(
        @DrawableRes val iconRes: Int?,
        @ColorRes val iconColorRes: Int?,
        @ColorRes val textColorRes: Int,
        @StringRes val nameRes: Int?
    ) {
        NONE(null, null, R.color.text_gray, null),
        NO_SIGNAL(R.drawable.ic_gps, R.color.text_red, R.color.text_red, R.string.runSession_gps_noSignal),
        WEAK(R.drawable.ic_gps, R.color.text_red, R.color.text_gray, R.string.runSession_gps_weak),
        MEDIUM(R.drawable.ic_gps, R.color.text_blue, R.color.text_gray, R.string.runSession_gps_medium),
        GOOD(R.drawable.ic_gps, R.color.general_primary, R.color.text_gray, R.string.runSession_gps_good),
        TREADMILL_NOT_CONNECTED(R.drawable.ic_treadmill, R.color.text_red, R.color.text_red, R.string.runSession_treadmill_notConnected),
        TREADMILL_CONNECTING(R.drawable.ic_treadmill, R.color.text_gray, R.color.text_gray, R.string.runSession_treadmill_connecting),
        TREADMILL_CONNECTED(R.drawable.ic_treadmill, R.color.general_primary, R.color.text_gray, R.string.runSession_treadmill_connected)
    }

    enum class Error {
        SAVE
    }

    sealed class Navigation {
        object HeartRateMonitorSettings : Navigation()
        /**
         * Carries the saved run with its way points, so the share screen can draw its route.
         */
        class Share(val runSession: IRunSession, val wayPoints: List<LatLng>) : Navigation()
    }

    // Why the runner is asked for the distance
    private enum class DistanceInputReason {
        /**
         * COMPLETED is used when the training ended by itself. Its dialog cannot be canceled,
         * because saving waits for the distance.
         */
        COMPLETED,
        MARKED_AS_READY,
        STOPPED
    }

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val coachStateMutableLiveData = MutableLiveData<CoachState>()
    private val countDownMutableLiveData = MutableLiveData<Countdown>()
    /**
     * Cancel is available before the service reports any state.
     */
    private val canCancelMutableLiveData = MutableLiveData<Boolean>(true)
    private val canPauseMutableLiveData = MutableLiveData<Boolean>(false)
    private val canResumeMutableLiveData = MutableLiveData<Boolean>(false)
    private val canStopMutableLiveData = MutableLiveData<Boolean>(false)
    private val canMarkAsReadyMutableLiveData = MutableLiveData<Boolean>(false)
    private val canSaveMutableLiveData = MutableLiveData<Boolean>(false)
    private val canDeleteMutableLiveData = MutableLiveData<Boolean>(false)
    private val canShareMutableLiveData = MutableLiveData<Boolean>(false)
    private val canCloseMutableLiveData = MutableLiveData<Boolean>(false)
    private val pausedMutableLiveData = MutableLiveData<Boolean>(false)
    private val intensityLevelMutableLiveData = MutableLiveData<SegmentType>()
    private val segmentsMutableLiveData = MutableLiveData<List<Segment>>()
    private val activeSegmentIndexMutableLiveData = MutableLiveData<Int>()
    private val segmentProgressMutableLiveData = MutableLiveData<SegmentProgress>()
    private val speedMutableLiveData = MutableLiveData<String?>()
    private val timeMutableLiveData = MutableLiveData<String>()
    private val distanceMutableLiveData = MutableLiveData<String?>()
    /**
     * Starts as not done, with no heart rate figures.
     */
    private val doneMutableLiveData = MutableLiveData<RunSessionDoneData>(RunSessionDoneData(false, null, null))
    private val showStopConfirmationMutableLiveData = SingleLiveEvent<Unit>()
    private val showDeleteConfirmationMutableLiveData = SingleLiveEvent<Unit>()
    private val showCloseConfirmationMutableLiveData = SingleLiveEvent<Unit>()
    private val saveLoadingMutableLiveData = MutableLiveData<Boolean>(false)
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    /**
     * A value shows an award and null hides it, until showNextAward runs.
     */
    private val awardMutableLiveData = MutableLiveData<AwardView.MedalData?>(null)
    private val mutedMutableLiveData = MutableLiveData<Boolean>()
    private val showPlaylistMutableLiveData = SingleLiveEvent<Unit>()
    private val chatMessageMutableLiveData = MutableLiveData<String>()
    private val showChatMutableLiveData = SingleLiveEvent<Unit>()
    private val gpsStatusMutableLiveData = MutableLiveData<GpsStatus>(GpsStatus.NONE)
    private val showDistanceInputMutableLiveData = SingleLiveEvent<DistanceInputState>()
    private val distanceInputSpeedMutableLiveData = MutableLiveData<String?>()
    private val coachAvatarMutableLiveData = MutableLiveData<String?>()
    private val coachNameMutableLiveData = MutableLiveData<String?>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val heartRateMonitorConnectionStateMutableLiveData = MutableLiveData<HeartRateMonitorConnectData>()
    private val heartRateMutableLiveData = MutableLiveData<Int>()
    private val heartRateStatusMutableLiveData = MutableLiveData<HeartRateStatus>(HeartRateStatus.NORMAL)

    val closeScreenLiveData: LiveData<Unit> get() = closeScreenMutableLiveData
    val coachStateLiveData: LiveData<CoachState> get() = coachStateMutableLiveData
    val countDownLiveData: LiveData<Countdown> get() = countDownMutableLiveData
    val canCancelLiveData: LiveData<Boolean> get() = canCancelMutableLiveData
    val canPauseLiveData: LiveData<Boolean> get() = canPauseMutableLiveData
    val canResumeLiveData: LiveData<Boolean> get() = canResumeMutableLiveData
    val canStopLiveData: LiveData<Boolean> get() = canStopMutableLiveData
    val canMarkAsReadyLiveData: LiveData<Boolean> get() = canMarkAsReadyMutableLiveData
    val canSaveLiveData: LiveData<Boolean> get() = canSaveMutableLiveData
    val canDeleteLiveData: LiveData<Boolean> get() = canDeleteMutableLiveData
    val canShareLiveData: LiveData<Boolean> get() = canShareMutableLiveData
    val canCloseLiveData: LiveData<Boolean> get() = canCloseMutableLiveData
    val pausedLiveData: LiveData<Boolean> get() = pausedMutableLiveData
    val intensityLevelLiveData: LiveData<SegmentType> get() = intensityLevelMutableLiveData
    val segmentsLiveData: LiveData<List<Segment>> get() = segmentsMutableLiveData
    val activeSegmentIndexLiveData: LiveData<Int> get() = activeSegmentIndexMutableLiveData
    val segmentProgressLiveData: LiveData<SegmentProgress> get() = segmentProgressMutableLiveData
    val speedLiveData: LiveData<String?> get() = speedMutableLiveData
    val timeLiveData: LiveData<String> get() = timeMutableLiveData
    val distanceLiveData: LiveData<String?> get() = distanceMutableLiveData
    val doneLiveData: LiveData<RunSessionDoneData> get() = doneMutableLiveData
    val showStopConfirmationLiveData: LiveData<Unit> get() = showStopConfirmationMutableLiveData
    val showDeleteConfirmationLiveData: LiveData<Unit> get() = showDeleteConfirmationMutableLiveData
    val showCloseConfirmationLiveData: LiveData<Unit> get() = showCloseConfirmationMutableLiveData
    val saveLoadingLiveData: LiveData<Boolean> get() = saveLoadingMutableLiveData
    val errorLiveData: LiveData<Error> get() = errorMutableLiveData
    val awardLiveData: LiveData<AwardView.MedalData?> get() = awardMutableLiveData
    val mutedLiveData: LiveData<Boolean> get() = mutedMutableLiveData
    val showPlaylistLiveData: LiveData<Unit> get() = showPlaylistMutableLiveData
    val chatMessageLiveData: LiveData<String> get() = chatMessageMutableLiveData
    val showChatLiveData: LiveData<Unit> get() = showChatMutableLiveData
    val gpsStatusLiveData: LiveData<GpsStatus> get() = gpsStatusMutableLiveData
    val showDistanceInputLiveData: LiveData<DistanceInputState> get() = showDistanceInputMutableLiveData
    val distanceInputSpeedLiveData: LiveData<String?> get() = distanceInputSpeedMutableLiveData
    val coachAvatarLiveData: LiveData<String?> get() = coachAvatarMutableLiveData
    val coachNameLiveData: LiveData<String?> get() = coachNameMutableLiveData
    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData
    val heartRateMonitorConnectionStateLiveData: LiveData<HeartRateMonitorConnectData> get() = heartRateMonitorConnectionStateMutableLiveData
    val heartRateLiveData: LiveData<Int> get() = heartRateMutableLiveData
    val heartRateStatusLiveData: LiveData<HeartRateStatus> get() = heartRateStatusMutableLiveData

    /**
     * Null until the service first reports. Every check treats null like a state before the start.
     */
    private var trainingState: TrainingState? = null
    private var trainingSession: TrainingSession? = null
    /**
     * Only the countdown is held here, so each new countdown can dispose the previous timer.
     */
    private var countdownDisposable: Disposable? = null

    /**
     * The raw text of the distance dialog, reset each time the dialog opens.
     */
    private var distanceInput: String? = null
    /**
     * Non-null only while a distance question is open. onDistanceEntered and
     * onDistanceInputCanceled do nothing without it.
     */
    private var distanceInputReason: DistanceInputReason? = null
    /**
     * Once set, the distance is shown even though the session cannot measure it, and saving is no
     * longer blocked.
     */
    private var isDistanceEntered = false

    /**
     * Set only after a successful save. It enables sharing and disables saving, deleting and the
     * close confirmation.
     */
    private var savedRunSession: IRunSession? = null
    private var wayPoints: List<LatLng> = emptyList()
    /**
     * The medals earned by the saved run, shown in order, one per close.
     */
    private val awardsToShow = mutableListOf<MedalPartial>()

    init {
        // The screen shows muted when spoken instructions are disabled in the preferences.
        mutedMutableLiveData.value = !PreferencesHelper.getTrainingInstructionsEnabled()
        coachNameMutableLiveData.value = PreferencesHelper.getCoachName()
        loadCoach()

        heartRateDeviceConnectionHelper.addConnectionListener(this)
        // The current state is read once here, because the listener only reports later changes.
        heartRateMonitorConnectionStateMutableLiveData.value = HeartRateMonitorConnectData(
            heartRateDeviceConnectionHelper.getIsConnecting(),
            heartRateDeviceConnectionHelper.getIsConnected()
        )
        // Reconnects the last used monitor unless a connection is already up or on its way.
        connectToLastHeartRateMonitor()

        // When the service is ready, it hands over its streams, and onTrainingServiceReady
        // subscribes to them.
        trainingSessionHelper.setLocationServiceReadyListener { state, segment, session, connectionState, unableToReconnect ->
            onTrainingServiceReady(state, segment, session, connectionState, unableToReconnect)
        }
        startTraining()
    }

    override fun onCleared() {
        super.onCleared()
        // The countdown timer is not among the base's disposables, so it is disposed here.
        countdownDisposable?.dispose()
        heartRateDeviceConnectionHelper.removeConnectionListener(this)
        // A run that is going on goes on in its service; the screen of its notification shows it again
        if (trainingState == null || trainingState == TrainingState.STOPPED || trainingState in STATES_BEFORE_START) {
            trainingSessionHelper.stopConnection()
        }
    }

    /* ************************************* actions ************************************* */

    fun onBackClicked() {
        // Back cancels before the start, closes after the stop, and otherwise asks to stop.
        when (trainingState) {
            null, in STATES_BEFORE_START -> onCancelClicked()
            TrainingState.STOPPED -> onCloseClicked()
            else -> onStopClicked()
        }
    }

    fun onCancelClicked() {
        AnalyticsHelper.onCancelSession()
        // Cancels in the service and closes without asking.
        trainingSessionHelper.cancelTraining()
        closeScreenMutableLiveData.call()
    }

    fun onPauseClicked() {
        trainingSessionHelper.pauseTraining()
    }

    fun onResumeClicked() {
        trainingSessionHelper.resumeTraining()
    }

    fun onStopClicked() {
        AnalyticsHelper.onSessionFinishTapped()
        // Only asks. The run stops in onConfirmStopClicked.
        showStopConfirmationMutableLiveData.call()
    }

    fun onConfirmStopClicked() {
        // When the distance cannot be measured, the service enters its distance state and the
        // runner is asked first instead of stopping at once. With no session yet, the comparison
        // is false and the training stops directly.
        if (trainingSession?.isDistanceKnown() == false) {
            trainingSessionHelper.startUpdateDistanceState()
            showDistanceInput(DistanceInputReason.STOPPED)
        } else {
            trainingSessionHelper.stopTraining()
        }
    }

    /**
     * The runner ran the distance of the segment (indoors, where it is not measured)
     */
    fun onReadyClicked() {
        // The service enters its distance state before the question, and leaves it if the runner
        // cancels.
        trainingSessionHelper.startUpdateDistanceState()
        showDistanceInput(DistanceInputReason.MARKED_AS_READY)
    }

    fun onDistanceInputChanged(input: String) {
        distanceInput = input
        val meters = parseDistanceInput(input)
        // Without a session the time is 0, so no speed is shown.
        val seconds = trainingSession?.calculateEffectiveTime() ?: 0
        // For example, "5,2" gives 5200 m. Over 1560 effective seconds that is 3.33 meters per
        // second, the value handed to formatKilometerPerHour. An unparsable input or no time shows
        // no speed.
        distanceInputSpeedMutableLiveData.value = if (meters != null && seconds > 0) {
            (meters.toFloat() / seconds).formatKilometerPerHour()
        } else {
            null
        }
    }

    fun onDistanceEntered() {
        // A confirmation with no open question is ignored.
        val reason = distanceInputReason ?: return
        val meters = parseDistanceInput(distanceInput)
        // An empty, unreadable or non-positive input opens the same question again, with its input
        // reset.
        if (meters == null) {
            // Without a distance the question stays
            showDistanceInput(reason)
            return
        }

        // Cleared before the update, so a cancel that arrives afterwards does nothing.
        distanceInputReason = null
        isDistanceEntered = true
        trainingSessionHelper.updateTrainingDistance(meters)
        // Saving may become available now that a distance is entered.
        updateActions()
    }

    fun onDistanceInputCanceled() {
        // Only an open question can be canceled. The service then leaves its distance state and
        // the run goes on.
        if (distanceInputReason == null) return
        distanceInputReason = null
        trainingSessionHelper.cancelUpdateDistanceState()
    }

    fun onSaveClicked() {
        AnalyticsHelper.onSessionCompleteSave()
        saveRunSession()
    }

    fun onRetrySaveClicked() {
        saveRunSession()
    }

    /**
     * The run stays on the device: it is saved with the next sync
     */
    fun onSaveLaterClicked() {
        closeScreen()
    }

    fun onDeleteClicked() {
        AnalyticsHelper.onSessionDeleteTapped()
        showDeleteConfirmationMutableLiveData.call()
    }

    fun onConfirmDeletionClicked() {
        // Without a session there is nothing to delete, so the screen just closes.
        val session = trainingSession ?: return closeScreen()
        // The cached run is found by its start time, the same key saveRunSession uses. On failure
        // the screen stays open.
        DataManager.deleteRunSessionFromCache(session.startTime)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                AnalyticsHelper.onSessionRemove()
                closeScreen()
            }, { error ->
                checkError(error)
            }).disposeOnCleared()
    }

    fun onShareClicked() {
        val runSession = savedRunSession ?: return
        navigationMutableLiveData.value = Navigation.Share(runSession, wayPoints)
    }

    fun onCloseClicked() {
        // Asks first only for an unsaved run that recorded events. An empty or saved run closes at
        // once.
        if (savedRunSession == null && trainingSession?.events?.isNotEmpty() == true) {
            showCloseConfirmationMutableLiveData.call()
        } else {
            AnalyticsHelper.onSessionCompleteClose()
            closeScreen()
        }
    }

    /**
     * The run was not saved: it stays on the device and is saved with the next sync
     */
    fun onConfirmCloseClicked() {
        AnalyticsHelper.onSessionCompleteClose()
        closeScreen()
    }

    fun onAudioClicked() {
        // The preference is the source of truth, and muted is its inverse.
        val enabled = !PreferencesHelper.getTrainingInstructionsEnabled()
        PreferencesHelper.saveTrainingInstructionsEnabled(enabled)
        mutedMutableLiveData.value = !enabled
    }

    fun onMusicClicked() {
        AnalyticsHelper.onMusicTapped()
        showPlaylistMutableLiveData.call()
    }

    fun onCoachClicked() {
        // The chat opens only after the run, in the feedback state.
        if (coachStateMutableLiveData.value == CoachState.FEEDBACK) {
            AnalyticsHelper.onCoachChatTapped()
            showChatMutableLiveData.call()
        }
    }

    fun onCloseAwardClicked() {
        AnalyticsHelper.onMedalClose()
        // Closing one award shows the next, or hides the award when none is left.
        showNextAward()
    }

    fun onHeartRateClicked() {
        AnalyticsHelper.onHeartRateMonitorsTapped()
        navigationMutableLiveData.value = Navigation.HeartRateMonitorSettings
    }

    /* ************************************* the run ************************************* */

    private fun startTraining() {
        // Training id 0 starts a free run without loading anything.
        if (trainingId == 0) {
            onTrainingLoaded(null)
            return
        }

        // The training was kept on the device before the run; it is fetched when it was not
        DataManager.getCachedTraining(trainingId)
            .map<ITrainingCurrentUser> { it }
            .switchIfEmpty(Single.defer { DataManager.getTraining(trainingId).map<ITrainingCurrentUser> { it } })
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ training ->
                onTrainingLoaded(training)
            }, { error ->
                checkError(error)
                // A training that cannot be loaded closes the screen. Nothing has been started in
                // the service at that point.
                closeScreenMutableLiveData.call()
            }).disposeOnCleared()
    }

    private fun onTrainingLoaded(training: ITrainingCurrentUser?) {
        // Before the first session report, the bar shows the training's segments with the first
        // one active.
        segmentsMutableLiveData.value = training?.segments.orEmpty()
        activeSegmentIndexMutableLiveData.value = 0
        // A run without segments shows as a free run. Otherwise the first segment's intensity is
        // shown until the session reports.
        intensityLevelMutableLiveData.value = SegmentType(
            training?.segments.isNullOrEmpty(),
            training?.segments?.firstOrNull()?.intensityLevel
        )
        // The device address is passed on with the training type. The training is null for a free
        // run.
        trainingSessionHelper.startTraining(training, trainingType, deviceAddress)
    }

    private fun onTrainingServiceReady(
        stateObservable: Flowable<TrainingState>,
        segmentObservable: Flowable<Segment>,
        sessionObservable: Flowable<TrainingSession>,
        connectionStateObservable: Flowable<TrainingSessionConnectionState>,
        unableToReconnectObservable: Flowable<Boolean>
    ) {
        // Each stream is observed on the main thread. An error is logged and ends only that
        // stream.
        sessionObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onTrainingSessionChanged(it) }, { LoggingUtils.logErrorIfRelevant(it) })
            .disposeOnCleared()
        stateObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onTrainingStateChanged(it) }, { LoggingUtils.logErrorIfRelevant(it) })
            .disposeOnCleared()
        // Segment changes carry nothing used here. They replay the last session so the segment
        // views refresh, and they do nothing before a first session.
        segmentObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ trainingSession?.let { session -> onTrainingSessionChanged(session) } }, { LoggingUtils.logErrorIfRelevant(it) })
            .disposeOnCleared()
        connectionStateObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onConnectionStateChanged(it) }, { LoggingUtils.logErrorIfRelevant(it) })
            .disposeOnCleared()
        // Any value on this stream pauses the run.
        unableToReconnectObservable
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ trainingSessionHelper.pauseTraining() }, { LoggingUtils.logErrorIfRelevant(it) })
            .disposeOnCleared()
    }

    private fun onTrainingStateChanged(state: TrainingState) {
        // The previous state is kept so the countdown and the stop are acted on only when they
        // begin.
        val previousState = trainingState
        trainingState = state

        coachStateMutableLiveData.value = when (state) {
            TrainingState.NO_GPS -> CoachState.SEARCHING_LOCATION
            // Every state not named here, such as started, paused or updating the distance, shows
            // the running coach.
            TrainingState.STARTING, TrainingState.READY, TrainingState.PREPARE -> CoachState.INTRO
            TrainingState.COUNTDOWN -> CoachState.COUNTDOWN
            TrainingState.STOPPED -> CoachState.FEEDBACK
            else -> CoachState.RUNNING
        }
        // The run also counts as paused while a distance is entered during a pause.
        pausedMutableLiveData.value = state == TrainingState.PAUSED || state == TrainingState.UPDATING_DISTANCE_WHILE_PAUSED

        // Repeated COUNTDOWN reports do not restart the timer. Any other state stops it.
        if (state == TrainingState.COUNTDOWN && previousState != TrainingState.COUNTDOWN) {
            startCountdown()
        } else if (state != TrainingState.COUNTDOWN) {
            countdownDisposable?.dispose()
        }

        // The stop is handled once, on the change into STOPPED.
        if (state == TrainingState.STOPPED && previousState != TrainingState.STOPPED) {
            onTrainingStopped()
        }
        // Whether the run is done depends on the state, so it is recomputed here and not only on
        // session changes.
        trainingSession?.let { updateDone(it) }
        updateActions()
    }

    private fun onTrainingSessionChanged(session: TrainingSession) {
        trainingSession = session

        // The effective time is shown with the formatter's second argument set to true. Segment
        // times use false.
        timeMutableLiveData.value = DateTimeUtil.formatElapsedTime(session.calculateEffectiveTime().toLong(), true)
        // An entered distance is shown as well, though the session cannot measure it.
        distanceMutableLiveData.value = if (session.isDistanceKnown() || isDistanceEntered) {
            session.distance.toInt().formatDistance()
        } else {
            null
        }
        // Speed appears only when the distance is measured. An entered distance gives no live
        // speed.
        speedMutableLiveData.value = if (session.isDistanceKnown()) session.currentSpeed.formatKilometerPerHour() else null

        val segment = session.activeSegment
        // Between segments, the next segment's intensity is shown.
        intensityLevelMutableLiveData.value = SegmentType(
            session.isFreeTraining(),
            (segment ?: session.nextSegment)?.intensityLevel
        )
        // A negative index is shown as the first segment.
        activeSegmentIndexMutableLiveData.value = session.activeSegmentIndex.coerceAtLeast(0)
        segmentProgressMutableLiveData.value = if (segment != null) {
            // For example, a 60 s time limit with 45000 ms run gives 45000 / 60000 = 0.75. A 400 m
            // limit with 100 m covered gives 0.25. Values are capped at 1.
            val progress = when (segment.limitType) {
                LimitType.TIME -> session.activeSegmentEffectiveTimeMillis / (segment.limit * 1000f)
                // Without a measured distance, a distance segment shows no progress, and the
                // runner marks it as ready instead.
                LimitType.DISTANCE -> if (session.isDistanceKnown()) session.activeSegmentActualValue / segment.limit.toFloat() else 0f
                LimitType.NONE -> 0f
            }
            SegmentProgress(
                DateTimeUtil.formatElapsedTime(session.activeSegmentEffectiveTime.toLong(), false),
                min(1f, progress)
            )
        } else {
            // Between segments, or in a free run, the progress is cleared.
            SegmentProgress("", 0f)
        }

        // Each session report refreshes the done data, the heart rate status and the buttons.
        updateDone(session)
        updateHeartRateStatus()
        updateActions()
    }

    private fun onConnectionStateChanged(connectionState: TrainingSessionConnectionState) {
        // FIRST_FIX counts as no signal, HIGH and HIGHEST share GOOD, and indoors shows no
        // indicator.
        gpsStatusMutableLiveData.value = when (connectionState) {
            is TrainingSessionConnectionState.Gps -> when (connectionState.state) {
                GPSStatus.NO_SIGNAL, GPSStatus.FIRST_FIX -> GpsStatus.NO_SIGNAL
                GPSStatus.LOW_QUALITY -> GpsStatus.WEAK
                GPSStatus.MEDIUM_QUALITY -> GpsStatus.MEDIUM
                GPSStatus.HIGH_QUALITY, GPSStatus.HIGHEST_QUALITY -> GpsStatus.GOOD
            }
            is TrainingSessionConnectionState.Treadmill -> when (connectionState.state) {
                BluetoothDeviceHelper.ConnectionState.NOT_CONNECTED -> GpsStatus.TREADMILL_NOT_CONNECTED
                BluetoothDeviceHelper.ConnectionState.CONNECTING -> GpsStatus.TREADMILL_CONNECTING
                BluetoothDeviceHelper.ConnectionState.CONNECTED -> GpsStatus.TREADMILL_CONNECTED
            }
            TrainingSessionConnectionState.Indoor -> GpsStatus.NONE
        }
    }

    private fun startCountdown() {
        val seconds = DefaultTrainingSessionService.COUNTDOWN_SECONDS
        // The full count is shown at once, because the first tick only comes after one second.
        countDownMutableLiveData.value = Countdown(seconds.toInt(), 0f)
        countdownDisposable?.dispose()
        // intervalRange emits 1 up to seconds, one second apart. With 3 seconds, the ticks give
        // (2, 0.33), (1, 0.67) and (0, 1.0). The timer runs off the main thread, hence observeOn.
        countdownDisposable = Observable.intervalRange(1, seconds, 1, 1, TimeUnit.SECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ passed ->
                countDownMutableLiveData.value = Countdown((seconds - passed).toInt(), passed.toFloat() / seconds)
            }, { LoggingUtils.logErrorIfRelevant(it) })
    }

    private fun onTrainingStopped() {
        val session = trainingSession
        // The question opens only when the distance is neither measured nor entered, and no
        // question is already open, as after a stop confirmed through the dialog.
        if (session != null && !session.isDistanceKnown() && !isDistanceEntered && distanceInputReason == null) {
            // The training ended by itself: the distance is asked before the run can be saved
            showDistanceInput(DistanceInputReason.COMPLETED)
        }

        // Only the last coach message of the reply is shown. A failure is logged and leaves the
        // chat text as it was.
        ApiManager.sendEndRunChat()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ messages ->
                messages.lastOrNull { it.type == ChatMessage.TYPE_COACH }?.let { chatMessageMutableLiveData.value = it.message }
            }, { LoggingUtils.logErrorIfRelevant(it) })
            .disposeOnCleared()
    }

    private fun showDistanceInput(reason: DistanceInputReason) {
        // Setting the reason marks the question as open, and resetting the input drops text from
        // an earlier dialog.
        distanceInputReason = reason
        distanceInput = null
        val session = trainingSession
        val training = session?.training

        val title = when (reason) {
            DistanceInputReason.COMPLETED -> ResourceProvider.getRunSessionDistanceTitleCompleted()
            DistanceInputReason.MARKED_AS_READY -> ResourceProvider.getRunSessionDistanceTitleMightBeCompleted()
            DistanceInputReason.STOPPED -> ResourceProvider.getRunSessionDistanceTitleNotCompleted()
        }
        // The distance of the training's distance segments, as a hint
        val trainingDistance = training?.totalDistanceOfSegments?.takeIf { it > 0 }
        // The message is the general text, plus an indication line when the training's segments
        // give a distance, joined by a newline.
        val message = listOfNotNull(
            ResourceProvider.getRunSessionDistanceMessage(),
            trainingDistance?.let { ResourceProvider.getRunSessionDistanceMessageIndication(it.formatDistance()) }
        ).joinToString("\n")
        // Only a segment marked as ready gets the training distance prefilled, in kilometers with
        // one decimal. For example, 2500 m gives 2.5.
        val defaultInput = if (reason == DistanceInputReason.MARKED_AS_READY) {
            trainingDistance?.let { (it / 1000f).formatOneDecimal() }
        } else {
            null
        }

        // The prefill goes through the same handler as typing, so its speed preview appears at
        // once.
        defaultInput?.let { onDistanceInputChanged(it) }
        // The COMPLETED question cannot be canceled.
        showDistanceInputMutableLiveData.value = DistanceInputState(title, message, defaultInput, reason != DistanceInputReason.COMPLETED)
    }

    private fun saveRunSession() {
        val session = trainingSession ?: return
        // A second tap while saving is ignored.
        if (saveLoadingMutableLiveData.value == true) return
        saveLoadingMutableLiveData.value = true
        updateActions()

        // The run is read from the local cache by its start time and saved from there. If it is
        // not found, the save fails down the same error path as a failed upload.
        DataManager.getRunSessionsFromCache()
            .firstOrError()
            .map { runSessions ->
                runSessions.firstOrNull { it.startedAt == session.startTime }
                    ?: throw IllegalStateException("The run is not on the device")
            }
            .flatMap { runSession ->
                val runWayPoints = runSession.wayPoints.map { LatLng(it.latitude, it.longitude) }
                // The way points are taken before saving and kept for the share screen.
                DataManager.saveRunSession(runSession).map { it to runWayPoints }
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ (runSession, runWayPoints) ->
                savedRunSession = runSession
                wayPoints = runWayPoints
                saveLoadingMutableLiveData.value = false
                // Only this save's medals are queued. showNextAward then shows the first one.
                awardsToShow.clear()
                awardsToShow.addAll(runSession.earnedAwards)
                showNextAward()
                updateActions()
            }, { error ->
                LoggingUtils.logErrorIfRelevant(error)
                saveLoadingMutableLiveData.value = false
                updateActions()
                // The error event lets the screen offer a retry or saving later. Save stays
                // enabled.
                errorMutableLiveData.value = Error.SAVE
            }).disposeOnCleared()
    }

    private fun showNextAward() {
        val runSession = savedRunSession
        // Medals are taken first in, first out. A value is shown only with the saved run, and null
        // hides the view.
        val medal = if (awardsToShow.isNotEmpty()) awardsToShow.removeAt(0) else null
        awardMutableLiveData.value = if (medal != null && runSession != null) AwardView.MedalData(medal, runSession) else null
    }

    private fun closeScreen() {
        // The connection to the service is stopped before the screen closes.
        trainingSessionHelper.stopConnection()
        closeScreenMutableLiveData.call()
    }

    private fun updateDone(session: TrainingSession) {
        // Done only once STOPPED. The heart rate figures come from the session.
        doneMutableLiveData.value = RunSessionDoneData(
            trainingState == TrainingState.STOPPED,
            session.averageHeartBeat,
            session.maxHeartBeat
        )
    }

    private fun updateActions() {
        val state = trainingState
        // No state yet counts as before the start, the only time cancel is offered.
        val isBeforeStart = state == null || state in STATES_BEFORE_START
        val isRunning = state == TrainingState.STARTED
        val isPaused = state == TrainingState.PAUSED
        val isStopped = state == TrainingState.STOPPED
        val isSaved = savedRunSession != null
        val isSaving = saveLoadingMutableLiveData.value == true
        val session = trainingSession
        // Waiting for a distance blocks saving but not deleting.
        val isWaitingForDistance = session != null && !session.isDistanceKnown() && !isDistanceEntered

        canCancelMutableLiveData.value = isBeforeStart
        canPauseMutableLiveData.value = isRunning
        canResumeMutableLiveData.value = isPaused
        canStopMutableLiveData.value = isRunning || isPaused
        // Mark as ready is offered only while a distance-limited segment is active and the
        // distance is not measured.
        canMarkAsReadyMutableLiveData.value = (isRunning || isPaused) && session != null && !session.isDistanceKnown() &&
                session.activeSegment?.limitType == LimitType.DISTANCE
        canSaveMutableLiveData.value = isStopped && !isSaved && !isWaitingForDistance
        // Delete and close are disabled while a save is running, so the run cannot disappear
        // mid-save.
        canDeleteMutableLiveData.value = isStopped && !isSaved && !isSaving
        canShareMutableLiveData.value = isStopped && isSaved
        canCloseMutableLiveData.value = isStopped && !isSaving
    }

    /* ************************************* the coach ************************************* */

    private fun loadCoach() {
        // The name from the preferences shows first and is replaced by the user's coach once
        // loaded. A failure is only logged.
        DataManager.user
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ user ->
                coachNameMutableLiveData.value = user.coach.firstName
                coachAvatarMutableLiveData.value = user.coach.theme.assets.avatar
            }, { LoggingUtils.logErrorIfRelevant(it) })
            .disposeOnCleared()
    }

    /* ************************************* heart rate ************************************* */

    private fun connectToLastHeartRateMonitor() {
        // Starts no second connection while one is up or on its way.
        if (heartRateDeviceConnectionHelper.getIsConnected() || heartRateDeviceConnectionHelper.getIsConnecting()) return
        PreferencesHelper.getLastConnectedHeartRateMonitor()?.let {
            heartRateDeviceConnectionHelper.connectToBLEDevice(it.address)
        }
    }

    override fun onConnectionStateChanged(state: BluetoothConnector.ConnectionState) {
        heartRateMonitorConnectionStateMutableLiveData.value = HeartRateMonitorConnectData(
            state == BluetoothConnector.ConnectionState.CONNECTING,
            state == BluetoothConnector.ConnectionState.CONNECTED
        )
        // A monitor that is not connected resets the status, so no stale warning remains.
        if (state != BluetoothConnector.ConnectionState.CONNECTED) {
            heartRateStatusMutableLiveData.value = HeartRateStatus.NORMAL
        }
    }

    override fun onHeartRateReceived(heartRate: Int) {
        heartRateMutableLiveData.value = heartRate
        updateHeartRateStatus()
    }

    override fun onUnableToConnect() {
        // A failed connection shows the monitor as neither connecting nor connected.
        heartRateMonitorConnectionStateMutableLiveData.value = HeartRateMonitorConnectData(isConnecting = false, isConnected = false)
    }

    // The heart rate is compared with the zone of the segment being run, for the user who set their heart rates
    private fun updateHeartRateStatus() {
        val heartRate = heartRateMutableLiveData.value
        val intensityLevel = trainingSession?.activeSegment?.intensityLevel
        // NORMAL unless a non-zero reading, an active segment with heart-rate-supported intensity,
        // the STARTED state and the user's own heart rates all hold. In that case the reading is
        // compared with the user's zone for that intensity.
        heartRateStatusMutableLiveData.value = when {
            heartRate == null || heartRate == 0 || intensityLevel == null || trainingState != TrainingState.STARTED ||
                    !intensityLevel.isHeartRateSupported || !HeartZonesUtil.hasUserSetHeartRate() -> HeartRateStatus.NORMAL
            heartRate > HeartZonesUtil.getMaxHeartRateForUser(intensityLevel) -> HeartRateStatus.TOO_HIGH
            heartRate < HeartZonesUtil.getMinHeartRateForUser(intensityLevel) -> HeartRateStatus.TOO_LOW
            else -> HeartRateStatus.NORMAL
        }
    }

    /* ************************************* helpers ************************************* */

    // The distance is entered in kilometers, with a point or a comma
    private fun parseDistanceInput(input: String?): Int? {
        // For example, " 5,25 " becomes 5.25, which gives 5250 m. Text that is not a number gives
        // null.
        val kilometers = input?.trim()?.replace(',', '.')?.toFloatOrNull() ?: return null
        // Zero, negative values and amounts that round to 0 m, such as 0.0004, give null.
        return (kilometers * 1000).roundToInt().takeIf { it > 0 }
    }

    /**
     * Hands the subscription to the base view model's addDisposable.
     */
    private fun Disposable.disposeOnCleared() {
        addDisposable(this)
    }

    /**
     * Builds the view model with its helpers and training arguments. The unchecked cast returns
     * this type whatever class is asked for.
     */
    class Factory(
        private val trainingSessionHelper: TrainingSessionHelper,
        private val trainingId: Int,
        private val trainingType: TrainingSessionType,
        private val deviceAddress: String?,
        private val heartRateDeviceConnectionHelper: HeartRateDeviceConnectionHelper
    ) : ViewModelProvider.Factory {

        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return RunSessionViewModel(
                trainingSessionHelper,
                trainingId,
                trainingType,
                deviceAddress,
                heartRateDeviceConnectionHelper
            ) as T
        }
    }

    companion object {
        /**
         * In these states cancel is offered, back cancels, and onCleared stops the connection to
         * the service.
         */
        private val STATES_BEFORE_START = setOf(
            TrainingState.NO_GPS,
            TrainingState.STARTING,
            TrainingState.READY,
            TrainingState.PREPARE,
            TrainingState.COUNTDOWN
        )
    }
}
