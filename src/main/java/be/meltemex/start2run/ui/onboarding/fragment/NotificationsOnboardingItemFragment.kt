/*
 * Shows one onboarding page that asks for notification permission and reacts to a view model's
 * state. The fragment builds NotificationsOnboardingItemViewModel from the OnboardingItem
 * serialized into its arguments. It hands that view model to the base class for the icon, image
 * and texts, and then observes three streams: button visibility, messages and navigation. Button
 * clicks go to the view model. Messages either launch the system permission request, whose result
 * goes back to the view model, or show a dialog that offers the settings screen. A
 * PermissionSettings navigation opens the app's system details page.
 */
package be.meltemex.start2run.ui.onboarding.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.FragmentNotificationsOnboardingItemBinding
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.onboarding.viewmodel.NotificationsOnboardingItemViewModel
import be.meltemex.start2run.ui.onboarding.viewmodel.NotificationsOnboardingItemViewModel.Message
import be.meltemex.start2run.ui.onboarding.viewmodel.NotificationsOnboardingItemViewModel.Navigation
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.views.Dialog

class NotificationsOnboardingItemFragment : OnboardingItemFragment<FragmentNotificationsOnboardingItemBinding>(FragmentNotificationsOnboardingItemBinding::class) {

    /**
     * Companions
     */
    companion object {

        private const val EXTRA_ONBOARDING_ITEM = "onboardingItem"

        /**
         * Stores the item under EXTRA_ONBOARDING_ITEM so onCreate can read it back, including
         * after the system recreates the fragment from its saved arguments.
         */
        fun newInstance(item: OnboardingItem) : NotificationsOnboardingItemFragment {
            val args = Bundle()
            args.putSerializable(EXTRA_ONBOARDING_ITEM, item)

            val fragment = NotificationsOnboardingItemFragment()
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Fields
     */
    private lateinit var viewModel: NotificationsOnboardingItemViewModel

    /**
     * Registered as a field initializer because the launcher must exist before the fragment is
     * started; the map of granted results is ignored, and the view model is only told that a
     * result arrived.
     */
    private val permissionResultNotifications : ActivityResultLauncher<Array<String>> = registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()) { viewModel.onNotificationsPermissionResult() }

    /**
     * Lifecycle
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If there are no arguments, the stored value is not an OnboardingItem, or there is no
        // context, this returns early without assigning viewModel.
        val args = arguments ?: return
        val onboardingItem = args.getSerializable(EXTRA_ONBOARDING_ITEM) as? OnboardingItem ?: return
        val context = context ?: return
        val applicationContext = context.applicationContext

        // The factory receives the item and a PermissionsHelper built on the application context;
        // ViewModelProvider returns the same instance across configuration changes.
        viewModel = ViewModelProvider(this, NotificationsOnboardingItemViewModel.Factory(
            onboardingItem, PermissionsHelper(applicationContext)
        )).get(NotificationsOnboardingItemViewModel::class.java)
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs here rather than in onCreate because the base class observes with
        // viewLifecycleOwner, which exists only once the view has been created.
        onViewModelReady(viewModel)

        viewModel.permissionButtonsVisibleLiveData.observe(viewLifecycleOwner) { onPermissionButtonsVisibleChanged(it) }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { onMessageChanged(it) }
        viewModel.navigationLiveData.observe(viewLifecycleOwner) { onNavigationRequested(it) }

        binding.buttonShowPermission.setOnClickListener { viewModel.onShowPermissionClicked() }
        binding.buttonSkip.setOnClickListener { viewModel.onSkipClicked() }
        binding.buttonNext.setOnClickListener { viewModel.onNextClicked() }
    }

    override fun onStart() {
        super.onStart()

        // Called on every start, so the view model is notified again when the user comes back, for
        // example from the settings screen opened below.
        viewModel.onScreenBecameVisible()
    }

    /**
     * Configuration
     */
    override fun getImageViewIcon(): ImageView {
        return binding.imageViewIcon
    }

    override fun getImageViewImage(): ImageView {
        return binding.imageViewImage
    }

    override fun getTextViewTitle(): TextView {
        return binding.textViewTitle
    }

    override fun getTextViewDescription(): TextView {
        return binding.textViewDescription
    }

    /**
     * Callbacks
     */
    private fun onPermissionButtonsVisibleChanged(permissionButtonsVisible : Boolean) {
        // True shows the permission and skip buttons and hides next; false leaves only the next
        // button visible.
        binding.buttonShowPermission.visibility = if(permissionButtonsVisible) View.VISIBLE else View.GONE
        binding.buttonSkip.visibility = if(permissionButtonsVisible) View.VISIBLE else View.GONE
        binding.buttonNext.visibility = if(permissionButtonsVisible) View.GONE else View.VISIBLE
    }

    private fun onMessageChanged(message : Message) {
        if(message is Message.NotificationsPermission) {
            val permissionResultLauncher = permissionResultNotifications
            // getManifestPermissions supplies the array of permission names that the system
            // request asks for.
            permissionResultLauncher.launch(message.permission.getManifestPermissions())

        } else if (message is Message.NotificationPermissionSettings) {
            val context = context ?: return

            // The positive button only informs the view model; the settings screen opens once the
            // view model emits Navigation.PermissionSettings.
            Dialog(context).setTitle(R.string.communityOnboarding_notifications_permissionDenied_title)
                .setMessage(R.string.communityOnboarding_notifications_permissionDenied_message)
                .setPositiveButton(R.string.general_openSettings) { viewModel.onGoToPermissionSettingsClicked() }
                .setNegativeButton(R.string.general_button_cancel)
                .show()
        }
    }

    private fun onNavigationRequested(navigation: Navigation) {
        if(navigation == Navigation.PermissionSettings) {
            val context = context
            val packageName = context?.packageName ?: ""

            // Builds a URI of the form package:<packageName>, which
            // ACTION_APPLICATION_DETAILS_SETTINGS uses to pick the details page; without a context
            // the package name is empty.
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))

            startActivity(intent)
        }
    }
}
