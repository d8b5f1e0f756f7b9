/*
 * Bundles a user's profile with medals and run sessions, each of which may be withheld as Private,
 * plus flags and a paging use case.
 */
package be.meltemex.start2run.model

import be.meltemex.start2run.paging.IPagedResultsLoaderUseCase

data class ProfileData(
    val user: IDetailedUser,
    val medals: ProtectedData<List<MedalFull>>,
    val runSessions: ProtectedData<List<RunSessionWayPointsWrapper<RunSessionPartial>>>,
    val loadingRunSessions: Boolean,
    val runSessionsPagingUseCase: IPagedResultsLoaderUseCase<*>,
    val hasUnsavedRunSessions: Boolean
)
