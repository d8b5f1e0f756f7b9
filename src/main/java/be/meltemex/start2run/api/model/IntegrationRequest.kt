/*
 * Body pairing a provider name with an authorization code, sent as "auth_code".
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class IntegrationRequest(
    @SerializedName("provider") val provider: String,
    @SerializedName("auth_code") val authCode: String
)
