/*
 * Pairs a list of partial users with an optional deleted-users count.
 */
package be.meltemex.start2run.model

data class UsersData(
    val users: List<UserPartial>,
    val deletedUsersCount: Int?
)
