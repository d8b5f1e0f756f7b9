package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

/**
 * The OAuth tokens that a log-in, a registration or a token refresh returns.
 */
data class AccessToken(
	@SerializedName("token_type")
	val tokenType: String?,

	@SerializedName("expires_in")
	val expiresIn: Long,

	@SerializedName("access_token")
	val accessToken: String,

	@SerializedName("refresh_token")
	val refreshToken: String
)
