/*
 * Gson writes this profile body with snake_case keys. Gender and birthdate are nullable, while the
 * newsletter choice is a plain boolean.
 */
package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.IUser
import com.google.gson.annotations.SerializedName

data class CompleteProfileRequest(
    @SerializedName("gender") val gender: IUser.Gender?,
    @SerializedName("birthdate") val birthdate: String?,
    @SerializedName("receive_newsletter") val receiveNewsletter: Boolean,
)
