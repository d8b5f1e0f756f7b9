/*
 * Backs an audio settings screen: on creation it reads the saved audio preferences into plain
 * fields, mirrors each into LiveData for the view, and writes them all back only when save is
 * clicked. Each private setter updates its field and LiveData, then recomputes any derived
 * visibility flag that depends on it, so the heart-rate warning, sub-toggles and interval picker
 * follow the switches. Back and close discard unsaved edits and only fire one-shot events; back
 * closes this screen, close ends the whole flow.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.SpeechInterval
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

class AudioSettingsViewModel(

    openedFromOtherSetting: Boolean

) : BaseViewModel() {

    /**
     * One-shot event closing only this screen, fired by back and after a save.
     */
    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData

    /**
     * One-shot event closing the whole settings flow, fired only by the close button.
     */
    private val closeFlowMutableLiveData = SingleLiveEvent<Unit>()
    val closeFlowLiveData: LiveData<Unit> = closeFlowMutableLiveData

    /**
     * Back button shows only when this screen was opened from another setting; the value is set
     * once and never changed here.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData(openedFromOtherSetting)
    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData

    /**
     * Each toggle keeps its value in a plain field, read by save and the visibility rules, and
     * republishes it through LiveData for the view.
     */
    private var audioInstructions = false
    private val audioInstructionsMutableLiveData = MutableLiveData<Boolean>()
    val audioInstructionsLiveData: LiveData<Boolean> = audioInstructionsMutableLiveData

    private var randomEncouragements = false
    private val randomEncouragementsMutableLiveData = MutableLiveData<Boolean>()
    val randomEncouragementsLiveData: LiveData<Boolean> = randomEncouragementsMutableLiveData

    private var runOnHeartRate = false
    private val runOnHeartRateMutableLiveData = MutableLiveData<Boolean>()
    val runOnHeartRateLiveData: LiveData<Boolean> = runOnHeartRateMutableLiveData

    private var statusUpdates = false
    private val statusUpdatesMutableLiveData = MutableLiveData<Boolean>()
    val statusUpdatesLiveData: LiveData<Boolean> = statusUpdatesMutableLiveData

    /**
     * Set in init before anything can read it, so save can use it without a check.
     */
    private lateinit var speechInterval: SpeechInterval
    private val speechIntervalMutableLiveData = MutableLiveData<SpeechInterval>()
    val speechIntervalLiveData: LiveData<SpeechInterval> = speechIntervalMutableLiveData

    private val speechIntervalsMutableLiveData = MutableLiveData<List<SpeechInterval>>()
    val speechIntervalsLiveData: LiveData<List<SpeechInterval>> = speechIntervalsMutableLiveData

    private val heartRateWarningVisibleMutableLiveData = MutableLiveData<Boolean>()
    val heartRateWarningVisibleLiveData: LiveData<Boolean> = heartRateWarningVisibleMutableLiveData

    /**
     * Mirrors audioInstructions: the dependent toggles show only while audio instructions are on.
     */
    private val subAudioTogglesVisibleMutableLiveData = MutableLiveData<Boolean>()
    val subAudioTogglesVisibleLiveData: LiveData<Boolean> = subAudioTogglesVisibleMutableLiveData

    private val speechIntervalsVisibleMutableLiveData = MutableLiveData<Boolean>()
    val speechIntervalsVisibleLiveData: LiveData<Boolean> = speechIntervalsVisibleMutableLiveData

    /**
     * Goes through the setters rather than the fields, so the derived visibility flags are
     * computed from the loaded values as well.
     */
    init {

        setAudioInstructionsEnabled(PreferencesHelper.getTrainingInstructionsEnabled())
        setRandomEncouragementsEnabled(PreferencesHelper.getRandomEncouragements())
        // Stored as an instruction type, not a boolean; heart-rate mode is on only when the type
        // equals the heartbeat constant.
        setRunOnHeartRateEnabled(PreferencesHelper.getTrainingInstructionsType() == IUser.TRAINING_INSTRUCTIONS_TYPE_HEARTBEAT)
        setStatusUpdatesEnabled(PreferencesHelper.getStatusUpdates())
        setSpeechInterval(SpeechInterval(PreferencesHelper.getSpeechInterval()))
        // The picker offers intervals 1 through 30, thirty entries in all.
        speechIntervalsMutableLiveData.value = (1..30).map { SpeechInterval(it) }
    }

    fun onCloseClicked() {

        closeFlowMutableLiveData.call()
    }

    fun onBackClicked() {

        closeScreenMutableLiveData.call()
    }

    fun onSaveClicked() {

        PreferencesHelper.saveTrainingInstructionsEnabled(audioInstructions)
        PreferencesHelper.saveRandomEncouragements(randomEncouragements)
        // Turns the switch back into a type: off always saves the feeling type, so any other
        // stored type becomes feeling after a save.
        PreferencesHelper.saveTrainingInstructionsType(if (runOnHeartRate) IUser.TRAINING_INSTRUCTIONS_TYPE_HEARTBEAT else IUser.TRAINING_INSTRUCTIONS_TYPE_FEELING)
        PreferencesHelper.saveStatusUpdates(statusUpdates)
        PreferencesHelper.saveSpeechInterval(speechInterval.interval)
        // Reports the encouragement and heart-rate choices to analytics after they are saved.
        AnalyticsHelper.setAudioSettings(randomEncouragements, runOnHeartRate)

        closeScreenMutableLiveData.call()
    }

    fun onAudioInstructionsSwitched(enabled: Boolean) {

        setAudioInstructionsEnabled(enabled)
    }

    fun onRandomEncouragementsSwitched(enabled: Boolean) {

        setRandomEncouragementsEnabled(enabled)
    }

    fun onRunOnHeartRateSwitched(enabled: Boolean) {

        setRunOnHeartRateEnabled(enabled)
    }

    fun onStatusUpdatesSwitched(enabled: Boolean) {

        setStatusUpdatesEnabled(enabled)
    }

    fun onSpeechIntervalSelected(speechInterval: SpeechInterval) {

        setSpeechInterval(speechInterval)
    }

    private fun setAudioInstructionsEnabled(enabled: Boolean) {

        audioInstructions = enabled
        audioInstructionsMutableLiveData.value = enabled
        subAudioTogglesVisibleMutableLiveData.value = enabled

        // Audio instructions gate both derived flags, so both are recomputed here.
        updateHeartRateWarningVisibility()
        updateSpeechIntervalsVisibility()
    }

    private fun setRandomEncouragementsEnabled(enabled: Boolean) {

        randomEncouragements = enabled
        randomEncouragementsMutableLiveData.value = enabled
    }

    private fun setRunOnHeartRateEnabled(enabled: Boolean) {

        runOnHeartRate = enabled
        runOnHeartRateMutableLiveData.value = enabled

        // Only the warning depends on heart-rate mode; the interval picker does not.
        updateHeartRateWarningVisibility()
    }

    private fun setStatusUpdatesEnabled(enabled: Boolean) {

        statusUpdates = enabled
        statusUpdatesMutableLiveData.value = enabled

        // Status updates gate only the interval picker, so only that flag is recomputed.
        updateSpeechIntervalsVisibility()
    }

    private fun setSpeechInterval(speechInterval: SpeechInterval) {

        this.speechInterval = speechInterval
        speechIntervalMutableLiveData.value = speechInterval
    }

    private fun updateHeartRateWarningVisibility() {

        // Shows only when audio is on, heart-rate mode is on and no heart rate is set; e.g. audio
        // on, heart rate on, no rate set gives true, while audio off gives false whatever else.
        heartRateWarningVisibleMutableLiveData.value = audioInstructions && runOnHeartRate && !HeartZonesUtil.hasUserSetHeartRate()
    }

    private fun updateSpeechIntervalsVisibility() {

        // The picker shows only when both audio instructions and status updates are on; either off
        // hides it.
        speechIntervalsVisibleMutableLiveData.value = audioInstructions && statusUpdates
    }

    class Factory(

        private val openedFromOtherSetting: Boolean

    ) : ViewModelProvider.Factory {

        /**
         * Unchecked cast: returns this view model whatever class is asked for.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = AudioSettingsViewModel(openedFromOtherSetting) as T
    }
}
