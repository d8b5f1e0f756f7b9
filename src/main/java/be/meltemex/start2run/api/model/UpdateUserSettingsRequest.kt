/*
 * Settings update body with a nullable newsletter flag and a nullable coach id.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

class UpdateUserSettingsRequest(
    @SerializedName("receive_newsletter") val receiveNewsletter: Boolean?,
    @SerializedName("coach_id") val coachId: Int?,
)
