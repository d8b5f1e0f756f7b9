/*
 * Meta returned with a mark-as-read response, carrying the unread notifications count.
 */
package be.meltemex.start2run.api.model.response_wrapper

import com.google.gson.annotations.SerializedName

data class MarkNotificationAsReadMeta(
    @SerializedName(value = "unread_notifications_count")
    val unreadNotificationsCount: Int
) : IMeta
