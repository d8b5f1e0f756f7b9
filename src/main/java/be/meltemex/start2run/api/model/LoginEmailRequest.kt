/*
 * Password-grant body posted by AuthApi.logInEmail. The client fields and the grant type have
 * defaults, so callers usually pass only a username and password.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class LoginEmailRequest(
	@SerializedName("username")
	val username: String,

	@SerializedName("password")
	val password: String,

	@SerializedName("client_id")
	val clientId: Int = 1,

	@SerializedName("client_secret")
	val clientSecret: String = "YOUR_CLIENT_SECRET",

	@SerializedName("grant_type")
	val grantType: String = "password"
)
