/*
 * Privacy update body with the is_private flag, statistics visibility and training-map visibility,
 * all three required.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class UpdateUserPrivacyRequest(
    @SerializedName("is_private") val communityIsPrivate: Boolean,
    @SerializedName("show_statistics") val showStatistics: Boolean,
    @SerializedName("show_training_sessions_on_map") val showTrainingSessionsOnMap: Boolean,
)
