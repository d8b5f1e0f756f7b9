/*
 * Runs the screen for one training run: it reads the training id, session type and optional heart
 * rate device address from the launching intent, builds a RunSessionViewModel from them, and then
 * only mirrors that view model's LiveData streams into views and dialogs. Every button, dialog
 * choice and back press is forwarded to the view model, which decides what happens next; the
 * screen closes itself only when the close stream fires. A few fields cache the latest paused,
 * done, coach-expanded, segment-progress and save-loading values. Several handlers each change the
 * same views, so they must apply the same visibility rules whatever order the streams arrive in.
 */
package be.meltemex.start2run.ui.session.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.transition.TransitionManager
import android.view.View
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityRunSessionBinding
import be.meltemex.start2run.extensions.makeChildrenEqual
import be.meltemex.start2run.extensions.setDrawableTop
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.model.TrainingSessionType
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.chat.activity.ChatActivity
import be.meltemex.start2run.ui.heartrate.activity.HeartRateMonitorsActivity
import be.meltemex.start2run.ui.home.model.HeartRateMonitorConnectData
import be.meltemex.start2run.ui.session.model.HeartRateStatus
import be.meltemex.start2run.ui.session.model.RunSessionDoneData
import be.meltemex.start2run.ui.session.viewmodel.RunSessionViewModel
import be.meltemex.start2run.utils.TrainingSessionHelper
import be.meltemex.start2run.utils.bluetooth.HeartRateDeviceConnectionHelper
import be.meltemex.start2run.views.AwardView
import be.meltemex.start2run.views.Dialog
import be.meltemex.start2run.views.SegmentsView
import kotlin.math.roundToInt

/**
 * The view binding comes from BaseActivity, built from ActivityRunSessionBinding, and is used by
 * every handler below.
 */
class RunSessionActivity: BaseActivity<ActivityRunSessionBinding>(ActivityRunSessionBinding::class) {

	private lateinit var viewModel: RunSessionViewModel
	/**
	 * True while the coach panel is expanded; set only by animateCoachView and read by the segment
	 * and done visibility rules.
	 */
	private var coachExpanded = false

	/**
	 * Field used to indicate whether a segment has progress, and therefore needs to show elapsed time.
	 */
	private var hasSegmentProgress = false

	/**
	 * Last paused value from the view model; updateSegmentState uses it to choose between the
	 * segment title and the paused label.
	 */
	private var paused = false
	/**
	 * Last done flag; segment views are hidden once it is true and done views are shown, provided
	 * the coach is collapsed.
	 */
	private var done = false
	/**
	 * Null until the first intensity level arrives, so updateSegmentState must handle having no
	 * type yet.
	 */
	private var currentSegmentType: RunSessionViewModel.SegmentType? = null
	/**
	 * Cached so onCanSaveChanged can decide whether the save spinner is shown without waiting for
	 * a new loading value.
	 */
	private var saveLoading = false
	/**
	 * Held so later speed feedback can be written into the open distance dialog.
	 */
	private var distanceInputDialog: Dialog? = null

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// Keeps the display on for the whole run, so the timer and coach stay visible without
		// touching the phone.
		window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
		val trainingSessionHelper = TrainingSessionHelper(application)
		// Falls back to 0 when no id was passed, which is the same default getIntent uses.
		val trainingId = intent.getIntExtra(EXTRA_TRAINING_ID, 0)
		// A missing extra, or one that is not a TrainingSessionType, falls back to OUTDOOR.
		val trainingType = (intent?.getSerializableExtra(EXTRA_TRAINING_TYPE) as? TrainingSessionType) ?: TrainingSessionType.OUTDOOR
		val connectToDeviceAddress = intent.getStringExtra(EXTRA_DEVICE_ADDRESS)
		val factory = RunSessionViewModel.Factory(trainingSessionHelper, trainingId, trainingType, connectToDeviceAddress, HeartRateDeviceConnectionHelper.getInstance())
		// ViewModelProvider keeps the same view model across configuration changes, so a rotation
		// does not restart the session.
		viewModel = ViewModelProvider(this, factory).get(RunSessionViewModel::class.java)

		// Hands the view model to the base class before any observers or click listeners are set
		// up.
		onViewModelReady(viewModel)

		// Each observer is bound to this activity's lifecycle, so values are delivered only while
		// it is started, and the latest value is redelivered after it is recreated.
		viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
		viewModel.coachStateLiveData.observe(this) { onCoachStateChanged(it) }
		viewModel.countDownLiveData.observe(this) { onCountdownChanged(it) }
		viewModel.canCancelLiveData.observe(this) { onCanCancelChanged(it) }
		viewModel.canPauseLiveData.observe(this) { onCanPauseChanged(it) }
		viewModel.canResumeLiveData.observe(this) { onCanResumeChanged(it) }
		viewModel.canStopLiveData.observe(this) { onCanStopChanged(it) }
		viewModel.canMarkAsReadyLiveData.observe(this) { onCanMarkAsReadyChanged(it) }
		viewModel.canSaveLiveData.observe(this) { onCanSaveChanged(it) }
		viewModel.canDeleteLiveData.observe(this) { onCanDeleteChanged(it) }
		viewModel.canShareLiveData.observe(this) { onCanShareChanged(it) }
		viewModel.canCloseLiveData.observe(this) { onCanCloseChanged(it) }
		viewModel.pausedLiveData.observe(this) { onPausedChanged(it) }
		viewModel.intensityLevelLiveData.observe(this) { onSegmentTypeChanged(it) }
		viewModel.segmentsLiveData.observe(this) { onSegmentsChanged(it) }
		viewModel.activeSegmentIndexLiveData.observe(this) { onActiveSegmentIndexChanged(it) }
		viewModel.segmentProgressLiveData.observe(this) { onSegmentProgressChanged(it) }
		viewModel.speedLiveData.observe(this) { onSpeedChanged(it) }
		viewModel.timeLiveData.observe(this) { onTimeChanged(it) }
		viewModel.distanceLiveData.observe(this) { onDistanceChanged(it) }
		viewModel.doneLiveData.observe(this) { onDoneChanged(it) }
		viewModel.showStopConfirmationLiveData.observe(this) { onShowStopConfirmation() }
		viewModel.showDeleteConfirmationLiveData.observe(this) { onShowDeleteConfirmation() }
		viewModel.showCloseConfirmationLiveData.observe(this) { onShowCloseConfirmation() }
		viewModel.saveLoadingLiveData.observe(this) { onSaveLoadingChanged(it) }
		viewModel.errorLiveData.observe(this) { onErrorOccurred(it) }
		viewModel.awardLiveData.observe(this) { onAwardChanged(it) }
		viewModel.mutedLiveData.observe(this) { onMutedChanged(it) }
		viewModel.showPlaylistLiveData.observe(this) { onShowPlaylist() }
		viewModel.chatMessageLiveData.observe(this) { onChatMessageChanged(it) }
		viewModel.showChatLiveData.observe(this) { onShowChat() }
		viewModel.gpsStatusLiveData.observe(this) { onGpsStatusChanged(it) }
		viewModel.showDistanceInputLiveData.observe(this) { onShowDistanceInput(it) }
		viewModel.distanceInputSpeedLiveData.observe(this) { onDistanceInputSpeedChanged(it) }
		viewModel.coachAvatarLiveData.observe(this) { onCoachAvatarChanged(it) }
		viewModel.coachNameLiveData.observe(this) { onCoachNameChanged(it) }
		viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
		viewModel.heartRateMonitorConnectionStateLiveData.observe(this) { onHeartRateMonitorConnectionStateChanged(it) }
		viewModel.heartRateLiveData.observe(this) { onHeartRateChanged(it) }
		viewModel.heartRateStatusLiveData.observe(this) { onHeartRateStatusChanged(it) }

		// The click handlers hold no logic of their own; the view model decides which actions are
		// valid and reports back through the can* streams.
		binding.buttonCancel.setOnClickListener {
			viewModel.onCancelClicked()
		}
		binding.buttonPause.setOnClickListener {
			viewModel.onPauseClicked()
		}
		binding.buttonResume.setOnClickListener {
			viewModel.onResumeClicked()
		}
		binding.buttonStop.setOnClickListener {
			viewModel.onStopClicked()
		}
		binding.buttonReady.setOnClickListener {
			viewModel.onReadyClicked()
		}
		binding.buttonSave.setOnClickListener {
			viewModel.onSaveClicked()
		}
		binding.buttonDelete.setOnClickListener {
			viewModel.onDeleteClicked()
		}
		binding.buttonShare.setOnClickListener {
			viewModel.onShareClicked()
		}
		binding.buttonClose.setOnClickListener {
			viewModel.onCloseClicked()
		}
		binding.buttonAudio.setOnClickListener {
			viewModel.onAudioClicked()
		}
		binding.buttonMusic.setOnClickListener {
			viewModel.onMusicClicked()
		}
		binding.viewCoach.setOnClickListener {
			viewModel.onCoachClicked()
		}
		binding.awardView.onCloseClickedListener = {
			viewModel.onCloseAwardClicked()
		}
		binding.layoutHeartRate.setOnClickListener {
			viewModel.onHeartRateClicked()
		}

		// Tints each button's compound drawable with the button's own text color list, so the icon
		// follows the text through its states.
		TextViewCompat.setCompoundDrawableTintList(binding.buttonStop, binding.buttonStop.textColors)
		TextViewCompat.setCompoundDrawableTintList(binding.buttonPause, binding.buttonPause.textColors)
		TextViewCompat.setCompoundDrawableTintList(binding.buttonResume, binding.buttonResume.textColors)
		TextViewCompat.setCompoundDrawableTintList(binding.buttonReady, binding.buttonReady.textColors)
	}

	/**
	 * The default finish is bypassed; the view model may ask for confirmation first, and closing
	 * happens only through closeScreenLiveData.
	 */
	override fun onBackPressed() {
		viewModel.onBackClicked()
	}

	private fun onCloseScreen() {
		finish()
	}

	private fun onCoachStateChanged(state: RunSessionViewModel.CoachState) {
		when (state) {
			RunSessionViewModel.CoachState.SEARCHING_LOCATION -> {
				binding.textViewCoachState.text = getString(R.string.runSession_label_searchingLocation)
				// Progress is indeterminate while a location is being searched, because there is
				// no known duration to show; every other state switches it back.
				binding.progressViewCoach.isIndeterminate = true
				animateCoachView(expand = true, showCountdown = false, showProgress = true, showChat = false)
			}
			RunSessionViewModel.CoachState.INTRO -> {
				binding.textViewCoachState.text = getString(R.string.runSession_label_intro)
				binding.progressViewCoach.isIndeterminate = false
				animateCoachView(expand = true, showCountdown = false, showProgress = true, showChat = false)
			}
			RunSessionViewModel.CoachState.COUNTDOWN -> {
				binding.textViewCoachState.text = getString(R.string.runSession_label_countdown)
				binding.progressViewCoach.isIndeterminate = false
				animateCoachView(expand = true, showCountdown = true, showProgress = true, showChat = false)
			}
			// RUNNING is the only state that collapses the coach, which lets the segment or done
			// views appear again.
			RunSessionViewModel.CoachState.RUNNING -> {
				binding.textViewCoachState.text = null
				binding.progressViewCoach.isIndeterminate = false
				animateCoachView(expand = false, showCountdown = false, showProgress = false, showChat = false)
			}
			RunSessionViewModel.CoachState.FEEDBACK -> {
				binding.textViewCoachState.text = null
				binding.progressViewCoach.isIndeterminate = false
				animateCoachView(expand = true, showCountdown = false, showProgress = false, showChat = true)
			}
		}
	}

	private fun onCountdownChanged(countdown: RunSessionViewModel.Countdown) {
		binding.textViewCoachCountdown.text = countdown.secondsLeft.toString()
		// The second argument animates the progress change rather than jumping to the new value.
		binding.progressViewCoach.setProgress(countdown.progress, true)
	}

	private fun onSpeedChanged(speed: String?) {
		// A null speed shows the shared no-value label instead of an empty field.
		binding.textViewSpeed.text = speed ?: getString(R.string.runSession_stats_labelNoValue)
	}

	private fun onTimeChanged(time: String) {
		binding.textViewTime.text = time
	}

	private fun onDistanceChanged(distance: String?) {
		binding.textViewDistance.text = distance ?: getString(R.string.runSession_stats_labelNoValue)
	}

	private fun onSegmentTypeChanged(type: RunSessionViewModel.SegmentType) {
		currentSegmentType = type
		// Free runs use the fixed run_free color; otherwise the intensity level's color is used,
		// or 0 when the type has no level.
		val colorResId = if (type.isFreeRun) R.color.run_free else (type.intensityLevel?.colorRes ?: 0)
		val color = ContextCompat.getColor(this, colorResId)
		// The progress view, and the segments view below, take the resource id, while the text and
		// icon take the resolved color.
		binding.progressViewSegment.setProgressColor(colorResId)
		binding.textViewSegmentTime.setTextColor(color)
		ImageViewCompat.setImageTintList(binding.imageViewSegmentIcon, ColorStateList.valueOf(color))
		binding.textViewSegmentName.setTextColor(color)
		binding.segmentsView.setActiveColor(colorResId)
		// Segment name and icon depend on both the type and the paused flag, so they are rebuilt
		// here and in onPausedChanged.
		updateSegmentState()
	}

	private fun onSegmentProgressChanged(segmentProgress: RunSessionViewModel.SegmentProgress) {
		// An empty timePassed string means the segment has no elapsed time to show.
		hasSegmentProgress = segmentProgress.timePassed.isNotEmpty()
		binding.textViewSegmentTime.text = segmentProgress.timePassed
		// Same rule as animateCoachView and onDoneChanged: for example, with progress "01:20",
		// done false and the coach collapsed, the time is shown; an expanded coach hides it.
		binding.textViewSegmentTime.isVisible = hasSegmentProgress && !done && !coachExpanded
		binding.progressViewSegment.setProgress(segmentProgress.progress, true)
	}

	private fun onPausedChanged(paused: Boolean) {
		this.paused = paused
		updateSegmentState()
	}

	private fun onSegmentsChanged(segments: List<Segment>) {
		binding.segmentsView.setSegments(segments.map {
			// Each segment's limit becomes a float length, and its color comes from its intensity
			// level.
			SegmentsView.Segment(it.limit.toFloat(), it.intensityLevel.colorRes)
		})
	}

	private fun onActiveSegmentIndexChanged(index: Int) {
		binding.segmentsView.setActiveSegmentIndex(index)
	}

	private fun onCanCancelChanged(canCancel: Boolean) {
		binding.buttonCancel.isVisible = canCancel
		// Rerun after each visibility change so layoutActions works on the current set of visible
		// buttons.
		binding.layoutActions.makeChildrenEqual()
	}

	private fun onCanPauseChanged(canPause: Boolean) {
		binding.buttonPause.isVisible = canPause
		binding.layoutActions.makeChildrenEqual()
	}

	private fun onCanStopChanged(canStop: Boolean) {
		binding.buttonStop.isVisible = canStop
		binding.layoutActions.makeChildrenEqual()
	}

	private fun onCanMarkAsReadyChanged(canMarkAsReady: Boolean) {
		binding.buttonReady.isVisible = canMarkAsReady
		binding.layoutActions.makeChildrenEqual()
	}

	private fun onCanResumeChanged(canResume: Boolean) {
		binding.buttonResume.isVisible = canResume
		binding.layoutActions.makeChildrenEqual()
	}

	private fun onCanDeleteChanged(canDelete: Boolean) {
		binding.buttonDelete.isVisible = canDelete
		binding.layoutActions.makeChildrenEqual()
	}

	private fun onCanCloseChanged(canClose: Boolean) {
		binding.buttonClose.isVisible = canClose
		binding.layoutActions.makeChildrenEqual()
	}

	private fun onCanSaveChanged(canSave: Boolean) {
		binding.buttonSave.isVisible = canSave
		// Shown only when a save is in progress and the save button is visible;
		// onSaveLoadingChanged checks the same pair, so loading true with canSave false keeps the
		// spinner hidden in either arrival order.
		binding.progressViewSave.isVisible = saveLoading && canSave
	}

	private fun onSaveLoadingChanged(loading: Boolean) {
		saveLoading = loading
		// Text and icon are removed while loading, leaving the spinner as the only content in the
		// button's place.
		binding.buttonSave.text = if (loading) null else getString(R.string.general_save)
		binding.buttonSave.icon = if (loading) null else ContextCompat.getDrawable(this, R.drawable.ic_check_small)
		binding.progressViewSave.isVisible = loading && binding.buttonSave.isVisible
	}

	private fun onCanShareChanged(canShare: Boolean) {
		binding.buttonShare.isVisible = canShare
	}

	private fun onDoneChanged(data: RunSessionDoneData) {
		done = data.done
		// Each group requires the coach to be collapsed, matching animateCoachView, so an expanded
		// coach hides both done and segment views.
		binding.groupDone.isVisible = data.done && !coachExpanded
		binding.groupSegment.isVisible = !data.done && !coachExpanded
		binding.textViewSegmentTime.isVisible = hasSegmentProgress && !data.done && !coachExpanded
		// The heart rate summary needs both the average and the maximum to be present.
		binding.groupDoneHeartRateOverview.isVisible = data.done && !coachExpanded && data.maxHeartRate != null && data.averageHeartRate != null
		// The average is rounded, for example 142.6 becomes "143"; these texts are read only when
		// the summary group above is visible.
		binding.textViewAverageHeartRate.text = data.averageHeartRate?.roundToInt().toString()
		binding.textViewMaxHeartRate.text = data.maxHeartRate.toString()
	}

	private fun onShowStopConfirmation() {
		// Confirming forwards to the view model; the cancel button is given no callback here.
		Dialog(this)
			.setMessage(R.string.stopRun_alert_message)
			.setPositiveButton(R.string.stopRun_alert_confirm) {
				viewModel.onConfirmStopClicked()
			}
			.setNegativeButton(R.string.general_button_cancel)
			.show()
	}

	private fun onShowDeleteConfirmation() {
		Dialog(this)
			.setMessage(R.string.runSession_deleteConfirmation_message)
			.setPositiveButton(R.string.runSession_deleteConfirmation_positive) {
				viewModel.onConfirmDeletionClicked()
			}
			.setNegativeButton(R.string.general_button_cancel)
			.show()
	}

	private fun onShowCloseConfirmation() {
		Dialog(this)
			.setMessage(R.string.runSession_closeConfirmation_message)
			.setPositiveButton(R.string.general_button_ok) {
				viewModel.onConfirmCloseClicked()
			}
			.setNegativeButton(R.string.general_button_cancel)
			.show()
	}

	/**
	 * SAVE is the only error case; the dialog offers a retry or deferring the save, and each
	 * choice is reported to the view model.
	 */
	private fun onErrorOccurred(error: RunSessionViewModel.Error) {
		when (error) {
			RunSessionViewModel.Error.SAVE -> {
				Dialog(this)
					.setMessage(R.string.runSession_saveError_message)
					.setPositiveButton(R.string.general_button_retry) {
						viewModel.onRetrySaveClicked()
					}
					.setNegativeButton(R.string.runSession_saveError_saveLater) {
						viewModel.onSaveLaterClicked()
					}
					.show()
			}
		}
	}

	private fun onAwardChanged(data: AwardView.MedalData?) {
		// A null value only hides the view and leaves the last award content in place.
		if (data != null) {
			binding.awardView.setAward(data)
		}
		binding.awardView.isVisible = data != null
	}

	private fun onMutedChanged(muted: Boolean) {
		binding.buttonAudio.setImageResource(if (muted) R.drawable.ic_audio_off else R.drawable.ic_audio_on)
	}

	private fun onShowPlaylist() {
		// Opens the playlist link with whatever app handles ACTION_VIEW; if no app can, the
		// exception is caught and nothing happens.
		try {
			val uri = Uri.parse(getString(R.string.general_spotifyPlaylistUrl))
			startActivity(Intent(Intent.ACTION_VIEW, uri))
		} catch (e: ActivityNotFoundException) {
			// No app can open the playlist link; ignored
		}
	}

	private fun onChatMessageChanged(message: String) {
		binding.textViewCoachChat.text = message
	}

	private fun onShowChat() {
		startActivity(ChatActivity.getIntent(this))
	}

	private fun onGpsStatusChanged(gpsStatus: RunSessionViewModel.GpsStatus) {
		binding.textViewGps.setDrawableTop(gpsStatus.iconRes, gpsStatus.iconColorRes)
		binding.textViewGps.setTextColor(ContextCompat.getColor(binding.textViewGps.context, gpsStatus.textColorRes))
		// A null name resource clears the label, leaving only the icon and color.
		binding.textViewGps.text = gpsStatus.nameRes?.let { getString(it) }
	}

	private fun onShowDistanceInput(state: RunSessionViewModel.DistanceInputState) {
		// The title is interpreted as markdown, and the input accepts decimal numbers, with the
		// default value supplied by the view model.
		val dialog = Dialog(this)
			.setTitle(message = state.title, interpretMarkdown = true)
			.setMessage(message = state.message)
			.setInput(
				R.string.stopRun_alertDistance_distanceTextField_label,
				R.string.stopRun_alertDistance_distanceTextField_hint,
				R.string.stopRun_alertDistance_distanceTextField_suffix,
				state.defaultInput,
				InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
			)
			.setPositiveButton(R.string.general_save) { viewModel.onDistanceEntered() }
		// When the state forbids cancelling, there is no cancel button or cancel listener and the
		// dialog cannot be dismissed, so the user can leave it only by saving.
		if (state.canCancel) {
			dialog.setNegativeButton(R.string.general_button_cancel) { viewModel.onDistanceInputCanceled() }
			dialog.setCancelListener { viewModel.onDistanceInputCanceled() }
		}
		dialog.setCancelable(state.canCancel)
		// Each edit is sent to the view model as a string; the subscription is registered with the
		// activity's disposables instead of being left running on its own.
		val disposable = dialog.getInputChangedListener()
			.map { it.toString() }
			.subscribe { viewModel.onDistanceInputChanged(it) }
		addDisposable(disposable)
		dialog.show()
		// Stored after show so the speed handler can find the dialog while it is displayed.
		distanceInputDialog = dialog
	}

	private fun onDistanceInputSpeedChanged(formattedSpeed: String?) {
		// Updates are dropped unless the dialog is showing; a null speed clears the feedback line.
		if (distanceInputDialog?.isShowing == true) {
			val feedback = formattedSpeed?.let { getString(R.string.stopRun_alertDistance_speedIndication, it) }
			distanceInputDialog?.setInputFeedback(feedback)
		}
	}

	private fun onCoachAvatarChanged(assetUrl: String?) {
		// A null or failed URL leaves the placeholder avatar, cropped to a circle.
		ImageLoader.loadImage(binding.imageViewCoach, assetUrl,
			placeholderRes = R.drawable.ic_avatar_placeholder, transformation = ImageLoader.Transformation.Circle
		)
	}

	private fun onCoachNameChanged(name: String?) {
		// A null name is formatted as an empty string rather than the text "null".
		binding.textViewCoachTitle.text = getString(R.string.general_coach_name, name ?: "")
	}

	/**
	 * Stores the expanded flag first, then clones the current constraints, sets each view's
	 * visibility and reattaches the coach's bottom edge. The segment rules read done and
	 * hasSegmentProgress as they are now. For example, expand false with done false and
	 * hasSegmentProgress true shows the segment group and its time and hides the done group.
	 */
	private fun animateCoachView(expand: Boolean, showCountdown: Boolean, showProgress: Boolean, showChat: Boolean) {
		coachExpanded = expand
		val set = ConstraintSet()
		set.clone(binding.layoutRoot)
		set.setVisibility(binding.progressViewCoach.id, if (showProgress) View.VISIBLE else View.GONE)
		set.setVisibility(binding.textViewCoachState.id, if (expand) View.VISIBLE else View.GONE)
		set.setVisibility(binding.textViewCoachCountdown.id, if (showCountdown) View.VISIBLE else View.GONE)
		set.setVisibility(binding.groupSegment.id, if (!expand && !done) View.VISIBLE else View.GONE)
		set.setVisibility(binding.textViewSegmentTime.id, if (hasSegmentProgress && !expand && !done) View.VISIBLE else View.GONE)
		set.setVisibility(binding.groupDone.id, if (!expand && done) View.VISIBLE else View.GONE)
		set.setVisibility(binding.textViewCoachTitle.id, if (showChat) View.VISIBLE else View.GONE)
		set.setVisibility(binding.textViewCoachChat.id, if (showChat) View.VISIBLE else View.GONE)
		set.setVisibility(binding.imageViewCoachChevron.id, if (showChat) View.VISIBLE else View.GONE)

		// Expanded, the coach's bottom sits on the top of the expanded anchor; collapsed, it
		// aligns with the spacer's bottom.
		if (expand) {
			set.connect(binding.viewCoach.id, ConstraintSet.BOTTOM, binding.viewAnchorCoachExpanded.id, ConstraintSet.TOP)
		} else {
			set.connect(binding.viewCoach.id, ConstraintSet.BOTTOM, binding.viewCoachCollapsedSpacer.id, ConstraintSet.BOTTOM)
		}

		// With chat visible, the avatar is pinned above the coach title; otherwise its bottom
		// constraint is removed.
		if (showChat) {
			set.connect(binding.imageViewCoach.id, ConstraintSet.BOTTOM, binding.textViewCoachTitle.id, ConstraintSet.TOP)
		} else {
			set.clear(binding.imageViewCoach.id, ConstraintSet.BOTTOM)
		}

		// The transition must start before the constraints are applied, so the layout change is
		// animated instead of instant.
		TransitionManager.beginDelayedTransition(binding.layoutRoot)
		set.applyTo(binding.layoutRoot)
	}

	/**
	 * Paused overrides both the title and the icon. Free runs use the large pause icon and other
	 * segments the small one, which is also the fallback when no type is known yet.
	 */
	private fun updateSegmentState() {
		val segmentName = currentSegmentType?.let {
			if (it.isFreeRun) R.string.runSession_freeRun_title
			else it.intensityLevel?.titleRes
		}

		val segmentIcon = currentSegmentType?.let {
			if (it.isFreeRun) R.drawable.ic_run_free else it.intensityLevel?.iconRes
		} ?: 0

		val segmentPauseIcon = currentSegmentType?.let {
			if (it.isFreeRun) R.drawable.ic_pause_large else R.drawable.ic_pause
		} ?: R.drawable.ic_pause

		binding.textViewSegmentName.text = if (paused) {
			getString(R.string.runSession_statePaused)
		} else {
			segmentName?.let { getString(it) }
		}
		binding.imageViewSegmentIcon.setImageResource(if (paused) segmentPauseIcon else segmentIcon)
	}

	private fun onNavigationRequested(navigation: RunSessionViewModel.Navigation) {
		// Only heart rate monitor settings and share requests open screens; any other navigation
		// value is ignored.
		if (navigation is RunSessionViewModel.Navigation.HeartRateMonitorSettings) {
			startActivity(HeartRateMonitorsActivity.getIntent(this))
		} else if (navigation is RunSessionViewModel.Navigation.Share) {
			startActivity(ShareActivity.getIntent(this, navigation.runSession, navigation.wayPoints))
		}
	}

	private fun onHeartRateChanged(heartRate: Int) {
		binding.textViewHeartRate.text = heartRate.toString()
	}

	private fun onHeartRateMonitorConnectionStateChanged(data: HeartRateMonitorConnectData) {
		binding.textViewHeartRate.isVisible = data.isConnected
		// The spinner appears only while connecting and not yet connected, and the number appears
		// once connected.
		binding.progressViewHeartRate.isVisible = data.isConnecting && !data.isConnected
		val drawableRes = if (data.isConnected) R.drawable.ic_heart_red else R.drawable.ic_heart_gray
		binding.imageViewHeartRate.setImageResource(drawableRes)
	}

	private fun onHeartRateStatusChanged(heartRateStatus: HeartRateStatus) {
		// NORMAL hides the warning line and keeps the number gray; too high or too low turns the
		// number red and shows the matching warning text.
		binding.textViewHeartRateStatus.isVisible = heartRateStatus != HeartRateStatus.NORMAL
		val colorRes = if (heartRateStatus == HeartRateStatus.NORMAL) R.color.text_gray else R.color.text_red
		val color = ContextCompat.getColor(this, colorRes)
		binding.textViewHeartRate.setTextColor(color)
		val statusText = when (heartRateStatus) {
			HeartRateStatus.TOO_HIGH -> getString(R.string.runSession_maxHeartRateExceeded)
			HeartRateStatus.TOO_LOW -> getString(R.string.runSession_minHeartRateNotReached)
			HeartRateStatus.NORMAL -> ""
		}
		binding.textViewHeartRateStatus.text = statusText
	}

	companion object {

		/**
		 * Intent extra keys shared by getIntent and onCreate.
		 */
		private const val EXTRA_TRAINING_ID = "trainingId"
		private const val EXTRA_TRAINING_TYPE = "trainingType"
		private const val EXTRA_DEVICE_ADDRESS = "deviceAddress"

		/**
		 * Builds the launch intent. trainingId defaults to 0, and a null deviceAddress is read
		 * back as null in onCreate.
		 */
		fun getIntent(
			context: Context,
			trainingId: Int = 0,
			trainingType: TrainingSessionType,
			deviceAddress: String? = null
		): Intent {
			return Intent(context, RunSessionActivity::class.java)
				.putExtra(EXTRA_TRAINING_ID, trainingId)
				.putExtra(EXTRA_TRAINING_TYPE, trainingType)
				.putExtra(EXTRA_DEVICE_ADDRESS, deviceAddress)
		}

	}
}
