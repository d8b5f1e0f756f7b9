/*
 * Carries a refresh-token grant as a Gson-serialized body with snake_case keys.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults mean callers supply only refreshToken.
 */
data class RefreshTokenRequest(
	@SerializedName("refresh_token")
	val refreshToken: String,

	@SerializedName("client_id")
	val clientId: Int = 1,

	@SerializedName("client_secret")
	val clientSecret: String = "YOUR_CLIENT_SECRET",

	@SerializedName("grant_type")
	val grantType: String = "refresh_token"
)
