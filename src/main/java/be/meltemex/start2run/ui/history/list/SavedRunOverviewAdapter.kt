/*
 * Builds a scrollable run-detail screen from a mixed list: a map, track or placeholder, a user
 * header, section titles, run statistics, a horizontal medal strip, training segments, a
 * heart-rate chart, cheers, a stats/comments toggle, comments, a comment input and an empty row.
 * onCreateViewHolder turns each view-type constant into a holder. bind then dispatches each item
 * to that holder by casting it to the model the holder expects. Every user action flows back
 * through one SavedRunOverviewAdapterListener, which merges the per-holder callback interfaces.
 * Holders that react to clicks keep the last bound item in a lateinit field, and their click
 * handlers read it at click time.
 */
package be.meltemex.start2run.ui.history.list

import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.TooltipCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemChartBinding
import be.meltemex.start2run.databinding.ListItemHeaderLargeBinding
import be.meltemex.start2run.databinding.ListItemSavedRunCheersBinding
import be.meltemex.start2run.databinding.ListItemSavedRunContentTypeBinding
import be.meltemex.start2run.databinding.ListItemSavedRunSessionAwardsBinding
import be.meltemex.start2run.databinding.ListItemSavedRunSessionCommentBinding
import be.meltemex.start2run.databinding.ListItemSavedRunSessionCommentInputBinding
import be.meltemex.start2run.databinding.ListItemSavedRunSessionInfoBinding
import be.meltemex.start2run.databinding.ListItemSavedRunSessionMapBinding
import be.meltemex.start2run.databinding.ListItemSavedRunSessionStatisticsBinding
import be.meltemex.start2run.databinding.ListItemSegmentBinding
import be.meltemex.start2run.extensions.formatBpm
import be.meltemex.start2run.extensions.formatDistance
import be.meltemex.start2run.extensions.formatKilometerPerHour
import be.meltemex.start2run.extensions.setOnInputDisabledClickListener
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.IntensityLevel
import be.meltemex.start2run.model.LimitType
import be.meltemex.start2run.ui.general.list.viewholder.EmptyViewHolder
import be.meltemex.start2run.ui.history.list.util.SavedRunDiffUtilCallback
import be.meltemex.start2run.ui.history.model.CheersListItem
import be.meltemex.start2run.ui.history.model.CommentListItem
import be.meltemex.start2run.ui.history.model.HeartRateStatsListItem
import be.meltemex.start2run.ui.history.model.RunSessionInfoListItem
import be.meltemex.start2run.ui.history.model.RunSessionMapListItem
import be.meltemex.start2run.ui.history.model.RunSessionMedalsListItem
import be.meltemex.start2run.ui.history.model.RunSessionStatsListItem
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.ui.history.model.TraceMode
import be.meltemex.start2run.ui.home.list.AwardAdapter
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.ui.trainings.model.SegmentWrapper
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.MapWayPointsHelper
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.map.Map
import be.meltemex.start2run.views.map.MapType
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class SavedRunOverviewAdapter(private val listener: SavedRunOverviewAdapterListener) : BaseAdapter() {

    /**
     * Dispatch is by the holder's runtime class, so each item must have the model type its view
     * type implies, or the cast throws ClassCastException. CommentInputViewHolder has no branch
     * and receives nothing here; all its setup happens at creation. Holders not listed are
     * silently skipped because the when has no else.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is MapViewHolder -> holder.bind(item as RunSessionMapListItem)
            is InfoViewHolder -> holder.bind(item as RunSessionInfoListItem)
            is HeaderViewHolder -> holder.bind(item as String)
            is StatisticsViewHolder -> holder.bind(item as RunSessionStatsListItem)
            is AwardsViewHolder -> holder.bind(item as RunSessionMedalsListItem)
            is SegmentViewHolder -> holder.bind(item as SegmentWrapper)
            is ChartViewHolder -> holder.bind(item as HeartRateStatsListItem)
            is CheersViewHolder -> holder.bind(item as CheersListItem)
            is ContentTypeViewHolder -> holder.bind(item as SavedRunContentType)
            is CommentViewHolder -> holder.bind(item as CommentListItem)
            is EmptyViewHolder -> holder.bind(item as String)
        }
    }

    /**
     * Item identity and content comparison for list updates are delegated entirely to
     * SavedRunDiffUtilCallback.
     */
    override fun getDiffCallback(oldData: List<ListItem>, newData: List<ListItem>): DiffUtil.Callback {
        return SavedRunDiffUtilCallback(oldData, newData)
    }

    /**
     * Only holders that raise events get the listener. Any view type outside the twelve constants
     * below fails fast with IllegalStateException instead of producing a blank row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_MAP -> MapViewHolder.create(parent, listener)
            VIEW_TYPE_INFO -> InfoViewHolder.create(parent, listener)
            VIEW_TYPE_HEADER -> HeaderViewHolder.create(parent)
            VIEW_TYPE_STATISTICS -> StatisticsViewHolder.create(parent)
            VIEW_TYPE_AWARDS -> AwardsViewHolder.create(parent, listener)
            VIEW_TYPE_SEGMENT -> SegmentViewHolder.create(parent)
            VIEW_TYPE_CHART -> ChartViewHolder.create(parent)
            VIEW_TYPE_CHEERS -> CheersViewHolder.create(parent, listener)
            VIEW_TYPE_CONTENT_TYPE -> ContentTypeViewHolder.create(parent, listener)
            VIEW_TYPE_COMMENT -> CommentViewHolder.create(parent, listener)
            VIEW_TYPE_COMMENT_INPUT -> CommentInputViewHolder.create(parent, listener)
            VIEW_TYPE_EMPTY -> EmptyViewHolder.create(parent)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Only the map holder owns state that must be released. Clearing it stops a reused holder from
     * briefly showing the previous run's polylines.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        if (holder is MapViewHolder) {
            holder.recycleView()
        }
    }

    /**
     * One object implements every holder's callbacks, so the screen hands a single listener to the
     * adapter. onMapClicked is declared here rather than in a holder interface, and MapViewHolder
     * keeps the listener as internal so the map click handler it installs can reach it.
     */
    interface SavedRunOverviewAdapterListener :
        AwardAdapter.AwardAdapterListener,
        InfoViewHolder.InfoClickListener,
        CheersViewHolder.CheersClickListener,
        ContentTypeViewHolder.ContentTypeClickListener,
        CommentViewHolder.CommentClickListener,
        CommentInputViewHolder.CommentInputClickListener {
        fun onMapClicked()
    }

    /**
     * These values must match the view types carried by the list items. They are distinct, from 0
     * to 11.
     */
    companion object {
        const val VIEW_TYPE_MAP = 0
        const val VIEW_TYPE_INFO = 1
        const val VIEW_TYPE_HEADER = 2
        const val VIEW_TYPE_STATISTICS = 3
        const val VIEW_TYPE_AWARDS = 4
        const val VIEW_TYPE_SEGMENT = 5
        const val VIEW_TYPE_CHART = 6
        const val VIEW_TYPE_CHEERS = 7
        const val VIEW_TYPE_CONTENT_TYPE = 8
        const val VIEW_TYPE_COMMENT = 9
        const val VIEW_TYPE_COMMENT_INPUT = 10
        const val VIEW_TYPE_EMPTY = 11
    }

    /**
     * Shows one of three run visuals: a live map with coloured polylines, a static track drawing
     * over a background, or a placeholder image.
     */
    class MapViewHolder(
        private val binding: ListItemSavedRunSessionMapBinding,
        internal val listener: SavedRunOverviewAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * map stays null until the asynchronous map callback arrives. item stays unset until the
         * first bind, and either of the two can happen first.
         */
        private var map: Map? = null
        private lateinit var item: RunSessionMapListItem

        init {
            // Called once per holder with no saved state, before the map is requested.
            binding.mapView.onCreate(null)
            // The map arrives later. If bind already ran, this callback redraws; otherwise the
            // first bind draws once map is set.
            binding.mapView.getMapAsync { map ->
                this.map = map.apply {
                    setOnMapClickListener(MapClickNotifier(this@MapViewHolder))
                }

                // item is lateinit, so reading it before any bind would throw
                // UninitializedPropertyAccessException.
                if (::item.isInitialized) {
                    updateMapData()
                }
            }

            // The track view is styled once per holder with the jogging intensity colour and the
            // same line width the map polylines use.
            binding.trackView.setStyle(
                ContextCompat.getColor(binding.root.context, IntensityLevel.JOGGING.colorRes),
                binding.root.context.resources.getDimension(R.dimen.polyline_size),
                false
            )
        }

        /**
         * item is stored first because updateMapData reads it.
         */
        fun bind(listItem: RunSessionMapListItem) {
            item = listItem
            updateMapData()

            ImageLoader.loadImage(
                binding.imagePlaceholder,
                listItem.placeholderImageUrl,
                null,
                null,
                R.drawable.ic_logo_placeholder,
                transformation = ImageLoader.Transformation.Crop
            )

            // Null waypoints give an empty track rather than leaving the previous item's
            // coordinates in place.
            binding.trackView.setCoordinates(
                listItem.wayPoints?.map {
                    LatLng(it.latitude, it.longitude)
                } ?: emptyList()
            )
        }

        fun recycleView() {
            clearMap()
        }

        /**
         * Mode choice, for example: an empty or null waypoint list gives COACH whatever
         * showTrainingSessionsOnMap says; waypoints plus the flag give MAP; waypoints without the
         * flag give TRACK.
         */
        private fun updateMapData() {
            val traceMode = when {
                item.wayPoints.isNullOrEmpty() -> TraceMode.COACH
                item.showTrainingSessionsOnMap -> TraceMode.MAP
                else -> TraceMode.TRACK
            }

            // Exactly one visual is visible per mode: the map view for MAP, the background and
            // track for TRACK, the placeholder for COACH.
            binding.mapView.visibility =
                if (traceMode == TraceMode.MAP) View.VISIBLE else View.GONE
            binding.imageViewTrackBackground.visibility =
                if (traceMode == TraceMode.TRACK) View.VISIBLE else View.GONE
            binding.trackView.visibility =
                if (traceMode == TraceMode.TRACK) View.VISIBLE else View.GONE
            binding.imagePlaceholder.visibility =
                if (traceMode == TraceMode.COACH) View.VISIBLE else View.GONE

            // Non-map modes reset the map so that no stale trace remains if the view is shown
            // again.
            if (traceMode != TraceMode.MAP) {
                clearMap()
            } else {
                // The block runs later on the UI thread, so it reads map and item as they are
                // then, not as they were at call time. If map is still null, nothing is drawn yet.
                binding.mapView.post {
                    map?.let { map ->
                        val coordinateData = MapWayPointsHelper.getCoordinateColors(item.heartRateTraceData, item.wayPoints ?: emptyList())
                        coordinateData.forEach {
                            map.addPolyline(
                                coordinates = it.first,
                                lineWidth = binding.root.context.resources.getDimension(R.dimen.polyline_size),
                                lineColor = ContextCompat.getColor(binding.root.context, it.second)
                            )
                        }

                        // The camera fits the union of all segments' points with 10 padding, and
                        // setMaxZoom limits how far in it may zoom for very short routes.
                        map.moveCamera(coordinateData.flatMap { it.first }, padding = 10)
                        map.setMaxZoom(17f)
                        map.setMapType(MapType.NORMAL)
                        map.setMapStyle(binding.root.context, R.raw.map_style)
                    }
                }
            }
        }

        /**
         * Does nothing while map is still null. Setting MapType.NONE stops base tiles from being
         * drawn for hidden or recycled maps.
         */
        private fun clearMap() {
            map?.clear()
            map?.setMapType(MapType.NONE)
        }

        companion object {
            /**
             * Inflates without attaching to parent, because RecyclerView attaches the row itself.
             */
            fun create(parent: ViewGroup, listener: SavedRunOverviewAdapterListener): MapViewHolder {
                return MapViewHolder(
                    binding = ListItemSavedRunSessionMapBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    listener = listener
                )
            }
        }
    }

    /**
     * Header row with the runner's avatar, name, date and time, training name, and an optional
     * share button.
     */
    class InfoViewHolder(
        private val binding: ListItemSavedRunSessionInfoBinding,
        private val listener: InfoClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: RunSessionInfoListItem

        /**
         * Listeners are set once per holder and read item when clicked, so they always act on the
         * latest bound row. A click before any bind would throw because item is lateinit.
         */
        init {
            binding.buttonShare.setOnClickListener {
                listener.onShareClicked()
            }

            binding.layoutUser.setOnClickListener {
                listener.onUserClicked(item.user)
            }

            // Gives the icon-only share button a long-press label.
            TooltipCompat.setTooltipText(binding.buttonShare, binding.root.context.getString(R.string.general_share))
        }

        fun bind(listItem: RunSessionInfoListItem) {
            item = listItem

            val avatar = listItem.user.avatar
            // Both the medium and original avatar URLs are passed to ImageLoader. A null avatar
            // passes nulls alongside the placeholder drawable.
            ImageLoader.loadImage(
                binding.imageViewAvatar,
                avatar?.mediumUrl,
                avatar?.originalUrl,
                null,
                R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )

            binding.textViewName.text = listItem.user.fullName
            // Date and time are formatted separately and combined through one string resource.
            binding.textDateTime.text = binding.root.context.getString(
                R.string.trainingSession_date_time,
                DateTimeUtil.formatDate(listItem.date),
                DateTimeUtil.formatTime(listItem.date)
            )
            binding.textViewTrainingName.text = listItem.trainingName

            // GONE rather than INVISIBLE, so the hidden button takes no space.
            binding.buttonShare.visibility = if (listItem.shareVisible) View.VISIBLE else View.GONE
        }

        interface InfoClickListener {
            fun onShareClicked()
            fun onUserClicked(user: IUser)
        }

        companion object {
            fun create(parent: ViewGroup, listener: InfoClickListener): InfoViewHolder {
                return InfoViewHolder(
                    binding = ListItemSavedRunSessionInfoBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    listener = listener
                )
            }
        }
    }

    /**
     * Plain section title row that takes a raw String item.
     */
    class HeaderViewHolder(private val binding: ListItemHeaderLargeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(title: String) {
            binding.textTitle.text = title
        }

        companion object {
            fun create(parent: ViewGroup): HeaderViewHolder {
                return HeaderViewHolder(
                    binding = ListItemHeaderLargeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }
    }

    class StatisticsViewHolder(private val binding: ListItemSavedRunSessionStatisticsBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(listItem: RunSessionStatsListItem) {
            // apply puts the run session's fields in scope for the lines below.
            listItem.runSession.apply {
                // toInt truncates, so a distance of 5234.7 is formatted as 5234.
                binding.textViewDistance.text = formatDistance(distance.toInt())
                binding.textViewTime.text = DateTimeUtil.formatElapsedTime(effectiveTime, true)
                binding.textViewSpeed.text = averageSpeed.formatKilometerPerHour()
                // Calories are turned into text and inserted into a string resource.
                binding.textViewEnergy.text = binding.root.context.getString(R.string.general_energy, calories.toString())
            }
        }

        companion object {
            fun create(parent: ViewGroup): StatisticsViewHolder {
                return StatisticsViewHolder(
                    binding = ListItemSavedRunSessionStatisticsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }
    }

    /**
     * Hosts a nested horizontal list of medals with its own AwardAdapter. binding is only a
     * constructor parameter because it is used just during construction.
     */
    class AwardsViewHolder(
        binding: ListItemSavedRunSessionAwardsBinding,
        listener: AwardAdapter.AwardAdapterListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Created once per holder and reused across binds. It gets the medal size in pixels for
         * this screen.
         */
        private val awardAdapter = AwardAdapter(
            listener,
            binding.root.context.resources.getDimensionPixelSize(R.dimen.medal_size_run_detail)
        )

        init {
            binding.recyclerViewMedals.layoutManager = LinearLayoutManager(binding.root.context, RecyclerView.HORIZONTAL, false)
            binding.recyclerViewMedals.adapter = awardAdapter
        }

        /**
         * Each medal is paired with the run session and wrapped as an award row, replacing
         * whatever medals the holder showed before.
         */
        fun bind(listItem: RunSessionMedalsListItem) {
            val listItems = listItem.medals.map {
                ListItem(AwardAdapter.VIEW_TYPE_AWARD, MedalListItem(it, listItem.runSession))
            }
            awardAdapter.setData(listItems)
        }

        companion object {
            fun create(parent: ViewGroup, listener: AwardAdapter.AwardAdapterListener): AwardsViewHolder {
                return AwardsViewHolder(
                    binding = ListItemSavedRunSessionAwardsBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    listener = listener
                )
            }
        }
    }

    /**
     * One training segment row, tinted throughout with its intensity level's colour.
     */
    class SegmentViewHolder(private val binding: ListItemSegmentBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(segmentWrapper: SegmentWrapper) {
            val segment = segmentWrapper.segment
            val intensityColor = ContextCompat.getColor(binding.root.context, segment.intensityLevel.colorRes)

            binding.imageIndicator.apply {
                setImageResource(segment.intensityLevel.iconResVertival)
                setColorFilter(intensityColor)
            }

            binding.imageLineIndicator.apply {
                // The connecting line's height comes from the wrapper per item. Reassigning
                // layoutParams makes the view lay itself out again with that height.
                val params = layoutParams.apply {
                    height = segmentWrapper.lineIndicatorHeight
                }
                layoutParams = params
                setColorFilter(intensityColor)
            }

            binding.textDuration.apply {
                // segment.limit is read as a distance when limitType is DISTANCE, and otherwise as
                // a time.
                text = if (segment.limitType == LimitType.DISTANCE) {
                    formatDistance(segment.limit)
                } else {
                    DateTimeUtil.formatSegmentTotalTime(segment.limit)
                }
                setTextColor(intensityColor)
            }

            binding.textIntensity.apply {
                text = binding.root.context.getString(segment.intensityLevel.titleRes)
                setTextColor(intensityColor)
            }
        }

        companion object {
            fun create(parent: ViewGroup): SegmentViewHolder {
                return SegmentViewHolder(
                    binding = ListItemSegmentBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }
    }

    class ChartViewHolder(private val binding: ListItemChartBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(listItem: HeartRateStatsListItem) {
            // A missing average or maximum heart rate shows "- -" instead of an empty field.
            binding.textViewAvgBpm.text = listItem.averageHeartRate?.formatBpm() ?: "- -"
            binding.textViewMaxBpm.text = listItem.maxHeartRate?.formatBpm() ?: "- -"
            binding.chart.setData(listItem.heartRateTraceData)
        }

        companion object {
            fun create(parent: ViewGroup): ChartViewHolder {
                return ChartViewHolder(
                    binding = ListItemChartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                )
            }
        }
    }

    /**
     * Cheer row: the cheer control toggles the user's cheer, and tapping the rest opens the list
     * of cheering users.
     */
    class CheersViewHolder(
        private val binding: ListItemSavedRunCheersBinding,
        private val listener: CheersClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: CheersListItem

        init {
            // The callback is chosen by the bound state, so a user who already cheered triggers an
            // uncheer.
            binding.cheersView.setOnCheerClickListener {
                if (item.hasCheered) {
                    listener.onUncheerClicked()
                } else {
                    listener.onCheerClicked()
                }
            }

            binding.cheersView.setOnClickListener {
                listener.onCheeringUsersClicked()
            }
        }

        fun bind(item: CheersListItem) {
            this.item = item
            binding.cheersView.setData(item.cheeringUsers, item.cheerCount, item.hasCheered)
            // setOnClickListener makes a view clickable, so bind overrides that on every bind. The
            // cheering-users list opens only when there is at least one cheer.
            binding.cheersView.isClickable = item.cheerCount > 0
        }

        interface CheersClickListener {
            fun onCheerClicked()
            fun onUncheerClicked()
            fun onCheeringUsersClicked()
        }

        companion object {
            fun create(parent: ViewGroup, listener: CheersClickListener): CheersViewHolder {
                return CheersViewHolder(
                    binding = ListItemSavedRunCheersBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    listener = listener
                )
            }
        }
    }

    /**
     * Two-button toggle that switches the screen between statistics and comments.
     */
    class ContentTypeViewHolder(
        private val binding: ListItemSavedRunContentTypeBinding,
        private val listener: ContentTypeClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: SavedRunContentType

        init {
            // Fires on every check change, including changes made in bind. It reports only when
            // the checked type differs from the bound item. Example: bound STATS, user taps
            // Comments, checked is COMMENTS, so onContentTypeSelected(COMMENTS) is called. A later
            // bind with COMMENTS checks the same button and reports nothing. A null result
            // (nothing checked) is ignored.
            binding.layoutContentButtons.addOnButtonCheckedListener { _, _, _ ->
                val selectedType = currentlySelectedContentType
                if (selectedType != null && selectedType != item) {
                    listener.onContentTypeSelected(selectedType)
                }
            }
        }

        fun bind(item: SavedRunContentType) {
            // item must be set before check(), because check() triggers the listener, which reads
            // item.
            this.item = item
            // Skips check() when the right button is already checked, which avoids a redundant
            // change event.
            if (currentlySelectedContentType != item) {
                val buttonId = when (item) {
                    SavedRunContentType.STATS -> binding.buttonStats.id
                    SavedRunContentType.COMMENTS -> binding.buttonComments.id
                }
                binding.layoutContentButtons.check(buttonId)
            }
        }

        /**
         * Has no backing field, so it is evaluated on each access and its position after init does
         * not matter. Any checked id other than the two buttons, including none, maps to null.
         */
        private val currentlySelectedContentType get() = when (binding.layoutContentButtons.checkedButtonId) {
            binding.buttonStats.id -> SavedRunContentType.STATS
            binding.buttonComments.id -> SavedRunContentType.COMMENTS
            else -> null
        }

        interface ContentTypeClickListener {
            fun onContentTypeSelected(type: SavedRunContentType)
        }

        companion object {
            fun create(parent: ViewGroup, listener: ContentTypeClickListener): ContentTypeViewHolder {
                return ContentTypeViewHolder(
                    binding = ListItemSavedRunContentTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    listener = listener
                )
            }
        }
    }

    /**
     * One comment row with avatar, name, relative time and message, plus an optional options
     * button.
     */
    class CommentViewHolder(
        private val binding: ListItemSavedRunSessionCommentBinding,
        private val listener: CommentClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        private lateinit var item: CommentListItem

        init {
            // Both handlers pass the currently bound comment item to the listener.
            binding.root.setOnClickListener {
                listener.onCommentClicked(item)
            }

            binding.buttonOptions.setOnClickListener {
                listener.onOptionsClicked(item)
            }
        }

        fun bind(item: CommentListItem) {
            this.item = item

            ImageLoader.loadImage(
                binding.imageViewAvatar,
                item.avatar?.smallUrl,
                null,
                null,
                R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )

            binding.textViewName.text = item.name
            binding.textViewDate.text = DateTimeUtil.formatCommentTime(item.date)
            binding.textViewMessage.text = item.message

            // Deleted comments are drawn in the lighter grey.
            binding.textViewMessage.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (item.isDeleted) R.color.text_gray else R.color.text_gray_dark
                )
            )

            // Overrides the clickability turned on by setOnClickListener, so only comments with
            // canClickUser react to taps.
            binding.root.isClickable = item.canClickUser

            binding.buttonOptions.visibility = if (item.showOptions) View.VISIBLE else View.GONE
        }

        interface CommentClickListener {
            fun onCommentClicked(item: CommentListItem)
            fun onOptionsClicked(item: CommentListItem)
        }

        companion object {
            fun create(parent: ViewGroup, listener: CommentClickListener): CommentViewHolder {
                return CommentViewHolder(
                    binding = ListItemSavedRunSessionCommentBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    listener = listener
                )
            }
        }
    }

    /**
     * Read-only comment entry row. It has no bind, so everything is set up once when the holder is
     * created.
     */
    class CommentInputViewHolder(
        binding: ListItemSavedRunSessionCommentInputBinding,
        private val listener: CommentInputClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            // Taps on the input go to the listener through the extension instead of opening a
            // keyboard.
            binding.editTextComment.setOnInputDisabledClickListener {
                listener.onCommentInputClicked()
            }

            // TYPE_NULL stops the field from accepting typed input.
            binding.editTextComment.inputType = InputType.TYPE_NULL

            // The avatar is read from stored preferences only at creation. A reused holder keeps
            // showing the value read then.
            ImageLoader.loadImage(
                binding.imageViewAvatar,
                PreferencesHelper.userAvatar,
                null,
                null,
                R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )
        }

        interface CommentInputClickListener {
            fun onCommentInputClicked()
        }

        companion object {
            fun create(parent: ViewGroup, listener: CommentInputClickListener): CommentInputViewHolder {
                return CommentInputViewHolder(
                    binding = ListItemSavedRunSessionCommentInputBinding.inflate(LayoutInflater.from(parent.context), parent, false),
                    listener = listener
                )
            }
        }
    }
}
