/*
 * Shows the audio settings screen and keeps it in step with AudioSettingsViewModel. Each switch,
 * button and dropdown pick is forwarded to the view model, and each LiveData it exposes is copied
 * back into a view. The view model is built with a flag read from the launching intent, and
 * getIntent is what writes that flag. The screen closes in one of two ways: it simply finishes, or
 * it finishes with RESULT_CANCELED and the SubSettingResult.RESULT_CLOSE extra set to true.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityAudioSettingsBinding
import be.meltemex.start2run.model.SpeechInterval
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.settings.list.SpeechIntervalDropdownAdapter
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.AudioSettingsViewModel

class AudioSettingsActivity : BaseActivity<ActivityAudioSettingsBinding>(ActivityAudioSettingsBinding::class) {
    private lateinit var viewModel: AudioSettingsViewModel
    private lateinit var speechIntervalDropdownAdapter: SpeechIntervalDropdownAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to false when the extra is absent, for example when the activity is started
        // with a plain intent instead of getIntent.
        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)

        // ViewModelProvider returns the already stored instance after a configuration change, so
        // the factory and its flag only take effect the first time the screen is created.
        viewModel = ViewModelProvider(this, AudioSettingsViewModel.Factory(openedFromOtherSetting)).get(AudioSettingsViewModel::class.java)
        onViewModelReady(viewModel)

        // Observers are tied to this activity's lifecycle, so they deliver only while it is
        // started. The two close observers ignore the emitted value and act on every emission.
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.closeFlowLiveData.observe(this) { onCloseFlow() }
        viewModel.backButtonVisibleLiveData.observe(this) { onBackButtonVisibleChanged(it) }
        viewModel.audioInstructionsLiveData.observe(this) { onAudioInstructionsChanged(it) }
        viewModel.randomEncouragementsLiveData.observe(this) { onRandomEncouragementsChanged(it) }
        viewModel.runOnHeartRateLiveData.observe(this) { onRunOnHeartRateChanged(it) }
        viewModel.statusUpdatesLiveData.observe(this) { onStatusUpdatesChanged(it) }
        viewModel.speechIntervalLiveData.observe(this) { onSpeechIntervalChanged(it) }
        viewModel.speechIntervalsLiveData.observe(this) { onSpeechIntervalsChanged(it) }
        viewModel.heartRateWarningVisibleLiveData.observe(this) { onHeartRateWarningVisibleChanged(it) }
        viewModel.subAudioTogglesVisibleLiveData.observe(this) { onSubAudioTogglesVisibleChanged(it) }
        viewModel.speechIntervalsVisibleLiveData.observe(this) { onSpeechIntervalsVisibleChanged(it) }

        // The adapter callback only reports the chosen interval. The field's text changes when the
        // view model publishes it through speechIntervalLiveData.
        speechIntervalDropdownAdapter = SpeechIntervalDropdownAdapter(this) {
            viewModel.onSpeechIntervalSelected(it)
        }
        // Selection-only dropdown: no text input
        binding.dropdownSpeechInterval.inputType = InputType.TYPE_NULL
        binding.dropdownSpeechInterval.keyListener = null
        binding.dropdownSpeechInterval.setAdapter(speechIntervalDropdownAdapter)

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonSave.setOnClickListener { viewModel.onSaveClicked() }
        // Setting isChecked in the observers below also fires these listeners whenever the state
        // actually changes. The view model therefore receives back the value it just published.
        binding.switchAudioInstructions.setOnCheckedChangeListener { _, isChecked -> viewModel.onAudioInstructionsSwitched(isChecked) }
        binding.switchRandomEncouragements.setOnCheckedChangeListener { _, isChecked -> viewModel.onRandomEncouragementsSwitched(isChecked) }
        binding.switchRunOnHeartRate.setOnCheckedChangeListener { _, isChecked -> viewModel.onRunOnHeartRateSwitched(isChecked) }
        binding.switchStatusUpdates.setOnCheckedChangeListener { _, isChecked -> viewModel.onStatusUpdatesSwitched(isChecked) }
    }

    private fun onCloseScreen() {
        finish()
    }

    private fun onCloseFlow() {
        // The caller can read this extra from the result intent to tell a close-flow apart from an
        // ordinary cancel.
        val resultIntent = Intent().apply { putExtra(SubSettingResult.RESULT_CLOSE, true) }
        setResult(Activity.RESULT_CANCELED, resultIntent)
        finish()
    }

    private fun onBackButtonVisibleChanged(isVisible: Boolean) {
        binding.buttonBack.isVisible = isVisible
    }

    private fun onAudioInstructionsChanged(isChecked: Boolean) {
        binding.switchAudioInstructions.isChecked = isChecked
    }

    private fun onRandomEncouragementsChanged(isChecked: Boolean) {
        binding.switchRandomEncouragements.isChecked = isChecked
    }

    private fun onRunOnHeartRateChanged(isChecked: Boolean) {
        binding.switchRunOnHeartRate.isChecked = isChecked
    }

    private fun onStatusUpdatesChanged(isChecked: Boolean) {
        binding.switchStatusUpdates.isChecked = isChecked
    }

    private fun onSpeechIntervalChanged(speechInterval: SpeechInterval) {
        // getQuantityString uses the interval both to choose the plural form and as the format
        // argument. In English, 1 selects the "one" form and 5 selects the "other" form.
        binding.dropdownSpeechInterval.setText(
            resources.getQuantityString(
                R.plurals.speechInterval,
                speechInterval.interval,
                speechInterval.interval
            )
        )
    }

    private fun onSpeechIntervalsChanged(speechIntervals: List<SpeechInterval>) {
        speechIntervalDropdownAdapter.setData(speechIntervals)
    }

    private fun onHeartRateWarningVisibleChanged(isVisible: Boolean) {
        binding.textViewHeartRateWarning.isVisible = isVisible
    }

    private fun onSubAudioTogglesVisibleChanged(isVisible: Boolean) {
        // isVisible maps false to GONE rather than INVISIBLE, so every view in the group stops
        // taking layout space.
        binding.groupAudio.isVisible = isVisible
    }

    private fun onSpeechIntervalsVisibleChanged(isVisible: Boolean) {
        binding.groupSpeechInterval.isVisible = isVisible
    }

    companion object {
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        /**
         * The flag defaults to false, which is the same value onCreate assumes when the extra is
         * missing.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent {
            val intent = Intent(context, AudioSettingsActivity::class.java)
            intent.putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            return intent
        }
    }
}
