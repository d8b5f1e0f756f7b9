package be.meltemex.start2run.ui.treadmill.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityTreadmillDisclaimerBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.treadmill.viewmodel.TreadmillDisclaimerViewModel

/**
 * This [android.app.Activity] is used to show running on a treadmill disclaimer
 */
class TreadmillDisclaimerActivity : BaseActivity<ActivityTreadmillDisclaimerBinding>(ActivityTreadmillDisclaimerBinding::class) {

    companion object {
        /**
         * Use this method to create an [Intent] to launch this activity.
         *
         * @param context the context we want to launch this activity from.
         * @return the created [Intent].
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, TreadmillDisclaimerActivity::class.java)
        }
    }

    private lateinit var viewModel: TreadmillDisclaimerViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactory: TreadmillDisclaimerViewModel.Factory = TreadmillDisclaimerViewModel.Factory()
        // ViewModelProvider keeps one view model per activity across configuration changes, so the
        // factory only builds one when none exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory).get(TreadmillDisclaimerViewModel::class.java)

        onViewModelReady(viewModel)

        // Tying the observer to this activity's lifecycle means navigation events arrive only
        // while it is started, and the observer is removed on destroy.
        viewModel.navigationLiveData.observe(this, { onNavigationRequested(it) })

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonAccept.setOnClickListener { viewModel.onAcceptClicked() }
        // The disclaimer string must hold one format placeholder, which is filled with the app
        // name.
        binding.textViewDescription.text = getString(R.string.treadmill_disclaimer_text, getString(R.string.app_name))
    }

    /**
     * Called when [navigation] is requested by the [viewModel]
     */
    private fun onNavigationRequested(navigation: TreadmillDisclaimerViewModel.Navigation) {
        // Close ends this activity and returns to whatever launched it.
        when(navigation) {
            is TreadmillDisclaimerViewModel.Navigation.Close -> finish()
        }
    }
}
