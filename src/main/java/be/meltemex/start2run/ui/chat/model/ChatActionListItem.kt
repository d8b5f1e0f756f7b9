/*
 * Holds one chat action entry, tied to a message and sequence position.
 */
package be.meltemex.start2run.ui.chat.model

data class ChatActionListItem(
    val messageId: Int,
    val actionType: String,
    val action: String?,
    val isFirstInSequence: Boolean,
    val isLastInSequence: Boolean
) : ChatListItem
