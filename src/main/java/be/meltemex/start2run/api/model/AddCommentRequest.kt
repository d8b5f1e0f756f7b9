/*
 * Request body carrying a comment's text under the JSON key "message".
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class AddCommentRequest(
    @SerializedName("message") val message: String
)
