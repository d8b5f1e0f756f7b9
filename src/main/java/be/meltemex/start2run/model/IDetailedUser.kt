package be.meltemex.start2run.model

/**
 * A user with its statistics and follow counts (the current user, or another user's profile).
 */
interface IDetailedUser : IUser {
    val userStatistics: UserStatistics?
    val followingUsersCount: Int
    val followersCount: Int
}
