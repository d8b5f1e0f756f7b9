package be.meltemex.start2run.ui.chat.model

import be.meltemex.start2run.model.Coach

/**
 * ChatMessageListItem is a ChatListItem implementation. It is used for
 * displaying chat messages in the list.
 */
data class ChatMessageListItem(
    val id: Int,
    val message: String,
    val createdAt: Long,
    val isFirstInSequence: Boolean,
    val isLastInSequence: Boolean,
    val isFromCoach: Boolean,
    val coach: Coach?
) : ChatListItem
