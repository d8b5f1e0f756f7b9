package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

/**
 * The log-in data that Sign in with Apple hands back (base64 JSON); the app injects its client id.
 */
data class LoginAppleAccessToken(
	@SerializedName("code")
	val code: String?,

	@SerializedName("id_token")
	val idToken: String?,

	@SerializedName("user")
	val user: String?,

	@SerializedName("client_id")
	val clientId: String?
)
