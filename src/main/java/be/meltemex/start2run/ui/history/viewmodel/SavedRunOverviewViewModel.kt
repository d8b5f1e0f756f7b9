/*
 * Shows one saved run session: the constructor loads its detail data once and turns it into a
 * single Content snapshot that the screen renders from LiveData. The loaded session, way points,
 * heart-rate trace, public comments and comment pager are kept in fields, and updateContent
 * rebuilds the whole snapshot from them whenever the data or the selected content type changes.
 * User actions come in through the public on...Clicked methods, and the results go out as one-shot
 * Navigation or Message events. Delete, report and cheer calls run on the io scheduler and deliver
 * their results on the main thread. Deleting or reporting a comment takes two steps:
 * onOptionsClicked first stores the comment id, and a later option or confirmation callback uses
 * it.
 */
package be.meltemex.start2run.ui.history.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.exceptions.NotFoundException
import be.meltemex.start2run.model.Comment
import be.meltemex.start2run.model.HeartRateTraceData
import be.meltemex.start2run.model.IRunSession
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.model.ProtectedData
import be.meltemex.start2run.model.RunSessionFull
import be.meltemex.start2run.model.RunSessionWayPoint
import be.meltemex.start2run.model.Segment
import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.history.model.CheersListItem
import be.meltemex.start2run.ui.history.model.CommentListItem
import be.meltemex.start2run.ui.history.model.HeartRateStatsListItem
import be.meltemex.start2run.ui.history.model.RunSessionInfoListItem
import be.meltemex.start2run.ui.history.model.RunSessionMapListItem
import be.meltemex.start2run.ui.history.model.RunSessionMedalsListItem
import be.meltemex.start2run.ui.history.model.RunSessionStatsListItem
import be.meltemex.start2run.ui.history.model.SavedRunContentType
import be.meltemex.start2run.ui.home.model.MedalListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.location.LatLng
import be.meltemex.start2run.views.AwardView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SavedRunOverviewViewModel(
        private val runSessionId: Int,
        private val initialContentType: SavedRunContentType
) : BaseViewModel() {

    /**
     * Holds the latest full screen snapshot; each updateContent call replaces it as a whole.
     */
    private val contentMutableLiveData = MutableLiveData<Content>()
    /**
     * A non-null value opens the award view for one medal, and onCloseAwardClicked sets it back to
     * null to close it.
     */
    private val awardWrapperMutableLiveData = MutableLiveData<AwardView.MedalData?>()
    /**
     * A SingleLiveEvent, so each navigation is handed to the observer as a one-shot event.
     */
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    /**
     * Starts false, so the run-session options stay hidden until the data has loaded and the
     * session is known to belong to the current user.
     */
    private val optionsVisibleMutableLiveData = MutableLiveData(false)
    private val messageMutableLiveData = SingleLiveEvent<Message>()

    // Endpoint data
    private var runSession: RunSessionFull? = null
    /**
     * Each of these stays null until getData succeeds, and the user actions below do nothing while
     * runSession is null.
     */
    private var wayPoints: List<RunSessionWayPoint>? = null
    private var heartRateData: HeartRateTraceData? = null
    /**
     * Null when the comments came back as anything other than ProtectedData.Public, and in that
     * case the comment section is not shown.
     */
    private var comments: List<Comment>? = null
    private var commentsPagingUseCase: IPagedResultsLoaderUseCase<*>? = null

    // Flags
    private var loadingComments = false
    /**
     * Makes trackScreen log its analytics event only once for this view model, even if getData
     * runs again.
     */
    private var screenTracked = false
    /**
     * Null means every section is shown together. It is set from initialContentType only when the
     * session belongs to the current user, and after that by onContentTypeSelected.
     */
    private var contentType: SavedRunContentType? = null
    /**
     * Id of the comment whose options menu was opened last, kept until a report or a delete
     * confirmation uses it.
     */
    private var pendingCommentIdForOptions: Int? = null

    val contentLiveData: LiveData<Content>
        get() = contentMutableLiveData

    val awardWrapperLiveData: LiveData<AwardView.MedalData?>
        get() = awardWrapperMutableLiveData

    val navigationLiveData: LiveData<Navigation>
        get() = navigationMutableLiveData

    val optionsVisibleLiveData: LiveData<Boolean>
        get() = optionsVisibleMutableLiveData

    val messageLiveData: LiveData<Message>
        get() = messageMutableLiveData

    /**
     * The data starts loading as soon as the view model is built, so the observers only need to
     * subscribe.
     */
    init {
        getData()
    }

    private fun getData() {
        loadingMutableLiveData.value = true
        loadingComments = true
        addDisposable(DataManager
                .getRunSessionDetailData(runSessionId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    loadingComments = false

                    runSession = it.runSession
                    wayPoints = it.runSessionWayPoints
                    heartRateData = it.heartRateTraceData
                    comments = (it.comments as? ProtectedData.Public)?.data
                    commentsPagingUseCase = it.commentsPagingUseCase

                    // The initial content type is applied only to the current user's own sessions
                    // and only while no type has been chosen yet, so a run opened from someone
                    // else's history shows all sections together.
                    if (contentType == null && it.runSession.user.id == PreferencesHelper.getUserId()) {
                        contentType = initialContentType
                    }
                    trackScreen(it.runSession.user.id == PreferencesHelper.getUserId())
                    updateContent()
                }, {
                    loadingMutableLiveData.value = false
                    loadingComments = false
                    // A NotFoundException means the session no longer exists. It becomes the
                    // RunSessionDeleted message, and dismissing that message closes the screen
                    // through onRunSessionDeletedErrorDismissed.
                    checkError(it, errorHandlers = *arrayOf(ErrorHandler(NotFoundException::class.java) {
                        messageMutableLiveData.value = Message.RunSessionDeleted
                    }))
                })
        )
    }

    /**
     * Passes the trace and heartbeat references along with the id; both are null if the session
     * data never loaded. On success the screen is closed.
     */
    private fun deleteRunSession() {
        loadingMutableLiveData.value = true
        addDisposable(DataManager
                .deleteRunSession(runSessionId, runSession?.traceUrl, runSession?.heartbeatTrace)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    navigationMutableLiveData.value = Navigation.Close
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    /**
     * The current cheer count is sent along with the session id. Nothing is done on success, so
     * the shown cheer state changes only when the content is rebuilt.
     */
    private fun cheerRunSession(runSession: RunSessionFull) {
        DataManager
                .cheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Success, do nothing
                }, { checkError(it) })
    }

    private fun uncheerRunSession(runSession: RunSessionFull) {
        DataManager
                .uncheerTrainingSession(runSession.id, runSession.cheerCount)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ }, { checkError(it) })
    }

    /**
     * On success only the loading indicator is cleared; the comment list in Content is not rebuilt
     * here.
     */
    private fun deleteComment(commentId: Int) {
        loadingMutableLiveData.value = true
        addDisposable(DataManager
                .deleteRunSessionComment(runSessionId, commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ loadingMutableLiveData.value = false }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    private fun reportComment(commentId: Int) {
        loadingMutableLiveData.value = true
        addDisposable(DataManager
                .reportRunSessionComment(commentId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    loadingMutableLiveData.value = false
                    messageMutableLiveData.value = Message.ReportCommentSuccess
                }, {
                    loadingMutableLiveData.value = false
                    checkError(it)
                })
        )
    }

    /**
     * Does nothing until runSession is loaded. Example: the owner with contentType COMMENTS gets
     * selectedContentType COMMENTS, no medals, stats, heart-rate stats or segments, and no comment
     * header. Someone else's session with contentType null shows every section, including the
     * header.
     */
    private fun updateContent() {
        runSession?.let { runSession ->
            // Just some convenience properties
            val userId = PreferencesHelper.getUserId()
            val isOfCurrentUser = runSession.user.id == userId
            // A null content type means all sections are shown, so both the details and the
            // comments count as visible then.
            val showRunDetails = contentType == null || contentType == SavedRunContentType.STATS
            // comments is null for non-public comment data, so in that case the comment section
            // stays hidden for every content type.
            val showComments = (contentType == null || contentType == SavedRunContentType.COMMENTS) && comments != null

            // Map data
            val mapItem = RunSessionMapListItem(
                    runSession.coach.theme.assets.runPlaceholder,
                    wayPoints,
                    heartRateData,
                    runSession.user.showTrainingSessionsOnMap || isOfCurrentUser
            )

            // Info data
            //---------------------------------------------------------------------------------------
            val infoItem = RunSessionInfoListItem(
                    DateTimeUtil.parseApiDate(runSession.startedAt),
                    runSession.user,
                    runSession.training?.let { "${it.scheme.name} - ${it.name}" } ?: ResourceProvider.getFreeRunTitleString(),
                    isOfCurrentUser
            )

            // Cheer data
            //---------------------------------------------------------------------------------------
            val cheersItem = CheersListItem(
                    runSession.cheeringUsers,
                    runSession.cheerCount,
                    runSession.hasCheered
            )

            // Content type
            //---------------------------------------------------------------------------------------
            val selectedContentType = if (contentType != null && isOfCurrentUser) {
                // The content type is only exposed for the owner's own session; for anyone else it
                // stays null, even after onContentTypeSelected has set contentType.
                contentType
            } else null

            // Run data: awards, stats, HR-stats
            //---------------------------------------------------------------------------------------
            val medalsItem = if (showRunDetails) {
                // An empty or null awards list gives no medals item, instead of an empty one.
                runSession.earnedAwards?.takeIf { it.isNotEmpty() }?.let {
                    RunSessionMedalsListItem(it, runSession)
                }
            } else null
            val statisticsItem = if (showRunDetails) RunSessionStatsListItem(runSession) else null
            val heartRateStatsItem = if (showRunDetails) {
                // The heart-rate stats item is built only when the trace has at least one active
                // time.
                heartRateData?.takeIf { it.activeTimes.isNotEmpty() }?.let {
                    HeartRateStatsListItem(it, runSession.averageHeartRate, runSession.maxHeartRate)
                }
            } else null

            // Segments
            //---------------------------------------------------------------------------------------
            val segments = if (showRunDetails && isOfCurrentUser) runSession.training?.segments else null

            // Comment data
            //---------------------------------------------------------------------------------------
            val showCommentHeader = showComments && selectedContentType == null
            // True only for a loaded list with no items; a null list never counts as empty.
            val showEmptyComments = showComments && comments?.isEmpty() == true
            val commentItems = if (showComments && comments != null) {
                comments?.map {
                    // The second flag is true when someone other than the current user wrote the
                    // comment. The third is true when that user has at least one option for the
                    // comment.
                    CommentListItem(
                            it,
                            it.user?.id != userId,
                            getSupportedOptions(it.user?.id, it.isDeleted).isNotEmpty()
                    )
                } ?: emptyList<CommentListItem>()
            } else emptyList()

            // Update content
            //---------------------------------------------------------------------------------------
            contentMutableLiveData.value = Content(
                    mapItem,
                    infoItem,
                    cheersItem,
                    selectedContentType,
                    medalsItem,
                    statisticsItem,
                    heartRateStatsItem,
                    segments,
                    showCommentHeader,
                    showComments,
                    showEmptyComments,
                    isOfCurrentUser,
                    commentItems
            )
            // Only the owner of the session gets the run-session options, such as delete and
            // share.
            optionsVisibleMutableLiveData.value = isOfCurrentUser
        }
    }

    /**
     * DELETE is listed before REPORT. A deleted comment gets neither option, so its list is empty.
     */
    private fun getSupportedOptions(commentUserId: Int?, commentIsDeleted: Boolean): List<CommentOption> {
        return listOfNotNull(
                CommentOption.DELETE.takeIf { canDeleteComment(commentUserId, commentIsDeleted) },
                CommentOption.REPORT.takeIf { canReportComment(commentUserId, commentIsDeleted) }
        )
    }

    /**
     * Comments can be deleted if the current user is the author of this running session, or
     * it's their own comment
     */
    private fun canDeleteComment(commentUserId: Int?, commentIsDeleted: Boolean): Boolean {
        // Returns false while the session is not loaded. Example: if the current user is 5 and
        // owns the run, any comment that is not deleted can be deleted; if the current user is 7
        // and does not own the run, only comments by user 7 can be deleted.
        runSession?.user?.let { user ->
            val currentUserId = PreferencesHelper.getUserId()
            val isOfRunSessionOwner = user.id == currentUserId
            val isOfCurrentUser = commentUserId == currentUserId
            return (isOfRunSessionOwner || isOfCurrentUser) && !commentIsDeleted
        }
        return false
    }

    /**
     * Comments can be reported if they aren't from the current user and not already deleted
     */
    private fun canReportComment(commentUserId: Int?, commentIsDeleted: Boolean): Boolean {
        // Also true for a comment with a null user id, as long as the current user id is not null.
        val currentUserId = PreferencesHelper.getUserId()
        return commentUserId != currentUserId && !commentIsDeleted
    }

    /**
     * Logs one of two analytics events, depending on whether the viewer is looking at their own
     * run or at someone else's.
     */
    private fun trackScreen(isOfCurrentUser: Boolean) {
        if (!screenTracked) {
            if (isOfCurrentUser) {
                AnalyticsHelper.onSessionHistoryTapped()
            } else {
                AnalyticsHelper.onViewOthersRuns()
            }
            screenTracked = true
        }
    }

    /**
     * User
     */
    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    /**
     * Menu items with no run session are ignored, because MedalData needs both the medal and the
     * session.
     */
    fun onAwardClicked(item: MedalListItem) {
        item.runSession?.let {
            awardWrapperMutableLiveData.value = AwardView.MedalData(item.medal, it)
        }
    }

    fun onMapClicked() {
        // Opens the map only when the loaded session has a non-empty trace URL; nothing happens
        // while the session is not loaded.
        if (!runSession?.traceUrl.isNullOrEmpty()) {
            navigationMutableLiveData.value = Navigation.Map(runSessionId)
        }
    }

    fun onCheerClicked() {
        runSession?.let {
            AnalyticsHelper.onGiveCheers()
            cheerRunSession(it)
        }
    }

    fun onUncheerClicked() {
        runSession?.let {
            uncheerRunSession(it)
        }
    }

    fun onCheeringUsersClicked() {
        navigationMutableLiveData.value = Navigation.CheeringUsers(runSessionId)
    }

    /**
     * Choosing the type that is already selected does not rebuild the content.
     */
    fun onContentTypeSelected(type: SavedRunContentType) {
        if (type != contentType) {
            contentType = type
            updateContent()
        }
    }

    /**
     * Comments with no user id do not lead to a profile.
     */
    fun onCommentClicked(item: CommentListItem) {
        item.userId?.let {
            navigationMutableLiveData.value = Navigation.Profile(it)
        }
    }

    /**
     * The options are worked out again from the item's own user id and deleted flag. The comment
     * id is stored because the choice and the confirmation arrive in later callbacks.
     */
    fun onOptionsClicked(item: CommentListItem) {
        val options = getSupportedOptions(item.userId, item.isDeleted)
        pendingCommentIdForOptions = item.commentId
        messageMutableLiveData.value = Message.CommentOptions(options)
    }

    fun onCommentOptionClicked(option: CommentOption) {
        when (option) {
            // Report acts right away and clears the stored id, so tapping again without reopening
            // the menu does nothing.
            CommentOption.REPORT -> {
                pendingCommentIdForOptions?.let {
                    pendingCommentIdForOptions = null
                    reportComment(it)
                }
            }

            // Delete only asks for confirmation here and keeps the stored id for
            // onDeleteCommentConfirmed.
            CommentOption.DELETE -> {
                messageMutableLiveData.value = Message.DeleteCommentConfirmation
            }
        }
    }

    /**
     * Clears the stored id before deleting, so a repeated confirmation cannot delete the same
     * comment twice.
     */
    fun onDeleteCommentConfirmed() {
        pendingCommentIdForOptions?.let {
            pendingCommentIdForOptions = null
            deleteComment(it)
        }
    }

    fun onCommentInputClicked() {
        navigationMutableLiveData.value = Navigation.AddComment(runSessionId)
    }

    fun onCloseAwardClicked() {
        awardWrapperMutableLiveData.value = null
    }

    fun onOptionsClicked() {
        messageMutableLiveData.value = Message.RunSessionOptions
    }

    fun onUserClicked(user: IUser) {
        navigationMutableLiveData.value = Navigation.Profile(user.id)
    }

    fun onDeleteClicked() {
        messageMutableLiveData.value = Message.DeleteRunSessionConfirmation
    }

    fun onDeleteConfirmed() {
        deleteRunSession()
    }

    /**
     * The way points are turned into plain LatLng values, and an empty list is used when no way
     * points were loaded.
     */
    fun onShareClicked() {
        runSession?.let { runSession ->
            val wayPoints = wayPoints?.map { LatLng(it.latitude, it.longitude) } ?: emptyList()
            navigationMutableLiveData.value = Navigation.Share(runSession, wayPoints)
        }
    }

    fun onListScrolledToEnd() {
        // Uses the same visibility rule as updateContent, so the next page is only requested while
        // the comments are shown.
        val showComments = (contentType == null || contentType == SavedRunContentType.COMMENTS) && comments != null
        // loadingComments is set before loadNextPage, so further scroll events make no new request
        // while it stays true.
        if (showComments && !loadingComments) {
            commentsPagingUseCase?.let {
                if (!it.isEndReached()) {
                    loadingComments = true
                    it.loadNextPage()
                }
            }
        }
    }

    fun onRunSessionDeletedErrorDismissed() {
        navigationMutableLiveData.value = Navigation.Close
    }

    /**
     * System
     */
    sealed class Navigation {
        /**
         * Each subclass carries only what the target screen needs: ids, or the session and its
         * route for sharing.
         */
        object Close : Navigation()
        class Map(val runSessionId: Int) : Navigation()
        class Profile(val userId: Int?) : Navigation()
        class AddComment(val runSessionId: Int) : Navigation()
        class CheeringUsers(val runSessionId: Int) : Navigation()
        class Share(val runSession: IRunSession, val wayPoints: List<LatLng>) : Navigation()
    }

    /**
     * One-shot prompts and notices that the screen shows as dialogs or messages.
     */
    sealed class Message {
        object RunSessionOptions : Message()
        object DeleteRunSessionConfirmation : Message()
        class CommentOptions(val options: List<CommentOption>) : Message()
        object DeleteCommentConfirmation : Message()
        object ReportCommentSuccess : Message()
        object RunSessionDeleted : Message()
    }

    /**
     * One full, immutable snapshot for the screen. Null items mean that section is hidden, and
     * showCommentInput is filled from the same showComments value.
     */
    data class Content(
            val mapItem: RunSessionMapListItem,
            val infoItem: RunSessionInfoListItem,
            val cheersItem: CheersListItem,
            val contentType: SavedRunContentType?,
            val medalsItem: RunSessionMedalsListItem?,
            val statisticsItem: RunSessionStatsListItem?,
            val heartRateStatsItem: HeartRateStatsListItem?,
            val segments: List<Segment>?,
            val showCommentHeader: Boolean,
            val showCommentInput: Boolean,
            val showEmptyComments: Boolean,
            val isOfCurrentUser: Boolean,
            val comments: List<CommentListItem>
    )

    enum class CommentOption {
        REPORT,
        DELETE
    }

    /**
     * Passes the run session id and the initial content type into the view model.
     */
    class Factory(
            private val runSessionId: Int,
            private val contentType: SavedRunContentType
    ) : ViewModelProvider.Factory {
        /**
         * The requested modelClass is not checked; a SavedRunOverviewViewModel is always returned
         * and cast to T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SavedRunOverviewViewModel(runSessionId, contentType) as T
        }
    }
}
