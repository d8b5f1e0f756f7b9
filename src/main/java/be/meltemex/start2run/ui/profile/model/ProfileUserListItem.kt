/*
 * Groups a detailed user with display flags; followState and subtitle are nullable, so code
 * reading them must handle their absence.
 */
package be.meltemex.start2run.ui.profile.model

import be.meltemex.start2run.model.FollowState
import be.meltemex.start2run.model.IDetailedUser

data class ProfileUserListItem(
    val user: IDetailedUser,
    val followersClickable: Boolean,
    val followState: FollowState?,
    val subtitle: String?,
    val hasSubscription: Boolean,
    val showSubscriptionInfo: Boolean
)
