/*
 * The home screen's UI layer builds a HomeViewModel from helper objects, observes its LiveData
 * streams and draws each value into the bound views. Data flows one way: the view model publishes
 * scheme state, training lists, run cards, coach details, heart rate, errors, messages and
 * navigation requests, and one handler per stream turns each into view visibility, adapter data, a
 * dialog or an activity launch. Clicks on views, dialog buttons and the two adapter listener
 * callbacks all call view model methods instead of changing the UI directly. Permission and
 * activity results come back by request code to the view model, and onCreate must run before
 * onViewCreated because the view model and adapters are created there.
 */
package be.meltemex.start2run.ui.home.fragment

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import be.meltemex.start2run.BuildConfig
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.FragmentHomeBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.ITraining
import be.meltemex.start2run.model.ITrainingCurrentUser
import be.meltemex.start2run.model.TrainingPartialCurrentUser
import be.meltemex.start2run.ui.base.BaseFragment
import be.meltemex.start2run.ui.chat.activity.ChatActivity
import be.meltemex.start2run.ui.heartrate.activity.HeartRateMonitorsActivity
import be.meltemex.start2run.ui.home.list.TrainingPagerAdapter
import be.meltemex.start2run.ui.home.list.TrainingSmallAdapter
import be.meltemex.start2run.ui.home.model.HeartRateMonitorConnectData
import be.meltemex.start2run.ui.home.model.RunCard
import be.meltemex.start2run.ui.home.model.TrainingSmallListItem
import be.meltemex.start2run.ui.home.viewmodel.HomeViewModel
import be.meltemex.start2run.ui.notifications.activity.NotificationsActivity
import be.meltemex.start2run.ui.onboarding.activity.SubscriptionActivity
import be.meltemex.start2run.ui.session.activity.RunSessionActivity
import be.meltemex.start2run.ui.settings.activity.SelectCoachActivity
import be.meltemex.start2run.ui.settings.activity.SettingsListActivity
import be.meltemex.start2run.ui.testing.TestOptionsActivity
import be.meltemex.start2run.ui.trainings.activity.TrainingDetailActivity
import be.meltemex.start2run.ui.trainings.activity.TrainingSettingsActivity
import be.meltemex.start2run.ui.treadmill.activity.TreadmillDisclaimerActivity
import be.meltemex.start2run.ui.treadmill.activity.TreadmillsActivity
import be.meltemex.start2run.utils.CenterSnapHelper
import be.meltemex.start2run.utils.LocationSettingsHelper
import be.meltemex.start2run.utils.PermissionsHelper
import be.meltemex.start2run.utils.PowerManagerHelper
import be.meltemex.start2run.utils.RefreshAudioFilesHelper
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.utils.decoration.TrainingSmallHeaderDecoration
import be.meltemex.start2run.views.Dialog
import be.ixvofen.core.ui.list.ListItem

/**
 * Acts as the listener for both adapters, which receive this fragment in their constructors, so
 * card and list clicks come back through the override methods at the end of the class.
 */
class HomeFragment :
    BaseFragment<FragmentHomeBinding>(FragmentHomeBinding::class),
    TrainingPagerAdapter.LessonPagerAdapterListener,
    TrainingSmallAdapter.TrainingClickListener {

    /**
     * Assigned only in onCreate, inside the application context block, and used by every observer
     * and click handler afterwards.
     */
    private lateinit var viewModel: HomeViewModel
    /**
     * Cached because coach typing and chat message arrive on separate streams, while
     * updateChatMessageVisibility needs both values at once.
     */
    private var coachTyping: Boolean = false
    private var chatMessage: String? = null
    private lateinit var adapter: TrainingPagerAdapter
    private lateinit var trainingSmallAdapter: TrainingSmallAdapter
    /**
     * Assigned in onViewCreated and kept as a field so onTrainingsListChanged can push new header
     * ranges to the same decoration that the recycler view already draws with.
     */
    private lateinit var trainingSmallHeaderDecoration: TrainingSmallHeaderDecoration

    companion object {
        /**
         * Request codes tell the results apart in onRequestPermissionsResult and onActivityResult.
         * Code 3 is shared by the training detail and training settings launches, so both results
         * go through the same branch.
         */
        private const val REQUEST_LOCATION_PERMISSIONS = 1
        private const val REQUEST_TREADMILL_DISCLAIMER = 2
        private const val REQUEST_START_RUN = 3

        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    /**
     * ViewModelProvider scoped to this fragment returns the existing HomeViewModel if one is
     * already stored and uses the factory only the first time, so the view model outlives view
     * recreation. The helpers get the application context, not the fragment's context.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val refreshAudioFilesHelper = RefreshAudioFilesHelper.getInstance()
        context?.applicationContext?.let {

            val factory =
                HomeViewModel.Factory(
                    refreshAudioFilesHelper,
                    PermissionsHelper(it),
                    LocationSettingsHelper(it),
                    PowerManagerHelper(it),
                    HeartRateDeviceConnectionHelper.getInstance()
                )
            viewModel = ViewModelProvider(this, factory)[HomeViewModel::class.java]

            // The adapters are built once per fragment instance, not per view, and are attached
            // again to the new views in each onViewCreated.
            adapter = TrainingPagerAdapter(this)
            trainingSmallAdapter = TrainingSmallAdapter(this)
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        with(viewModel) {
            // Hands the view model to the base class hook before any observer is registered.
            onViewModelReady(this)

            // Observers use viewLifecycleOwner, so they are removed when the view is destroyed and
            // registered again with the next view. LiveData delivers values only once that owner
            // is started, which happens after this method returns, so the decoration field
            // assigned further down already exists when the first list arrives.
            schemeStateLiveData.observe(viewLifecycleOwner) { state ->
                onSchemeStateChanged(state)
            }

            trainingsListLiveData.observe(viewLifecycleOwner) { list ->
                onTrainingsListChanged(list)
            }

            centerTrainingPositionLiveData.observe(viewLifecycleOwner) { index ->
                onCenterTrainingPositionChanged(index)
            }

            trainingLiveData.observe(viewLifecycleOwner) { lesson ->
                onTrainingChanged(lesson)
            }

            errorLiveData.observe(viewLifecycleOwner) { error ->
                onErrorOccurred(error)
            }

            chatMessageLiveData.observe(viewLifecycleOwner) { chatMessage ->
                onChatMessageChanged(chatMessage)
            }

            coachTypingLiveData.observe(viewLifecycleOwner) { coachTyping ->
                onCoachTypingChanged(coachTyping)
            }

            indoorToggleLiveData.observe(viewLifecycleOwner) { indoor ->
                onIndoorToggleChanged(indoor)
            }

            coachAvatarLiveData.observe(viewLifecycleOwner) { avatar ->
                onCoachAvatarChanged(avatar)
            }

            coachNameLiveData.observe(viewLifecycleOwner) { coachName ->
                onCoachNameChanged(coachName)
            }

            messageLiveData.observe(viewLifecycleOwner) { message ->
                onMessage(message)
            }

            navigationLiveData.observe(viewLifecycleOwner) { navigation ->
                onNavigationRequested(navigation)
            }

            heartRateMonitorConnectionStateLiveData.observe(viewLifecycleOwner) { state ->
                onHeartRateMonitorConnectionStateChanged(state)
            }

            heartRateLiveData.observe(viewLifecycleOwner) { heartRate ->
                onHeartRateChanged(heartRate)
            }

            notificationsBadgeVisibleLiveData.observe(viewLifecycleOwner) { visible ->
                onNotificationsBadgeVisibleChanged(visible)
            }
        }

        with(binding) {
            // Links the circle indicator to the pager. Registering its data set observer on the
            // adapter makes the dots follow the page count whenever adapter.setData changes it.
            pagerTrainings.adapter = adapter
            viewCircleIndicator.setViewPager(pagerTrainings)
            adapter.registerDataSetObserver(viewCircleIndicator.dataSetObserver)

            recyclerViewSchemeTrainings.adapter = trainingSmallAdapter
            // The general spacing decoration is added before the header decoration, and the two
            // are drawn in that order.
            recyclerViewSchemeTrainings.addItemDecoration(
                ListDecorationHelper.createTrainingSmallDecoration(view.context)
            )
            // Snaps the horizontal list so a training item settles at the centre after a fling.
            val snapHelper = CenterSnapHelper()
            snapHelper.attachToRecyclerView(recyclerViewSchemeTrainings)

            trainingSmallHeaderDecoration = TrainingSmallHeaderDecoration(view.context)
            recyclerViewSchemeTrainings.addItemDecoration(trainingSmallHeaderDecoration)

            layoutScheme.setOnClickListener { viewModel.onChangeSchemeClicked() }
            viewCoach.setOnClickListener { viewModel.onCoachClicked() }
            buttonMusic.setOnClickListener { viewModel.onMusicClicked() }
            buttonOptions.setOnClickListener { viewModel.onSettingsClicked() }
            buttonNotifications.setOnClickListener { viewModel.onNotificationsClicked() }

            // onIndoorToggleChanged sets isChecked in code, and the platform calls this listener
            // whenever the checked state actually changes. A value from the view model that
            // differs from the switch therefore comes back to onIndoorChecked.
            switchIndoor.setOnCheckedChangeListener { _, isChecked ->
                viewModel.onIndoorChecked(isChecked)
            }

            layoutHeartRate.setOnClickListener { viewModel.onHeartRateClicked() }

            // The long press for test options is wired only in non-production builds. Returning
            // true consumes the long click, so no normal click on the options button follows it.
            if (BuildConfig.IS_PRODUCTION_ENVIRONMENT.not()) {
                buttonOptions.setOnLongClickListener {
                    viewModel.onTestOptionsClicked()
                    true
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, including the return from any activity launched below, so the view
        // model can re-check its state each time.
        viewModel.onScreenBecameVisible()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Only the location request is handled here. The permission arrays are not passed on, and
        // the view model's callback takes no arguments. Other codes go to the superclass.
        when (requestCode) {
            REQUEST_LOCATION_PERMISSIONS -> viewModel.onLocationPermissionUpdated()
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // The disclaimer is reported as read whatever the result code is.
            REQUEST_TREADMILL_DISCLAIMER -> viewModel.onTreadmillDisclaimerRead()
            REQUEST_START_RUN -> {
                // A run is started only when the activity returns RESULT_OK with data. A cancelled
                // result, missing data or a missing extra changes nothing.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    val training =
                        data.getParcelableExtra<TrainingPartialCurrentUser?>(TrainingSettingsActivity.RESULT_TRAINING_TO_START)
                    training?.let { viewModel.onTrainingToStartSelected(it) }
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Every branch assigns all five visibilities. The vals must be definitely assigned, so the
     * when has to cover every SchemeState, and adding a new state will not compile until this
     * mapping covers it too.
     */
    private fun onSchemeStateChanged(schemeState: HomeViewModel.SchemeState) {
        val emptyVisibility: Int
        val emptyGroupVisibility: Int
        val groupVisibility: Int
        val errorVisibility: Int
        val loaderVisibility: Int

        when (schemeState) {
            HomeViewModel.SchemeState.EMPTY -> {
                emptyVisibility = View.VISIBLE
                emptyGroupVisibility = View.VISIBLE
                groupVisibility = View.GONE
                errorVisibility = View.GONE
                loaderVisibility = View.GONE
            }
            HomeViewModel.SchemeState.LOADING -> {
                emptyVisibility = View.GONE
                emptyGroupVisibility = View.GONE
                // INVISIBLE rather than GONE keeps the scheme group's space in the layout while
                // the loader shows, so the screen does not reflow when loading ends.
                groupVisibility = View.INVISIBLE
                errorVisibility = View.GONE
                loaderVisibility = View.VISIBLE
            }
            HomeViewModel.SchemeState.LOADED -> {
                emptyVisibility = View.GONE
                emptyGroupVisibility = View.GONE
                groupVisibility = View.VISIBLE
                errorVisibility = View.GONE
                loaderVisibility = View.GONE
            }
            // Both error states show textScheme and the error text but hide the empty group. Only
            // EMPTY shows the empty group.
            HomeViewModel.SchemeState.NO_CONNECTION -> {
                emptyVisibility = View.VISIBLE
                emptyGroupVisibility = View.GONE
                groupVisibility = View.GONE
                errorVisibility = View.VISIBLE
                // The error text is set only in the two error states. Every other state hides it,
                // so stale text from an earlier error is never visible.
                binding.textErrorScheme.text = getString(R.string.general_error_noConnection)
                loaderVisibility = View.GONE
            }
            HomeViewModel.SchemeState.ERROR -> {
                emptyVisibility = View.VISIBLE
                emptyGroupVisibility = View.GONE
                groupVisibility = View.GONE
                errorVisibility = View.VISIBLE
                binding.textErrorScheme.text = getString(R.string.general_error_title)
                loaderVisibility = View.GONE
            }
        }
        binding.textScheme.visibility = emptyVisibility
        binding.emptySchemeGroup.visibility = emptyGroupVisibility
        binding.schemeGroup.visibility = groupVisibility
        binding.textErrorScheme.visibility = errorVisibility
        binding.schemeLoader.visibility = loaderVisibility
    }

    /**
     * Flattens the titled sections into one list of adapter rows and builds header ranges that
     * index into that flat list. Each range starts one past the previous header's toIndex. For
     * example, sections of 3 and 2 items give headers (0, 2) and (3, 4), and the rows 0 to 4 line
     * up with them.
     */
    private fun onTrainingsListChanged(listData: List<Pair<String, List<TrainingSmallListItem>>>) {
        // Create list of the trainings and headers
        var headers = emptyList<TrainingSmallHeaderDecoration.Header>()
        listData.forEach { pair ->
            val fromIndex = headers.lastOrNull()?.toIndex?.plus(1) ?: 0
            val toIndex = fromIndex + pair.second.size - 1
            val header = TrainingSmallHeaderDecoration.Header(fromIndex, toIndex, pair.first)
            headers = headers.plus(header)
        }
        val trainings = mutableListOf<TrainingSmallListItem>()
        listData.forEach { pair ->
            trainings.addAll(pair.second)
        }

        // Create list of UI items (2 = empty item, 1 = training item)
        val list = mutableListOf<ListItem>()
        // With no trainings at all, one spacing row is added so the list still has an item to lay
        // out.
        if (trainings.isEmpty()) {
            list.add(ListItem(TrainingSmallAdapter.TYPE_SPACING, null))
        }
        trainings.forEach {
            list.add(ListItem(TrainingSmallAdapter.TYPE_TRAINING, it))
        }

        // Submit list to the adapter and decoration
        trainingSmallAdapter.setData(list)
        // The adapter data is set before the headers. The decoration reads its ranges when the
        // recycler view next draws.
        trainingSmallHeaderDecoration.setHeaders(headers)
    }

    private fun onCenterTrainingPositionChanged(position: Int) {
        // post waits until after the pending layout pass, so a list submitted just before this
        // call is laid out before the scroll runs. Offset 0 aligns the item with the start of the
        // list. The as? cast makes this do nothing if the list uses another kind of layout
        // manager.
        binding.recyclerViewSchemeTrainings.post {
            val layoutManager = binding.recyclerViewSchemeTrainings.layoutManager
                    as? LinearLayoutManager
            layoutManager?.scrollToPositionWithOffset(position, 0)
        }
    }

    /**
     * Turns each run card into a pager item whose view type follows the card's subclass: free run
     * cards get the free run session type and training cards get the lesson type.
     */
    private fun onTrainingChanged(trainingCards: List<RunCard>) {
        val list = mutableListOf<ListItem>()

        // View types: 1 = free run card, 0 = training card
        trainingCards.forEach {

            when (it) {
                is RunCard.FreeRunCard -> list.add(
                    ListItem(
                        TrainingPagerAdapter.VIEW_TYPE_FREE_RUN_SESSION,
                        it
                    )
                )
                is RunCard.TrainingCard -> list.add(ListItem(TrainingPagerAdapter.VIEW_TYPE_LESSON, it))
            }

        }

        // The page dots are hidden when there are zero pages or one, since there is nothing to
        // page between.
        binding.viewCircleIndicator.visibility =
            if (list.size <= 1) View.GONE else View.VISIBLE

        adapter.setData(list)
    }

    /**
     * Each error becomes a dialog, or a permission request, that reports the user's choice back to
     * the view model. The dialogs are skipped while the fragment has no context.
     */
    private fun onErrorOccurred(error: HomeViewModel.Error) {
        when (error) {
            HomeViewModel.Error.MISSING_AUDIO_FILES -> {
                context?.let {
                    Dialog(it)
                        .setMessage(R.string.home_error_missingAudioFiles)
                        .setPositiveButton(R.string.general_button_retry, null, false) {
                            viewModel.onRetryAudioFilesClicked()
                        }
                        .setNegativeButton(R.string.general_button_cancel)
                        .show()
                }
            }
            // An information-only dialog: its OK button reports nothing to the view model.
            HomeViewModel.Error.REFRESH_AUDIO_FILES_NO_CONNECTION -> {
                context?.let {
                    Dialog(it)
                        .setMessage(R.string.home_error_loadingAudioFiles)
                        .setPositiveButton(R.string.general_button_ok)
                        .show()
                }
            }
            HomeViewModel.Error.LOCATION_PERMISSION -> {
                // Asks for the location permissions directly. The answer arrives in
                // onRequestPermissionsResult under REQUEST_LOCATION_PERMISSIONS.
                requestPermissions(PermissionsHelper.Permission.LOCATION.getManifestPermissions(), REQUEST_LOCATION_PERMISSIONS)
            }
            HomeViewModel.Error.LOCATION_PERMISSION_PERMANENTLY_DENIED -> {
                context?.let {
                    Dialog(it)
                        .setMessage(R.string.alert_locationServicesApp_disabled)
                        .setPositiveButton(R.string.general_openSettings, null, false) {
                            viewModel.onOpenLocationPermissionSettingsClicked()
                        }
                        .setNegativeButton(R.string.general_button_cancel)
                        .show()
                }
            }
            HomeViewModel.Error.LOCATION_SETTINGS -> {
                context?.let {
                    Dialog(it)
                        .setMessage(R.string.alert_locationServices_disabled)
                        .setPositiveButton(R.string.general_openSettings, null, false) {
                            viewModel.onOpenLocationSettingsClicked()
                        }
                        .setNegativeButton(R.string.general_button_cancel)
                        .show()
                }
            }
            // Offers three choices: update the app, pick another coach, or cancel. Only the first
            // two report back to the view model.
            HomeViewModel.Error.INCOMPATIBLE_COACH -> {
                context?.let {
                    Dialog(it)
                        .setMessage(R.string.home_error_incompatibleCoach)
                        .setPositiveButton(R.string.home_error_incompatibleCoach_buttonUpdateApp, null, false) {
                            viewModel.onIncompatibleCoachUpdateAppClicked()
                        }
                        .setNeutralButton(R.string.home_error_incompatibleCoach_buttonSelectOther) {
                            viewModel.onIncompatibleCoachUpdateSelectOtherClicked()
                        }
                        .setNegativeButton(R.string.general_button_cancel)
                        .show()
                }
            }
        }
    }

    /**
     * Both chat handlers store their value before recomputing the quote's visibility, so the
     * recomputation sees the latest pair of values.
     */
    private fun onChatMessageChanged(message: String?) {
        chatMessage = message
        binding.textQuote.text = message
        updateChatMessageVisibility()
    }

    private fun onCoachTypingChanged(coachTyping: Boolean) {
        this.coachTyping = coachTyping
        binding.layoutQuoteTyping.visibility = if (coachTyping) View.VISIBLE else View.GONE
        updateChatMessageVisibility()
    }

    /**
     * The switch thumb is a layered drawable with an outdoor icon layer and an indoor icon layer.
     * One is made fully opaque (255) and the other fully transparent (0). mutate gives the
     * drawable its own state, so the alpha change does not reach other drawables loaded from the
     * same resource. The as? casts and safe calls skip this when the thumb is not layered or a
     * layer is missing.
     */
    private fun onIndoorToggleChanged(indoor: Boolean) {
        binding.switchIndoor.isChecked = indoor
        (binding.switchIndoor.thumbDrawable as? LayerDrawable)
            ?.findDrawableByLayerId(R.id.layerIconOutdoor)
            ?.mutate()
            ?.alpha = if (indoor) 0 else 255
        (binding.switchIndoor.thumbDrawable as? LayerDrawable)
            ?.findDrawableByLayerId(R.id.layerIconIndoor)
            ?.mutate()
            ?.alpha = if (indoor) 255 else 0
    }

    /**
     * Loads the coach image cropped to a circle, with the placeholder drawable shown in its place.
     */
    private fun onCoachAvatarChanged(assetUrl: String?) {
        ImageLoader.loadImage(
            binding.imageViewCoach,
            assetUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )
    }

    private fun onCoachNameChanged(name: String?) {
        binding.textCoachName.text = getString(R.string.general_coach_name, name ?: "")
    }

    /**
     * In the subscription branch a local message shadows the parameter, and the formatted text
     * with the coach's name is what the dialog shows. That dialog has two positive buttons, one to
     * change coach and one to buy a subscription, each reported separately.
     */
    private fun onMessage(message: HomeViewModel.Message) {
        when (message) {
            is HomeViewModel.Message.NoSubscriptionForCoach -> {
                val message = getString(R.string.home_alert_noSubscriptionForCoach_message, message.coachName)
                context?.let {
                    Dialog(it)
                        .setTitle(R.string.home_alert_noSubscriptionForCoach_title)
                        .setMessage(null, message)
                        .setPositiveButton(R.string.home_alert_noSubscriptionForCoach_editCoach, null, false) {
                            viewModel.onNoSubscriptionForCoachSwitchClicked()
                        }
                        .setPositiveButton2(R.string.home_alert_noSubscriptionForCoach_buySubscription) {
                            viewModel.onNoSubscriptionForCoachBuyClicked()
                        }
                        .setNegativeButton(R.string.general_button_cancel)
                        .show()
                }
            }

            is HomeViewModel.Message.BatteryOptimization -> {
                // All three battery buttons report a different choice: open the optimisation
                // setting, acknowledge once, or acknowledge and not show again.
                context?.let {
                    Dialog(it)
                        .setMessage(R.string.batterySaving_alertDialog_message)
                        .setPositiveButton(R.string.batterySaving_alertDialog_positiveButton, null, false) {
                            viewModel.onDisableBatteryOptimization()
                        }
                        .setNeutralButton(R.string.general_understood) {
                            viewModel.onBatterySavingUnderstood()
                        }
                        .setNegativeButton(R.string.general_understood_dont_show_again) {
                            viewModel.onBatterySavingUnderstoodDontShowAgain()
                        }
                        .show()
                }
            }
        }
    }

    /**
     * Most targets are started with their activity's intent factory inside context?.let. System
     * settings and external links build plain intents.
     */
    private fun onNavigationRequested(navigation: HomeViewModel.Navigation) {
        when (navigation) {
            is HomeViewModel.Navigation.SelectCoach -> {
                context?.let { startActivity(SelectCoachActivity.getIntent(it)) }
            }
            is HomeViewModel.Navigation.TestOptions -> {
                context?.let { startActivity(TestOptionsActivity.getIntent(it)) }
            }
            is HomeViewModel.Navigation.Treadmills -> {
                context?.let {
                    startActivity(
                        TreadmillsActivity.getIntent(
                            it,
                            navigation.trainingId,
                            navigation.isDistanceTraining,
                            navigation.canRunWithoutTreadmill
                        )
                    )
                }
            }
            is HomeViewModel.Navigation.TreadmillDisclaimer -> {
                context?.let {
                    // Launched for a result so that onActivityResult can report the disclaimer as
                    // read.
                    startActivityForResult(TreadmillDisclaimerActivity.getIntent(it), REQUEST_TREADMILL_DISCLAIMER)
                }
            }
            is HomeViewModel.Navigation.RunSession -> {
                context?.let {
                    startActivity(
                        RunSessionActivity.getIntent(
                            it,
                            navigation.trainingId,
                            navigation.trainingType
                        )
                    )
                }
            }
            is HomeViewModel.Navigation.TrainingDetail -> {
                context?.let {
                    // Detail and settings share REQUEST_START_RUN, so a training returned by
                    // either screen reaches onTrainingToStartSelected.
                    startActivityForResult(TrainingDetailActivity.getIntent(it, navigation.trainingId, navigation.schemeId), REQUEST_START_RUN)
                }
            }
            is HomeViewModel.Navigation.TrainingSettings -> {
                context?.let {
                    startActivityForResult(TrainingSettingsActivity.getIntent(it, navigation.trainingId, navigation.schemeId), REQUEST_START_RUN)
                }
            }
            is HomeViewModel.Navigation.Subscription -> {
                context?.let { startActivity(SubscriptionActivity.getIntent(it)) }
            }
            is HomeViewModel.Navigation.LocationSettings -> {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
            }
            is HomeViewModel.Navigation.BatteryOptimizationSettings -> {
                // Opens the system request to ignore battery optimisations for this app, named by
                // a package URI built from the app's package name.
                val intent = Intent()
                intent.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                intent.data = Uri.parse("package:${context?.packageName ?: ""}")
                startActivity(intent)
            }
            is HomeViewModel.Navigation.LocationPermissionSettings -> {
                // Opens this app's details page in system settings, where the location permission
                // can be granted after being permanently denied.
                startActivity(
                    Intent(
                        Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", context?.packageName ?: "", null)
                    )
                )
            }
            is HomeViewModel.Navigation.Chat -> {
                context?.let { startActivity(ChatActivity.getIntent(it)) }
            }
            is HomeViewModel.Navigation.Playlist -> try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.general_spotifyPlaylistUrl))
                    )
                )
            } catch (ignore: ActivityNotFoundException) {
            }
            is HomeViewModel.Navigation.Settings -> {
                context?.let { startActivity(SettingsListActivity.getIntent(it)) }
            }
            is HomeViewModel.Navigation.UpdateInStore -> try {
                // Opens the store listing for this app's package, and a missing handler is ignored
                // in the same way as for the playlist.
                context?.let {
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=${it.packageName}")
                        )
                    )
                }
            } catch (ignore: ActivityNotFoundException) {
            }
            is HomeViewModel.Navigation.HeartRateMonitorSettings -> {
                context?.let { startActivity(HeartRateMonitorsActivity.getIntent(it)) }
            }
            is HomeViewModel.Navigation.Notifications -> {
                context?.let { startActivity(NotificationsActivity.getIntent(it)) }
            }
        }
    }

    private fun onHeartRateChanged(heartRate: Int) {
        binding.textViewHeartRate.text = heartRate.toString()
    }

    /**
     * The reading text shows only when connected, the spinner only while connecting and not yet
     * connected, and the heart icon is red when connected and grey otherwise.
     */
    private fun onHeartRateMonitorConnectionStateChanged(data: HeartRateMonitorConnectData) {
        binding.textViewHeartRate.visibility = if (data.isConnected) View.VISIBLE else View.GONE
        binding.progressViewHeartRate.visibility = if (data.isConnecting && !data.isConnected) View.VISIBLE else View.GONE
        binding.imageViewHeartRate.setImageResource(if (data.isConnected) R.drawable.ic_heart_red else R.drawable.ic_heart_gray)
    }

    private fun onNotificationsBadgeVisibleChanged(visible: Boolean) {
        binding.viewNotificationsBadge.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The adapter callbacks below only forward to the view model, which decides what happens next.
     */
    override fun onOtherClicked() {
        viewModel.onChangeTrainingClicked()
    }

    override fun onStartLessonClicked(training: ITrainingCurrentUser) {
        viewModel.onStartRunClicked(training)
    }

    override fun onStartFreeRunSessionClicked() {
        viewModel.onStartFreeRunClicked()
    }

    override fun onTrainingClicked(training: ITraining) {
        viewModel.onTrainingClicked(training)
    }

    /**
     * The quote shows only when the coach is not typing and the message is non-empty. While the
     * coach is typing, the typing layout takes the quote's place.
     */
    private fun updateChatMessageVisibility() {
        binding.textQuote.visibility = if (coachTyping ||chatMessage.isNullOrEmpty())  View.GONE else View.VISIBLE
    }
}
