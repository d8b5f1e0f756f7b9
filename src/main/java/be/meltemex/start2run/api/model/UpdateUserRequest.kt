/*
 * Profile update body in which first name, last name and body weight are required, while avatar,
 * gender and birthdate may be null.
 */
package be.meltemex.start2run.api.model

import be.meltemex.start2run.model.IUser
import com.google.gson.annotations.SerializedName

data class UpdateUserRequest(
    @SerializedName("avatar") val avatarUrl: String?,
    @SerializedName("firstname") val firstName: String,
    @SerializedName("lastname") val lastName: String,
    @SerializedName("gender") val gender: IUser.Gender?,
    @SerializedName("birthdate") val birthdate: String?,
    @SerializedName("body_weight") val bodyWeight: Float,
)
