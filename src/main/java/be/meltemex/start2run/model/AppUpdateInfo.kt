package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

/**
 * An entry of the app update messages file: the app versions below [minimumVersionCode] must update.
 */
data class AppUpdateInfo(
    @SerializedName("platform") val platform: String,
    @SerializedName("minimum_version_code") val minimumVersionCode: Int,
    @SerializedName("message") val message: String?
)
