/*
 * Selects between the following and followers lists of a user.
 */
package be.meltemex.start2run.ui.community.model

enum class FollowersSublist {
    FOLLOWING,
    FOLLOWERS
}
