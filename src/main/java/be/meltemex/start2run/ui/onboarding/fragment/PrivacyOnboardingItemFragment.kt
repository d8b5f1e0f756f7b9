/*
 * A fragment for one onboarding step where the user picks public or private in a toggle button
 * group, backed by a view model built from the item passed in its arguments. newInstance stores
 * the item serialized in the arguments, onCreate reads it back and builds the view model through
 * its Factory, and onViewCreated hands the view model to the base class, observes loading and
 * privacy, and forwards clicks and toggle changes. Privacy flows both ways: the group reports a
 * tap to the view model, and the view model's privacy value re-checks the matching button and sets
 * the description.
 */
package be.meltemex.start2run.ui.onboarding.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.FragmentPrivacyOnboardingItemBinding
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.onboarding.viewmodel.PrivacyOnboardingItemViewModel
import be.meltemex.start2run.ui.onboarding.viewmodel.PrivacyOnboardingItemViewModel.Privacy

class PrivacyOnboardingItemFragment :
    OnboardingItemFragment<FragmentPrivacyOnboardingItemBinding>(FragmentPrivacyOnboardingItemBinding::class) {

    companion object {
        private const val EXTRA_ONBOARDING_ITEM = "onboardingItem"

        fun newInstance(item: OnboardingItem): PrivacyOnboardingItemFragment {
            val args = Bundle()
            args.putSerializable(EXTRA_ONBOARDING_ITEM, item)

            val fragment = PrivacyOnboardingItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: PrivacyOnboardingItemViewModel

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the argument is missing or not an OnboardingItem, this returns before viewModel is
        // assigned, so onViewCreated depends on the item having been passed through newInstance.
        val item = arguments?.getSerializable(EXTRA_ONBOARDING_ITEM) as? OnboardingItem ?: return

        val viewModelFactory = PrivacyOnboardingItemViewModel.Factory(item)
        // A provider scoped to this fragment returns the same view model across configuration
        // changes, and it uses the factory only when no instance exists yet.
        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        ).get(PrivacyOnboardingItemViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onViewModelReady(viewModel)

        // Observers tied to viewLifecycleOwner are removed when the view is destroyed, so
        // re-creating the view does not stack duplicate callbacks.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) { onLoadingChanged(it) }
        viewModel.privacyLiveData.observe(
            viewLifecycleOwner,
            Observer { onPrivacyChanged(it) })

        binding.buttonNext.setOnClickListener { viewModel.onNextClicked() }
        // The listener ignores its arguments and reads the group's checked id instead; when
        // nothing is checked, the result is null and the view model is not told.
        binding.layoutPrivacy.addOnButtonCheckedListener { _, _, _ ->
            getCurrentlySelectedPrivacy()?.let { viewModel.onPrivacySelected(it) }
        }
    }
    // endregion

    // region Helpers
    override fun getImageViewIcon(): ImageView = binding.imageViewIcon

    override fun getImageViewImage(): ImageView = binding.imageViewImage

    override fun getTextViewTitle(): TextView = binding.textViewTitle

    override fun getTextViewDescription(): TextView = binding.textViewDescription

    /**
     * Does nothing; in this fragment the description is written by onPrivacyChanged from the
     * chosen privacy.
     */
    override fun setDescription(text: String) {}

    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            binding.buttonNext.startLoading()
        } else {
            binding.buttonNext.stopLoading()
        }
    }

    private fun onPrivacyChanged(privacy: Privacy) {
        // The group is re-checked only when it differs from the incoming value, so a value that
        // came from the user's own tap does not check the same button again.
        if (getCurrentlySelectedPrivacy() != privacy) {
            val buttonId = when (privacy) {
                Privacy.PUBLIC -> binding.buttonPublic.id
                Privacy.PRIVATE -> binding.buttonPrivate.id
            }
            binding.layoutPrivacy.check(buttonId)
        }

        // For example, PRIVATE picks the private description string, which then replaces the text
        // shown under the title.
        @StringRes
        val descriptionText = when (privacy) {
            Privacy.PUBLIC -> R.string.communityOnboarding_privacy_publicDescription_label
            Privacy.PRIVATE -> R.string.communityOnboarding_privacy_privateDescription_label
        }
        binding.textViewDescription.setText(getString(descriptionText))
    }

    /**
     * Maps the group's checked button id to a Privacy; no checked button, or any other id, gives
     * null.
     */
    private fun getCurrentlySelectedPrivacy(): Privacy? {
        return when (binding.layoutPrivacy.checkedButtonId) {
            binding.buttonPublic.id -> Privacy.PUBLIC
            binding.buttonPrivate.id -> Privacy.PRIVATE
            else -> null
        }
    }
    // endregion
}
