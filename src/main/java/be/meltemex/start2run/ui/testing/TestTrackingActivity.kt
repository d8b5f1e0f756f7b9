/*
 * Test screen that shows live tracking data and controls the training. A TrainingSessionHelper
 * built from the application goes through a factory into the view model. The activity observes the
 * view model's state and session LiveData to refresh its text views. The pause, resume and stop
 * buttons call the helper held by the view model directly.
 */
package be.meltemex.start2run.ui.testing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.databinding.ActivityTestTrackingBinding
import be.meltemex.start2run.extensions.formatOneDecimal
import be.meltemex.start2run.model.TrainingSession
import be.meltemex.start2run.model.TrainingState
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.testing.viewmodel.TestTrackingViewModel
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.TrainingSessionHelper

class TestTrackingActivity : BaseActivity<ActivityTestTrackingBinding>(
    ActivityTestTrackingBinding::class) {

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent(context, TestTrackingActivity::class.java)
        }
    }

    private lateinit var viewModel: TestTrackingViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val trainingHelper = TrainingSessionHelper(application)
        val factory = TestTrackingViewModel.Factory(trainingHelper)

        // ViewModelProvider returns the existing view model after a configuration change. The
        // factory, and with it the helper created above, is used only when no view model exists
        // yet.
        viewModel = ViewModelProvider(this, factory).get(TestTrackingViewModel::class.java)

        viewModel.stateMutableLiveData.observe(this, Observer<TrainingState> {
            updateTrainingState(it)
        })

        viewModel.sessionMutableLiveData.observe(this) {
            updateTrainingSession(it)
        }

        binding.buttonPause.setOnClickListener {
            viewModel.trainingSessionHelper.pauseTraining()
        }
        binding.buttonResume.setOnClickListener {
            viewModel.trainingSessionHelper.resumeTraining()
        }
        binding.buttonStop.setOnClickListener {
            viewModel.trainingSessionHelper.stopTraining()
        }
    }

    private fun updateTrainingSession(trainingSession: TrainingSession) {
        binding.textTime.text = DateTimeUtil.formatElapsedTime(trainingSession.calculateEffectiveTime().toLong(), true)
        // Distance is shown in kilometres
        binding.textDistance.text = (trainingSession.distance.toFloat() / 1000).formatOneDecimal() + " km"
        // With no active segment the safe call yields null, and toString on it shows the text
        // null.
        binding.textSegment.text = trainingSession.activeSegment?.intensityLevel.toString()
    }

    private fun updateTrainingState(trainingState: TrainingState) {
        binding.textState.text = trainingState.toString()
    }
}
