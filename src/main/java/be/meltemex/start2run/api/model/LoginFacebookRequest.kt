/*
 * Body posted by AuthApi.logInFacebook to the same token endpoint. The provider, client fields and
 * grant type "social" have defaults, so only the access token is required.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class LoginFacebookRequest(
	@SerializedName("access_token")
	val accessToken: String,

	@SerializedName("provider")
	val provider: String = "facebook",

	@SerializedName("client_id")
	val clientId: Int = 1,

	@SerializedName("client_secret")
	val clientSecret: String = "YOUR_CLIENT_SECRET",

	@SerializedName("grant_type")
	val grantType: String = "social"
)
