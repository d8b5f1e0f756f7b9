/*
 * Collects everything the Run tab shows and drives the start of a run. The user comes from a
 * long-lived DataManager subscription; each emission updates coach, badge and cards, and a change
 * of scheme starts a second subscription for that scheme's trainings. Starting a run stores a
 * RunToStart and walks continueStartingRun, where any check that needs the user emits an error,
 * message or navigation and returns. The screen's answer callbacks then resume the run or clear
 * it. Audio file status is observed the whole time, so a run waiting for a download goes on by
 * itself, and heart rate events come in through the connection listener.
 */
package be.meltemex.start2run.ui.home.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.exceptions.NoConnectionException
import be.meltemex.start2run.model.ChatMessage
import be.meltemex.start2run.model.Coach
import be.meltemex.start2run.model.CurrentUser
import be.meltemex.start2run.model.ITraining
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.SchemeDetail
import be.meltemex.start2run.model.TrainingFullCurrentUser
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.home.model.HeartRateMonitorConnectData
import be.meltemex.start2run.ui.home.model.RunCard
import be.meltemex.start2run.ui.home.model.TrainingSmallListItem
import be.meltemex.start2run.utils.CoachAssetsHelper
import be.meltemex.start2run.utils.LocationSettingsHelper
import be.meltemex.start2run.utils.LoggingUtils
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.PowerManagerHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper.AudioFilesStatus
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.bluetooth.BluetoothConnector
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * The Run tab: the user's scheme with the selected training and the free run as cards to start, the scheme's
 * trainings, the coach with a message, the indoor/outdoor choice, the heart rate monitor and the notifications badge.
 * Starting a run first checks the coach, the audio files, the location (outdoors) or the treadmill disclaimer
 * (indoors) and the battery optimisation.
 */
class HomeViewModel(
    private val refreshAudioFilesHelper: RefreshAudioFilesHelper,
    private val permissionsHelper: PermissionsHelper,
    private val locationSettingsHelper: LocationSettingsHelper,
    private val powerManagerHelper: PowerManagerHelper,
    private val heartRateDeviceConnectionHelper: HeartRateDeviceConnectionHelper
) : BaseViewModel(), HeartRateDeviceConnectionHelper.ConnectionListener {

    /**
     * The view model takes its helpers in the constructor, so this factory hands them over; the
     * requested class is not checked.
     */
    class Factory(
        private val refreshAudioFilesHelper: RefreshAudioFilesHelper,
        private val permissionsHelper: PermissionsHelper,
        private val locationSettingsHelper: LocationSettingsHelper,
        private val powerManagerHelper: PowerManagerHelper,
        private val heartRateDeviceConnectionHelper: HeartRateDeviceConnectionHelper
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return HomeViewModel(
                refreshAudioFilesHelper,
                permissionsHelper,
                locationSettingsHelper,
                powerManagerHelper,
                heartRateDeviceConnectionHelper
            ) as T
        }
    }

    /**
     * Where the trainings list stands: EMPTY when the user has no selected training, LOADING,
     * LOADED, or one of the two failures.
     */
    enum class SchemeState {
        EMPTY,
        LOADING,
        LOADED,
        NO_CONNECTION,
        ERROR
    }

    /**
     * Errors the screen shows as dialogs; most of them end the pending run, but
     * LOCATION_PERMISSION and MISSING_AUDIO_FILES keep it for the next try.
     */
    enum class Error {
        MISSING_AUDIO_FILES,
        REFRESH_AUDIO_FILES_NO_CONNECTION,
        LOCATION_PERMISSION,
        LOCATION_PERMISSION_PERMANENTLY_DENIED,
        LOCATION_SETTINGS,
        INCOMPATIBLE_COACH
    }

    /**
     * Messages whose buttons answer back: the coach choice for a coach without a subscription, and
     * the battery optimisation warning.
     */
    sealed class Message {
        class NoSubscriptionForCoach(val coachName: String) : Message()
        object BatteryOptimization : Message()
    }

    /**
     * One-shot destinations for the screen, carrying only ids and flags.
     */
    sealed class Navigation {
        object SelectCoach : Navigation()
        object TestOptions : Navigation()
        /**
         * Indoor runs go through the treadmill choice; canRunWithoutTreadmill is false for a
         * distance training with several segments.
         */
        class Treadmills(val trainingId: Int, val isDistanceTraining: Boolean, val canRunWithoutTreadmill: Boolean) : Navigation()
        object TreadmillDisclaimer : Navigation()
        class RunSession(val trainingId: Int, val trainingType: TrainingSessionType) : Navigation()
        class TrainingDetail(val trainingId: Int, val schemeId: Int) : Navigation()
        class TrainingSettings(val trainingId: Int, val schemeId: Int) : Navigation()
        object Subscription : Navigation()
        object LocationSettings : Navigation()
        object BatteryOptimizationSettings : Navigation()
        object LocationPermissionSettings : Navigation()
        object Chat : Navigation()
        object Playlist : Navigation()
        object Settings : Navigation()
        object UpdateInStore : Navigation()
        object HeartRateMonitorSettings : Navigation()
        object Notifications : Navigation()
    }

    // A run the user asked to start, held while the checks before it are answered
    private sealed class RunToStart {
        class Training(val training: ITrainingCurrentUser) : RunToStart()
        object FreeRun : RunToStart()
    }

    //region LiveData

    private val schemeStateMutableLiveData = MutableLiveData(SchemeState.LOADING)
    /**
     * Each pair is a period header with that period's trainings.
     */
    private val trainingsListMutableLiveData = MutableLiveData<List<Pair<String, List<TrainingSmallListItem>>>>(emptyList())
    /**
     * An index into all trainings of all periods together, not within one period.
     */
    private val centerTrainingPositionMutableLiveData = SingleLiveEvent<Int>()
    /**
     * Either only the free run card or the training card followed by the free run card.
     */
    private val trainingMutableLiveData = MutableLiveData<List<RunCard>>()
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    private val chatMessageMutableLiveData = MutableLiveData<String?>()
    private val coachTypingMutableLiveData = MutableLiveData(false)
    private val indoorToggleMutableLiveData = MutableLiveData(false)
    private val coachAvatarMutableLiveData = MutableLiveData<String?>()
    /**
     * Starts with the stored coach name so it shows before the user has loaded.
     */
    private val coachNameMutableLiveData = MutableLiveData<String?>(PreferencesHelper.getCoachName())
    private val messageMutableLiveData = SingleLiveEvent<Message>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val heartRateMonitorConnectionStateMutableLiveData = MutableLiveData<HeartRateMonitorConnectData>()
    private val heartRateMutableLiveData = MutableLiveData<Int>()
    private val notificationsBadgeVisibleMutableLiveData = MutableLiveData(false)

    val schemeStateLiveData: LiveData<SchemeState> get() = schemeStateMutableLiveData
    val trainingsListLiveData: LiveData<List<Pair<String, List<TrainingSmallListItem>>>> get() = trainingsListMutableLiveData
    val centerTrainingPositionLiveData: LiveData<Int> get() = centerTrainingPositionMutableLiveData
    val trainingLiveData: LiveData<List<RunCard>> get() = trainingMutableLiveData
    val errorLiveData: LiveData<Error> get() = errorMutableLiveData
    val chatMessageLiveData: LiveData<String?> get() = chatMessageMutableLiveData
    val coachTypingLiveData: LiveData<Boolean> get() = coachTypingMutableLiveData
    val indoorToggleLiveData: LiveData<Boolean> get() = indoorToggleMutableLiveData
    val coachAvatarLiveData: LiveData<String?> get() = coachAvatarMutableLiveData
    val coachNameLiveData: LiveData<String?> get() = coachNameMutableLiveData
    val messageLiveData: LiveData<Message> get() = messageMutableLiveData
    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData
    val heartRateMonitorConnectionStateLiveData: LiveData<HeartRateMonitorConnectData> get() = heartRateMonitorConnectionStateMutableLiveData
    val heartRateLiveData: LiveData<Int> get() = heartRateMutableLiveData
    val notificationsBadgeVisibleLiveData: LiveData<Boolean> get() = notificationsBadgeVisibleMutableLiveData

    //endregion

    private var user: CurrentUser? = null
    /**
     * Held apart from addDisposable so observeUser can dispose it and subscribe again.
     */
    private var userDisposable: Disposable? = null
    /**
     * Set when the user stream fails; the next onScreenBecameVisible then subscribes again.
     */
    private var userFailed = false

    private var schemeDetail: SchemeDetail? = null
    private var schemeDisposable: Disposable? = null
    /**
     * Scheme currently loaded or loading; 0 means none, so the next user with a selected training
     * starts a load.
     */
    private var loadingSchemeId = 0

    /**
     * The state the training card shows; it becomes LOADED with the first user even when the
     * scheme is still loading.
     */
    private var trainingCardState = RunCard.TrainingCard.TrainingState.LOADING

    /**
     * The run being started, or null when none is; each check that ends the attempt sets it back
     * to null.
     */
    private var runToStart: RunToStart? = null
    /**
     * True while a pending run waits for the audio files; the cards show the waiting run by it.
     */
    private var isWaitingForAudioFiles = false
    /**
     * Read once here so continueStartingRun has a status before the observable's first emission.
     */
    private var audioFilesStatus = RefreshAudioFilesHelper.getAudioFilesStatus().status
    /**
     * Lasts only for this view model; the "don't show again" answer is stored in the preferences
     * instead.
     */
    private var batteryOptimizationWarningSeen = false

    init {
        // Runs before the user has loaded, so the training card first shows LOADING.
        updateCards()
        observeUser()
        observeAudioFiles()
        sendHomeChat()

        // The listener is registered before the current state is read, so a change between the two
        // is still delivered.
        heartRateDeviceConnectionHelper.addConnectionListener(this)
        updateHeartRateMonitorState()
    }

    /**
     * The user and scheme subscriptions live in their own fields and are disposed here; removing
     * the listener stops the helper calling a cleared view model.
     */
    override fun onCleared() {
        super.onCleared()
        userDisposable?.dispose()
        schemeDisposable?.dispose()
        heartRateDeviceConnectionHelper.removeConnectionListener(this)
    }

    //region Screen events

    fun onScreenBecameVisible() {
        // Catches up with the helper's current connection state.
        updateHeartRateMonitorState()
        if (userFailed) {
            // The user (and with it the scheme) could not be loaded: try again
            observeUser()
        } else {
            // The selected training's progress and the unseen notifications may have changed elsewhere
            addDisposable(
                DataManager.refreshUser()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({}, { LoggingUtils.logErrorIfRelevant(it) })
            )
        }
    }

    fun onChangeSchemeClicked() {
        // The training settings hold the scheme row, which opens the scheme selection
        navigationMutableLiveData.value = Navigation.TrainingSettings(selectedTrainingId(), selectedSchemeId())
    }

    /**
     * Goes to the same training settings as onChangeSchemeClicked, with an analytics event.
     */
    fun onChangeTrainingClicked() {
        AnalyticsHelper.onTrainingDetailsView()
        navigationMutableLiveData.value = Navigation.TrainingSettings(selectedTrainingId(), selectedSchemeId())
    }

    /**
     * The detail opens with the selected scheme's id, which falls back to the stored one while no
     * user is loaded.
     */
    fun onTrainingClicked(training: ITraining) {
        AnalyticsHelper.onTrainingDetailsView()
        navigationMutableLiveData.value = Navigation.TrainingDetail(training.id, selectedSchemeId())
    }

    fun onCoachClicked() {
        AnalyticsHelper.onCoachChatTapped()
        navigationMutableLiveData.value = Navigation.Chat
    }

    fun onMusicClicked() {
        AnalyticsHelper.onMusicTapped()
        navigationMutableLiveData.value = Navigation.Playlist
    }

    fun onSettingsClicked() {
        AnalyticsHelper.onSettingsTapped()
        navigationMutableLiveData.value = Navigation.Settings
    }

    fun onTestOptionsClicked() {
        navigationMutableLiveData.value = Navigation.TestOptions
    }

    fun onNotificationsClicked() {
        navigationMutableLiveData.value = Navigation.Notifications
    }

    fun onHeartRateClicked() {
        AnalyticsHelper.onHeartRateMonitorsTapped()
        navigationMutableLiveData.value = Navigation.HeartRateMonitorSettings
    }

    /**
     * Setting only a different value keeps observers from being notified again when the toggle
     * reports the value it was just given.
     */
    fun onIndoorChecked(indoor: Boolean) {
        if (indoorToggleMutableLiveData.value != indoor) {
            indoorToggleMutableLiveData.value = indoor
        }
    }

    //endregion

    //region Starting a run

    fun onStartRunClicked(training: ITrainingCurrentUser) {
        AnalyticsHelper.onStartSessionTapped()
        startRun(RunToStart.Training(training))
    }

    fun onStartFreeRunClicked() {
        AnalyticsHelper.onStartSessionTapped()
        startRun(RunToStart.FreeRun)
    }

    /**
     * Starts a training chosen elsewhere, without the analytics event of the start buttons.
     */
    fun onTrainingToStartSelected(training: TrainingPartialCurrentUser) {
        startRun(RunToStart.Training(training))
    }

    /**
     * With a run pending, the cards show it waiting, and the status change to PRESENT resumes it.
     * Example: NOT_PRESENT reported MISSING_AUDIO_FILES but kept the run, a retry sets the wait,
     * LOADING passes, PRESENT calls continueStartingRun. The refresh runs either way.
     */
    fun onRetryAudioFilesClicked() {
        if (runToStart != null) {
            isWaitingForAudioFiles = true
            updateCards()
        }
        refreshAudioFilesHelper.refresh()
    }

    /**
     * Called after the permission dialog; the location check kept runToStart, so GRANTED resumes
     * the run where it stopped.
     */
    fun onLocationPermissionUpdated() {
        when (permissionsHelper.getPermissionRequestResult(PermissionsHelper.Permission.LOCATION)) {
            PermissionsHelper.PermissionResult.GRANTED -> continueStartingRun()
            // A plain denial drops the run without a message.
            PermissionsHelper.PermissionResult.DENIED -> runToStart = null
            PermissionsHelper.PermissionResult.NOT_SEEN_OR_CANCELED -> {
                // Denied without the system asking: only the app's settings can grant it now
                runToStart = null
                errorMutableLiveData.value = Error.LOCATION_PERMISSION_PERMANENTLY_DENIED
            }
        }
    }

    fun onOpenLocationPermissionSettingsClicked() {
        navigationMutableLiveData.value = Navigation.LocationPermissionSettings
    }

    fun onOpenLocationSettingsClicked() {
        navigationMutableLiveData.value = Navigation.LocationSettings
    }

    /**
     * The disclaimer screen stores the acceptance; only an accepted disclaimer resumes the run.
     */
    fun onTreadmillDisclaimerRead() {
        if (PreferencesHelper.getTreadmillDisclaimerAccepted()) {
            continueStartingRun()
        } else {
            runToStart = null
        }
    }

    fun onIncompatibleCoachUpdateAppClicked() {
        navigationMutableLiveData.value = Navigation.UpdateInStore
    }

    fun onIncompatibleCoachUpdateSelectOtherClicked() {
        navigationMutableLiveData.value = Navigation.SelectCoach
    }

    fun onNoSubscriptionForCoachSwitchClicked() {
        navigationMutableLiveData.value = Navigation.SelectCoach
    }

    fun onNoSubscriptionForCoachBuyClicked() {
        navigationMutableLiveData.value = Navigation.Subscription
    }

    fun onDisableBatteryOptimization() {
        // The run is started again once the user is back from the system's settings
        runToStart = null
        navigationMutableLiveData.value = Navigation.BatteryOptimizationSettings
    }

    /**
     * Hides the warning for the rest of this view model's life only, then resumes.
     */
    fun onBatterySavingUnderstood() {
        batteryOptimizationWarningSeen = true
        continueStartingRun()
    }

    /**
     * Stores the choice first, so the check in continueStartingRun passes on the resumed run and
     * on later ones.
     */
    fun onBatterySavingUnderstoodDontShowAgain() {
        PreferencesHelper.saveBatteryOptimizationWarningHidden(true)
        continueStartingRun()
    }

    /**
     * A new start replaces any pending run and clears an old wait for audio files before the
     * checks begin.
     */
    private fun startRun(run: RunToStart) {
        runToStart = run
        isWaitingForAudioFiles = false
        continueStartingRun()
    }

    // Goes through the checks before a run, in order; a check that needs the user stops here and the user's answer
    // continues (or drops) the run
    private fun continueStartingRun() {
        // Nothing happens when no run is pending, e.g. a permission answer after the run was
        // dropped.
        val run = runToStart ?: return
        // Without a loaded user the two coach checks are skipped.
        val coach = user?.coach
        val indoor = indoorToggleMutableLiveData.value == true

        // An incompatible coach ends the attempt; the user must update the app or pick another
        // coach.
        if (coach != null && !CoachAssetsHelper.isCoachCompatibleWithApp(coach.audioPackageMinVersion)) {
            runToStart = null
            errorMutableLiveData.value = Error.INCOMPATIBLE_COACH
            return
        }

        // A coach outside the user's subscription ends the attempt; the message offers switching
        // coach or buying.
        if (coach != null && !isCoachUnlocked(coach)) {
            runToStart = null
            messageMutableLiveData.value = Message.NoSubscriptionForCoach(coach.firstName)
            return
        }

        // LOADING waits and keeps the run; NOT_PRESENT shows the error but also keeps the run, so
        // a retry can resume it.
        when (audioFilesStatus) {
            AudioFilesStatus.Status.LOADING -> {
                // The run starts when the audio files are there
                isWaitingForAudioFiles = true
                updateCards()
                return
            }
            AudioFilesStatus.Status.NOT_PRESENT -> {
                errorMutableLiveData.value = Error.MISSING_AUDIO_FILES
                return
            }
            AudioFilesStatus.Status.PRESENT -> Unit
        }

        // Indoors needs only the accepted treadmill disclaimer; outdoors needs the location
        // permission and then location services.
        if (indoor) {
            if (!PreferencesHelper.getTreadmillDisclaimerAccepted()) {
                navigationMutableLiveData.value = Navigation.TreadmillDisclaimer
                return
            }
        } else {
            // Starts the system request and keeps runToStart, so onLocationPermissionUpdated can
            // resume the run.
            if (!permissionsHelper.hasLocationPermission()) {
                permissionsHelper.startPermissionRequest(PermissionsHelper.Permission.LOCATION)
                errorMutableLiveData.value = Error.LOCATION_PERMISSION
                return
            }
            // Location off ends the attempt; the user starts the run again after the settings.
            if (!locationSettingsHelper.isLocationEnabled()) {
                runToStart = null
                errorMutableLiveData.value = Error.LOCATION_SETTINGS
                return
            }
        }

        // Shown only while the app is still battery optimised, the warning was not acknowledged in
        // this view model and not hidden for good; the run stays pending for the answer.
        if (!powerManagerHelper.isIgnoringBatteryOptimizations &&
            !batteryOptimizationWarningSeen &&
            !PreferencesHelper.getBatteryOptimizationWarningHidden()
        ) {
            messageMutableLiveData.value = Message.BatteryOptimization
            return
        }

        // Cleared before navigating, so a later continueStartingRun call cannot start the same run
        // twice.
        runToStart = null
        // A free run uses training id 0, counts as no distance training and may run without a
        // treadmill.
        when (run) {
            is RunToStart.FreeRun -> navigateToRun(0, isDistanceTraining = false, canRunWithoutTreadmill = true, indoor = indoor)
            is RunToStart.Training -> {
                // Kept in a local so the callback does not depend on runToStart, which is already
                // cleared.
                val training = run.training
                // The run can then go on without a connection
                addDisposable(
                    Completable.fromAction { DataManager.cacheTraining(training) }
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnError { LoggingUtils.logErrorIfRelevant(it) }
                        .onErrorComplete()
                        .subscribe {
                            // Runs also when caching failed, as errors are logged and turned into
                            // completion. Example: totalDistanceOfSegments 5000 gives a distance
                            // training, 0 a timed one.
                            navigateToRun(
                                training.id,
                                isDistanceTraining = training.totalDistanceOfSegments > 0,
                                canRunWithoutTreadmill = !training.isDistanceTrainingWithMultipleSegments(),
                                indoor = indoor
                            )
                        }
                )
            }
        }
    }

    /**
     * Indoors goes to the treadmill choice first; outdoors straight to an OUTDOOR run session.
     */
    private fun navigateToRun(trainingId: Int, isDistanceTraining: Boolean, canRunWithoutTreadmill: Boolean, indoor: Boolean) {
        navigationMutableLiveData.value = if (indoor) {
            Navigation.Treadmills(trainingId, isDistanceTraining, canRunWithoutTreadmill)
        } else {
            Navigation.RunSession(trainingId, TrainingSessionType.OUTDOOR)
        }
    }

    // A user with a subscription runs with the coaches of that subscription; without one, with any coach
    private fun isCoachUnlocked(coach: Coach): Boolean {
        // Example: no stored ids unlock every coach; ids 2 and 5 with coach 3 lock it.
        val unlockedCoachIds = PreferencesHelper.getUserUnlockedCoachIds()
        return unlockedCoachIds.isEmpty() || coach.id in unlockedCoachIds
    }

    /**
     * Only changes of status pass, delivered on the main thread.
     */
    private fun observeAudioFiles() {
        addDisposable(
            RefreshAudioFilesHelper.getAudioFilesStatusObservable()
                .map { it.status }
                .distinctUntilChanged()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ status -> onAudioFilesStatusChanged(status) }, { LoggingUtils.logErrorIfRelevant(it) })
        )
    }

    /**
     * The latest status is stored even when no run waits, so continueStartingRun sees it later.
     */
    private fun onAudioFilesStatusChanged(status: AudioFilesStatus.Status) {
        val previousStatus = audioFilesStatus
        audioFilesStatus = status
        // Acts only for a waiting run and a real change of status.
        if (!isWaitingForAudioFiles || status == previousStatus) return

        when (status) {
            AudioFilesStatus.Status.LOADING -> Unit
            AudioFilesStatus.Status.PRESENT -> {
                isWaitingForAudioFiles = false
                updateCards()
                continueStartingRun()
            }
            AudioFilesStatus.Status.NOT_PRESENT -> {
                // The download failed
                isWaitingForAudioFiles = false
                runToStart = null
                updateCards()
                errorMutableLiveData.value = Error.REFRESH_AUDIO_FILES_NO_CONNECTION
            }
        }
    }

    //endregion

    //region User, scheme and trainings

    private fun observeUser() {
        // Disposes the previous subscription before the next; only while no user has been shown
        // does the screen switch to loading, so a retry keeps what is shown.
        userDisposable?.dispose()
        userFailed = false
        if (user == null) {
            trainingCardState = RunCard.TrainingCard.TrainingState.LOADING
            schemeStateMutableLiveData.value = SchemeState.LOADING
            updateCards()
        }

        // A stream: each emission of the user goes through onUserChanged.
        userDisposable = DataManager.user
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onUserChanged(it) }, { onUserFailed(it) })
    }

    private fun onUserChanged(user: CurrentUser) {
        // Taken before the user is replaced, to tell whether the selected training changed.
        val previousSelectedTrainingId = this.user?.selectedTraining?.id
        this.user = user

        coachNameMutableLiveData.value = user.coach.firstName
        coachAvatarMutableLiveData.value = user.coach.theme.assets.avatar
        notificationsBadgeVisibleMutableLiveData.value = user.unseenNotificationsCount > 0

        val selectedTraining = user.selectedTraining
        trainingCardState = RunCard.TrainingCard.TrainingState.LOADED
        // Without a selected training the scheme subscription is dropped and the state becomes
        // EMPTY; as trainingCardState is LOADED, updateCards shows only the free run card.
        if (selectedTraining == null) {
            schemeDisposable?.dispose()
            loadingSchemeId = 0
            schemeDetail = null
            schemeStateMutableLiveData.value = SchemeState.EMPTY
            trainingsListMutableLiveData.value = emptyList()
        } else if (selectedTraining.scheme.id != loadingSchemeId) {
            loadScheme(selectedTraining.scheme.id)
        } else {
            updateTrainingsList(centerSelectedTraining = selectedTraining.id != previousSelectedTrainingId)
        }
        updateCards()
    }

    private fun onUserFailed(error: Throwable) {
        userFailed = true
        // Once a user has been shown, a failure is only logged; the first failure shows itself on
        // the card and the scheme.
        if (user != null) {
            // What was shown stays
            LoggingUtils.logErrorIfRelevant(error)
            return
        }
        if (error is NoConnectionException) {
            trainingCardState = RunCard.TrainingCard.TrainingState.NO_CONNECTION
            schemeStateMutableLiveData.value = SchemeState.NO_CONNECTION
        } else {
            trainingCardState = RunCard.TrainingCard.TrainingState.ERROR
            schemeStateMutableLiveData.value = SchemeState.ERROR
            checkError(error, unhandledErrorHandler = {})
        }
        updateCards()
    }

    private fun loadScheme(schemeId: Int) {
        // Disposes the old scheme stream so a late emission of the previous scheme cannot
        // overwrite the new one.
        schemeDisposable?.dispose()
        loadingSchemeId = schemeId
        schemeDetail = null
        schemeStateMutableLiveData.value = SchemeState.LOADING

        // Loaded again whenever the training progress changes
        schemeDisposable = DataManager.getSchemeDetailWithUpdates(schemeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { schemeDetail ->
                    val isFirstLoad = this.schemeDetail == null
                    // isFirstLoad is true only for the first emission after loadScheme cleared
                    // schemeDetail, so later progress updates do not move the list.
                    this.schemeDetail = schemeDetail
                    schemeStateMutableLiveData.value = SchemeState.LOADED
                    updateTrainingsList(centerSelectedTraining = isFirstLoad)
                    updateCards()
                },
                { error ->
                    // Loaded again with the next change of the user
                    loadingSchemeId = 0
                    // A missing connection is shown apart from other errors.
                    schemeStateMutableLiveData.value =
                        if (error is NoConnectionException) SchemeState.NO_CONNECTION else SchemeState.ERROR
                    checkError(error, unhandledErrorHandler = {})
                }
            )
    }

    /**
     * Trainings are grouped by period in order of first appearance and headers are numbered by
     * position. Example: periods 1, 1, 2 with header "Week" give "Week 1" with two trainings and
     * "Week 2" with one; a selected third training gives index 2.
     */
    private fun updateTrainingsList(centerSelectedTraining: Boolean) {
        val schemeDetail = schemeDetail ?: return
        val selectedTrainingId = selectedTrainingId()
        val periodHeader = ResourceProvider.getPeriodHeader(schemeDetail.scheme.periodType)

        // The trainings by period (week, month, ...), each period with its header
        val listData = schemeDetail.trainings
            .groupBy { it.period }
            .values
            .mapIndexed { index, trainings ->
                String.format("%s %s", periodHeader, index + 1) to trainings.map {
                    TrainingSmallListItem(it, it.id == selectedTrainingId)
                }
            }
        trainingsListMutableLiveData.value = listData

        // -1 when the selected training is not in this scheme, and then nothing is centred.
        val selectedIndex = listData.flatMap { it.second }.indexOfFirst { it.isSelected }
        if (centerSelectedTraining && selectedIndex != -1) {
            centerTrainingPositionMutableLiveData.value = selectedIndex
        }
    }

    /**
     * The waiting flag marks only the card of the kind of run that is pending.
     */
    private fun updateCards() {
        val selectedTraining: TrainingFullCurrentUser? = user?.selectedTraining
        val waitingRun = runToStart.takeIf { isWaitingForAudioFiles }
        val freeRunCard = RunCard.FreeRunCard(waitingRun is RunToStart.FreeRun)

        // Only a loaded user without a selected training drops the training card; while loading or
        // failing it stays with its state.
        trainingMutableLiveData.value = if (trainingCardState == RunCard.TrainingCard.TrainingState.LOADED && selectedTraining == null) {
            // No scheme: only the free run
            listOf(freeRunCard)
        } else {
            listOf(
                RunCard.TrainingCard(
                    selectedTraining,
                    selectedTraining?.scheme?.name,
                    trainingCardState,
                    waitingRun is RunToStart.Training
                ),
                freeRunCard
            )
        }
    }

    /**
     * Falls back to the stored selection until the user has loaded.
     */
    private fun selectedTrainingId(): Int = user?.selectedTraining?.id ?: PreferencesHelper.selectedTraining

    private fun selectedSchemeId(): Int = user?.selectedTraining?.scheme?.id ?: PreferencesHelper.getSelectedScheme()

    //endregion

    //region Coach

    // The coach greets the user with a message of its own
    private fun sendHomeChat() {
        // The typing indicator shows until the reply or an error arrives.
        coachTypingMutableLiveData.value = true
        addDisposable(
            DataManager.sendHomeChat()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { messages ->
                        coachTypingMutableLiveData.value = false
                        // Shows the last coach message of the reply; without one, the previous
                        // message stays.
                        chatMessageMutableLiveData.value =
                            messages.lastOrNull { it.type == ChatMessage.TYPE_COACH }?.message ?: chatMessageMutableLiveData.value
                    },
                    { error ->
                        coachTypingMutableLiveData.value = false
                        LoggingUtils.logErrorIfRelevant(error)
                    }
                )
        )
    }

    //endregion

    //region Heart rate monitor

    override fun onConnectionStateChanged(state: BluetoothConnector.ConnectionState) {
        // postValue may be called from any thread; several values posted before the main thread
        // runs deliver only the last.
        heartRateMonitorConnectionStateMutableLiveData.postValue(
            HeartRateMonitorConnectData(
                isConnecting = state == BluetoothConnector.ConnectionState.CONNECTING,
                isConnected = state == BluetoothConnector.ConnectionState.CONNECTED
            )
        )
    }

    override fun onHeartRateReceived(heartRate: Int) {
        heartRateMutableLiveData.postValue(heartRate)
    }

    /**
     * A failed connection shows the monitor as neither connecting nor connected.
     */
    override fun onUnableToConnect() {
        heartRateMonitorConnectionStateMutableLiveData.postValue(HeartRateMonitorConnectData(isConnecting = false, isConnected = false))
    }

    /**
     * Reads the helper's state at once on the main thread; called at creation and each time the
     * screen shows.
     */
    private fun updateHeartRateMonitorState() {
        heartRateMonitorConnectionStateMutableLiveData.value = HeartRateMonitorConnectData(
            isConnecting = heartRateDeviceConnectionHelper.getIsConnecting(),
            isConnected = heartRateDeviceConnectionHelper.getIsConnected()
        )
    }

    //endregion
}
