/*
 * Follow request between two users, mapped from JSON by Gson; the JSON "status" field fills state,
 * and each user side is a UserSimple.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class FollowRequest(
        @SerializedName("id")val id: Int,
        @SerializedName("status") val state: FollowRequestState,
        @SerializedName("requested_user") val requestedUser: UserSimple,
        @SerializedName("requesting_user") val requestingUser: UserSimple
)
