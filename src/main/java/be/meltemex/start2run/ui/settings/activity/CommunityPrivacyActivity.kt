/*
 * Displays the community privacy choices and hands user input to CommunityPrivacyViewModel. The
 * activity reads one flag from its launching intent and builds the view model with it. After that
 * it copies the view model's LiveData into the views and sends clicks and switch changes back to
 * the view model. Navigation also comes from the view model: a plain close only finishes, while
 * closing the flow also sets a result for the caller. The view model must be assigned in onCreate
 * before any observer or listener uses it.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.databinding.ActivityCommunityPrivacyBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.CommunityPrivacyViewModel

/**
 * The community privacy settings: a public or private profile, and whether the runs' locations and the statistics
 * are shown.
 */
class CommunityPrivacyActivity : BaseActivity<ActivityCommunityPrivacyBinding>(ActivityCommunityPrivacyBinding::class) {

    companion object {
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        /**
         * Callers that open this screen from another setting pass true; the flag then reaches the
         * view model through its factory.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent =
            Intent(context, CommunityPrivacyActivity::class.java).apply {
                putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            }
    }

    private lateinit var viewModel: CommunityPrivacyViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra counts as false, the same value as getIntent's default.
        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
        // ViewModelProvider returns the stored view model after a configuration change, so the
        // factory and flag only take effect when it is first created.
        viewModel = ViewModelProvider(this, CommunityPrivacyViewModel.Factory(openedFromOtherSetting))[CommunityPrivacyViewModel::class.java]
        onViewModelReady(viewModel)

        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
        viewModel.backButtonVisibleLiveData.observe(this) { binding.buttonBack.isVisible = it }
        viewModel.profileIsPrivateLiveData.observe(this) { onProfileIsPrivateChanged(it) }
        viewModel.locationIsPrivateLiveData.observe(this) { onLocationIsPrivateChanged(it) }
        viewModel.statsIsPrivateLiveData.observe(this) { onStatsIsPrivateChanged(it) }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonSave.setOnClickListener { viewModel.onSaveClicked() }
        // The row and its radio button call the same handler, so tapping either one selects that
        // option.
        binding.layoutPublic.setOnClickListener { viewModel.onProfilePrivacyChecked(false) }
        binding.radioButtonPublic.setOnClickListener { viewModel.onProfilePrivacyChecked(false) }
        binding.layoutPrivate.setOnClickListener { viewModel.onProfilePrivacyChecked(true) }
        binding.radioButtonPrivate.setOnClickListener { viewModel.onProfilePrivacyChecked(true) }
        // The switch's checked state is passed to the view model unchanged.
        binding.switchLocation.setOnCheckedChangeListener { _, isChecked -> viewModel.onLocationPrivacyChecked(isChecked) }
        binding.switchStats.setOnCheckedChangeListener { _, isChecked -> viewModel.onStatsPrivacyChecked(isChecked) }
    }

    private fun onLoadingChanged(loading: Boolean) {
        // The loading overlay follows the view model's loading state.
        binding.viewLoading.root.isVisible = loading
    }

    private fun onNavigationRequested(navigation: CommunityPrivacyViewModel.Navigation) {
        when (navigation) {
            is CommunityPrivacyViewModel.Navigation.Close -> finish()
            is CommunityPrivacyViewModel.Navigation.CloseFlow -> {
                // Setting no result on a plain close leaves the caller with RESULT_CANCELED and no
                // data, so the RESULT_CLOSE extra is what sets CloseFlow apart.
                setResult(Activity.RESULT_CANCELED, Intent().putExtra(SubSettingResult.RESULT_CLOSE, true))
                finish()
            }
        }
    }

    // Unknown (null) until the user is loaded: then neither option is checked
    private fun onProfileIsPrivateChanged(isPrivate: Boolean?) {
        binding.radioButtonPrivate.isChecked = isPrivate == true
        binding.radioButtonPublic.isChecked = isPrivate == false
    }

    // The switches tell what is shown, the view model what is private
    private fun onLocationIsPrivateChanged(isPrivate: Boolean?) {
        // A null value leaves the switch off, the same as true.
        binding.switchLocation.isChecked = isPrivate == false
    }

    private fun onStatsIsPrivateChanged(isPrivate: Boolean?) {
        binding.switchStats.isChecked = isPrivate == false
    }
}
