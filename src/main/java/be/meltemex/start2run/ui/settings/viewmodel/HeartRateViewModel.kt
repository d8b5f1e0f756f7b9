/*
 * Backs a heart-rate settings screen. It loads the user's stored minimum and maximum heart rate
 * and any manual zone limits, exposes them as LiveData for the view, and saves either the two
 * limits or five manual zones, chosen by a switch. User text arrives through the on...Entered
 * callbacks, which keep the raw text for display and a parsed Int for the checks. In automatic
 * mode each change to min or max runs calculateBpm, which asks HeartZonesUtil for five zone
 * ranges; manual zone edits only update state until save. onSaveClicked validates the active
 * mode's fields, then either emits an Error event or calls DataManager and signals closeScreen on
 * success.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.HeartZonesUtil
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * openedFromOtherSetting only seeds backButtonVisibleLiveData; nothing else in the class reads it.
 */
class HeartRateViewModel(openedFromOtherSetting: Boolean) : BaseViewModel() {

    /**
     * Each value names the first check that failed on save: minBpm outside the bounds, maxBpm
     * outside the bounds, minBpm not below maxBpm, or any failure of the manual-zone check.
     */
    enum class Error {
        HEART_RATE_MIN_BPM_INVALID,
        HEART_RATE_MAX_BPM_INVALID,
        HEART_RATE_BPM_INVALID,
        HEART_RATE_ZONES_INVALID
    }

    /**
     * Inclusive bounds (30..230) shared by updateHeartRateBpm, isValid and
     * isManualHeartRateInputValid.
     */
    companion object {
        private const val MIN_HEART_RATE_BPM = 30
        private const val MAX_HEART_RATE_BPM = 230
    }

    // region variables

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    val closeScreenLiveData: LiveData<Unit> get() = closeScreenMutableLiveData
    private val closeFlowMutableLiveData = SingleLiveEvent<Unit>()
    val closeFlowLiveData: LiveData<Unit> get() = closeFlowMutableLiveData
    /**
     * Starts with the constructor flag and is never changed afterwards.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData<Boolean>(openedFromOtherSetting)
    val backButtonVisibleLiveData: LiveData<Boolean> get() = backButtonVisibleMutableLiveData
    private val minBpmMutableLiveData = MutableLiveData<String>()
    val minBpmLiveData: LiveData<String> get() = minBpmMutableLiveData
    private val maxBpmMutableLiveData = MutableLiveData<String>()
    val maxBpmLiveData: LiveData<String> get() = maxBpmMutableLiveData
    /**
     * Each zone pair is (min, max) from HeartZonesUtil; the five zone LiveData are only written
     * while isValid() holds, so they may keep stale values after min or max becomes invalid.
     */
    private val recoveryBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val recoveryBpmLiveData: LiveData<Pair<Int, Int>> get() = recoveryBpmMutableLiveData
    private val enduranceBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val enduranceBpmLiveData: LiveData<Pair<Int, Int>> get() = enduranceBpmMutableLiveData
    private val intensiveBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val intensiveBpmLiveData: LiveData<Pair<Int, Int>> get() = intensiveBpmMutableLiveData
    private val intervalBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val intervalBpmLiveData: LiveData<Pair<Int, Int>> get() = intervalBpmMutableLiveData
    private val resistanceBpmMutableLiveData = MutableLiveData<Pair<Int, Int>>()
    val resistanceBpmLiveData: LiveData<Pair<Int, Int>> get() = resistanceBpmMutableLiveData
    /**
     * True only when the auto-calculate switch is on and min/max pass isValid; both calculateBpm
     * and setAutoCalculateHeartRateZonesSwitch apply this same rule.
     */
    private val heartRateBpmStateMutableLiveData = MutableLiveData<Boolean>()
    val heartRateBpmStateLiveData: LiveData<Boolean> get() = heartRateBpmStateMutableLiveData
    /**
     * Validation failures are sent as single events, so a failed save produces one error emission
     * per click.
     */
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    val errorLiveData: LiveData<Error> get() = errorMutableLiveData
    private val showMinBpmInfoMutableLiveData = SingleLiveEvent<Unit>()
    val showMinBpmInfoLiveData: LiveData<Unit> get() = showMinBpmInfoMutableLiveData
    private val showMaxBpmInfoMutableLiveData = SingleLiveEvent<Unit>()
    val showMaxBpmInfoLiveData: LiveData<Unit> get() = showMaxBpmInfoMutableLiveData
    private val autoCalculateHeartRateZonesMutableLiveData = MutableLiveData<Boolean>()
    val autoCalculateHeartRateZonesLiveData: LiveData<Boolean>
        get() = autoCalculateHeartRateZonesMutableLiveData
    private val manualRecoveryMinBpmMutableLiveData = MutableLiveData<String>()
    val manualRecoveryMinBpmLiveData: LiveData<String>
        get() = manualRecoveryMinBpmMutableLiveData
    private val manualRecoveryMaxBpmMutableLiveData = MutableLiveData<String>()
    val manualRecoveryMaxBpmLiveData: LiveData<String>
        get() = manualRecoveryMaxBpmMutableLiveData
    private val manualEnduranceMinBpmMutableLiveData = MutableLiveData<String>()
    val manualEnduranceMinBpmLiveData: LiveData<String>
        get() = manualEnduranceMinBpmMutableLiveData
    private val manualEnduranceMaxBpmMutableLiveData = MutableLiveData<String>()
    val manualEnduranceMaxBpmLiveData: LiveData<String>
        get() = manualEnduranceMaxBpmMutableLiveData
    private val manualIntensiveMinBpmMutableLiveData = MutableLiveData<String>()
    val manualIntensiveMinBpmLiveData: LiveData<String>
        get() = manualIntensiveMinBpmMutableLiveData
    private val manualIntensiveMaxBpmMutableLiveData = MutableLiveData<String>()
    val manualIntensiveMaxBpmLiveData: LiveData<String>
        get() = manualIntensiveMaxBpmMutableLiveData
    private val manualIntervalMinBpmMutableLiveData = MutableLiveData<String>()
    val manualIntervalMinBpmLiveData: LiveData<String>
        get() = manualIntervalMinBpmMutableLiveData
    private val manualIntervalMaxBpmMutableLiveData = MutableLiveData<String>()
    val manualIntervalMaxBpmLiveData: LiveData<String>
        get() = manualIntervalMaxBpmMutableLiveData
    private val manualResistanceMinBpmMutableLiveData = MutableLiveData<String>()
    val manualResistanceMinBpmLiveData: LiveData<String>
        get() = manualResistanceMinBpmMutableLiveData
    private val manualResistanceMaxBpmMutableLiveData = MutableLiveData<String>()
    val manualResistanceMaxBpmLiveData: LiveData<String>
        get() = manualResistanceMaxBpmMutableLiveData

    /**
     * Decides which save path onSaveClicked takes; it starts true and is replaced once the user
     * has loaded.
     */
    private var autoCalculateHeartRateZonesChecked: Boolean = true

    /**
     * Parsed copies of the manual zone fields; text that does not parse as an Int becomes 0, which
     * is below MIN_HEART_RATE_BPM and therefore fails the manual check on save.
     */
    private var manualRecoveryMinBpm: Int = 0
    private var manualRecoveryMaxBpm: Int = 0
    private var manualEnduranceMinBpm: Int = 0
    private var manualEnduranceMaxBpm: Int = 0
    private var manualIntensiveMinBpm: Int = 0
    private var manualIntensiveMaxBpm: Int = 0
    private var manualIntervalMinBpm: Int = 0
    private var manualIntervalMaxBpm: Int = 0
    private var manualResistanceMinBpm: Int = 0
    private var manualResistanceMaxBpm: Int = 0

    /**
     * Parsed copies of the min/max fields, 0 when the text is not an Int; read by isValid,
     * calculateBpm and updateHeartRateBpm.
     */
    private var minBpm: Int = 0
    private var maxBpm: Int = 0

    // endregion

    init {
        // The switch is set first. Because minBpm and maxBpm are still 0, isValid fails and
        // heartRateBpmState starts false until getUser delivers data.
        setAutoCalculateHeartRateZonesSwitch(true)
        getUser()
    }

    // region private methods

    private fun getUser() {
        // Loading is cleared in both the success and the error callback.
        loadingMutableLiveData.value = true
        val disposable = DataManager.getUser()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { user ->
                    loadingMutableLiveData.value = false
                    // The switch is set before setMinBpm/setMaxBpm so that their calculateBpm
                    // calls read the loaded switch state. A user with no stored zones opens in
                    // automatic mode.
                    setAutoCalculateHeartRateZonesSwitch(user.heartbeatZones == null)
                    // A missing value becomes blank text, which parses to 0 and keeps
                    // heartRateBpmState false.
                    setMinBpm(user.heartRateMin?.toString() ?: "")
                    setMaxBpm(user.heartRateMax?.toString() ?: "")
                    // Index 0 is the zone's min and index 1 its max, matching the list order sent
                    // by updateManualHeartRateZones. A missing or short list leaves the field
                    // blank. The extensive list feeds the endurance fields.
                    setManualRecoveryMinBpm(user.heartbeatZones?.recovery?.getOrNull(0)?.toString() ?: "")
                    setManualRecoveryMaxBpm(user.heartbeatZones?.recovery?.getOrNull(1)?.toString() ?: "")
                    setManualEnduranceMinBpm(user.heartbeatZones?.extensive?.getOrNull(0)?.toString() ?: "")
                    setManualEnduranceMaxBpm(user.heartbeatZones?.extensive?.getOrNull(1)?.toString() ?: "")
                    setManualIntensiveMinBpm(user.heartbeatZones?.intensive?.getOrNull(0)?.toString() ?: "")
                    setManualIntensiveMaxBpm(user.heartbeatZones?.intensive?.getOrNull(1)?.toString() ?: "")
                    setManualIntervalMinBpm(user.heartbeatZones?.interval?.getOrNull(0)?.toString() ?: "")
                    setManualIntervalMaxBpm(user.heartbeatZones?.interval?.getOrNull(1)?.toString() ?: "")
                    setManualResistanceMinBpm(user.heartbeatZones?.resistance?.getOrNull(0)?.toString() ?: "")
                    setManualResistanceMaxBpm(user.heartbeatZones?.resistance?.getOrNull(1)?.toString() ?: "")
                },
                { error -> loadingMutableLiveData.value = false; checkError(error) }
            )
        // The subscription is handed to the base class so it is tracked with the others.
        addDisposable(disposable)
    }

    private fun updateHeartRateBpm() {
        // Only the first failing branch fires. For min 250 and max 20, only
        // HEART_RATE_MIN_BPM_INVALID is reported. For min 180 and max 180, both are in range, but
        // equality is rejected with HEART_RATE_BPM_INVALID.
        when {
            minBpm < MIN_HEART_RATE_BPM || minBpm > MAX_HEART_RATE_BPM ->
                errorMutableLiveData.value = Error.HEART_RATE_MIN_BPM_INVALID
            maxBpm < MIN_HEART_RATE_BPM || maxBpm > MAX_HEART_RATE_BPM ->
                errorMutableLiveData.value = Error.HEART_RATE_MAX_BPM_INVALID
            minBpm >= maxBpm ->
                errorMutableLiveData.value = Error.HEART_RATE_BPM_INVALID
            else -> {
                loadingMutableLiveData.value = true
                // Only the two limits are sent in this mode; the zone pairs shown on screen are
                // not saved.
                val disposable = DataManager.updateHeartRateBpm(minBpm, maxBpm)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { closeScreenMutableLiveData.call() },
                        { error -> loadingMutableLiveData.value = false; checkError(error) }
                    )
                addDisposable(disposable)
            }
        }
    }

    private fun updateManualHeartRateZones() {
        // Only the parsed Int fields are checked, so any blank or unparseable manual field counts
        // as 0 and rejects the whole set.
        if (isManualHeartRateInputValid()) {
            loadingMutableLiveData.value = true
            // Each list is [min, max], and zones go in recovery, endurance, intensive, interval,
            // resistance order.
            val disposable = DataManager.updateManualHeartRateZones(
                listOf(manualRecoveryMinBpm, manualRecoveryMaxBpm),
                listOf(manualEnduranceMinBpm, manualEnduranceMaxBpm),
                listOf(manualIntensiveMinBpm, manualIntensiveMaxBpm),
                listOf(manualIntervalMinBpm, manualIntervalMaxBpm),
                listOf(manualResistanceMinBpm, manualResistanceMaxBpm)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { loadingMutableLiveData.value = false; closeScreenMutableLiveData.call() },
                    { error -> loadingMutableLiveData.value = false; checkError(error) }
                )
            addDisposable(disposable)
        } else {
            errorMutableLiveData.value = Error.HEART_RATE_ZONES_INVALID
        }
    }

    private fun isManualHeartRateInputValid(): Boolean {
        // The list order defines adjacency for the gap check below, so zones must ascend from
        // recovery to resistance.
        val minMax = listOf(
            Pair(manualRecoveryMinBpm, manualRecoveryMaxBpm),
            Pair(manualEnduranceMinBpm, manualEnduranceMaxBpm),
            Pair(manualIntensiveMinBpm, manualIntensiveMaxBpm),
            Pair(manualIntervalMinBpm, manualIntervalMaxBpm),
            Pair(manualResistanceMinBpm, manualResistanceMaxBpm)
        )
        // Each zone needs min strictly below max, with both ends inside 30..230 inclusive.
        val minMaxInRange = minMax.all {
            it.first < it.second &&
                    it.first >= MIN_HEART_RATE_BPM &&
                    it.first <= MAX_HEART_RATE_BPM &&
                    it.second >= MIN_HEART_RATE_BPM &&
                    it.second <= MAX_HEART_RATE_BPM
        }
        // zipWithNext pairs each zone with the next one; the next zone's min must be exactly the
        // previous max + 1. With recovery 100–120, an endurance zone of 121–140 passes. An
        // endurance min of 122 (a gap) or 120 (an overlap) fails.
        val noGaps = minMax.zipWithNext().all { it.second.first == it.first.second + 1 }
        return minMaxInRange && noGaps
    }

    /**
     * Runs after every min/max change. Manual zone edits do not call it.
     */
    private fun calculateBpm() {
        if (isValid()) {
            // Every zone uses the same minBpm and maxBpm, differing only by IntensityLevel.
            val recoveryMin = HeartZonesUtil.calculateMinHeartRateForUser(IntensityLevel.RECOVERY, minBpm, maxBpm)
            val recoveryMax = HeartZonesUtil.calculateMaxHeartRateForUser(IntensityLevel.RECOVERY, minBpm, maxBpm)
            recoveryBpmMutableLiveData.value = Pair(recoveryMin, recoveryMax)

            val enduranceMin = HeartZonesUtil.calculateMinHeartRateForUser(IntensityLevel.ENDURANCE, minBpm, maxBpm)
            val enduranceMax = HeartZonesUtil.calculateMaxHeartRateForUser(IntensityLevel.ENDURANCE, minBpm, maxBpm)
            enduranceBpmMutableLiveData.value = Pair(enduranceMin, enduranceMax)

            val intensiveMin = HeartZonesUtil.calculateMinHeartRateForUser(IntensityLevel.INTENSIVE, minBpm, maxBpm)
            val intensiveMax = HeartZonesUtil.calculateMaxHeartRateForUser(IntensityLevel.INTENSIVE, minBpm, maxBpm)
            intensiveBpmMutableLiveData.value = Pair(intensiveMin, intensiveMax)

            val intervalMin = HeartZonesUtil.calculateMinHeartRateForUser(IntensityLevel.INTERVAL, minBpm, maxBpm)
            val intervalMax = HeartZonesUtil.calculateMaxHeartRateForUser(IntensityLevel.INTERVAL, minBpm, maxBpm)
            intervalBpmMutableLiveData.value = Pair(intervalMin, intervalMax)

            val resistanceMin = HeartZonesUtil.calculateMinHeartRateForUser(IntensityLevel.RESISTANCE, minBpm, maxBpm)
            val resistanceMax = HeartZonesUtil.calculateMaxHeartRateForUser(IntensityLevel.RESISTANCE, minBpm, maxBpm)
            resistanceBpmMutableLiveData.value = Pair(resistanceMin, resistanceMax)

            // In manual mode the zones are still computed, but the flag stays false because it
            // follows the switch.
            heartRateBpmStateMutableLiveData.value = autoCalculateHeartRateZonesChecked
        } else {
            // Only the flag is cleared; the five zone LiveData keep whatever they last held.
            heartRateBpmStateMutableLiveData.value = false
        }
    }

    /**
     * Same bounds as updateHeartRateBpm. For Ints, `< MAX_HEART_RATE_BPM + 1` equals `<= 230`, so
     * 30/230 is valid and 30/231 is not.
     */
    private fun isValid(): Boolean {
        return minBpm < maxBpm &&
                MIN_HEART_RATE_BPM <= minBpm && minBpm < MAX_HEART_RATE_BPM + 1 &&
                MIN_HEART_RATE_BPM <= maxBpm && maxBpm < MAX_HEART_RATE_BPM + 1
    }

    /**
     * The raw text is kept for display even when it is not a number. For example, "7a" is shown as
     * typed but stored as 0, so calculateBpm clears the flag.
     */
    private fun setMinBpm(minBpm: String) {
        this.minBpm = minBpm.toIntOrNull() ?: 0
        minBpmMutableLiveData.value = minBpm
        calculateBpm()
    }

    /**
     * Mirrors setMinBpm for the upper limit, including the recalculation.
     */
    private fun setMaxBpm(maxBpm: String) {
        this.maxBpm = maxBpm.toIntOrNull() ?: 0
        maxBpmMutableLiveData.value = maxBpm
        calculateBpm()
    }

    /**
     * The manual setters update state and display text only. Their values are checked just once,
     * in isManualHeartRateInputValid on save.
     */
    private fun setManualRecoveryMinBpm(min: String) {
        this.manualRecoveryMinBpm = min.toIntOrNull() ?: 0
        manualRecoveryMinBpmMutableLiveData.value = min
    }

    private fun setManualRecoveryMaxBpm(max: String) {
        this.manualRecoveryMaxBpm = max.toIntOrNull() ?: 0
        manualRecoveryMaxBpmMutableLiveData.value = max
    }

    private fun setManualEnduranceMinBpm(min: String) {
        this.manualEnduranceMinBpm = min.toIntOrNull() ?: 0
        manualEnduranceMinBpmMutableLiveData.value = min
    }

    private fun setManualEnduranceMaxBpm(max: String) {
        this.manualEnduranceMaxBpm = max.toIntOrNull() ?: 0
        manualEnduranceMaxBpmMutableLiveData.value = max
    }

    private fun setManualIntensiveMinBpm(min: String) {
        this.manualIntensiveMinBpm = min.toIntOrNull() ?: 0
        manualIntensiveMinBpmMutableLiveData.value = min
    }

    private fun setManualIntensiveMaxBpm(max: String) {
        this.manualIntensiveMaxBpm = max.toIntOrNull() ?: 0
        manualIntensiveMaxBpmMutableLiveData.value = max
    }

    private fun setManualIntervalMinBpm(min: String) {
        this.manualIntervalMinBpm = min.toIntOrNull() ?: 0
        manualIntervalMinBpmMutableLiveData.value = min
    }

    private fun setManualIntervalMaxBpm(max: String) {
        this.manualIntervalMaxBpm = max.toIntOrNull() ?: 0
        manualIntervalMaxBpmMutableLiveData.value = max
    }

    private fun setManualResistanceMinBpm(min: String) {
        this.manualResistanceMinBpm = min.toIntOrNull() ?: 0
        manualResistanceMinBpmMutableLiveData.value = min
    }

    private fun setManualResistanceMaxBpm(max: String) {
        this.manualResistanceMaxBpm = max.toIntOrNull() ?: 0
        manualResistanceMaxBpmMutableLiveData.value = max
    }

    // endregion

    // region public methods

    fun onCloseClicked() {
        // Close ends the whole flow through closeFlowLiveData, while back only leaves this screen
        // through closeScreenLiveData.
        AnalyticsHelper.onHeartRateZonesClose()
        closeFlowMutableLiveData.call()
    }

    fun onBackClicked() {
        AnalyticsHelper.onHeartRateZonesBack()
        closeScreenMutableLiveData.call()
    }

    fun onMinBpmEntered(minBpm: String) {
        // A null current value compares as blank text. Text equal to what is already shown is
        // ignored, so an echo of the same value does not rerun calculateBpm.
        if (minBpm != minBpmMutableLiveData.value.orEmpty()) {
            setMinBpm(minBpm)
        }
    }

    fun onMaxBpmEntered(maxBpm: String) {
        if (maxBpm != maxBpmMutableLiveData.value.orEmpty()) {
            setMaxBpm(maxBpm)
        }
    }

    /**
     * The manual callbacks use the same unchanged-text guard as the min/max ones.
     */
    fun onManualRecoveryMinBpmEntered(bpm: String) {
        if (bpm != manualRecoveryMinBpmMutableLiveData.value.orEmpty()) {
            setManualRecoveryMinBpm(bpm)
        }
    }

    fun onManualRecoveryMaxBpmEntered(bpm: String) {
        if (bpm != manualRecoveryMaxBpmMutableLiveData.value.orEmpty()) {
            setManualRecoveryMaxBpm(bpm)
        }
    }

    fun onManualEnduranceMinBpmEntered(bpm: String) {
        if (bpm != manualEnduranceMinBpmMutableLiveData.value.orEmpty()) {
            setManualEnduranceMinBpm(bpm)
        }
    }

    fun onManualEnduranceMaxBpmEntered(bpm: String) {
        if (bpm != manualEnduranceMaxBpmMutableLiveData.value.orEmpty()) {
            setManualEnduranceMaxBpm(bpm)
        }
    }

    fun onManualIntensiveMinBpmEntered(bpm: String) {
        if (bpm != manualIntensiveMinBpmMutableLiveData.value.orEmpty()) {
            setManualIntensiveMinBpm(bpm)
        }
    }

    fun onManualIntensiveMaxBpmEntered(bpm: String) {
        if (bpm != manualIntensiveMaxBpmMutableLiveData.value.orEmpty()) {
            setManualIntensiveMaxBpm(bpm)
        }
    }

    fun onManualIntervalMinBpmEntered(bpm: String) {
        if (bpm != manualIntervalMinBpmMutableLiveData.value.orEmpty()) {
            setManualIntervalMinBpm(bpm)
        }
    }

    fun onManualIntervalMaxBpmEntered(bpm: String) {
        if (bpm != manualIntervalMaxBpmMutableLiveData.value.orEmpty()) {
            setManualIntervalMaxBpm(bpm)
        }
    }

    fun onManualResistanceMinBpmEntered(bpm: String) {
        if (bpm != manualResistanceMinBpmMutableLiveData.value.orEmpty()) {
            setManualResistanceMinBpm(bpm)
        }
    }

    fun onManualResistanceMaxBpmEntered(bpm: String) {
        if (bpm != manualResistanceMaxBpmMutableLiveData.value.orEmpty()) {
            setManualResistanceMaxBpm(bpm)
        }
    }

    /**
     * The switch state at click time picks the path. Only that mode's fields are validated and
     * saved.
     */
    fun onSaveClicked() {
        if (autoCalculateHeartRateZonesChecked) {
            updateHeartRateBpm()
        } else {
            updateManualHeartRateZones()
        }
    }

    /**
     * The info clicks only emit a signal to the view and touch no state.
     */
    fun onMinBpmInfoClicked() {
        showMinBpmInfoMutableLiveData.call()
    }

    fun onMaxBpmInfoClicked() {
        showMaxBpmInfoMutableLiveData.call()
    }

    /**
     * Recomputes the flag with the same rule as calculateBpm, so toggling the switch shows or
     * hides the zones without re-entering min/max.
     */
    private fun setAutoCalculateHeartRateZonesSwitch(enabled: Boolean) {
        autoCalculateHeartRateZonesChecked = enabled
        autoCalculateHeartRateZonesMutableLiveData.value = enabled
        heartRateBpmStateMutableLiveData.value = autoCalculateHeartRateZonesChecked && isValid()
    }

    /**
     * Public entry for the view; it does not touch the manual fields or the parsed limits.
     */
    fun onAutoCalculateHeartRateZonesSwitched(enabled: Boolean) {
        setAutoCalculateHeartRateZonesSwitch(enabled)
    }

    // endregion

    class Factory(private val openedFromOtherSetting: Boolean) : ViewModelProvider.Factory {

        /**
         * Builds a new HeartRateViewModel passing the stored flag, whatever modelClass is
         * requested, and casts it to T without a check.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return HeartRateViewModel(openedFromOtherSetting) as T
        }

    }

}
