/*
 * Models a closed set of notification records that share an id, title, creation time and optional
 * read time, and add a payload specific to each type. The payload is a follower, a run session
 * with the acting user, or a follow request. Because the class is sealed, a `when` over
 * INotification can cover every subtype without an else branch. createCopy lets callers change
 * readAt without knowing the concrete subtype. Each subtype implements it with its data-class
 * copy, so every other field is carried over unchanged.
 */
package be.meltemex.start2run.model

sealed class INotification {
    /**
     * The given value, including null, replaces readAt in the returned copy. The receiver itself
     * is untouched, since all of its properties are vals.
     */
    abstract fun createCopy(readAt: Long?): INotification
    abstract val id: String
    abstract val title: String
    abstract val createdAt: Long
    abstract val readAt: Long?

    data class FollowerNotification(
        override val id: String,
        override val title: String,
        override val createdAt: Long,
        override val readAt: Long?,
        val follower: UserPartial
    ) : INotification() {
        // The return type is narrowed to the subtype, so a caller holding a FollowerNotification
        // gets one back without casting.
        override fun createCopy(readAt: Long?): FollowerNotification = copy(readAt = readAt)
    }

    data class NewRunNotification(
        override val id: String,
        override val title: String,
        override val createdAt: Long,
        override val readAt: Long?,
        val runSession: RunSessionInNotification,
        val runningUser: UserPartial
    ) : INotification() {
        override fun createCopy(readAt: Long?): NewRunNotification = copy(readAt = readAt)
    }

    data class CommentCreatedNotification(
        override val id: String,
        override val title: String,
        override val createdAt: Long,
        override val readAt: Long?,
        val runSession: RunSessionInNotification,
        val commentingUser: UserPartial
    ) : INotification() {
        override fun createCopy(readAt: Long?): CommentCreatedNotification = copy(readAt = readAt)
    }

    /**
     * This subtype and FollowRequestAcceptedNotification carry the same FollowRequest payload, so
     * only the subtype tells them apart.
     */
    data class FollowRequestedNotification(
        override val id: String,
        override val title: String,
        override val createdAt: Long,
        override val readAt: Long?,
        val request: FollowRequest,
    ) : INotification() {
        override fun createCopy(readAt: Long?): FollowRequestedNotification = copy(readAt = readAt)
    }

    data class FollowRequestAcceptedNotification(
        override val id: String,
        override val title: String,
        override val createdAt: Long,
        override val readAt: Long?,
        val request: FollowRequest,
    ) : INotification() {
        override fun createCopy(readAt: Long?): FollowRequestAcceptedNotification = copy(readAt = readAt)
    }

    /**
     * This subtype has no payload beyond the four shared fields.
     */
    data class SimpleNotification(
        override val id: String,
        override val title: String,
        override val createdAt: Long,
        override val readAt: Long?,
    ) : INotification() {
        override fun createCopy(readAt: Long?): SimpleNotification = copy(readAt = readAt)
    }

    data class CheerReceivedNotification(
        override val id: String,
        override val title: String,
        override val createdAt: Long,
        override val readAt: Long?,
        val runSession: RunSessionInNotification,
        val cheeringUser: UserPartial
    ) : INotification() {
        override fun createCopy(readAt: Long?): CheerReceivedNotification = copy(readAt = readAt)
    }
}
