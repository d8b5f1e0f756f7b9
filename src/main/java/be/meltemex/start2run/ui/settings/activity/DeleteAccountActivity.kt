/*
 * Shows a summary of the signed-in user's account and a typed confirmation step, leaving every
 * decision to DeleteAccountViewModel. The flag from the launching intent goes into the view model
 * factory. The activity then observes the view model's LiveData streams and renders them into the
 * binding. Clicks and confirmation text edits are sent back to the view model. Navigation events
 * finish the screen, finish with a close-flow result, open onboarding, or open a URL in an
 * external app.
 */
package be.meltemex.start2run.ui.settings.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityDeleteAccountBinding
import be.meltemex.start2run.extensions.formatDistance
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.images.ImageLoader.Transformation
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.onboarding.activity.OnboardingActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.DeleteAccountViewModel
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.SpanUtils

class DeleteAccountActivity : BaseActivity<ActivityDeleteAccountBinding>(ActivityDeleteAccountBinding::class) {

    companion object {

        /**
         * Read in onCreate with a default of false, so an intent built without this extra behaves
         * as if the screen was not opened from another setting.
         */
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"

        fun getIntent(
            context: Context,
            openedFromOtherSetting: Boolean = false,
        ) = Intent(context, DeleteAccountActivity::class.java).apply {
            putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
        }
    }

    private lateinit var viewModel: DeleteAccountViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)

        // The factory runs only when the provider has no instance for this activity yet. A
        // recreated activity therefore reuses the view model built from the first intent's flag.
        viewModel = ViewModelProvider(this, DeleteAccountViewModel.Factory(openedFromOtherSetting))
            .get(DeleteAccountViewModel::class.java)
        onViewModelReady(viewModel)

        // Observers are tied to this activity's lifecycle, so updates only reach the views while
        // it is started.
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
        viewModel.backButtonVisibleLiveData.observe(this) { onBackButtonVisibleChanged(it) }
        viewModel.contentLiveData.observe(this) { onContentChanged(it) }
        // The confirmation text moves both ways: edits reach the view model through
        // listenToTextChanges below, and the view model's value is written back into the same
        // field here.
        viewModel.confirmationInputLiveData.observe(this) { onInputChanged(binding.editTextConfirmation, it) }
        viewModel.confirmationButtonEnabledLiveData.observe(this) { onConfirmationButtonEnabledChanged(it) }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.buttonConfirm.setOnClickListener { viewModel.onConfirmClicked() }
        binding.buttonCancel.setOnClickListener { viewModel.onCancelClicked() }
        binding.buttonSubscriptionMoreInfo.setOnClickListener { viewModel.onSubscriptionMoreInfoClicked() }
        listenToTextChanges(binding.editTextConfirmation) { viewModel.onConfirmationInputChanged(it) }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.viewLoading.root.isVisible = isLoading
    }

    private fun onNavigationRequested(navigation: DeleteAccountViewModel.Navigation) {
        when (navigation) {
            is DeleteAccountViewModel.Navigation.Close -> finish()
            is DeleteAccountViewModel.Navigation.CloseFlow -> {
                // The result code stays RESULT_CANCELED. Only the RESULT_CLOSE extra set to true
                // tells this apart from Close, which finishes without setting any result.
                setResult(RESULT_CANCELED, Intent().putExtra(SubSettingResult.RESULT_CLOSE, true))
                finish()
            }
            is DeleteAccountViewModel.Navigation.Onboarding -> {
                // This activity is not finished here, so it stays in the back stack under
                // onboarding.
                val onboardingIntent = OnboardingActivity.getIntent(this, true)
                startActivity(onboardingIntent)
            }
            is DeleteAccountViewModel.Navigation.Browser -> try {
                // If no installed app can handle the URL, startActivity throws
                // ActivityNotFoundException, which is caught below so the screen keeps running.
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(navigation.url))
                startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                // No app available to open the URL
            }
        }
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        binding.buttonBack.isVisible = visible
    }

    private fun onContentChanged(contentNullable: DeleteAccountViewModel.Content?) {
        // A null content hides the layout but leaves earlier values in its views.
        binding.layoutContent.isVisible = contentNullable != null
        contentNullable?.let { content ->
            ImageLoader.loadImage(
                binding.imageViewAvatar,
                content.user.avatar?.mediumUrl,
                placeholderRes = R.drawable.ic_avatar_placeholder,
                transformation = Transformation.Circle
            )
            binding.textViewName.text = content.user.fullName
            binding.textViewSubscription.text = content.subtitle

            val medalCount = content.medalCount
            // The plural form is picked by count and the number is passed as text. For example, a
            // medalCount of 1 selects the "one" form, which is filled with "1".
            binding.textViewMedals.text = getString(
                R.string.deleteAccount_medals_label,
                resources.getQuantityString(
                    R.plurals.general_medals,
                    medalCount,
                    medalCount.toString()
                )
            )

            val totalDistance = formatDistance(content.totalDistanceMeter)
            binding.textViewDistance.text = getString(R.string.deleteAccount_distance_label, totalDistance)

            val sessionCount = content.sessionsCount
            binding.textViewSessions.text = getString(
                R.string.deleteAccount_sessions_label,
                resources.getQuantityString(
                    R.plurals.general_sessions,
                    sessionCount,
                    sessionCount.toString()
                )
            )

            binding.textViewTime.text = getString(R.string.deleteAccount_time_label, DateTimeUtil.formatProfileRunTime(content.totalTime))

            // Pairs the confirmation word with a red foreground span. SpanUtils.applySpans gets
            // this list together with the label text.
            val spannedConfirm = listOf(
                content.confirmationWord to listOf(ForegroundColorSpan(ContextCompat.getColor(this, R.color.text_red)))
            )
            binding.textViewConfirmation.text = SpanUtils.applySpans(
                getText(R.string.deleteAccount_confirmation_label),
                spannedConfirm
            )

            // Exactly one of the two groups is visible. With a subscription, the subscription
            // group shows and the typed confirmation is hidden. Without one, it is the other way
            // round.
            binding.groupConfirmation.isGone = content.hasSubscription
            binding.groupSubscription.isVisible = content.hasSubscription
        }
    }

    private fun onConfirmationButtonEnabledChanged(enabled: Boolean) {
        // The view model alone sets whether confirm can be pressed. This view never checks the
        // typed text itself.
        binding.buttonConfirm.isEnabled = enabled
    }
}
