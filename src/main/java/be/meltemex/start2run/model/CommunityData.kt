package be.meltemex.start2run.model

import be.meltemex.start2run.paging.CursorPagedResultsLoaderUseCase

/**
 * Simple data class that holds the [CurrentUser] community-related data.
 */
data class CommunityData(
    val user: CurrentUser,
    val runSessions: List<RunSessionWayPointsWrapper<RunSessionPartial>>,
    val runSessionsPagingUseCase: CursorPagedResultsLoaderUseCase<*>,
    val isLoadingRunSessions: Boolean
)
