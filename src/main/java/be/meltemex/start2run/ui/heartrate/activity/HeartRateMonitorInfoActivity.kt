/*
 * Shows the heart rate monitor info screen and routes its two buttons to a ViewModel. That
 * ViewModel is built through a factory that receives the launch flag. The activity then reacts to
 * two LiveData streams: one shows or hides the back button, and the other asks to close either
 * this screen or the whole flow. Callers should build the launch intent with getIntent, because
 * the extra key is private.
 */
package be.meltemex.start2run.ui.heartrate.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.databinding.ActivityHeartRateMonitorInfoBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.heartrate.viewmodel.HeartRateMonitorInfoViewModel
import be.meltemex.start2run.ui.heartrate.viewmodel.HeartRateMonitorInfoViewModel.Navigation
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import android.view.View

class HeartRateMonitorInfoActivity :
    BaseActivity<ActivityHeartRateMonitorInfoBinding>(ActivityHeartRateMonitorInfoBinding::class) {

    private lateinit var viewModel: HeartRateMonitorInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to false when the intent lacks the extra. The flag reaches the ViewModel only
        // through the factory, at construction.
        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
        // initialize ViewModel
        val viewModelFactory = HeartRateMonitorInfoViewModel.Factory(openedFromOtherSetting)
        viewModel = ViewModelProvider(this, viewModelFactory)
            .get(HeartRateMonitorInfoViewModel::class.java)
        onViewModelReady(viewModel)

        // observe ViewModel LiveData
        viewModel.backButtonVisibleLiveData.observe(
            this,
            Observer { onBackButtonVisibleChanged(it) })
        // Both observers are bound to this activity's lifecycle, so updates only arrive while it
        // is active.
        viewModel.navigationLiveData.observe(this, Observer { onNavigationRequested(it) })

        // setup UI elements
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        // GONE takes the hidden back button out of the layout.
        binding.buttonBack.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onNavigationRequested(navigation: Navigation) {
        when (navigation) {
            is Navigation.CloseScreen -> finish()
            is Navigation.CloseFlow -> {
                val returnIntent = Intent()
                // The result is RESULT_CANCELED, but the RESULT_CLOSE extra set to true marks that
                // the whole flow should close rather than only this screen.
                returnIntent.putExtra(SubSettingResult.RESULT_CLOSE, true)
                setResult(Activity.RESULT_CANCELED, returnIntent)
                finish()
            }
        }
    }

    companion object {
        /**
         * Boolean flag indicating whether the screen was opened from another setting.
         */
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        /**
         * The flag defaults to false, which matches the fallback onCreate uses when the extra is
         * missing.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent {
            val intent = Intent(context, HeartRateMonitorInfoActivity::class.java)
            intent.putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            return intent
        }
    }
}
