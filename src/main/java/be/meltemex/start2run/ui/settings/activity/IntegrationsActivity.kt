/*
 * Runs the screen for the Strava integration setting as a thin view over IntegrationsViewModel.
 * The activity builds the view model from the launching intent's data URI and flag extra, observes
 * its LiveData streams to update views, open links, dialogs and the subscription screen, and
 * passes each button click back to it. A later intent arriving through onNewIntent hands its URI
 * to the view model as a Strava redirect. onNewIntent uses the lateinit view model, so it relies
 * on onCreate having run first.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityIntegrationsBinding
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.onboarding.activity.SubscriptionActivity
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.IntegrationsViewModel
import be.meltemex.start2run.ui.settings.viewmodel.IntegrationsViewModel.Error
import be.meltemex.start2run.ui.settings.viewmodel.IntegrationsViewModel.Message
import be.meltemex.start2run.views.Dialog

class IntegrationsActivity: BaseActivity<ActivityIntegrationsBinding>(ActivityIntegrationsBinding::class) {

    companion object {
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"
        /**
         * The flag defaults to false, and onCreate reads the extra with the same default, so an
         * intent without the extra behaves like one built with false.
         */
        fun getIntent(context: Context, openedFromOtherSetting: Boolean = false): Intent =
            Intent(context, IntegrationsActivity::class.java).apply {
                putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            }
    }

    private lateinit var viewModel: IntegrationsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProvider returns the existing view model after a configuration change, so the
        // Factory arguments only count on first creation; intent.data is null for intents built by
        // getIntent, which sets no data.
        viewModel = ViewModelProvider(
            this,
            IntegrationsViewModel.Factory(
                intent.data,
                intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
            )
        )[IntegrationsViewModel::class.java]
        onViewModelReady(viewModel)

        // Each observer is tied to this activity's lifecycle, so view updates arrive only while it
        // is active; the lambdas ignore the emitted value and only use the event.
        viewModel.loadingLiveData.observe(this, ::onLoadingChanged)
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.closeFlowLiveData.observe(this) { onCloseFlow() }
        viewModel.backButtonVisibleLiveData.observe(this, ::onBackButtonVisibleChanged)
        viewModel.integrationStravaConnectedLiveData.observe(this, ::onIntregrationStravaConnectedChanged)
        viewModel.showWebViewLiveData.observe(this, ::onShowWebView)
        viewModel.errorLiveData.observe(this, ::onErrorOccurred)
        viewModel.showSubscriptionLiveData.observe(this) { onShowSubscription() }
        viewModel.messageLiveData.observe(this, ::onShowMessage)
        viewModel.integrationsInfoVisibleLiveData.observe(this, ::onIntegrationsInfoVisibleChanged)

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonBack.setOnClickListener { viewModel.onBackClicked() }
        binding.layoutIntegrationStrava.setOnClickListener { viewModel.onIntegrationStravaClicked() }
        binding.buttonSubscribe.setOnClickListener { viewModel.onSubscribeClicked() }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only intents that carry a data URI are forwarded; any other new intent is ignored.
        intent?.data?.let { viewModel.onReceivedStravaRedirect(it) }
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = if(loading) View.VISIBLE else View.GONE
    }

    private fun onCloseScreen() {
        finish()
    }

    /**
     * Unlike onCloseScreen, which finishes without setting a result, this returns RESULT_CANCELED
     * with the RESULT_CLOSE extra set to true, so the caller can tell that the whole settings flow
     * should close.
     */
    private fun onCloseFlow() {
        val data = Intent().apply { putExtra(SubSettingResult.RESULT_CLOSE, true) }
        setResult(Activity.RESULT_CANCELED, data)
        finish()
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        binding.buttonBack.visibility = if(visible) View.VISIBLE else View.GONE
    }

    private fun onIntregrationStravaConnectedChanged(connected: Boolean) {
        binding.imageViewStravaStatus.setImageResource(
            if(connected) R.drawable.ic_check_2_on_green else R.drawable.ic_chevron_right
        )
    }

    private fun onShowWebView(url: String) {
        // If no installed app can open the URL, the exception is caught and nothing is shown.
        try { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
        catch (exception: ActivityNotFoundException) {
            // No app available to open the link
        }
    }

    private fun onErrorOccurred(error: Error) {
        // Only STRAVA_PERMISSIONS is handled, and it shows a toast about missing permissions.
        when(error) {
            Error.STRAVA_PERMISSIONS ->
                showToast(R.string.settings_strava_errorMissingPermissions)
        }
    }

    private fun onShowSubscription() {
        startActivity(SubscriptionActivity.getIntent(this))
    }

    private fun onShowMessage(message: Message) {
        // Both messages open a confirmation dialog where only the positive action calls back into
        // the view model; cancel just dismisses, and any other Message type shows nothing.
        if(message is Message.StravaConnect) {
            Dialog(this)
                .setMessage(R.string.settings_strava_connectionMessage)
                .setPositiveImage(R.drawable.ic_strava_button, R.string.settings_strava_connect) {
                    viewModel.onStravaConnectConfirmed()
                }
                .setNegativeButton(R.string.general_button_cancel)
                .show()
        } else if(message is Message.StravaDisconnect) {
            Dialog(this)
                .setMessage(R.string.settings_strava_warningDisconnect_message)
                .setPositiveButton(R.string.settings_strava_warningDisconnect_positive, null, true) {
                    viewModel.onStravaDisconnectConfirmed()
                }
                .setNegativeButton(R.string.general_button_cancel)
                .show()

        }
    }

    /**
     * The info text and the subscribe button always share one visibility, so they appear and hide
     * together.
     */
    private fun onIntegrationsInfoVisibleChanged(visible: Boolean) {
        binding.textViewIntegrationsInfo.visibility = if(visible) View.VISIBLE else View.GONE
        binding.buttonSubscribe.visibility = if(visible) View.VISIBLE else View.GONE
    }

}
