/*
 * Builds the profile screen's state. getProfileData loads the user and their runs, and
 * updateContent rebuilds one Content value from that data, the run traces fetched per row, three
 * statistic states and the user's selections whenever any of them changes. The three statistics
 * are requested the first time the statistics tab is shown. Each has its own disposable, so
 * choosing another year cancels the older request. Year pickers go through navigation:
 * showYearSelection remembers which item asked, and onYearSelected applies the answer to it.
 * Follow and cheer actions only handle errors here.
 */
package be.meltemex.start2run.ui.profile.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.AverageSpeedStatisticsData
import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.IDetailedUser
import be.meltemex.start2run.model.MedalFull
import be.meltemex.start2run.model.ProfileData
import be.meltemex.start2run.model.ProtectedData
import be.meltemex.start2run.model.RunSessionMapData
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.StateData
import be.meltemex.start2run.model.TotalDistanceMonthStatistic
import be.meltemex.start2run.model.UserFull
import be.meltemex.start2run.model.UserYearStatistics
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.history.model.RunSessionListItem
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.ui.profile.model.DistanceChartListItem
import be.meltemex.start2run.ui.profile.model.ProfileContentType
import be.meltemex.start2run.ui.profile.model.ProfilePrivateListItem
import be.meltemex.start2run.ui.profile.model.ProfileUserListItem
import be.meltemex.start2run.ui.profile.model.SpeedChartListItem
import be.meltemex.start2run.ui.profile.model.StatsListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.views.AwardView

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Calendar

/**
 * The profile of the current user ([userId] null) or of another user: follow counts, the runs (with cheers and
 * comments) and, as a second tab, the statistics of a year (or of all time) with the distance and speed per month
 * and the latest medals. Another user's profile can be followed; a private one shows only that it is private.
 */
class ProfileViewModel(
        private val userId: Int?
) : BaseViewModel() {

    /**
     * Records which item opened the year picker, so the chosen year goes to that item.
     */
    private enum class YearSelectionTarget {
        STATS,
        SPEED_CHART,
        DISTANCE_CHART
    }

    private val contentMutableLiveData = MutableLiveData<Content>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val awardMutableLiveData = MutableLiveData<AwardView.MedalData?>()

    /**
     * A profile opened with the signed-in user's own id counts as the own profile too.
     */
    private val isOwnProfile = userId == null || userId == PreferencesHelper.getUserId()
    // The user whose statistics and medals are asked for: null for the current user
    private val statisticsUserId = if (isOwnProfile) null else userId
    /**
     * Read once at creation, so every year list and default year is counted from this value.
     */
    private val currentYear = Calendar.getInstance().get(Calendar.YEAR)

    // Endpoint data
    private var profileData: ProfileData? = null
    /**
     * Map data by run session id, once fetched. A failed fetch is stored as an empty trace, so it
     * is not requested again.
     */
    private val traces = mutableMapOf<Int, RunSessionMapData>()
    /**
     * Ids whose trace is being fetched, so a row bound again while loading starts no second
     * request.
     */
    private val tracesLoading = mutableSetOf<Int>()
    /**
     * Each statistic stays in Loading until its first request answers.
     */
    private var statistics: StateData<UserYearStatistics> = StateData.Loading
    private var speedStatistics: StateData<AverageSpeedStatisticsData> = StateData.Loading
    private var distanceStatistics: StateData<List<TotalDistanceMonthStatistic>> = StateData.Loading

    // Selections
    private var contentType = ProfileContentType.RUN_SESSIONS
    private var distanceChartType = DistanceChartListItem.ChartType.CUMULATIVE
    /**
     * Null stands for all time, which only the statistics item offers. Both charts always have a
     * year.
     */
    private var statsYear: Int? = currentYear
    private var speedYear: Int = currentYear
    private var distanceYear: Int = currentYear
    /**
     * Set when a picker opens and cleared after any selection, so a selection with no picker open
     * only rebuilds the content.
     */
    private var yearSelectionTarget: YearSelectionTarget? = null

    // Flags
    private var statisticsRequested = false
    /**
     * Tracks the screen once, even when the profile stream emits more than once.
     */
    private var screenTracked = false

    /**
     * Held separately from the base's disposables so that a new year can cancel the old request,
     * and disposed in onCleared.
     */
    private var statisticsDisposable: Disposable? = null
    private var speedStatisticsDisposable: Disposable? = null
    private var distanceStatisticsDisposable: Disposable? = null

    val contentLiveData: LiveData<Content>
        get() = contentMutableLiveData

    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    val awardLiveData: LiveData<AwardView.MedalData?>
        get() = awardMutableLiveData

    init {
        getProfileData()
    }

    override fun onCleared() {
        super.onCleared()
        statisticsDisposable?.dispose()
        speedStatisticsDisposable?.dispose()
        distanceStatisticsDisposable?.dispose()
    }

    /**
     * User
     */
    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onFollowersClicked() {
        // Does nothing until the profile has loaded, since the next screen needs the user's name.
        profileData?.let { navigationMutableLiveData.value = Navigation.Followers(it.user.fullName) }
    }

    fun onFollowingUsersClicked() {
        profileData?.let { navigationMutableLiveData.value = Navigation.FollowingUsers(it.user.fullName) }
    }

    fun onFollowClicked() {
        // Does nothing before the profile loads. Success leaves the screen to whatever the profile
        // data reports next.
        val user = profileData?.user ?: return
        AnalyticsHelper.onUserRequestedOrFollowed()
        addDisposable(DataManager
                .followUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    fun onUnfollowClicked() {
        val user = profileData?.user ?: return
        addDisposable(DataManager
                .unfollowUser(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    fun onGetSubscriptionClicked() {
        navigationMutableLiveData.value = Navigation.Subscription
    }

    fun onViewAllMedalsClicked() {
        // Passes null for the own profile, so the medals screen loads the current user's medals.
        navigationMutableLiveData.value = Navigation.Medals(statisticsUserId)
    }

    fun onAwardClicked(item: MedalListItem) {
        // A medal without its run cannot open the award. An unearned one is ignored as well.
        val runSession = item.runSession ?: return
        if (item.medal.earnedAt != null) {
            AnalyticsHelper.onMedalTapped()
            awardMutableLiveData.value = AwardView.MedalData(item.medal, runSession)
        }
    }

    fun onCloseAwardClicked() {
        AnalyticsHelper.onMedalClose()
        awardMutableLiveData.value = null
    }

    fun onContentTypeSelected(type: ProfileContentType) {
        // Selecting the type already shown rebuilds nothing.
        if (type != contentType) {
            contentType = type
            updateContent()
        }
    }

    fun onDistanceChartTypeSelected(type: DistanceChartListItem.ChartType) {
        if (type != distanceChartType) {
            distanceChartType = type
            updateContent()
        }
    }

    fun onStatsYearClicked() {
        // Only the statistics year offers all time. The charts always need a real year.
        showYearSelection(YearSelectionTarget.STATS, statsYear, true)
    }

    fun onSpeedYearClicked() {
        showYearSelection(YearSelectionTarget.SPEED_CHART, speedYear, false)
    }

    fun onDistanceYearClicked() {
        showYearSelection(YearSelectionTarget.DISTANCE_CHART, distanceYear, false)
    }

    fun onYearSelected(year: Int?) {
        // The statistics item accepts null as all time. The charts ignore a null year and keep
        // their current one.
        when (yearSelectionTarget) {
            YearSelectionTarget.STATS -> {
                statsYear = year
                getStatistics()
            }
            YearSelectionTarget.SPEED_CHART -> if (year != null) {
                speedYear = year
                getSpeedStatistics()
            }
            YearSelectionTarget.DISTANCE_CHART -> if (year != null) {
                distanceYear = year
                getDistanceStatistics()
            }
            null -> Unit
        }
        yearSelectionTarget = null
        // The rebuild shows the Loading state that the request just set.
        updateContent()
    }

    fun onRunSessionsListScrolledToEnd() {
        val profileData = profileData ?: return
        // A next page of runs is requested only while the runs tab is shown, the runs are public,
        // no page is loading and more remain.
        if (getShownContentType() == ProfileContentType.RUN_SESSIONS &&
                profileData.runSessions is ProtectedData.Public &&
                !profileData.loadingRunSessions &&
                !profileData.runSessionsPagingUseCase.isEndReached()) {
            profileData.runSessionsPagingUseCase.loadNextPage()
        }
    }

    fun getRunSessionTrace(runSessionId: Int, traceUrl: String, heartRateUrl: String?) {
        // Returns when the trace is already known or already loading. add returns false for an id
        // it already holds, which stops a second request for a row that is bound again.
        if (traces.containsKey(runSessionId) || !tracesLoading.add(runSessionId)) {
            return
        }
        addDisposable(DataManager
                .getRunSessionMapData(traceUrl, heartRateUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    tracesLoading.remove(runSessionId)
                    // A trace that could not be fetched is kept as an empty one: the run then shows its placeholder
                    traces[runSessionId] = it.copy(runSessionWayPoints = it.runSessionWayPoints ?: emptyList())
                    updateContent()
                }, {
                    tracesLoading.remove(runSessionId)
                    // A failed fetch is stored as an empty trace with no heart rate data. The run
                    // shows its placeholder and is not fetched again.
                    traces[runSessionId] = RunSessionMapData(emptyList(), null)
                    updateContent()
                })
        )
    }

    fun onSavedRunClicked(runSession: RunSessionPartial) {
        navigationMutableLiveData.value = Navigation.SavedRun(runSession, SavedRunContentType.STATS)
    }

    fun onCommentsClicked(runSession: RunSessionPartial) {
        navigationMutableLiveData.value = Navigation.SavedRun(runSession, SavedRunContentType.COMMENTS)
    }

    fun onAddCommentClicked(runSession: RunSessionPartial) {
        navigationMutableLiveData.value = Navigation.AddComment(runSession.id)
    }

    fun onCheeringUsersClicked(runSession: RunSessionPartial) {
        // The list of cheering users opens only when there is at least one cheer.
        if (runSession.cheerCount > 0) {
            navigationMutableLiveData.value = Navigation.CheeringUsers(runSession.id)
        }
    }

    fun onCheerClicked(runSession: RunSessionPartial) {
        AnalyticsHelper.onGiveCheers()
        addDisposable(DataManager
                .cheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    fun onUncheerClicked(runSession: RunSessionPartial) {
        addDisposable(DataManager
                .uncheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
        )
    }

    /**
     * Data
     */
    private fun getProfileData() {
        // Loading covers the whole screen until the profile first arrives.
        loadingMutableLiveData.value = true
        addDisposable(DataManager
                .getProfileData(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    // Each emission replaces the profile data and rebuilds the screen, so follow
                    // and run changes show when they come through.
                    profileData = it
                    trackScreen()
                    updateContent()
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    private fun getStatistics() {
        statisticsDisposable?.dispose()
        val year = statsYear
        // All time needs no request. It is built from the totals that come with the user, or it
        // shows the general error title when there are none. The request disposed above can no
        // longer overwrite it.
        if (year == null) {
            // All time: the totals that come with the user
            statistics = profileData?.user?.userStatistics
                    ?.let { StateData.Data(UserYearStatistics(0, it.totalDistance, it.totalTime, it.totalCalories, it.averageSpeed, it.trainingSessionsCount)) }
                    ?: StateData.Error(ResourceProvider.getGeneralErrorTitleString())
            return
        }
        statistics = StateData.Loading
        // The result comes back through the lambda, so one loader serves all three statistics.
        statisticsDisposable = loadStatistic(DataManager.getStatistics(statisticsUserId, year)) { statistics = it }
    }

    private fun getSpeedStatistics() {
        speedStatisticsDisposable?.dispose()
        speedStatistics = StateData.Loading
        speedStatisticsDisposable = loadStatistic(DataManager.getAverageSpeedStatistics(statisticsUserId, speedYear)) { speedStatistics = it }
    }

    private fun getDistanceStatistics() {
        distanceStatisticsDisposable?.dispose()
        distanceStatistics = StateData.Loading
        distanceStatisticsDisposable = loadStatistic(DataManager.getDistanceStatistics(statisticsUserId, distanceYear)) { distanceStatistics = it }
    }

    // Loads a statistic into its item: its data, or the message of its error
    private fun <T> loadStatistic(single: Single<T>, onState: (StateData<T>) -> Unit): Disposable {
        // On success the state becomes Data. Errors that reach the unhandled handler become an
        // Error state carrying their message, and the item shows that message.
        return single
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onState(StateData.Data(it))
                    updateContent()
                }, { throwable ->
                    checkError(throwable, unhandledErrorHandler = { softError ->
                        onState(StateData.Error(softError.errorMessage))
                        updateContent()
                    })
                })
    }

    /**
     * Called on every rebuild that shows the statistics tab. The flag keeps those rebuilds from
     * restarting the three requests, each of which sets its own Loading state.
     */
    private fun requestStatisticsOnce() {
        if (!statisticsRequested) {
            statisticsRequested = true
            getStatistics()
            getSpeedStatistics()
            getDistanceStatistics()
        }
    }

    private fun showYearSelection(target: YearSelectionTarget, selectedYear: Int?, allowAllTime: Boolean) {
        yearSelectionTarget = target
        // The picker receives the selectable years, the current choice, and whether all time may
        // be picked.
        navigationMutableLiveData.value = Navigation.YearSelection(getSelectableYears(), selectedYear, allowAllTime)
    }

    // The years since the user joined, the latest first
    private fun getSelectableYears(): List<Int> {
        // Uses 0 when the profile or its creation time is missing, which falls back to the current
        // year alone.
        val createdAt = profileData?.user?.createdAt ?: 0L
        val firstYear = if (createdAt > 0L) {
            // The coercion guards against a creation time later than the current year. For
            // example, joining in year Y-2 gives the list Y, Y-1, Y-2.
            Calendar.getInstance().apply { timeInMillis = createdAt }.get(Calendar.YEAR).coerceAtMost(currentYear)
        } else {
            currentYear
        }
        return (currentYear downTo firstYear).toList()
    }

    /**
     * Another user's statistics can be seen only when the profile carries them.
     */
    private fun canSeeStatistics(user: IDetailedUser): Boolean = isOwnProfile || user.userStatistics != null

    // The statistics tab only exists when the statistics can be seen
    private fun getShownContentType(): ProfileContentType {
        val user = profileData?.user ?: return ProfileContentType.RUN_SESSIONS
        // Falls back to the runs tab, whatever was selected, when statistics cannot be seen.
        return if (canSeeStatistics(user)) contentType else ProfileContentType.RUN_SESSIONS
    }

    private fun updateContent() {
        // Nothing is published until the profile has loaded.
        val profileData = profileData ?: return
        val user = profileData.user
        val isPrivate = profileData.runSessions is ProtectedData.Private
        // A private profile shows neither runs nor statistics, only the private item.
        val shownContentType = if (isPrivate) null else getShownContentType()
        val userName = user.firstName ?: user.fullName

        if (shownContentType == ProfileContentType.STATS) {
            requestStatisticsOnce()
        }

        // The follow state is null on the own profile, and NOT_FOLLOWING when the user is not a
        // UserFull. The running-since text is only built for a creation time above 0.
        val profileItem = ProfileUserListItem(
                user,
                isOwnProfile,
                if (isOwnProfile) null else (user as? UserFull)?.followState ?: FollowState.NOT_FOLLOWING,
                user.createdAt.takeIf { it > 0L }?.let { DateTimeUtil.formatDate(it) }?.let { ResourceProvider.getProfileRunningSinceString(it) },
                PreferencesHelper.userHasSubscription,
                isOwnProfile
        )

        // Runs
        val runSessions = (profileData.runSessions as? ProtectedData.Public)?.data.orEmpty()
        // All parts of the tab that is not shown stay empty or null, so only the items of the
        // shown tab reach the list.
        val showRunSessions = shownContentType == ProfileContentType.RUN_SESSIONS
        val runSessionItems = if (showRunSessions) {
            // A fetched trace replaces the way points and heart rate data of its run. Runs without
            // a trace are shown as they came.
            runSessions.map { wrapper ->
                val trace = traces[wrapper.runSession.id]
                RunSessionListItem(
                        if (trace != null) wrapper.copy(runSessionWayPoints = trace.runSessionWayPoints, heartRateTraceData = trace.heartRateTraceData) else wrapper,
                        false,
                        user.showTrainingSessionsOnMap || isOwnProfile
                )
            }
        } else emptyList()

        // Statistics
        val showStatistics = shownContentType == ProfileContentType.STATS
        // Computed even when statistics are hidden, so the chart items always decide year
        // selection from the same list.
        val years = getSelectableYears()
        val statsItem = if (showStatistics) StatsListItem(statsYear, true, statistics) else null
        // A chart's year can be changed only when there is more than one year to choose from. The
        // statistics item stays clickable because all time is always an option.
        val speedItem = if (showStatistics) SpeedChartListItem(speedYear, years.size > 1, speedStatistics) else null
        val distanceItem = if (showStatistics) {
            DistanceChartListItem(distanceYear, years.size > 1, distanceChartType, distanceStatistics)
        } else null
        // Medals are shown only when they are public and the statistics tab is shown.
        val medals: List<MedalFull>? = if (showStatistics) (profileData.medals as? ProtectedData.Public)?.data else null

        // The tab selector is null on a private profile and when statistics cannot be seen. The
        // unsaved-runs notice is only for the own profile on the runs tab. The empty notice waits
        // until no page of runs is loading.
        contentMutableLiveData.value = Content(
                user.fullName,
                userName,
                isOwnProfile,
                profileItem,
                if (shownContentType != null && canSeeStatistics(user)) shownContentType else null,
                showRunSessions && isOwnProfile && profileData.hasUnsavedRunSessions,
                showRunSessions && runSessions.isEmpty() && !profileData.loadingRunSessions,
                runSessionItems,
                statsItem,
                medals,
                distanceItem,
                speedItem,
                if (isPrivate) ProfilePrivateListItem(userName) else null
        )
    }

    private fun trackScreen() {
        // Tracks once, on the first profile emission, and tells the own profile apart from another
        // user's.
        if (!screenTracked) {
            if (isOwnProfile) {
                AnalyticsHelper.onProfileTapped()
            } else {
                AnalyticsHelper.onViewOthersProfile()
            }
            screenTracked = true
        }
    }

    /**
     * System
     */
    sealed class Navigation {
        object Close : Navigation()
        object Subscription : Navigation()
        class Followers(val userName: String) : Navigation()
        class FollowingUsers(val userName: String) : Navigation()
        class CheeringUsers(val runSessionId: Int) : Navigation()
        class SavedRun(val runSession: RunSessionPartial, val contentType: SavedRunContentType) : Navigation()
        class AddComment(val runSessionId: Int) : Navigation()
        class Medals(val userId: Int?) : Navigation()
        class YearSelection(val years: List<Int>, val selectedYear: Int?, val allowAllTime: Boolean) : Navigation()
    }

    data class Content(
            val title: String,
            val userName: String,
            val isOwnProfile: Boolean,
            val profileItem: ProfileUserListItem,
            val contentType: ProfileContentType?,
            val hasUnsavedRunSessions: Boolean,
            val showEmptyRunSessions: Boolean,
            val runSessionItems: List<RunSessionListItem>,
            val statsItem: StatsListItem?,
            val medals: List<MedalFull>?,
            val distanceItem: DistanceChartListItem?,
            val speedItem: SpeedChartListItem?,
            val profilePrivateItem: ProfilePrivateListItem?
    )

    /**
     * Builds the view model with its user id. The unchecked cast returns this type whatever class
     * is asked for.
     */
    class Factory(
            private val userId: Int?
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return ProfileViewModel(userId) as T
        }
    }
}
