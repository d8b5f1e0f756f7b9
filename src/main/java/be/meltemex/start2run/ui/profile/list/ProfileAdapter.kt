/*
 * Turns a mixed list of profile ListItems into RecyclerView rows. onCreateViewHolder maps each
 * integer view type to a nested view holder, and bind casts the untyped item to the model that
 * holder expects. Each holder wires its click handlers once when it is built and forwards them to
 * one ProfileClickListener, which extends every holder's narrower listener interface. The stats
 * and both chart holders show a data, error or loading state from a StateData value. The
 * content-type and distance-chart holders store the bound value before they move their toggle or
 * tab, and their listeners compare against it, so the adapter's own updates are not reported back
 * as user choices.
 */
package be.meltemex.start2run.ui.profile.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemProfileBinding
import be.meltemex.start2run.databinding.ListItemProfileContentTypeBinding
import be.meltemex.start2run.databinding.ListItemProfileDistanceChartBinding
import be.meltemex.start2run.databinding.ListItemProfileMedalsBinding
import be.meltemex.start2run.databinding.ListItemProfilePrivateBinding
import be.meltemex.start2run.databinding.ListItemProfileSpeedChartBinding
import be.meltemex.start2run.databinding.ListItemProfileStatsBinding
import be.meltemex.start2run.databinding.ListItemProfileUnsavedRunSessionsBinding
import be.meltemex.start2run.extensions.doOnSizeChanged
import be.meltemex.start2run.extensions.formatOneDecimal
import be.meltemex.start2run.extensions.toKilometerPerHour
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.AverageSpeedMonthStatistic
import be.meltemex.start2run.model.Header
import be.meltemex.start2run.model.MedalFull
import be.meltemex.start2run.model.StateData
import be.meltemex.start2run.model.TotalDistanceMonthStatistic
import be.meltemex.start2run.ui.general.list.HeaderViewHolder
import be.meltemex.start2run.ui.general.list.viewholder.EmptyCardViewHolder
import be.meltemex.start2run.ui.history.list.viewholder.RunSessionViewHolder
import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.meltemex.start2run.ui.home.list.AwardAdapter
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.ui.profile.list.util.ProfileDiffUtilCallback
import be.meltemex.start2run.ui.profile.model.DistanceChartListItem
import be.meltemex.start2run.ui.profile.model.ProfileContentType
import be.meltemex.start2run.ui.profile.model.ProfilePrivateListItem
import be.meltemex.start2run.ui.profile.model.ProfileUserListItem
import be.meltemex.start2run.ui.profile.model.SpeedChartListItem
import be.meltemex.start2run.ui.profile.model.StatsListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.views.chart.ChartView
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem
import com.google.android.material.tabs.TabLayout
import java.util.concurrent.TimeUnit
import androidx.core.content.ContextCompat

/**
 * List comparison comes from ProfileDiffUtilCallback. Only run-session rows take partial diff
 * payloads and need cleanup when recycled.
 */
class ProfileAdapter(private val clickListener: ProfileClickListener) :
    BaseAdapter() {

    /**
     * Integer keys that onCreateViewHolder switches on; a view type that is not listed here makes
     * it throw IllegalStateException.
     */
    companion object {
        const val TYPE_USER = 1
        const val TYPE_CONTENT_TYPE = 2
        const val TYPE_HISTORY = 3
        const val TYPE_UNSAVED_RUN_SESSIONS = 5
        const val TYPE_EMPTY_HISTORY = 6
        const val TYPE_STATS = 7
        const val TYPE_MEDALS = 8
        const val TYPE_PRIVATE = 9
        const val TYPE_SPEED_CHART = 10
        const val TYPE_DISTANCE_CHART = 11
    }

    /**
     * How old and new items are matched and compared is decided entirely by
     * ProfileDiffUtilCallback; this override only builds it over the two lists.
     */
    override fun getDiffCallback(
        oldData: List<ListItem>,
        newData: List<ListItem>
    ): DiffUtil.Callback {
        return ProfileDiffUtilCallback(oldData, newData)
    }

    /**
     * Holders that react to taps get the shared clickListener, typed as their own narrower
     * interface. The unsaved-sessions, empty-history and private holders take no listener.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            TYPE_USER -> UserViewHolder.create(parent, clickListener)
            TYPE_CONTENT_TYPE -> ContentTypeViewHolder.create(parent, clickListener)
            TYPE_HISTORY -> RunSessionViewHolder.create(parent, clickListener)
            TYPE_UNSAVED_RUN_SESSIONS -> UnsavedRunSessionsViewHolder.create(parent)
            TYPE_EMPTY_HISTORY -> EmptyCardViewHolder.create(parent)
            TYPE_STATS -> StatsViewHolder.create(parent, clickListener)
            TYPE_MEDALS -> MedalsViewHolder.create(parent, clickListener)
            TYPE_PRIVATE -> PrivateViewHolder.create(parent)
            TYPE_SPEED_CHART -> SpeedChartViewHolder.create(parent, clickListener)
            TYPE_DISTANCE_CHART -> DistanceChartViewHolder.create(parent, clickListener)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }

    /**
     * Each branch casts the untyped item to the model its holder needs, so an item paired with the
     * wrong view type fails here with ClassCastException. The List<MedalFull> cast is unchecked
     * because of type erasure, so a wrong element type only fails later, when an element is read.
     * UnsavedRunSessionsViewHolder has no branch, so its rows keep their inflated content.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is UserViewHolder -> holder.bind(item as ProfileUserListItem)
            is HeaderViewHolder -> holder.bind(item as Header)
            is RunSessionViewHolder -> holder.bind(item as RunSessionListItem)
            is EmptyCardViewHolder -> holder.bind(item as String)
            is ContentTypeViewHolder -> holder.bind(item as ProfileContentType)
            is StatsViewHolder -> holder.bind(item as StatsListItem)
            is MedalsViewHolder -> holder.bind(item as List<MedalFull>)
            is PrivateViewHolder -> holder.bind(item as ProfilePrivateListItem)
            is SpeedChartViewHolder -> holder.bind(item as SpeedChartListItem)
            is DistanceChartViewHolder -> holder.bind(item as DistanceChartListItem)
        }
    }

    /**
     * Only run-session rows apply a partial payload, cast to RunSessionListItem, and report true.
     * Every other holder returns false, leaving the payload unused.
     */
    override fun bindDiff(holder: RecyclerView.ViewHolder, diffPayload: Any): Boolean =
        when (holder) {
            is RunSessionViewHolder -> {
                holder.bindDiff(diffPayload as RunSessionListItem)
                true
            }
            else -> false
        }

    /**
     * Written as a when expression so that each branch yields Unit. Only run-session holders have
     * anything to release.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) = when (holder) {
        is RunSessionViewHolder -> holder.recycleView()
        else -> Unit
    }

    /**
     * Click handlers are attached once in init, not in bind. Rebinding a reused holder therefore
     * never stacks extra listeners; bind only updates text, colours, clickability and visibility.
     */
    class UserViewHolder(
        private val binding: ListItemProfileBinding,
        private val clickListener: ProfileClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.layoutFollowers.setOnClickListener { clickListener.onFollowersClicked() }
            binding.layoutFollowing.setOnClickListener { clickListener.onFollowingUsersClicked() }
            binding.buttonFollow.setOnFollowClickListener { clickListener.onFollowClicked() }
            binding.buttonFollow.setOnUnfollowClickListener { clickListener.onUnfollowClicked() }
            binding.buttonGetSubscription.setOnClickListener { clickListener.onGetSubscriptionClicked() }
        }

        fun bind(listItem: ProfileUserListItem) {
            val user = listItem.user
            // The followersClickable flag drives both the colour and the clickability of the
            // followers and following counters. The counters use the black colour when the flag is
            // true and the gray one when it is false.
            val connectionsTextColor = ContextCompat.getColor(
                binding.root.context,
                if (listItem.followersClickable) R.color.text_black else R.color.text_gray
            )

            // Passes both the medium and the original avatar URL; either may be null when the user
            // has no avatar. The placeholder drawable and circular cropping are applied by
            // ImageLoader.
            ImageLoader.loadImage(
                binding.imageViewAvatar,
                user.avatar?.mediumUrl,
                user.avatar?.originalUrl,
                placeholderRes = R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )
            binding.textViewName.text = user.fullName
            binding.textViewSubtitle.text = listItem.subtitle
            // The subtitle is hidden only when it is null; an empty string still leaves the view
            // visible.
            binding.textViewSubtitle.isVisible = listItem.subtitle != null
            binding.textViewFollowers.text = user.followersCount.toString()
            binding.textViewFollowing.text = user.followingUsersCount.toString()
            binding.textViewFollowers.setTextColor(connectionsTextColor)
            binding.textViewFollowing.setTextColor(connectionsTextColor)
            binding.layoutFollowers.isClickable = listItem.followersClickable
            binding.layoutFollowing.isClickable = listItem.followersClickable
            binding.buttonFollow.setData(listItem.followState, user.id, true)
            // The subscription block appears only when showSubscriptionInfo is true. Inside it,
            // hasSubscription shows exactly one of the subscription text and the get-subscription
            // button.
            binding.layoutSubscription.isVisible = listItem.showSubscriptionInfo
            binding.textViewSubscription.isVisible = listItem.hasSubscription
            binding.buttonGetSubscription.isVisible = listItem.hasSubscription.not()
        }

        companion object {
            fun create(
                parent: ViewGroup,
                clickListener: ProfileClickListener
            ): RecyclerView.ViewHolder {
                val binding =
                    ListItemProfileBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return UserViewHolder(binding, clickListener)
            }
        }
    }

    /**
     * Has no bind method and no case in the adapter's bind, so the row shows its layout exactly as
     * inflated.
     */
    class UnsavedRunSessionsViewHolder(binding: ListItemProfileUnsavedRunSessionsBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun create(parent: ViewGroup): UnsavedRunSessionsViewHolder {
                val binding =
                    ListItemProfileUnsavedRunSessionsBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                return UnsavedRunSessionsViewHolder(binding)
            }
        }
    }

    /**
     * Shows two toggle buttons, for stats and for run sessions, and reports only selections made
     * by the user, never ones made by bind.
     */
    class ContentTypeViewHolder(
        private val binding: ListItemProfileContentTypeBinding,
        private val listener: ContentTypeClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Reads the toggle group's checked button id on every access. It gives null when no button
         * is checked, or when the id matches neither the stats button nor the run-sessions button.
         */
        private val currentlySelectedContentType: ProfileContentType?
            get() = when (binding.layoutContentButtons.checkedButtonId) {
                binding.buttonStats.id -> ProfileContentType.STATS
                binding.buttonRunSessions.id -> ProfileContentType.RUN_SESSIONS
                else -> null
            }

        /**
         * The checked listener reads this field. A check event that fires before the first bind
         * would therefore throw UninitializedPropertyAccessException.
         */
        private lateinit var item: ProfileContentType

        init {
            // Fires for both check and uncheck events. It reports a change only when a button is
            // checked and that button differs from the bound item. Example: the bound item is
            // STATS and the user taps run sessions, so selected is RUN_SESSIONS, which differs
            // from STATS, and onContentTypeSelected(RUN_SESSIONS) is called.
            binding.layoutContentButtons.addOnButtonCheckedListener { _, _, _ ->
                currentlySelectedContentType?.let { selectedContentType ->
                    if (selectedContentType != item) {
                        listener.onContentTypeSelected(selectedContentType)
                    }
                }
            }
        }

        /**
         * Example: the toggle shows RUN_SESSIONS and bind(STATS) arrives. The item is stored
         * first, then check(buttonStats.id) fires the listener. The listener sees STATS equal to
         * the item and stays silent. If the toggle already matches, nothing is checked at all.
         */
        fun bind(item: ProfileContentType) {
            this.item = item
            if (currentlySelectedContentType != item) {
                // Triggers button checked listener, so desired performed action must be updated
                // before a check event can be emitted
                val checkId = when (item) {
                    ProfileContentType.STATS -> binding.buttonStats.id
                    ProfileContentType.RUN_SESSIONS -> binding.buttonRunSessions.id
                }
                binding.layoutContentButtons.check(checkId)
            }
        }

        companion object {
            fun create(
                parent: ViewGroup,
                listener: ContentTypeClickListener
            ): ContentTypeViewHolder {
                val binding = ListItemProfileContentTypeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return ContentTypeViewHolder(binding, listener)
            }
        }

        interface ContentTypeClickListener {
            fun onContentTypeSelected(type: ProfileContentType)
        }
    }

    /**
     * Shows yearly or all-time totals, with an optional year picker opened through the year label.
     */
    class StatsViewHolder(
        private val binding: ListItemProfileStatsBinding,
        private val listener: StatsClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        init {
            binding.textViewYear.setOnClickListener {
                listener.onStatsYearClicked()
            }
        }

        fun bind(item: StatsListItem) {
            val data = item.data
            // A null year means all-time figures, which show the all-time label instead of a
            // number.
            binding.textViewYear.text =
                item.year?.toString() ?: binding.root.context.getString(R.string.profile_allTime_label)
            // A resource id of 0 means no drawable, so the chevron appears only when canSelectYear
            // is true. Clickability follows the same flag.
            binding.textViewYear.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (item.canSelectYear) R.drawable.ic_chevron_down_accent else 0,
                0
            )
            binding.textViewYear.isClickable = item.canSelectYear

            // The data group uses isInvisible, which keeps its space in the layout, while error
            // and loading use isVisible, which removes them entirely. Exactly one of the three
            // states is shown for any StateData.Data, Error or Loading value.
            val isDataVisible = data is StateData.Data
            binding.groupStats.isInvisible = !isDataVisible

            val isErrorVisible = data is StateData.Error
            binding.textViewError.isVisible = isErrorVisible

            val isLoadingVisible = data is StateData.Loading
            binding.viewLoading.isVisible = isLoadingVisible

            if (isDataVisible) {
                val fields = (data as StateData.Data).data
                // Scales totalDistance down by 1000 and then formats it with one decimal.
                binding.textViewDistance.text = (fields.totalDistance / 1000).formatOneDecimal()
                // TimeUnit conversion truncates toward zero, so 5399 seconds shows as 1 hour and
                // 3599 seconds as 0.
                binding.textViewTime.text = TimeUnit.SECONDS.toHours(fields.totalTime.toLong()).toString()
                binding.textViewSessions.text = fields.trainingSessionsCount.toString()
                // A missing average speed shows as "--" rather than a number.
                binding.textViewSpeed.text =
                    fields.averageSpeed?.toKilometerPerHour()?.formatOneDecimal() ?: "--"
            } else if (isErrorVisible) {
                // The error text is updated only in the Error state. In the Loading state the
                // previous text stays in place but is hidden.
                binding.textViewError.text = (data as StateData.Error).message
            }
        }

        companion object {
            fun create(parent: ViewGroup, listener: StatsClickListener): StatsViewHolder {
                val binding = ListItemProfileStatsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return StatsViewHolder(binding, listener)
            }
        }

        interface StatsClickListener {
            fun onStatsYearClicked()
        }
    }

    /**
     * Shows a horizontal strip of medals through a nested AwardAdapter, plus a view-all button.
     */
    class MedalsViewHolder(
        private val binding: ListItemProfileMedalsBinding,
        private val listener: MedalsClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder owns one AwardAdapter for its whole life. The medal size is read in pixels
         * from the profile medal dimension when the holder is built.
         */
        private var awardAdapter = AwardAdapter(
            listener,
            binding.root.context.resources.getDimensionPixelSize(R.dimen.medal_size_profile)
        )

        init {
            // A horizontal, non-reversed LinearLayoutManager makes the nested list scroll
            // sideways.
            binding.recyclerViewMedals.layoutManager =
                LinearLayoutManager(binding.root.context, LinearLayoutManager.HORIZONTAL, false)
            binding.recyclerViewMedals.adapter = awardAdapter
            binding.buttonViewAll.setOnClickListener {
                listener.onViewAllMedalsClicked()
            }
        }

        /**
         * Example: an empty list hides the strip, shows the empty text and still hands the adapter
         * an empty list, so medals from an earlier bind are cleared. Otherwise each medal becomes
         * one award ListItem that carries the medal's own runSession.
         */
        fun bind(medals: List<MedalFull>) {
            val isEmpty = medals.isEmpty()
            binding.recyclerViewMedals.isVisible = !isEmpty
            binding.textViewEmpty.isVisible = isEmpty
            val medalItems = medals.map {
                ListItem(
                    AwardAdapter.VIEW_TYPE_AWARD,
                    MedalListItem(medal = it, runSession = it.runSession)
                )
            }
            awardAdapter.setData(medalItems)
        }

        companion object {
            fun create(
                parent: ViewGroup,
                listener: MedalsClickListener
            ): MedalsViewHolder {
                val binding = ListItemProfileMedalsBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                return MedalsViewHolder(binding, listener)
            }
        }

        interface MedalsClickListener : AwardAdapter.AwardAdapterListener {
            fun onViewAllMedalsClicked()
        }
    }

    /**
     * Only fills the description text; the user's name is inserted into the private-profile
     * string.
     */
    class PrivateViewHolder(private val binding: ListItemProfilePrivateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ProfilePrivateListItem) {
            binding.textViewPrivateDescription.text =
                binding.root.context.getString(
                    R.string.profile_private_description_label,
                    item.userName
                )
        }

        companion object {
            fun create(parent: ViewGroup): PrivateViewHolder {
                val binding =
                    ListItemProfilePrivateBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                return PrivateViewHolder(binding)
            }
        }
    }

    /**
     * Draws a monthly average-speed line chart with a year label, in one of the same three states
     * as the stats card.
     */
    class SpeedChartViewHolder(
        private val binding: ListItemProfileSpeedChartBinding,
        private val listener: SpeedChartClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: SpeedChartListItem) {
            val data = item.data
            binding.textViewYear.text =
                item.year?.toString() ?: binding.root.context.getString(R.string.profile_allTime_label)
            binding.textViewYear.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (item.canSelectYear) R.drawable.ic_chevron_down_accent else 0,
                0
            )
            binding.textViewYear.isClickable = item.canSelectYear


            // Uses the same visibility rule as the stats card: the chart group keeps its space
            // while hidden, and error and loading are removed entirely.
            val isDataVisible = data is StateData.Data
            binding.groupChart.isInvisible = !isDataVisible

            val isErrorVisible = data is StateData.Error
            binding.textViewError.isVisible = isErrorVisible

            val isLoadingVisible = data is StateData.Loading
            binding.viewLoading.isVisible = isLoadingVisible

            if (isDataVisible) {
                val averageSpeedStatistics = (data as StateData.Data).data
                val statistics = averageSpeedStatistics.statistics
                val yearAverageSpeed = averageSpeedStatistics.averageSpeed
                // Each month becomes one point, with x taken from its 1-based month and y from its
                // km/h value. The statistic itself is kept as extraData so that the popover can
                // read it later.
                val dataPoints = statistics.map {
                    ChartView.DataPoint(
                        xValue = monthToXValue(it.month - 1),
                        yValue = it.averageSpeedKmH,
                        extraData = it
                    )
                }
                val dataSets = listOf(ChartView.LineDataSet(dataPoints))
                // An empty month list shows the no-data label. Otherwise the yearly average is
                // converted with toKilometerPerHour, formatted and put into the speed string, and
                // it falls back to "--" when that average is null.
                binding.textViewAverageSpeed.text = when {
                    statistics.isEmpty() -> binding.root.context.getString(R.string.profile_chartNoData_label)
                    else -> yearAverageSpeed
                        ?.toKilometerPerHour()
                        ?.formatOneDecimal()
                        ?.let { binding.root.context.getString(R.string.general_speed, it) }
                        ?: "--"
                }
                // Twelve vertical sections across an x range of 0 to 24 give each month a slot 2
                // units wide. monthToXValue puts each point at the centre of its slot.
                binding.chartView.setVerticalSections(12, MonthInitialFormatter)
                binding.chartView.setXAxisRange(0, 24)
                // The y range runs from the lowest to the highest monthly speed, so the line fills
                // the chart height. With no months both ends are 0f.
                binding.chartView.setYAxisRange(
                    statistics.minOfOrNull { it.averageSpeedKmH } ?: 0f,
                    statistics.maxOfOrNull { it.averageSpeedKmH } ?: 0f
                )
                binding.chartView.setData(dataSets)
                // Invalidating after setData asks the chart to redraw with the new sets and
                // ranges.
                binding.chartView.invalidate()
            } else if (isErrorVisible) {
                binding.textViewError.text = (data as StateData.Error).message
            }
        }

        /**
         * Takes a 0-based month and returns the centre of its slot. January (month 1, passed as 0)
         * gives 0*2+1 = 1, and December (passed as 11) gives 11*2+1 = 23, both inside the 0..24
         * range.
         */
        private fun monthToXValue(calendarMonth: Int): Long =
            (calendarMonth * CHART_X_VALUES_PER_ENTRY + 1).toLong()

        companion object {

            // Width of one month's slot on the x axis; it is paired with the 0..24 range and the
            // 12 sections set in bind.
            private const val CHART_X_VALUES_PER_ENTRY = 2

            fun create(
                parent: ViewGroup,
                listener: SpeedChartClickListener
            ) : SpeedChartViewHolder {
                val binding = ListItemProfileSpeedChartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return SpeedChartViewHolder(binding, listener)
            }
        }

        /**
         * Runs once when the holder is built. It styles the chart, hides its y axis and labels
         * values with one decimal.
         */
        init {
            binding.textViewYear.setOnClickListener {
                listener.onSpeedYearClicked()
            }

            binding.chartView.dataColor = ContextCompat.getColor(binding.root.context, R.color.general_primary)
            binding.chartView.popoverSubtitleEnabled = true
            binding.chartView.xAxisFullWidth = true
            binding.chartView.drawYAxis = false
            binding.chartView.yAxisLabelsProvider = OneDecimalFormatter

            // Casts extraData to AverageSpeedMonthStatistic, which holds only because bind stores
            // that object on each point. The popover shows the month's speed as its subtitle and
            // the month name as its text, both in upper case.
            binding.chartView.popoverContentProvider = { dataPoint ->
                val data = dataPoint.extraData as AverageSpeedMonthStatistic
                ChartView.PopoverContent(
                    subtitle = binding.root.context.getString(R.string.general_speed, data.averageSpeedKmH.formatOneDecimal())
                        .uppercase(),
                    text = DateTimeUtil.formatMonth(data.month - 1).uppercase()
                )
            }
        }

        interface SpeedChartClickListener {
            fun onSpeedYearClicked()
        }
    }

    /**
     * Draws monthly distance either as a running-total line or as one bar per month; a tab
     * switches between the two.
     */
    class DistanceChartViewHolder(
        private val binding: ListItemProfileDistanceChartBinding,
        private val listener: DistanceChartClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: DistanceChartListItem) {
            // The chart type is stored before anything else. The tab selection made at the end of
            // bind triggers onTabSelected, which must already see the new type so that it does not
            // report the change back.
            chartType = item.chartType
            val data = item.data
            binding.textViewYear.text =
                item.year?.toString() ?: binding.root.context.getString(R.string.profile_allTime_label)
            binding.textViewYear.setCompoundDrawablesRelativeWithIntrinsicBounds(
                0,
                0,
                if (item.canSelectYear) R.drawable.ic_chevron_down_accent else 0,
                0
            )
            binding.textViewYear.isClickable = item.canSelectYear

            val isDataVisible = data is StateData.Data
            binding.groupChart.isInvisible = !isDataVisible

            val isErrorVisible = data is StateData.Error
            binding.textViewError.isVisible = isErrorVisible

            val isLoadingVisible = data is StateData.Loading
            binding.viewLoading.isVisible = isLoadingVisible

            if (isDataVisible) {
                val totalDistanceStatistics = (data as StateData.Data).data
                // Adds the monthly distances as doubles, then narrows the total to Float. This
                // total is the maximum of the cumulative chart and the value shown in the
                // total-distance text.
                val totalSumDistance = totalDistanceStatistics.sumOf { it.distanceKm.toDouble() }.toFloat()
                val (dataSets, maxYValue) = when (item.chartType) {
                    // The running sum follows list order, so the line rises month by month only if
                    // the statistics are ordered by month. Example: 10, 5 and 20 km give points at
                    // 10, 15 and 35, and the y maximum is the total of 35.
                    DistanceChartListItem.ChartType.CUMULATIVE -> {
                        var currentSum = 0f
                        val dataPoints = totalDistanceStatistics.map {
                            currentSum += it.distanceKm
                            ChartView.DataPoint(
                                xValue = monthToXValue(it.month - 1),
                                yValue = currentSum,
                                extraData = it
                            )
                        }
                        listOf(ChartView.LineDataSet(dataPoints)) to totalSumDistance
                    }
                    // Each month is drawn as a bar of its own distance, and the y maximum is the
                    // largest month. With 10, 5 and 20 km the bars are 10, 5 and 20, and the
                    // maximum is 20. An empty list gives a maximum of 0f.
                    DistanceChartListItem.ChartType.ABSOLUTE -> {
                        val dataPoints = totalDistanceStatistics.map {
                            ChartView.DataPoint(
                                xValue = monthToXValue(it.month - 1),
                                yValue = it.distanceKm,
                                extraData = it
                            )
                        }
                        listOf(
                            ChartView.BarDataSet(dataPoints)
                        ) to (totalDistanceStatistics.maxOfOrNull { it.distanceKm } ?: 0f)
                    }
                }
                // An empty list shows the no-data label. Otherwise the label shows the yearly
                // total in the kilometres string, whichever chart type is selected.
                binding.textViewTotalDistance.text = when {
                    totalDistanceStatistics.isEmpty() -> binding.root.context.getString(R.string.profile_chartNoData_label)
                    else -> binding.root.context.getString(R.string.general_kilometers, totalSumDistance.formatOneDecimal())
                }
                binding.chartView.setVerticalSections(12, MonthInitialFormatter)
                binding.chartView.setXAxisRange(0, 24)
                // Unlike the speed chart, the y axis starts at 0, so bars and the running total
                // are measured from zero.
                binding.chartView.setYAxisRange(0f, maxYValue)
                binding.chartView.setData(dataSets)
                binding.chartView.invalidate()
            } else if (isErrorVisible) {
                binding.textViewError.text = (data as StateData.Error).message
            }
            // The tab is selected only when it differs from the current one, which avoids a
            // redundant selection event when the tab already matches.
            val tabIndex = when (item.chartType) {
                DistanceChartListItem.ChartType.CUMULATIVE -> TAB_POSITION_CUMULATIVE
                DistanceChartListItem.ChartType.ABSOLUTE -> TAB_POSITION_ABSOLUTE
            }
            if (binding.layoutTabs.selectedTabPosition != tabIndex) {
                binding.layoutTabs.selectTab(binding.layoutTabs.getTabAt(tabIndex))
            }
        }

        /**
         * Stays null until the first bind. The tab listener ignores events while it is null.
         */
        private var chartType: DistanceChartListItem.ChartType? = null

        /**
         * Uses the same mapping as the speed chart: a 0-based month m goes to x = 2m+1, the centre
         * of its 2-unit slot.
         */
        private fun monthToXValue(calendarMonth: Int): Long =
            (calendarMonth * CHART_X_VALUES_PER_ENTRY + 1).toLong()

        init {
            binding.textViewYear.setOnClickListener {
                listener.onDistanceYearClicked()
            }

            binding.chartView.dataColor = ContextCompat.getColor(binding.root.context, R.color.general_primary)
            binding.chartView.popoverSubtitleEnabled = true
            binding.chartView.xAxisFullWidth = true
            binding.chartView.drawYAxis = false
            binding.chartView.yAxisLabelsProvider = OneDecimalFormatter

            // The popover subtitle uses the point's yValue rather than the month's own distance.
            // In cumulative mode it therefore shows the running total up to that month, while the
            // month name comes from the TotalDistanceMonthStatistic stored in extraData.
            binding.chartView.popoverContentProvider = { dataPoint ->
                val data = dataPoint.extraData as TotalDistanceMonthStatistic
                ChartView.PopoverContent(
                    subtitle = binding.root.context.getString(R.string.general_kilometers, dataPoint.yValue.formatOneDecimal()).uppercase(),
                    text = DateTimeUtil.formatMonth(data.month - 1).uppercase()
                )
            }
            // Whenever the stats layout's height changes, that height is passed to the chart as
            // top space and the chart is redrawn. Callbacks that leave the height unchanged are
            // skipped.
            binding.layoutStats.doOnSizeChanged { _, height, _, oldHeight ->
                if (height != oldHeight) {
                    binding.chartView.setChartTopSpace(height)
                    binding.chartView.invalidate()
                }
            }

            // Turns tab taps into chart-type requests. Reselecting or unselecting a tab does
            // nothing.
            binding.layoutTabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab) {
                    // Events that arrive before the first bind are dropped, because there is no
                    // bound type yet to compare against.
                    if (chartType == null) {
                        return
                    }
                    // A tab whose type equals the bound type maps to null, and so does an unknown
                    // position, so only a real change reaches onDistanceChartTypeSelected.
                    // Example: the bound type is CUMULATIVE and tab 1 is tapped, so ABSOLUTE is
                    // reported.
                    when (tab.position) {
                        TAB_POSITION_CUMULATIVE -> DistanceChartListItem.ChartType.CUMULATIVE.takeIf { it != chartType }
                        TAB_POSITION_ABSOLUTE -> DistanceChartListItem.ChartType.ABSOLUTE.takeIf { it != chartType }
                        else -> null
                    }?.let(listener::onDistanceChartTypeSelected)
                }

                override fun onTabReselected(tab: TabLayout.Tab) = Unit
                override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            })
        }

        interface DistanceChartClickListener {
            fun onDistanceYearClicked()
            fun onDistanceChartTypeSelected(type: DistanceChartListItem.ChartType)
        }

        companion object {

            private const val CHART_X_VALUES_PER_ENTRY = 2

            /**
             * Tab indexes that bind and the tab listener both use to map between tab positions and
             * chart types.
             */
            private const val TAB_POSITION_CUMULATIVE = 0
            private const val TAB_POSITION_ABSOLUTE = 1

            fun create(
                parent: ViewGroup,
                listener: DistanceChartClickListener
            ) : DistanceChartViewHolder {
                val binding = ListItemProfileDistanceChartBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return DistanceChartViewHolder(binding, listener)
            }
        }
    }

    /**
     * One object implements every holder's listener, so the adapter can hand the same
     * clickListener to each holder through that holder's narrower interface. The user row's
     * follow, connection and subscription callbacks are declared here directly, because
     * UserViewHolder has no interface of its own.
     */
    interface ProfileClickListener :
        RunSessionViewHolder.RunSessionClickListener,
        ContentTypeViewHolder.ContentTypeClickListener,
        StatsViewHolder.StatsClickListener,
        MedalsViewHolder.MedalsClickListener,
        SpeedChartViewHolder.SpeedChartClickListener,
        DistanceChartViewHolder.DistanceChartClickListener {
        fun onFollowClicked()
        fun onUnfollowClicked()
        fun onFollowersClicked()
        fun onFollowingUsersClicked()
        fun onGetSubscriptionClicked()
    }
}
