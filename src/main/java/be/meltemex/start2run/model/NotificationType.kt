package be.meltemex.start2run.model

/**
 * Represents a notification type.
 */
enum class NotificationType(
    /**
     * The value returned by the api when requesting notifications.
     */
    val apiValue: String
) {
    /**
     * Api values don't always match the constant names (FOLLOWER, NEW_RUN), so parse with
     * findByApiValue, not valueOf.
     */
    CHEER_RECEIVED("cheer_received"),
    FOLLOWER("followed"),
    FOLLOW_REQUESTED("follow_requested"),
    FOLLOW_REQUEST_ACCEPTED("follow_request_accepted"),
    COMMENT_CREATED("comment_created"),
    NEW_RUN("training_session_created");

    companion object {
        /**
         * Searches [values] for a notification type with the given [apiValue].
         * Returns null if no value was found.
         */
        fun findByApiValue(apiValue: String): NotificationType? {
            // An exact, case-sensitive match; an unrecognised api value returns null.
            return values().find { it.apiValue == apiValue }
        }
    }
}
