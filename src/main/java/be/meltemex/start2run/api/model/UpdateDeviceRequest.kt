/*
 * Body registering this device's Firebase token, with the platform defaulting to "android".
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class UpdateDeviceRequest(
    @SerializedName("firebase_token") val firebaseToken: String,
    @SerializedName("platform") val platform: String = "android"
)
