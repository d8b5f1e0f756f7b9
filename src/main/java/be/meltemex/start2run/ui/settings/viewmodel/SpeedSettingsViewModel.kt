/*
 * Keeps a treadmill speed for each IntensityLevel, both as the text the user typed and as a parsed
 * Float, and publishes the heart-rate range of each level that has one. At creation it loads every
 * level's saved speed and bpm range. The screen sends each edit through onSpeedEntered, and
 * onSaveClicked writes all speeds to PreferencesHelper only when every one is above zero;
 * otherwise it emits EMPTY_FIELDS. Navigation and errors go out through SingleLiveEvent holders,
 * while field values sit in plain LiveData that new observers receive again.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

/**
 * openedFromOtherSetting is used only as the starting value of the back-button visibility.
 */
class SpeedSettingsViewModel(openedFromOtherSetting: Boolean) : BaseViewModel() {

    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    val navigationLiveData: LiveData<Navigation> = navigationMutableLiveData
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    val errorLiveData: LiveData<Error> = errorMutableLiveData

    private val backButtonVisibleMutableLiveData = MutableLiveData<Boolean>(openedFromOtherSetting)
    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData

    private val speedWalkingMutableLiveData = MutableLiveData<String>()
    val speedWalkingLiveData: LiveData<String> = speedWalkingMutableLiveData
    private val speedJoggingMutableLiveData = MutableLiveData<String>()
    val speedJoggingLiveData: LiveData<String> = speedJoggingMutableLiveData
    private val speedRecoveryMutableLiveData = MutableLiveData<String>()
    val speedRecoveryLiveData: LiveData<String> = speedRecoveryMutableLiveData
    private val speedEnduranceMutableLiveData = MutableLiveData<String>()
    val speedEnduranceLiveData: LiveData<String> = speedEnduranceMutableLiveData
    private val speedIntensiveMutableLiveData = MutableLiveData<String>()
    val speedIntensiveLiveData: LiveData<String> = speedIntensiveMutableLiveData
    private val speedIntervalMutableLiveData = MutableLiveData<String>()
    val speedIntervalLiveData: LiveData<String> = speedIntervalMutableLiveData
    private val speedResistanceMutableLiveData = MutableLiveData<String>()
    val speedResistanceLiveData: LiveData<String> = speedResistanceMutableLiveData

    private val recoveryBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val recoveryBpmLiveData: LiveData<Pair<Int, Int>> = recoveryBpmMutableLiveData
    private val enduranceBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val enduranceBpmLiveData: LiveData<Pair<Int, Int>> = enduranceBpmMutableLiveData
    private val intensiveBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val intensiveBpmLiveData: LiveData<Pair<Int, Int>> = intensiveBpmMutableLiveData
    private val intervalBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val intervalBpmLiveData: LiveData<Pair<Int, Int>> = intervalBpmMutableLiveData
    private val resistanceBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val resistanceBpmLiveData: LiveData<Pair<Int, Int>> = resistanceBpmMutableLiveData

    private val heartRateBpmStateMutableLiveData = MutableLiveData<Boolean>()
    val heartRateBpmStateLiveData: LiveData<Boolean> = heartRateBpmStateMutableLiveData

    /**
     * Parsed speed per level, kept beside the raw text LiveData so the field can show exactly what
     * was typed (for example "5,") while validation and saving use the number.
     */
    private var speeds = mutableMapOf<IntensityLevel, Float>()

    init {
        heartRateBpmStateMutableLiveData.value = HeartZonesUtil.hasUserSetHeartRate()

        // Every level gets a speed, but setBpm publishes a range only for the levels that
        // getBpmLiveData maps to a holder.
        IntensityLevel.values().forEach { intensityLevel ->
            setBpm(intensityLevel)
            // A saved Float goes through the Float overload, so the field shows its Kotlin string
            // form; for example, 8.5f is shown as "8.5".
            setSpeed(intensityLevel, PreferencesHelper.getSpeedForIntensityLevel(intensityLevel))
        }
    }

    fun onCloseClicked() {
        AnalyticsHelper.onTreadmillClose()
        navigationMutableLiveData.value = Navigation.CloseFlow
    }

    fun onBackClicked() {
        AnalyticsHelper.onTreadmillBack()
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onSpeedEntered(intensityLevel: IntensityLevel, speed: String) {
        setSpeed(intensityLevel, speed)
    }

    fun onSaveClicked() {
        if (!isValid()) {
            errorMutableLiveData.value = Error.EMPTY_FIELDS
            return
        }

        IntensityLevel.values().forEach { intensityLevel ->
            val speed = speeds[intensityLevel] ?: 0f
            PreferencesHelper.saveSpeedForIntensityLevel(intensityLevel, speed)
        }

        navigationMutableLiveData.value = Navigation.Close
    }

    private fun setBpm(intensityLevel: IntensityLevel) {
        val minHr = HeartZonesUtil.getMinHeartRateForUser(intensityLevel)
        val maxHr = HeartZonesUtil.getMaxHeartRateForUser(intensityLevel)
        getBpmLiveData(intensityLevel)?.value = Pair(minHr, maxHr)
    }

    private fun setSpeed(intensityLevel: IntensityLevel, speed: Float) {
        setSpeed(intensityLevel, speed, "$speed")
    }

    private fun setSpeed(intensityLevel: IntensityLevel, speedInput: String) {
        // Accepts a comma as the decimal mark. For example, " 7,5 " is trimmed to "7,5", becomes
        // "7.5" and parses to 7.5f. Text that does not parse, such as "abc" or an empty field, is
        // stored as 0f, which later fails isValid. The untouched input is what goes back to the
        // field.
        val speed = speedInput.trim().replace(',', '.').toFloatOrNull() ?: 0f
        setSpeed(intensityLevel, speed, speedInput)
    }

    /**
     * Writes the number and the text together, so the map and the displayed field stay in step for
     * each level.
     */
    private fun setSpeed(intensityLevel: IntensityLevel, speed: Float, speedInput: String) {
        speeds[intensityLevel] = speed
        getSpeedLiveData(intensityLevel).value = speedInput
    }

    private fun getSpeedLiveData(intensityLevel: IntensityLevel) = when(intensityLevel) {
        IntensityLevel.WALKING -> speedWalkingMutableLiveData
        IntensityLevel.JOGGING -> speedJoggingMutableLiveData
        IntensityLevel.RECOVERY -> speedRecoveryMutableLiveData
        IntensityLevel.ENDURANCE -> speedEnduranceMutableLiveData
        IntensityLevel.INTENSIVE -> speedIntensiveMutableLiveData
        IntensityLevel.INTERVAL -> speedIntervalMutableLiveData
        IntensityLevel.RESISTANCE -> speedResistanceMutableLiveData
    }

    /**
     * WALKING and JOGGING have no heart-rate holder, so this returns null for them and the safe
     * call in setBpm skips them.
     */
    private fun getBpmLiveData(intensityLevel: IntensityLevel) = when(intensityLevel) {
        IntensityLevel.WALKING -> null
        IntensityLevel.JOGGING -> null
        IntensityLevel.RECOVERY -> recoveryBpmMutableLiveData
        IntensityLevel.ENDURANCE -> enduranceBpmMutableLiveData
        IntensityLevel.INTENSIVE -> intensiveBpmMutableLiveData
        IntensityLevel.INTERVAL -> intervalBpmMutableLiveData
        IntensityLevel.RESISTANCE -> resistanceBpmMutableLiveData
    }

    /**
     * A missing, zero or negative speed makes the whole form invalid. For example, a single level
     * left at 0 blocks saving all seven.
     */
    private fun isValid() = IntensityLevel.values()
        .map { speeds[it] ?: 0f }
        .all { it > 0 }

    /**
     * Ignores modelClass and always builds this view model, so it must only be requested for
     * SpeedSettingsViewModel.
     */
    class Factory(private val openedFromOtherSetting: Boolean) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return SpeedSettingsViewModel(openedFromOtherSetting) as T
        }
    }

    /**
     * CloseFlow is sent by the close button; Close is sent by the back button and after a
     * successful save.
     */
    sealed class Navigation {
        object CloseFlow: Navigation()
        object Close: Navigation()
    }

    enum class Error {
        EMPTY_FIELDS
    }

}
