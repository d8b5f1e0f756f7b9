/*
 * Follow relationship states, each holding its matching API string.
 */
package be.meltemex.start2run.model

enum class FollowState(val apiValue: String) {
    NOT_FOLLOWING("not_following"),
    FOLLOWING("following"),
    FOLLOW_REQUESTED("follow_requested")
}
