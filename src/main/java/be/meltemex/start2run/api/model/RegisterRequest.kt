/*
 * Body posted by AuthApi.register. Gson maps firstName and lastName to the keys "firstname" and
 * "lastname".
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class RegisterRequest(
	@SerializedName("firstname")
	val firstName: String,

	@SerializedName("lastname")
	val lastName: String,

	@SerializedName("email")
	val email: String,

	@SerializedName("password")
	val password: String
)
