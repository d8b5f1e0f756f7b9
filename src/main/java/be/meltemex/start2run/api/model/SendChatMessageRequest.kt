/*
 * Chat request body in which the option id and the app action both default to null.
 */
package be.meltemex.start2run.api.model

import com.google.gson.annotations.SerializedName

data class SendChatMessageRequest(
    @SerializedName("option_id") val optionId: Int? = null,
    @SerializedName("app_action") val appAction: String? = null,
)
