/*
 * Shows whether the app may read the contacts and opens the app's system settings page so the user
 * can change that. The view model holds all state and makes every decision, while the activity
 * renders its three LiveData streams and carries out its navigation events. The buttons only
 * forward clicks. onStart asks the view model to check again each time the screen is shown, so the
 * description follows a change made in the system settings.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityContactsSettingsBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.ContactsViewModel
import be.meltemex.start2run.utils.PermissionsHelper

/**
 * Whether the app may read the contacts (to recommend friends), with the way to the system settings to change it.
 */
class ContactsActivity : BaseActivity<ActivityContactsSettingsBinding>(ActivityContactsSettingsBinding::class) {

    companion object {
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        /**
         * The flag is only read back in onCreate and handed to the view model factory; callers
         * that leave it out get false.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent =
            Intent(context, ContactsActivity::class.java).apply {
                putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            }
    }

    private lateinit var viewModel: ContactsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
        // ViewModelProvider keeps the view model across configuration changes, so the factory,
        // with the flag and the permission helper, is only used when no view model exists yet for
        // this activity.
        viewModel = ViewModelProvider(
            this,
            ContactsViewModel.Factory(openedFromOtherSetting, PermissionsHelper(this))
        )[ContactsViewModel::class.java]
        onViewModelReady(viewModel)

        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
        viewModel.backButtonVisibleLiveData.observe(this) { binding.buttonBack.isVisible = it }
        viewModel.hasPermissionLiveData.observe(this) { onHasPermissionChanged(it) }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonSettings.setOnClickListener { viewModel.onGoToSettingsClicked() }
    }

    // The permission may have changed in the system settings meanwhile
    override fun onStart() {
        super.onStart()
        viewModel.onScreenBecameVisible()
    }

    private fun onHasPermissionChanged(hasPermission: Boolean) {
        binding.textViewDescription.setText(
            if (hasPermission) R.string.contactsSettings_permissionGranted_description
            else R.string.contactsSettings_permissionDenied_description
        )
    }

    private fun onNavigationRequested(navigation: ContactsViewModel.Navigation) {
        when (navigation) {
            is ContactsViewModel.Navigation.Close -> finish()
            is ContactsViewModel.Navigation.CloseFlow -> {
                // A plain Close finishes with no result data, so the RESULT_CLOSE extra is what
                // lets the starting screen tell closing the whole flow apart from a normal return.
                setResult(Activity.RESULT_CANCELED, Intent().putExtra(SubSettingResult.RESULT_CLOSE, true))
                finish()
            }
            is ContactsViewModel.Navigation.PermissionSettings -> try {
                // Opens this app's details page in the system settings, where the permission can
                // be changed; when no activity handles the intent, the tap does nothing.
                startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null)))
            } catch (_: ActivityNotFoundException) {
                // No settings screen to open
            }
        }
    }
}
