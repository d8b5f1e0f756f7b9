/*
 * One selectable answer in a chat message, mapped from JSON.
 */
package be.meltemex.start2run.model

import com.google.gson.annotations.SerializedName

data class ChatOption(
    @SerializedName("id")
    val id: Int, @SerializedName("text")
    val text: String,
)
