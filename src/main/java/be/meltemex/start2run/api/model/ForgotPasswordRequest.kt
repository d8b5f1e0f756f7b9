/*
 * Body that AuthApi.forgotPassword posts, holding the address for a password reset.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class ForgotPasswordRequest(
	@SerializedName("email")
	val email: String
)
