/*
 * Shows the app's settings menu and hands every user action to a SettingsListViewModel, then
 * reacts to what that view model publishes. Data flows one way: taps and the email switch call
 * view model methods, and the view model answers through LiveData streams that toggle visibility,
 * fill text, open confirmation dialogs or request navigation. Most sub-screens are launched
 * through a shared result launcher, so a sub-screen can ask for this whole settings stack to
 * close. The view model must be created in onCreate before any observer or listener is attached,
 * because all of them read it.
 */
package be.meltemex.start2run.ui.settings.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySettingsListBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.heartrate.activity.HeartRateMonitorsActivity
import be.meltemex.start2run.ui.onboarding.activity.OnboardingActivity
import be.meltemex.start2run.ui.onboarding.activity.SubscriptionActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.SettingsListViewModel
import be.meltemex.start2run.ui.trainings.activity.TrainingSettingsActivity
import be.meltemex.start2run.views.Dialog

class SettingsListActivity : BaseActivity<ActivitySettingsListBinding>(ActivitySettingsListBinding::class) {

    /**
     * Assigned in onCreate; any access before that throws, so observers and click listeners are
     * only set up after the assignment.
     */
    private lateinit var viewModel: SettingsListViewModel

    companion object {
        /**
         * Builds an explicit intent with no extras, so the screen needs no arguments to open.
         */
        fun getIntent(context: Context): Intent {
            return Intent(context, SettingsListActivity::class.java)
        }
    }

    /**
     * Registered as a property initializer so registration happens while the activity is
     * constructed, before it starts, as the Activity Result API requires. When a launched
     * sub-screen returns an intent whose RESULT_CLOSE extra is true, this screen finishes as well,
     * closing the whole settings flow in one step.
     */
    private val subSettingResult: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            val data = result.data
            // A null result intent or a missing extra reads as false, so a plain back press from a
            // sub-screen leaves this list open.
            if (data != null && data.getBooleanExtra(SubSettingResult.RESULT_CLOSE, false)) {
                finish()
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val factory = SettingsListViewModel.Factory()
        // The provider keys the instance to this activity, so a rotation reuses the same view
        // model and its state instead of calling the factory again.
        viewModel = ViewModelProvider(this, factory)[SettingsListViewModel::class.java]
        onViewModelReady(viewModel)
        // Each observer is tied to this activity's lifecycle, so updates arrive only while it is
        // started, and the latest value is replayed when it starts again.
        viewModel.loadingLiveData.observe(this, this::onLoadingChanged)
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.emailCheckedLiveData.observe(this, this::onEmailCheckedChanged)
        viewModel.appVersionLiveData.observe(this, this::onAppVersionChanged)
        viewModel.navigationLiveData.observe(this, this::onNavigationRequested)
        viewModel.messageLiveData.observe(this, this::onMessageChanged)
        viewModel.communitySettingsVisibleLiveData.observe(this, this::onCommunitySettingsVisibleChanged)
        viewModel.notificationSettingsVisibleLiveData.observe(this, this::onNotificationSettingsVisibleChanged)

        // Listeners only forward events; every decision about what a tap means lives in the view
        // model.
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.textViewProfile.setOnClickListener { viewModel.onProfileClicked() }
        binding.textViewHeartRateZones.setOnClickListener { viewModel.onHeartRateClicked() }
        binding.textViewHeartRateMonitors.setOnClickListener { viewModel.onHeartRateMonitorsClicked() }
        binding.textViewSpeedSettings.setOnClickListener { viewModel.onSpeedSettingsClicked() }
        binding.textViewTraining.setOnClickListener { viewModel.onTrainingClicked() }
        binding.textViewCoach.setOnClickListener { viewModel.onCoachClicked() }
        binding.textViewAudio.setOnClickListener { viewModel.onAudioClicked() }
        binding.textViewSubscriptions.setOnClickListener { viewModel.onSubscriptionsClicked() }
        binding.textViewIntegrations.setOnClickListener { viewModel.onIntegrationsClicked() }
        binding.textViewCommunityPrivacy.setOnClickListener { viewModel.onCommunityPrivacyClicked() }
        binding.textViewContacts.setOnClickListener { viewModel.onContactsClicked() }
        binding.textViewNotifications.setOnClickListener { viewModel.onNotificationsClicked() }
        binding.switchEmail.setOnCheckedChangeListener { _, isChecked -> viewModel.onEmailSwitched(isChecked) }
        binding.textViewTerms.setOnClickListener { viewModel.onTermsClicked() }
        binding.textViewPrivacy.setOnClickListener { viewModel.onPrivacyClicked() }
        binding.textViewLogOut.setOnClickListener { viewModel.onLogOutClicked() }
        binding.textViewDeleteAccount.setOnClickListener { viewModel.onDeleteAccountClicked() }
    }

    private fun onLoadingChanged(loading: Boolean) {
        // GONE rather than INVISIBLE, so the hidden loading view takes no layout space.
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun onCloseScreen() {
        finish()
    }

    private fun onEmailCheckedChanged(checked: Boolean) {
        // Setting isChecked in code fires the switch's change listener when the state actually
        // changes, so a value pushed from the view model comes back to it through onEmailSwitched.
        binding.switchEmail.isChecked = checked
    }

    private fun onAppVersionChanged(appVersion: SettingsListViewModel.AppVersion) {
        // The version name and code fill the format arguments in that order; for example, name 2.1
        // and code 45 are both placed into the one settings_appVersion string.
        binding.textViewAppVersion.text = getString(R.string.settings_appVersion, appVersion.versionName, appVersion.versionCode)
    }

    private fun onNavigationRequested(navigation: SettingsListViewModel.Navigation) {
        // Every sub-screen launched through subSettingResult gets true as its last argument, which
        // pairs with the RESULT_CLOSE check above. Subscriptions and Onboarding use startActivity,
        // so whatever they return is ignored. Navigation types not listed fall into the empty else
        // branch and do nothing.
        when (navigation) {
            is SettingsListViewModel.Navigation.Profile -> subSettingResult.launch(EditProfileActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.HeartRate -> subSettingResult.launch(HeartRateActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.HeartRateMonitors -> subSettingResult.launch(
                HeartRateMonitorsActivity.getIntent(
                    this,
                    true
                )
            )
            is SettingsListViewModel.Navigation.SpeedSettings -> subSettingResult.launch(SpeedSettingsActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.TrainingSettings -> subSettingResult.launch(
                TrainingSettingsActivity.getIntent(this, navigation.trainingId, navigation.schemeId, true)
            )
            is SettingsListViewModel.Navigation.Coach -> subSettingResult.launch(SelectCoachActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.Audio -> subSettingResult.launch(AudioSettingsActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.Subscriptions -> startActivity(SubscriptionActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.Integrations -> subSettingResult.launch(IntegrationsActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.CommunityPrivacy -> subSettingResult.launch(CommunityPrivacyActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.Contacts -> subSettingResult.launch(ContactsActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.Notifications -> subSettingResult.launch(NotificationSettingsActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.WebView -> try {
                // Any URL string is handed to whichever app handles ACTION_VIEW. If none exists,
                // ActivityNotFoundException is caught and the tap silently does nothing.
                val webpage: Uri = Uri.parse(navigation.url)
                val intent = Intent(Intent.ACTION_VIEW, webpage)
                startActivity(intent)
            } catch (_: ActivityNotFoundException) {
                // No app available to open the link
            }
            is SettingsListViewModel.Navigation.Onboarding -> startActivity(OnboardingActivity.getIntent(this, true))
            is SettingsListViewModel.Navigation.DeleteAccount -> subSettingResult.launch(DeleteAccountActivity.getIntent(this, true))
            else -> {}
        }
    }

    private fun onMessageChanged(message: SettingsListViewModel.Message) {
        // Only the logout confirmation is handled; any other message type is ignored here.
        when (message) {
            is SettingsListViewModel.Message.LogOutConfirmation -> {
                Dialog(this)
                    .setMessage(R.string.logout_areYouSure_alert)
                    .setPositiveButton(R.string.general_logout) {
                        // Logout starts only from the positive button. Cancel just dismisses the
                        // dialog and calls nothing on the view model.
                        viewModel.onLogoutConfirmed()
                    }
                    .setNegativeButton(R.string.general_button_cancel)
                    .show()
            }
        }
    }

    private fun onCommunitySettingsVisibleChanged(visible: Boolean) {
        // Hiding the group hides all the views it references at once, and GONE collapses their
        // space in the list.
        binding.groupCommunity.visibility = if (visible) View.VISIBLE else View.GONE
    }
    private fun onNotificationSettingsVisibleChanged(visible: Boolean) {
        // Works like the community group above, but for the notification settings rows.
        binding.groupNotifications.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
