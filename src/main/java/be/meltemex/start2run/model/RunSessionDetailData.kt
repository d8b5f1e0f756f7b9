package be.meltemex.start2run.model

import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase

/**
 * Aggregates all data required to display details of a [RunSessionFull].
 */
data class RunSessionDetailData(
    val runSession: RunSessionFull,

    /** Data used to display the track recorded during this [RunSessionFull]. */
    var runSessionWayPoints: List<RunSessionWayPoint>?,

    /** Data used to display the heart rate traced during this [RunSessionFull]. */
    val heartRateTraceData: HeartRateTraceData?,

    /**
     * Data used to display the comments left on this [RunSessionFull].
     */
    val comments: ProtectedData<List<Comment>>,

    /**
     * Contains the behaviour used to supply the [comments].
     */
    val commentsPagingUseCase: IPagedResultsLoaderUseCase<*>
)
