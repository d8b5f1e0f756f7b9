/*
 * Shows the contacts-permission page of onboarding and turns its view model's output into UI
 * actions. newInstance stores the onboarding item in the arguments, and onCreate reads it back to
 * build the view model with permission and contacts-sync helpers. onViewCreated wires the button
 * clicks to the view model and observes three streams: button visibility, messages (dialogs or the
 * system permission request), and navigation to the app's settings page. The permission result and
 * each onStart are reported back to the view model, so its state is driven by these callbacks.
 */
package be.meltemex.start2run.ui.onboarding.fragment

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.FragmentContactsOnboardingItemBinding
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.onboarding.viewmodel.ContactsOnboardingItemViewModel
import be.meltemex.start2run.utils.ContactsSyncHelper
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.views.Dialog

class ContactsOnboardingItemFragment : OnboardingItemFragment<FragmentContactsOnboardingItemBinding>(FragmentContactsOnboardingItemBinding::class) {

    /**
     * Registered as a field initializer so it exists before the fragment starts, which the
     * Activity Result API requires. The granted-permissions map is ignored; the view model is only
     * told that a result arrived.
     */
    private val permissionResultContacts = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
        viewModel.onContactsPermissionResult()
    }

    /**
     * Set in onCreate; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: ContactsOnboardingItemViewModel

    override fun getImageViewIcon(): ImageView = binding.imageViewIcon

    override fun getImageViewImage(): ImageView = binding.imageViewImage

    override fun getTextViewTitle(): TextView = binding.textViewTitle

    override fun getTextViewDescription(): TextView = binding.textViewDescription

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val onboardingItem = arguments?.getSerializable(EXTRA_ONBOARDING_ITEM) as? OnboardingItem ?: return
        val context = context ?: return
        val viewModelFactory = ContactsOnboardingItemViewModel.Factory(
            onboardingItem,
            PermissionsHelper(context.applicationContext),
            ContactsSyncHelper(context.applicationContext)
        )
        // With this fragment as owner, the same instance is returned across configuration changes,
        // and the factory runs only when none exists yet. The helpers get the application context
        // so the view model does not hold a context that dies with the fragment.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ContactsOnboardingItemViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewModelReady(viewModel)
        // Observing with viewLifecycleOwner removes the observers when the view is destroyed, so a
        // recreated view does not add duplicates.
        viewModel.permissionButtonsVisibleLiveData.observe(viewLifecycleOwner) { onPermissionButtonsVisibleChanged(it) }
        viewModel.messageLiveData.observe(viewLifecycleOwner) { onMessageChanged(it) }
        viewModel.navigationLiveData.observe(viewLifecycleOwner) { onNavigationRequested(it) }
        binding.buttonShowPermission.setOnClickListener { viewModel.onShowPermissionClicked() }
        binding.buttonSkip.setOnClickListener { viewModel.onSkipClicked() }
        binding.buttonNext.setOnClickListener { viewModel.onNextClicked() }
    }

    override fun onStart() {
        super.onStart()
        // Called on every start, including the return from the settings screen opened by
        // onNavigationRequested.
        viewModel.onScreenBecameVisible()
    }
    // endregion

    private fun onPermissionButtonsVisibleChanged(visible: Boolean) {
        // The two sets are exclusive: visible = true shows Show Permission and Skip and hides
        // Next; false does the reverse.
        binding.buttonShowPermission.visibility = if (visible) View.VISIBLE else View.GONE
        binding.buttonSkip.visibility = if (visible) View.VISIBLE else View.GONE

        binding.buttonNext.visibility = if (visible) View.GONE else View.VISIBLE
    }

    private fun onMessageChanged(message: ContactsOnboardingItemViewModel.Message) {
        when(message) {
            is ContactsOnboardingItemViewModel.Message.ContactsPermissionRationale -> {
                // While the fragment is detached, context is null and no dialog is shown.
                context?.let {
                    Dialog(it)
                        .setMessage(message = getString(R.string.contactsPermission_rationale_message, getString(R.string.app_name)))
                        .setPositiveButton(R.string.contactsPermission_rationale_buttonPositive) {
                            // The negative button only closes the dialog; the view model is not
                            // notified.
                            viewModel.onContactsPermissionRationaleConfirmClicked()
                        }
                        .setNegativeButton(R.string.contactsPermission_rationale_buttonNegative)
                        .show()
                }
            }
            is ContactsOnboardingItemViewModel.Message.ContactsPermission -> {
               // Opens the system dialog for the contacts manifest permissions; the answer arrives
               // in the callback registered in permissionResultContacts.
               permissionResultContacts.launch(PermissionsHelper.Permission.CONTACTS.getManifestPermissions())
            }
            is ContactsOnboardingItemViewModel.Message.ContactsPermissionSettings -> {
                context?.let {
                    Dialog(it)
                        .setTitle(R.string.communityOnboarding_contacts_permissionDenied_title)
                        .setMessage(R.string.communityOnboarding_contacts_permissionDenied_message)
                        .setPositiveButton(R.string.general_openSettings) {
                            // The view model answers through navigationLiveData, which reaches
                            // onNavigationRequested.
                            viewModel.onGoToPermissionSettingsClicked()
                        }
                        .setNegativeButton(R.string.general_button_cancel)
                        .show()
                }
            }
        }
    }

    private fun onNavigationRequested(navigation: ContactsOnboardingItemViewModel.Navigation) {
        when (navigation) {
            is ContactsOnboardingItemViewModel.Navigation.PermissionSettings -> {
                // Opens the system app-details screen for this package, where the user can grant
                // the permission after a permanent denial.
                startActivity(Intent().apply {
                    action = android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS
                    val uri = Uri.fromParts("package", context?.packageName ?: "", null)
                    data = uri
                })
            }
        }
    }

    companion object {
        private const val EXTRA_ONBOARDING_ITEM = "onboardingItem"

        /**
         * The item goes into the arguments bundle, which survives fragment recreation, and
         * onCreate reads it back under the same key.
         */
        fun newInstance(item: OnboardingItem): ContactsOnboardingItemFragment {
            return ContactsOnboardingItemFragment()
                .apply {
                    arguments = Bundle().apply {
                        putSerializable(EXTRA_ONBOARDING_ITEM, item)
                    }
                }
        }
    }
}
