package be.meltemex.start2run.ui.community.list.model

import be.meltemex.start2run.model.UserPartial

/**
 * The first recommended users (from the user's contacts), of [total] recommended users.
 */
data class RecommendedUsersListItem(
    val users: List<UserPartial>,
    val total: Int
)
