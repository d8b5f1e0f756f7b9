/*
 * Cursor-pagination meta for notifications: page size, path, nullable next and previous cursors,
 * plus the count of unread notifications.
 */
package be.meltemex.start2run.api.model.response_wrapper

import com.google.gson.annotations.SerializedName

data class NotificationsMeta(
    @SerializedName(value = "per_page")
    override val perPage: Int,
    @SerializedName(value = "path")
    override val path: String,
    @SerializedName(value = "next_cursor")
    override val nextCursor: String?,
    @SerializedName(value = "prev_cursor")
    override val previousCursor: String?,
    @SerializedName(value = "unread_notifications_count")
    val unreadNotificationsCount: Int
) : ICursorMeta
