package be.meltemex.start2run.ui.treadmill.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityTreadmillInfoBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.treadmill.viewmodel.TreadmillInfoViewModel

/**
 * This [android.app.Activity] is used to show running with a treadmill must have information and tips
 */
class TreadmillInfoActivity : BaseActivity<ActivityTreadmillInfoBinding>(ActivityTreadmillInfoBinding::class) {

    companion object {
        /**
         * Use this method to create an [Intent] to launch this activity.
         *
         * @param context the context we want to launch this activity from.
         * @return the created [Intent].
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, TreadmillInfoActivity::class.java)
        }
    }

    private lateinit var viewModel: TreadmillInfoViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val viewModelFactory: TreadmillInfoViewModel.Factory = TreadmillInfoViewModel.Factory()
        // ViewModelProvider keeps one view model per activity across configuration changes, so the
        // factory only builds one when none exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory).get(TreadmillInfoViewModel::class.java)

        onViewModelReady(viewModel)

        viewModel.navigationLiveData.observe(this, { onNavigationRequested(it) })
        // The coach name can arrive as null, so the handler must accept a missing value.
        viewModel.coachNameLiveData.observe(this, { onCoachNameChanged(it) })

        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonMoreInfo.setOnClickListener { viewModel.onMoreInfoClicked() }
        ImageLoader.loadImage(
            view = binding.imageViewInfo,
            url = null, drawableRes = R.drawable.image_treadmill_info,
            transformation = ImageLoader.Transformation.RoundedCorners(R.dimen.corner_radius_medium)
        )
    }

    /**
     * Called when [navigation] is requested by the [viewModel]
     */
    private fun onNavigationRequested(navigation: TreadmillInfoViewModel.Navigation) {
        when(navigation) {
            is TreadmillInfoViewModel.Navigation.Close -> finish()
            is TreadmillInfoViewModel.Navigation.Browser -> {
                try {
                    // If no installed app can handle the view intent, the exception is caught,
                    // nothing opens, and this screen stays as it was.
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(navigation.url)))
                } catch (e: ActivityNotFoundException) { }
            }
        }
    }

    /**
     * Called when the [name] of the users coach has changed.
     */
    private fun onCoachNameChanged(name: String?) {
        // The string takes two arguments in this order: the app name, then the coach name. A null
        // name becomes an empty string, so the text still renders without a coach.
        binding.textViewInfo.text = getString(R.string.treadmill_labelDeviceNotFoundDescription, getString(R.string.app_name), name ?: "")
    }
}
