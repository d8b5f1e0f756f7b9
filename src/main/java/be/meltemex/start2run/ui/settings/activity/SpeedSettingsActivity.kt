/*
 * Shows a settings screen where the user enters a treadmill speed for each intensity level, with a
 * heart-rate zone view beside each one. onCreate builds the view model using a flag read from the
 * launching intent, then observes its LiveData streams and feeds every EditText's text changes
 * back into it. Data therefore runs in a loop: typing calls onSpeedEntered, the view model
 * publishes speed strings, and onSpeedChanged writes them into the field only when they differ.
 * Navigation, errors and back-button visibility also come from the view model, and the buttons and
 * back press only forward clicks to it.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText

import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySpeedSettingsBinding
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.SpeedSettingsViewModel
import be.meltemex.start2run.ui.settings.viewmodel.SpeedSettingsViewModel.Error
import be.meltemex.start2run.ui.settings.viewmodel.SpeedSettingsViewModel.Navigation
import be.meltemex.start2run.utils.DecimalInputFilter
import be.meltemex.start2run.views.HeartRateZoneView

import com.jakewharton.rxbinding3.widget.textChanges

class SpeedSettingsActivity : BaseActivity<ActivitySpeedSettingsBinding>(ActivitySpeedSettingsBinding::class) {

   companion object {
      private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

      /**
       * The flag defaults to false here, and onCreate reads it back with the same default, so
       * callers that omit it get the same behaviour.
       */
      fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent {
         return Intent(context, SpeedSettingsActivity::class.java).apply {
            putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
         }
      }
   }

   /**
    * Set in onCreate before any observer or click listener is registered, so every callback below
    * can use it directly.
    */
   private lateinit var viewModel: SpeedSettingsViewModel

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)

      val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
      val viewModelFactory = SpeedSettingsViewModel.Factory(openedFromOtherSetting)
      // ViewModelProvider reuses an existing view model across configuration changes, so the
      // factory, and the flag it carries, only take effect on first creation.
      viewModel = ViewModelProvider(this, viewModelFactory).get(SpeedSettingsViewModel::class.java)
      onViewModelReady(viewModel)

      // These observers are tied to this activity's lifecycle, so values are delivered only while
      // it is started and stop once it is destroyed.
      viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
      viewModel.errorLiveData.observe(this) { onErrorOccurred(it) }

      viewModel.backButtonVisibleLiveData.observe(this) { onBackButtonVisibleChanged(it) }
      viewModel.speedWalkingLiveData.observe(this) { onSpeedChanged(it, IntensityLevel.WALKING) }
      viewModel.speedJoggingLiveData.observe(this) { onSpeedChanged(it, IntensityLevel.JOGGING) }
      viewModel.speedRecoveryLiveData.observe(this) { onSpeedChanged(it, IntensityLevel.RECOVERY) }
      viewModel.speedEnduranceLiveData.observe(this) { onSpeedChanged(it, IntensityLevel.ENDURANCE) }
      viewModel.speedIntensiveLiveData.observe(this) { onSpeedChanged(it, IntensityLevel.INTENSIVE) }
      viewModel.speedIntervalLiveData.observe(this) { onSpeedChanged(it, IntensityLevel.INTERVAL) }
      viewModel.speedResistanceLiveData.observe(this) { onSpeedChanged(it, IntensityLevel.RESISTANCE) }
      viewModel.recoveryBpmLiveData.observe(this) { onBpmChanged(it, IntensityLevel.RECOVERY) }
      viewModel.enduranceBpmLiveData.observe(this) { onBpmChanged(it, IntensityLevel.ENDURANCE) }
      viewModel.intensiveBpmLiveData.observe(this) { onBpmChanged(it, IntensityLevel.INTENSIVE) }
      viewModel.intervalBpmLiveData.observe(this) { onBpmChanged(it, IntensityLevel.INTERVAL) }
      viewModel.resistanceBpmLiveData.observe(this) { onBpmChanged(it, IntensityLevel.RESISTANCE) }
      viewModel.heartRateBpmStateLiveData.observe(this) { onHeartRateBpmStateChanged(it) }

      binding.textViewHeader.text = getString(R.string.treadmillSettings_labelHeader, getString(R.string.general_speedUnit))
      binding.textViewDescription.text = getString(R.string.treadmillSettings_labelDescription, getString(R.string.app_name), getString(R.string.treadmillSettings_labelDescription_website))

      // Sets up the input wiring for every level, so each enum value must have both an EditText
      // and a zone view in getEditText and getHeartRateZoneView.
      IntensityLevel.values().forEach { initializeView(it) }

      binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
      binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
      binding.buttonSave.setOnClickListener { viewModel.onSaveClicked() }
   }

   /**
    * Back press goes through the view model rather than finishing directly, so it behaves the same
    * as the on-screen back button.
    */
   override fun onBackPressed() {
      viewModel.onBackClicked()
   }

   private fun onNavigationRequested(navigation: Navigation) {
      when (navigation) {
         is Navigation.Close -> finish()
         is Navigation.CloseFlow -> {
            // CloseFlow returns RESULT_CANCELED with RESULT_CLOSE set to true, letting the caller
            // tell a full close from a plain back. Close finishes without setting a result.
            setResult(Activity.RESULT_CANCELED, Intent().apply { putExtra(SubSettingResult.RESULT_CLOSE, true) })
            finish()
         }
      }
   }

   private fun onErrorOccurred(error: Error) {
      when (error) {
         Error.EMPTY_FIELDS -> showToast(R.string.treadmillSettings_errorIncomplete)
      }
   }

   private fun onBackButtonVisibleChanged(visible: Boolean) {
      // GONE rather than INVISIBLE, so the layout reclaims the button's space.
      binding.buttonBack.visibility = if (visible) View.VISIBLE else View.GONE
   }

   private fun onSpeedChanged(speed: String, intensityLevel: IntensityLevel) {
      with(getEditText(intensityLevel)) {
         // Skipping setText when the text already matches prevents a textChanges emission that
         // would loop back into onSpeedEntered. It also avoids moving the cursor while the user
         // types.
         if (speed != text.toString()) {
            setText(speed)
         }
      }
   }

   private fun onBpmChanged(bpm: Pair<Int, Int>, intensityLevel: IntensityLevel) {
      getHeartRateZoneView(intensityLevel).setHeartRateRange(bpm.first, bpm.second)
   }

   private fun onHeartRateBpmStateChanged(isVisible: Boolean) {
      // A zone shows only when heart rate is on and its level supports it. For example, with
      // isVisible true, a level whose isHeartRateSupported is false stays hidden.
      IntensityLevel.values().forEach { getHeartRateZoneView(it).setHeartRateVisible(isVisible && it.isHeartRateSupported) }
   }

   private fun initializeView(intensityLevel: IntensityLevel) {
      with(getEditText(intensityLevel)) {
         getHeartRateZoneView(intensityLevel).setIntensityLevel(intensityLevel)
         // Appends to the field's existing input filters instead of replacing them.
         filters += DecimalInputFilter()

         // skipInitialValue keeps the field's current text from being sent as if typed.
         // distinctUntilChanged drops repeated strings, and the subscription is registered through
         // addDisposable.
         textChanges()
            .skipInitialValue()
            .map { it.toString() }
            .distinctUntilChanged()
            .subscribe({ viewModel.onSpeedEntered(intensityLevel, it) }, {})
            .also { addDisposable(it) }
      }
   }

   /**
    * The when covers every IntensityLevel as an expression, so adding a level will not compile
    * until it is mapped here and in getHeartRateZoneView.
    */
   private fun getEditText(intensityLevel: IntensityLevel): EditText = when (intensityLevel) {
      IntensityLevel.WALKING -> binding.editTextSpeedWalking
      IntensityLevel.JOGGING -> binding.editTextSpeedJogging
      IntensityLevel.RECOVERY -> binding.editTextSpeedRecovery
      IntensityLevel.ENDURANCE -> binding.editTextSpeedEndurance
      IntensityLevel.INTENSIVE -> binding.editTextSpeedIntensive
      IntensityLevel.INTERVAL -> binding.editTextSpeedInterval
      IntensityLevel.RESISTANCE -> binding.editTextSpeedResistance
   }

   private fun getHeartRateZoneView(intensityLevel: IntensityLevel): HeartRateZoneView = when (intensityLevel) {
      IntensityLevel.WALKING -> binding.viewHeartRateWalking
      IntensityLevel.JOGGING -> binding.viewHeartRateJogging
      IntensityLevel.RECOVERY -> binding.viewHeartRateRecovery
      IntensityLevel.ENDURANCE -> binding.viewHeartRateEndurance
      IntensityLevel.INTENSIVE -> binding.viewHeartRateIntensive
      IntensityLevel.INTERVAL -> binding.viewHeartRateInterval
      IntensityLevel.RESISTANCE -> binding.viewHeartRateResistance
   }

}
