/*
 * Shows a plain onboarding step whose view model is built from the item and an optional label for
 * the next button, both passed through the fragment's arguments. newInstance stores them, onCreate
 * reads them back and builds the view model through its Factory, and onViewCreated hands the view
 * model to the base class, observes the next-button text and forwards clicks. A null label hides
 * the button.
 */
package be.meltemex.start2run.ui.onboarding.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.databinding.FragmentOnboardingItemBinding
import be.meltemex.start2run.model.OnboardingItem
import be.meltemex.start2run.ui.onboarding.viewmodel.SimpleOnboardingItemViewModel

class SimpleOnboardingItemFragment :
    OnboardingItemFragment<FragmentOnboardingItemBinding>(FragmentOnboardingItemBinding::class) {

    companion object {

        private const val EXTRA_ONBOARDING_ITEM = "onboardingItem"
        private const val EXTRA_NEXT_TEXT = "nextText"

        fun newInstance(
            item: OnboardingItem,
            nextText: String? = null
        ): SimpleOnboardingItemFragment {
            val args = Bundle()
            args.putSerializable(EXTRA_ONBOARDING_ITEM, item)
            // A null nextText is stored as a null entry, so getString later returns null just as
            // it would for a missing key.
            args.putString(EXTRA_NEXT_TEXT, nextText)

            val fragment = SimpleOnboardingItemFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var viewModel: SimpleOnboardingItemViewModel

    // region Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Returning here leaves viewModel unassigned, so onViewCreated depends on the item
        // argument being present.
        val item = arguments?.getSerializable(EXTRA_ONBOARDING_ITEM) as? OnboardingItem ?: return
        val nextText = arguments?.getString(EXTRA_NEXT_TEXT)

        val viewModelFactory = SimpleOnboardingItemViewModel.Factory(item, nextText)
        // The fragment-scoped provider returns an existing view model across configuration changes
        // and uses the factory only for the first creation.
        viewModel = ViewModelProvider(this, viewModelFactory).run {
            get(SimpleOnboardingItemViewModel::class.java)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        onViewModelReady(viewModel)

        // Tied to viewLifecycleOwner, so the observer goes away with the view and is not
        // duplicated when the view is re-created.
        viewModel.nextTextLiveData.observe(
            viewLifecycleOwner,
            Observer { onNextTextChanged(it) })

        binding.buttonNext.setOnClickListener { viewModel.onNextClicked() }
    }
    // endregion

    // region Helpers
    override fun getImageViewIcon(): ImageView = binding.imageViewIcon

    override fun getImageViewImage(): ImageView = binding.imageViewImage

    override fun getTextViewTitle(): TextView = binding.textViewTitle

    override fun getTextViewDescription(): TextView = binding.textViewDescription

    private fun onNextTextChanged(text: String?) {
        binding.buttonNext.text = text
        // Null text sets GONE, so the button also takes no layout space; any non-null text, even
        // an empty one, makes it visible.
        binding.buttonNext.visibility = if (text != null) View.VISIBLE else View.GONE
    }
    // endregion
}
