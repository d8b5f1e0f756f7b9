/*
 * Renders one saved run session card in a RecyclerView and passes every tap to a
 * RunSessionClickListener along with the bound session or user. bind() fills the whole card, while
 * bindDiff() refreshes only the route area, cheers and comments. The route area is set by
 * updateMapData to one of three modes: colored polylines on an asynchronously delivered map, a
 * drawn track view, or a coach placeholder image. When a session has a trace URL but its waypoints
 * are still null, bind asks the listener to fetch the trace, and a later bindDiff with the loaded
 * waypoints redraws the route. recycleView() clears the map.
 */
package be.meltemex.start2run.ui.history.list.viewholder

import android.text.InputType
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemSavedRunSessionBinding
import be.meltemex.start2run.extensions.enableListClicks
import be.meltemex.start2run.extensions.formatDistance
import be.meltemex.start2run.extensions.setOnInputDisabledClickListener
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.ui.history.list.SavedRunCommentPreviewAdapter
import be.meltemex.start2run.ui.history.model.CommentPreviewListItem
import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.meltemex.start2run.ui.history.model.TraceMode
import be.meltemex.start2run.ui.home.list.AwardAdapter
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.MapWayPointsHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.map.Map
import be.meltemex.start2run.views.map.MapType
import be.ixvofen.core.ui.list.ListItem
import com.xiaofeng.flowlayoutmanager.FlowLayoutManager

class RunSessionViewHolder(
			private val binding: ListItemSavedRunSessionBinding,
			private val listener: RunSessionClickListener
) : RecyclerView.ViewHolder(binding.root) {

		/**
		 * Set by bind and bindDiff. The click handlers and the map callback all read it, so the
		 * map callback checks isInitialized first, because the map can arrive before the first
		 * bind.
		 */
		private lateinit var listItem: RunSessionListItem
		private val awardAdapter = AwardAdapter(
					null,
					awardSize = binding.root.context.resources.getDimensionPixelSize(R.dimen.medal_size_run_card)
		)
		private val commentAdapter = SavedRunCommentPreviewAdapter()
		/**
		 * Stays null until getMapAsync delivers the map. Map drawing in updateMapData is skipped
		 * while it is null.
		 */
		private var map: Map? = null

		init {
				// The map view is created once per holder, with no saved state, before the map is
				// requested.
				binding.mapView.onCreate(null)
				binding.mapView.getMapAsync {
						map = it
						// If a session was bound before the map arrived, the route is redrawn now
						// as a first attempt, so a session without waypoints can still pick the
						// map or track mode.
						if (::listItem.isInitialized) {
								updateMapData(isFirstAttempt = true)
						}
				}
				binding.mapView.isClickable = false

				binding.trackView.setStyle(ContextCompat.getColor(binding.root.context, IntensityLevel.JOGGING.colorRes), binding.root.context.resources.getDimension(R.dimen.polyline_size), false)

				binding.recyclerViewEarnedMedals.apply {
						layoutManager = FlowLayoutManager()
						adapter = awardAdapter
						setHasFixedSize(true)
						setRecyclerEnabled(false)
				}

				binding.listComments.apply {
						adapter = commentAdapter
						addItemDecoration(ListDecorationHelper.createPaddingDecoration(binding.root.context, R.dimen.spacing_xxsmall))
						enableListClicks()
						setOnClickListener {
								// The comment preview list as a whole opens the session's
								// comments.
								listener.onCommentsClicked(listItem.runSessionWayPointsWrapper.runSession)
						}
				}

				binding.root.setOnClickListener {
						listener.onSavedRunClicked(listItem.runSessionWayPointsWrapper.runSession)
				}
				binding.layoutUser.setOnClickListener {
						listener.onRunSessionUserClicked(listItem.runSessionWayPointsWrapper.runSession.user)
				}
				binding.cheersView.setOnCheerClickListener {
						val runSession = listItem.runSessionWayPointsWrapper.runSession
						// One cheer control toggles the cheer: it uncheers when the current user
						// has already cheered and cheers otherwise. The decision uses hasCheered
						// from the last bound item.
						if (runSession.hasCheered) {
								listener.onUncheerClicked(runSession)
						} else {
								listener.onCheerClicked(runSession)
						}
				}
				binding.cheersView.setOnClickListener {
						listener.onCheeringUsersClicked(listItem.runSessionWayPointsWrapper.runSession)
				}
				// The comment field never takes text. TYPE_NULL below keeps the keyboard away, and
				// taps open the add-comment flow through the listener, the same as taps on the
				// surrounding layout.
				binding.editTextComment.setOnInputDisabledClickListener {
						listener.onAddCommentClicked(listItem.runSessionWayPointsWrapper.runSession)
				}
				binding.editTextComment.apply {
						inputType = InputType.TYPE_NULL
				}
				binding.layoutAddComment.setOnClickListener {
						listener.onAddCommentClicked(listItem.runSessionWayPointsWrapper.runSession)
				}
		}

		fun bind(listItem: RunSessionListItem) {
				this.listItem = listItem

				val runSession = listItem.runSessionWayPointsWrapper.runSession
				val startDateTime = DateTimeUtil.parseApiDate(runSession.startedAt)

				// The distance is truncated to a whole number before formatting, so 1234.9 is
				// passed as 1234.
				val formattedDistance = formatDistance(runSession.distance.toInt())
				val formattedTime = DateTimeUtil.formatElapsedTime(runSession.effectiveTime, showHours = true)

				val user = runSession.user
				ImageLoader.loadImage(
							binding.imageViewAvatar,
							url = user.avatar?.mediumUrl,
							backupUrl = user.avatar?.originalUrl,
							placeholderRes = R.drawable.ic_avatar_placeholder,
							transformation = ImageLoader.Transformation.Circle
				)
				binding.textViewName.text = user.fullName
				binding.layoutUser.isClickable = listItem.userClickEnabled

				// Each earned award is wrapped together with its session so the award adapter can
				// render it.
				val newData = runSession.earnedAwards.map {
						ListItem(AwardAdapter.VIEW_TYPE_AWARD, MedalListItem(
									medal = it,
									runSession = runSession
						))
				}
				awardAdapter.setData(newData)

				updateMapData(isFirstAttempt = true)

				ImageLoader.loadImage(
							binding.imagePlaceholder,
							url = runSession.coach.theme.assets.runPlaceholder,
							placeholderRes = R.drawable.ic_logo_placeholder,
							transformation = ImageLoader.Transformation.Crop
				)

				// A missing waypoint list draws an empty track instead of keeping the previous
				// holder's route.
				binding.trackView.setCoordinates(
							coordinates = listItem.runSessionWayPointsWrapper.runSessionWayPoints?.map {
									LatLng(it.latitude, it.longitude)
							} ?: emptyList()
				)
				// The trace is requested only while the waypoints are null, meaning not yet
				// loaded. An empty list counts as already loaded and does not trigger a new fetch.
				if (!runSession.traceUrl.isNullOrEmpty() && listItem.runSessionWayPointsWrapper.runSessionWayPoints == null) {
						listener.onGetRunSessionTrace(runSession.id, runSession.traceUrl, runSession.heartbeatTrace)
				}

				binding.textDateTime.text = binding.root.context.getString(R.string.trainingSession_date_time, DateTimeUtil.formatDate(startDateTime), DateTimeUtil.formatTime(startDateTime))
				// Shows the title as "scheme name - training name", or the free-run title when the
				// session has no training.
				binding.textViewTrainingName.text = runSession.training?.let {
						"${it.scheme.name} - ${it.name}"
				} ?: binding.root.context.getString(R.string.runSession_freeRun_title)
				binding.textDistanceTime.text = String.format("%s \u2022 %s", formattedDistance, formattedTime)

				updateCheers()
				updateComments()
		}

		/**
		 * Unlike bind, this leaves the header, medals and texts unchanged. It passes
		 * isFirstAttempt false, so a session whose trace has loaded with no waypoints falls back
		 * to the coach image.
		 */
		fun bindDiff(listItem: RunSessionListItem) {
				this.listItem = listItem

				updateMapData(isFirstAttempt = false)

				binding.trackView.setCoordinates(
							coordinates = listItem.runSessionWayPointsWrapper.runSessionWayPoints?.map {
									LatLng(it.latitude, it.longitude)
							} ?: emptyList()
				)

				updateCheers()
				updateComments()
		}

		fun recycleView() {
				clearMap()
		}

		/**
		 * Chooses the display mode, checking the cases in order. With no trace URL, the mode is
		 * COACH. With a trace URL, no waypoints and a first attempt, it is TRACK when
		 * showTrainingSessionsOnMap is false. The same session in bindDiff with an empty list
		 * becomes COACH.
		 */
		private fun updateMapData(isFirstAttempt: Boolean) {
				val traceMode = when {
						listItem.runSessionWayPointsWrapper.runSession.traceUrl.isNullOrEmpty() -> TraceMode.COACH
						isFirstAttempt.not() && listItem.runSessionWayPointsWrapper.runSessionWayPoints.isNullOrEmpty() -> TraceMode.COACH
						listItem.showTrainingSessionsOnMap -> TraceMode.MAP
						else -> TraceMode.TRACK
				}
				binding.mapView.isVisible = traceMode == TraceMode.MAP
				binding.imageViewTrackBackground.isVisible = traceMode == TraceMode.TRACK
				binding.trackView.isVisible = traceMode == TraceMode.TRACK
				binding.imagePlaceholder.isVisible = traceMode == TraceMode.COACH


				// Leaving map mode clears the polylines from the map, so a recycled holder does
				// not show a stale route.
				if (traceMode != TraceMode.MAP) {
						clearMap()
				} else {
						// The drawing is posted to the view's queue. If the map has not arrived
						// yet, the post returns early, and the getMapAsync callback draws the
						// route later.
						binding.mapView.post {
								map ?: return@post

								// Each returned pair is a coordinate segment and the color
								// resource for that segment. A segment is drawn as a separate
								// polyline in its color.
								val coordinateColors = MapWayPointsHelper.getCoordinateColors(listItem.runSessionWayPointsWrapper.heartRateTraceData, listItem.runSessionWayPointsWrapper.runSessionWayPoints ?: emptyList())
								if (coordinateColors.isNullOrEmpty().not()) {
										coordinateColors.forEach {
												map?.addPolyline(
															coordinates = it.first,
															lineWidth = binding.root.context.resources.getDimension(R.dimen.polyline_size),
															lineColor = ContextCompat.getColor(binding.root.context, it.second)
												)

										}

										// All segments are joined into a single path so the camera
										// fits the whole route, with 10 padding. The zoom is
										// capped at 17 so a short route is not zoomed in too far.
										val fullPath = coordinateColors.flatMapTo(mutableListOf()) {
												it.first
										}
										map?.moveCamera(coordinates = fullPath, padding = 10)
										map?.setMaxZoom(17f)
								}

								// The map type and style are set even when there are no segments
								// to draw, undoing the NONE type that clearMap sets.
								map?.setMapType(MapType.NORMAL)
								map?.setMapStyle(binding.root.context, R.raw.map_style)
						}
				}
		}

		private fun updateCheers() {
				val runSession = listItem.runSessionWayPointsWrapper.runSession
				binding.cheersView.setData(runSession.cheeringUsers, runSession.cheerCount, runSession.hasCheered)
				// The cheering users list can be opened only when at least one cheer exists.
				binding.cheersView.isClickable = runSession.cheerCount > 0
		}

		private fun updateComments() {
				val runSession = listItem.runSessionWayPointsWrapper.runSession
				val commentCount = runSession.commentCount
				// A null preview list is shown as no previews.
				val commentPreviews = runSession.mostRelevantComments ?: listOf()

				// Set comment count
				binding.textViewCommentCount.text = commentCount?.toString()
				// The count is hidden only when it is null. A count of zero still shows "0".
				binding.textViewCommentCount.isVisible = commentCount != null

				// Set comments preview
				val commentsListItems = mutableListOf<ListItem>()
				commentsListItems.addAll(
							commentPreviews.map {
									ListItem(SavedRunCommentPreviewAdapter.TYPE_COMMENT, CommentPreviewListItem(it))
							}
				)
				commentAdapter.setData(commentsListItems)

				// Set user avatar
				ImageLoader.loadImage(
							binding.imageViewAddCommentAvatar,
							url = PreferencesHelper.userAvatar,
							placeholderRes = R.drawable.ic_avatar_placeholder,
							transformation = ImageLoader.Transformation.Circle
				)
		}

		/**
		 * Removes everything drawn on the map and sets its type to NONE. updateMapData sets the
		 * type back to NORMAL when map mode is used again.
		 */
		private fun clearMap() {
				map?.clear()
				map?.setMapType(MapType.NONE)
		}

		/**
		 * The holder calls these for user actions, and onGetRunSessionTrace when a trace needs
		 * loading. Each action receives the session from the most recent bind or bindDiff.
		 */
		interface RunSessionClickListener {
				fun onGetRunSessionTrace(runSessionId: Int, traceUrl: String, heartRateUrl: String?)
				fun onSavedRunClicked(runSession: RunSessionPartial)
				fun onRunSessionUserClicked(user: IUser)
				fun onCheerClicked(runSession: RunSessionPartial)
				fun onUncheerClicked(runSession: RunSessionPartial)
				fun onCheeringUsersClicked(runSession: RunSessionPartial)
				fun onCommentsClicked(runSession: RunSessionPartial)
				fun onAddCommentClicked(runSession: RunSessionPartial)
		}

		companion object {
				/**
				 * Inflates the card without attaching it to the parent, because the RecyclerView
				 * attaches the item view itself.
				 */
				fun create(parent: ViewGroup, listener: RunSessionClickListener): RunSessionViewHolder {
						return RunSessionViewHolder(ListItemSavedRunSessionBinding.inflate(LayoutInflater.from(parent.context), parent, false), listener)
				}
		}
}
