/*
 * A chat message as parsed by Gson, with its text, its answer options and an optional coach, plus
 * constants used to compare its type and action type.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class ChatMessage(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val type: String,
    @SerializedName("text")
    val message: String,
    @SerializedName("action_type")
    val actionType: String,
    @SerializedName("action")
    val action: String?,
    @SerializedName("created_at")
    val createdAt: String,
    @SerializedName("options")
    val options: List<ChatOption>,
    @SerializedName("coach")
    val coach: Coach?,
) {
    /**
     * Values to match against type and actionType.
     */
    companion object {
        const val ACTION_TYPE_WEB_LINK = "web"
        const val TYPE_COACH = "coach"
    }
}
