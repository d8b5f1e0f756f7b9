/*
 * Runs the heart rate settings screen, where the user edits a minimum and a maximum bpm and five
 * training zones (recovery, endurance, intensive, interval, resistance) that are either
 * auto-calculated or typed in by hand. The activity only moves data between views and
 * HeartRateViewModel. onCreate builds the view model from the intent flag and observes its
 * LiveData to push text, ranges, visibility, dialogs and close events into the views. It also
 * forwards every text edit, click and switch toggle back to a view model method. Because text
 * travels in both directions, the setters compare with the field's current text before writing, so
 * a value that came from a field is not written back into it.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityHeartRateBinding
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.HeartRateViewModel
import be.meltemex.start2run.views.Dialog
import be.meltemex.start2run.views.LabelEditText

/**
 * The binding property and addDisposable are inherited from BaseActivity, which is given the
 * generated binding class to inflate.
 */
class HeartRateActivity : BaseActivity<ActivityHeartRateBinding>(ActivityHeartRateBinding::class) {

    companion object {
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        /**
         * The flag defaults to false, and onCreate reads it back with the same key and a default
         * of false, so a launch without the extra behaves like false.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent {
            val intent = Intent(context, HeartRateActivity::class.java)
            intent.putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            return intent
        }
    }

    /**
     * Assigned in onCreate before any observer or listener is attached; every callback below reads
     * it.
     */
    private lateinit var viewModel: HeartRateViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
        // The factory is used only when the provider has no HeartRateViewModel yet for this
        // activity; if one already exists, it is returned as is and the flag passed here has no
        // effect.
        viewModel = ViewModelProvider(this, HeartRateViewModel.Factory(openedFromOtherSetting))
            .get(HeartRateViewModel::class.java)
        onViewModelReady(viewModel)

        // Each observer uses this activity as lifecycle owner, so callbacks run only while the
        // activity is started and are removed when it is destroyed. For the close and info streams
        // the emitted value is ignored; any emission triggers the action.
        viewModel.closeScreenLiveData.observe(this, Observer {
            onCloseScreen()
        })
        viewModel.closeFlowLiveData.observe(this, Observer {
            onCloseFlow()
        })
        viewModel.backButtonVisibleLiveData.observe(this, Observer {
            onBackButtonVisibleChanged(it)
        })
        viewModel.loadingLiveData.observe(this, Observer {
            onLoadingChanged(it)
        })
        viewModel.minBpmLiveData.observe(this, Observer {
            onMinBpmChanged(it)
        })
        viewModel.maxBpmLiveData.observe(this, Observer {
            onMaxBpmChanged(it)
        })
        viewModel.recoveryBpmLiveData.observe(this, Observer {
            onRecoveryBpmChanged(it)
        })
        viewModel.enduranceBpmLiveData.observe(this, Observer {
            onEnduranceBpmChanged(it)
        })
        viewModel.intensiveBpmLiveData.observe(this, Observer {
            onIntensiveBpmChanged(it)
        })
        viewModel.intervalBpmLiveData.observe(this, Observer {
            onIntervalBpmChanged(it)
        })
        viewModel.resistanceBpmLiveData.observe(this, Observer {
            onResistanceBpmChanged(it)
        })
        viewModel.heartRateBpmStateLiveData.observe(this, Observer {
            onHeartRateBpmStateChanged(it)
        })
        viewModel.errorLiveData.observe(this, Observer {
            onErrorOccurred(it)
        })
        viewModel.showMinBpmInfoLiveData.observe(this, Observer {
            onShowMinBpmInfo()
        })
        viewModel.showMaxBpmInfoLiveData.observe(this, Observer {
            onShowMaxBpmInfo()
        })
        viewModel.autoCalculateHeartRateZonesLiveData.observe(this, Observer {
            onAutoCalculateHeartRateZonesChanged(it)
        })
        // Each manual stream targets the min or max field inside one zone view; all ten share
        // onManualBpmChanged and differ only in the field passed.
        viewModel.manualRecoveryMinBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateRecovery.binding.labelEditTextMinBpm)
        })
        viewModel.manualRecoveryMaxBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateRecovery.binding.labelEditTextMaxBpm)
        })
        viewModel.manualEnduranceMinBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateEndurance.binding.labelEditTextMinBpm)
        })
        viewModel.manualEnduranceMaxBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateEndurance.binding.labelEditTextMaxBpm)
        })
        viewModel.manualIntensiveMinBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateIntensive.binding.labelEditTextMinBpm)
        })
        viewModel.manualIntensiveMaxBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateIntensive.binding.labelEditTextMaxBpm)
        })
        viewModel.manualIntervalMinBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateInterval.binding.labelEditTextMinBpm)
        })
        viewModel.manualIntervalMaxBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateInterval.binding.labelEditTextMaxBpm)
        })
        viewModel.manualResistanceMinBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateResistance.binding.labelEditTextMinBpm)
        })
        viewModel.manualResistanceMaxBpmLiveData.observe(this, Observer {
            onManualBpmChanged(it, binding.viewHeartRateResistance.binding.labelEditTextMaxBpm)
        })


        // Unlike listenToTextChanges, these two streams do not call skipInitialValue, so whatever
        // the listener emits at subscription also reaches onMinBpmEntered or onMaxBpmEntered.
        // Errors are only logged, and by Rx rules an error ends the subscription, so later edits
        // are no longer forwarded.
        addDisposable(binding.labelEditTextMinBpm.createTextChangedListener()
            .map { it.toString() }
            .distinctUntilChanged()
            .subscribe(
                { heartRateText -> viewModel.onMinBpmEntered(heartRateText) },
                { e -> Log.e("Error", "Error: ${e.message}") }
            )
        )
        addDisposable(binding.labelEditTextMaxBpm.createTextChangedListener()
            .map { it.toString() }
            .distinctUntilChanged()
            .subscribe(
                { heartRateText -> viewModel.onMaxBpmEntered(heartRateText) },
                { e -> Log.e("Error", "Error: ${e.message}") }
            )
        )
        // The five zones each have a min and a max field, giving ten subscriptions that are
        // identical except for the field and the view model method.
        listenToTextChanges(binding.viewHeartRateRecovery.binding.labelEditTextMinBpm) { text ->
            viewModel.onManualRecoveryMinBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateRecovery.binding.labelEditTextMaxBpm) { text ->
            viewModel.onManualRecoveryMaxBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateEndurance.binding.labelEditTextMinBpm) { text ->
            viewModel.onManualEnduranceMinBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateEndurance.binding.labelEditTextMaxBpm) { text ->
            viewModel.onManualEnduranceMaxBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateIntensive.binding.labelEditTextMinBpm) { text ->
            viewModel.onManualIntensiveMinBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateIntensive.binding.labelEditTextMaxBpm) { text ->
            viewModel.onManualIntensiveMaxBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateInterval.binding.labelEditTextMinBpm) { text ->
            viewModel.onManualIntervalMinBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateInterval.binding.labelEditTextMaxBpm) { text ->
            viewModel.onManualIntervalMaxBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateResistance.binding.labelEditTextMinBpm) { text ->
            viewModel.onManualResistanceMinBpmEntered(text)
        }
        listenToTextChanges(binding.viewHeartRateResistance.binding.labelEditTextMaxBpm) { text ->
            viewModel.onManualResistanceMaxBpmEntered(text)
        }

        // Ties each zone view to its level; the recovery view here must be the same one the
        // recovery observers and listeners above use.
        binding.viewHeartRateRecovery.setIntensityLevel(IntensityLevel.RECOVERY)
        binding.viewHeartRateEndurance.setIntensityLevel(IntensityLevel.ENDURANCE)
        binding.viewHeartRateIntensive.setIntensityLevel(IntensityLevel.INTENSIVE)
        binding.viewHeartRateInterval.setIntensityLevel(IntensityLevel.INTERVAL)
        binding.viewHeartRateResistance.setIntensityLevel(IntensityLevel.RESISTANCE)

        // None of these buttons closes the screen directly; the view model decides and answers
        // through closeScreenLiveData or closeFlowLiveData.
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonSave.setOnClickListener { viewModel.onSaveClicked() }
        binding.labelEditTextMinBpm.setOnActionClickListener { viewModel.onMinBpmInfoClicked() }
        binding.labelEditTextMaxBpm.setOnActionClickListener { viewModel.onMaxBpmInfoClicked() }
        // Setting isChecked in onAutoCalculateHeartRateZonesChanged can also fire this listener
        // when the state actually changes, sending the view model's own value back to it.
        binding.switchAutoHeartRateZones.setOnCheckedChangeListener { _, checked ->
            viewModel.onAutoCalculateHeartRateZonesSwitched(checked)
        }
    }

    /**
     * super is not called, so system back never finishes the activity on its own; it closes only
     * when the view model emits a close event.
     */
    override fun onBackPressed() {
        viewModel.onBackClicked()
    }

    /**
     * No result is set, so the caller receives the default RESULT_CANCELED with no data, unlike
     * onCloseFlow.
     */
    private fun onCloseScreen() {
        finish()
    }

    /**
     * The RESULT_CLOSE extra set to true tells the launching screen to close its whole flow, not
     * just this screen.
     */
    private fun onCloseFlow() {
        val intent = Intent()
        intent.putExtra(SubSettingResult.RESULT_CLOSE, true)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        binding.buttonBack.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    /**
     * Skipping an equal value leaves the cursor where it is and avoids a needless text change
     * event. Example: the field shows "18" and "180" arrives, so the text is replaced and the
     * cursor moves past the "0"; if "18" arrives while "18" is shown, nothing happens.
     */
    private fun onMinBpmChanged(minBpm: String) {
        if (minBpm != binding.labelEditTextMinBpm.text.toString()) {
            binding.labelEditTextMinBpm.setText(minBpm)
            binding.labelEditTextMinBpm.setSelectionToEnd()
        }
    }

    private fun onMaxBpmChanged(maxBpm: String) {
        if (maxBpm != binding.labelEditTextMaxBpm.text.toString()) {
            binding.labelEditTextMaxBpm.setText(maxBpm)
            binding.labelEditTextMaxBpm.setSelectionToEnd()
        }
    }

    /**
     * first is passed as the lower bound and second as the upper bound; the same applies to the
     * four zone handlers below.
     */
    private fun onRecoveryBpmChanged(recoveryBpm: Pair<Int, Int>) {
        binding.viewHeartRateRecovery.setHeartRateRange(recoveryBpm.first, recoveryBpm.second)
    }

    private fun onEnduranceBpmChanged(enduranceBpm: Pair<Int, Int>) {
        binding.viewHeartRateEndurance.setHeartRateRange(enduranceBpm.first, enduranceBpm.second)
    }

    private fun onIntensiveBpmChanged(intensiveBpm: Pair<Int, Int>) {
        binding.viewHeartRateIntensive.setHeartRateRange(intensiveBpm.first, intensiveBpm.second)
    }

    private fun onIntervalBpmChanged(intervalBpm: Pair<Int, Int>) {
        binding.viewHeartRateInterval.setHeartRateRange(intervalBpm.first, intervalBpm.second)
    }

    private fun onResistanceBpmChanged(resistanceBpm: Pair<Int, Int>) {
        binding.viewHeartRateResistance.setHeartRateRange(resistanceBpm.first, resistanceBpm.second)
    }

    /**
     * The same flag is applied to all five zones, so their bpm display is either shown on every
     * zone or hidden on every zone.
     */
    private fun onHeartRateBpmStateChanged(bpmVisible: Boolean) {
        binding.viewHeartRateRecovery.setHeartRateVisible(bpmVisible)
        binding.viewHeartRateEndurance.setHeartRateVisible(bpmVisible)
        binding.viewHeartRateIntensive.setHeartRateVisible(bpmVisible)
        binding.viewHeartRateInterval.setHeartRateVisible(bpmVisible)
        binding.viewHeartRateResistance.setHeartRateVisible(bpmVisible)
    }

    /**
     * Auto mode and manual input are opposites. With autoCalculate true, groupAutoZones is shown
     * and each zone gets setInputMode(false). With false, the group is gone and all zone fields
     * take input.
     */
    private fun onAutoCalculateHeartRateZonesChanged(autoCalculate: Boolean) {
        binding.switchAutoHeartRateZones.isChecked = autoCalculate
        binding.groupAutoZones.visibility = if (autoCalculate) View.VISIBLE else View.GONE
        listOf(
            binding.viewHeartRateRecovery,
            binding.viewHeartRateEndurance,
            binding.viewHeartRateIntensive,
            binding.viewHeartRateInterval,
            binding.viewHeartRateResistance
        ).forEach {
            it.setInputMode(!autoCalculate)
        }
    }

    /**
     * Unlike onMinBpmChanged, the cursor is not moved after setText, so its position is left to
     * LabelEditText.
     */
    private fun onManualBpmChanged(heartRate: String, labelEditText: LabelEditText) {
        if (heartRate != labelEditText.text.toString()) {
            labelEditText.setText(heartRate)
        }
    }

    /**
     * Each of the four listed errors maps to its own message; any other Error value falls into
     * else and shows no dialog.
     */
    private fun onErrorOccurred(error: HeartRateViewModel.Error) {
        when (error) {
            HeartRateViewModel.Error.HEART_RATE_MIN_BPM_INVALID -> showErrorDialog(R.string.editHeartRate_MinBPMValue_invalid_error)
            HeartRateViewModel.Error.HEART_RATE_MAX_BPM_INVALID -> showErrorDialog(R.string.editHeartRate_MaxBPMValue_invalid_error)
            HeartRateViewModel.Error.HEART_RATE_BPM_INVALID -> showErrorDialog(R.string.editHeartRate_BPMValues_invalid_error)
            HeartRateViewModel.Error.HEART_RATE_ZONES_INVALID -> showErrorDialog(R.string.editHeartRate_HeartBeatZones_invalid_error)
            else -> {
                // Do nothing
            }
        }
    }

    /**
     * Dialog here is the app's own views.Dialog builder, not the Android framework class; it shows
     * only the message and an OK button.
     */
    private fun showErrorDialog(@StringRes errorMessage: Int) {
        Dialog(this)
            .setMessage(errorMessage)
            .setPositiveButton(R.string.general_button_ok)
            .show()
    }

    /**
     * Reached when the user taps the action on the min bpm field, which the view model turns into
     * showMinBpmInfoLiveData.
     */
    private fun onShowMinBpmInfo() {
        Dialog(this)
            .setTitle(R.string.editHeartRate_minBPM_explanation_title)
            .setMessage(R.string.editHeartRate_minBPM_explanation_message)
            .setPositiveButton(R.string.general_button_ok)
            .show()
    }

    private fun onShowMaxBpmInfo() {
        Dialog(this)
            .setTitle(R.string.editHeartRate_maxBPM_explanation_title)
            .setMessage(R.string.editHeartRate_maxBPM_explanation_message)
            .setPositiveButton(R.string.general_button_ok)
            .show()
    }

    /**
     * skipInitialValue drops the value emitted at subscription, so only later edits reach the view
     * model. Mapping to String comes before distinctUntilChanged so it compares text content
     * rather than a possibly mutable CharSequence: typing "1", "14", then restoring "14" through
     * setText forwards "1" and "14" only once each.
     */
    private fun listenToTextChanges(labelEditText: LabelEditText, onTextChanged: (String) -> Unit) {
        addDisposable(labelEditText.createTextChangedListener()
            .skipInitialValue()
            .map { it.toString() }
            .distinctUntilChanged()
            .subscribe(
                onTextChanged,
                { e -> Log.e("Error", "Error: ${e.message}") }
            )
        )
    }
}
