/*
 * Runs the splash screen: it turns every extra on the launching intent into a string map, builds a
 * SplashViewModel from it and then reacts to that view model's LiveData streams. Those streams
 * drive the progress indicator, an update or coach-error message, a background image, a retry
 * button and finally navigation to home, onboarding, the store or a notification target. The last
 * message type and whether a background is shown are kept in fields, and both feed
 * updateConstraintSet, which animates between a plain centred layout and a themed one. Every
 * navigation except the store one finishes this activity.
 */
package be.meltemex.start2run.ui.onboarding.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.app.TaskStackBuilder
import androidx.core.content.ContextCompat
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.transition.TransitionManager
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivitySplashBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.service.PushNotificationsService
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.history.activity.SavedRunOverviewActivity
import be.meltemex.start2run.ui.home.activity.HomeTabsActivity
import be.meltemex.start2run.ui.notifications.activity.NotificationsActivity
import be.meltemex.start2run.ui.onboarding.viewmodel.SplashViewModel
import be.meltemex.start2run.ui.profile.activity.ProfileActivity
import be.meltemex.start2run.utils.AudioFilesHelper

class SplashActivity : BaseActivity<ActivitySplashBinding>(ActivitySplashBinding::class) {

    private lateinit var viewModel: SplashViewModel

    /**
     * Stays null until the first emission; null is not None, so updateConstraintSet treats that
     * state as themed rather than plain.
     */
    private var messageType: SplashViewModel.MessageType? = null
    /**
     * Set only by onBackgroundChanged: true for any non-null asset URL, false for null.
     */
    private var isCoachThemeVisible = false

    companion object {

        /**
         * Each notification entry becomes a string extra, which onCreate turns back into a map; a
         * null map adds no extras here.
         */
        fun getIntent(context: Context, notificationData: Map<String, String>? = null): Intent {
            return Intent(context, SplashActivity::class.java).apply {
                notificationData?.let {
                    for (entry in it) {
                        putExtra(entry.key, entry.value)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Reads every extra present, not only those put by getIntent; a null value becomes an
        // empty string, and no extras at all gives an empty map.
        val notificationData = intent.extras?.let { extras ->
            extras.keySet().associateWith { extras[it]?.toString().orEmpty() }
        } ?: emptyMap()

        // A factory is used because the view model takes constructor arguments; ViewModelProvider
        // returns the same instance across configuration changes.
        viewModel = ViewModelProvider(
            this,
            SplashViewModel.Factory(
                audioFilesHelper = AudioFilesHelper(applicationContext),
                notificationData = notificationData
            )
        )[SplashViewModel::class.java]

        // Called before any observer below is attached.
        onViewModelReady(viewModel)

        // Observers are bound to this activity's lifecycle, so callbacks stop once it is
        // destroyed, for example after finish().
        viewModel.loadingLiveData.observe(this) { onLoadingChanged(it) }
        viewModel.messageTypeLiveData.observe(this) { onMessageTypeChanged(it) }
        viewModel.backgroundLiveData.observe(this) { onBackgroundChanged(it) }
        viewModel.canRetryCoachLiveData.observe(this) { onCanRetryCoachChanged(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
        viewModel.notificationNavigationLiveData.observe(this) { onNotificationNavigationRequested(it) }

        binding.buttonUpdate.setOnClickListener { viewModel.onUpdateButtonClicked() }
        binding.buttonRetryCoach.setOnClickListener { viewModel.onRetryCoachClicked() }
    }

    private fun onLoadingChanged(isLoading: Boolean) {
        binding.progressViewUpdate.isVisible = isLoading
    }

    private fun onMessageTypeChanged(messageType: SplashViewModel.MessageType) {
        // Stored before updateConstraintSet reads it at the end of this method.
        this.messageType = messageType

        val showUpdateButton = messageType is SplashViewModel.MessageType.Update
        binding.layoutMessage.isVisible = messageType !is SplashViewModel.MessageType.None
        // isInvisible keeps the button's space in the layout, so the message block does not shift
        // when it hides.
        binding.buttonUpdate.isInvisible = !showUpdateButton
        binding.buttonUpdate.isEnabled = showUpdateButton

        when (messageType) {
            is SplashViewModel.MessageType.Update -> {
                binding.textViewMessageTitle.text = messageType.title
                binding.textViewMessageDescription.text = messageType.message
            }

            is SplashViewModel.MessageType.CoachError -> {
                binding.textViewMessageTitle.text = getString(R.string.general_error_title)
                binding.textViewMessageDescription.text = getString(R.string.splash_error_coach)
            }

            is SplashViewModel.MessageType.None -> {
                // Texts are cleared so an earlier message does not linger once the layout turns
                // visible again.
                binding.textViewMessageTitle.text = ""
                binding.textViewMessageDescription.text = ""
            }
        }

        // Message type is one of the two inputs that choose the layout.
        updateConstraintSet()
    }

    private fun onBackgroundChanged(assetUrl: String?) {
        isCoachThemeVisible = assetUrl != null
        // A null URL is passed on as well, leaving the image to ImageLoader.
        ImageLoader.loadImage(binding.imageViewBackground, assetUrl, transformation = ImageLoader.Transformation.Crop)
        updateConstraintSet()
    }

    private fun onCanRetryCoachChanged(canRetry: Boolean) {
        // Hidden buttons stay in place and are also disabled so retry is only offered while the
        // view model allows it.
        binding.buttonRetryCoach.isInvisible = !canRetry
        binding.buttonRetryCoach.isEnabled = canRetry
    }

    private fun onNavigationRequested(navigation: SplashViewModel.Navigation) {
        when (navigation) {
            is SplashViewModel.Navigation.Home -> {
                startActivity(HomeTabsActivity.getIntent(this))
                finish()
            }

            is SplashViewModel.Navigation.Onboarding -> {
                startActivity(OnboardingActivity.getIntent(this))
                finish()
            }

            is SplashViewModel.Navigation.Store -> {
                // The market scheme targets an installed store app; if no activity handles it, the
                // catch opens the same listing as a web URL. This branch does not finish, so the
                // splash stays behind the store.
                try {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$packageName")
                        )
                    )
                } catch (e: ActivityNotFoundException) {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                        )
                    )
                }
            }
        }
    }

    private fun onNotificationNavigationRequested(navigation: PushNotificationsService.Navigation) {
        when (navigation) {
            is PushNotificationsService.Navigation.SavedRun -> {
                // The stack puts home under the saved run, so pressing back from the target lands
                // on home instead of leaving the app; finish() drops the splash from that stack.
                TaskStackBuilder.create(this)
                    .addNextIntent(HomeTabsActivity.getIntent(this))
                    .addNextIntent(
                        SavedRunOverviewActivity.getIntent(
                            this,
                            navigation.runSessionId,
                            navigation.contentType
                        )
                    )
                    .startActivities()
                finish()
            }

            is PushNotificationsService.Navigation.Profile -> {
                // Same pattern as the saved run: home below, profile for the given user on top.
                TaskStackBuilder.create(this)
                    .addNextIntent(HomeTabsActivity.getIntent(this))
                    .addNextIntent(ProfileActivity.getIntent(this, navigation.userId))
                    .startActivities()
                finish()
            }

            is PushNotificationsService.Navigation.Notifications -> {
                // Same pattern again, with the notifications list on top of home.
                TaskStackBuilder.create(this)
                    .addNextIntent(HomeTabsActivity.getIntent(this))
                    .addNextIntent(NotificationsActivity.getIntent(this))
                    .startActivities()
                finish()
            }
        }
    }

    /**
     * Example: messageType None with a null background gives the plain layout; CoachError with no
     * background, or None with a background URL, gives the themed one.
     */
    private fun updateConstraintSet() {
        // Plain layout (logo centered above the title) when there is neither a message nor a coach theme
        val isHomeScreen = messageType is SplashViewModel.MessageType.None && !isCoachThemeVisible

        // Plain layout sits on a light screen, so dark progress and black title are used; themed
        // layouts use the light variants.
        binding.progressViewUpdate.setProgressColor(
            if (isHomeScreen) R.color.button_progress_dark else R.color.button_progress
        )
        binding.textViewTitle.setTextColor(
            ContextCompat.getColor(
                this,
                if (isHomeScreen) R.color.text_black else R.color.text_white
            )
        )

        // Cloning the current constraints means only the changes below differ from the live
        // layout.
        val constraintSet = ConstraintSet().apply {
            clone(binding.layoutRoot)
            setVisibility(
                binding.groupTheming.id,
                if (!isHomeScreen) ConstraintSet.VISIBLE else ConstraintSet.GONE
            )

            if (isHomeScreen) {
                // Zero top margin plus the two connections chain logo and title down to the
                // parent's bottom, centring them together.
                setMargin(binding.imageViewLogo.id, ConstraintSet.TOP, 0)
                connect(
                    binding.imageViewLogo.id,
                    ConstraintSet.BOTTOM,
                    binding.textViewTitle.id,
                    ConstraintSet.TOP
                )
                connect(
                    binding.textViewTitle.id,
                    ConstraintSet.BOTTOM,
                    ConstraintSet.PARENT_ID,
                    ConstraintSet.BOTTOM
                )
            } else {
                setMargin(
                    binding.imageViewLogo.id,
                    ConstraintSet.TOP,
                    resources.getDimensionPixelSize(R.dimen.spacing_xlarge)
                )
                // Clearing both bottom constraints leaves logo and title anchored from the top
                // only, under the xlarge margin.
                clear(binding.imageViewLogo.id, ConstraintSet.BOTTOM)
                clear(binding.textViewTitle.id, ConstraintSet.BOTTOM)
            }
        }

        // The transition must start before applyTo so the constraint change is animated rather
        // than jumping.
        TransitionManager.beginDelayedTransition(binding.layoutRoot)
        constraintSet.applyTo(binding.layoutRoot)
    }
}
