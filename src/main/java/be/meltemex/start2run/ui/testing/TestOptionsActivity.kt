/*
 * Menu of test screens: each button starts either the audio test or the tracking test activity
 * through that activity's getIntent factory. This screen stays on the back stack beneath the one
 * it starts.
 */
package be.meltemex.start2run.ui.testing

import android.content.Context
import android.content.Intent
import android.os.Bundle
import be.meltemex.start2run.databinding.ActivityTestOptionsBinding
import be.meltemex.start2run.ui.base.BaseActivity

class TestOptionsActivity: BaseActivity<ActivityTestOptionsBinding>(
    ActivityTestOptionsBinding::class) {

    companion object {
        /**
         * Explicit intent with no extras, so callers need only a Context.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, TestOptionsActivity::class.java)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding.buttonTestAudio.setOnClickListener {
            startActivity(TestAudioActivity.getIntent(this))
        }
        binding.buttonTestTracking.setOnClickListener {
            startActivity(TestTrackingActivity.getIntent(this))
        }
    }
}
