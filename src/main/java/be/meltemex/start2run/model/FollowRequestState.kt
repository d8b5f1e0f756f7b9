/*
 * Follow request states, each holding the string the API uses.
 */
package be.meltemex.start2run.model

enum class FollowRequestState(val apiValue: String) {
    PENDING("pending"),
    ACCEPTED("accepted"),
    DENIED("denied")
}
