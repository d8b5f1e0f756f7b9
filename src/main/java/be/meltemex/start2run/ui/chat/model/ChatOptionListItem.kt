package be.meltemex.start2run.ui.chat.model

import be.meltemex.start2run.model.ChatOption

/**
 * ChatOptionListItem is a ChatListItem implementation. It is used for
 * displaying the options of a chat message in the list.
 */
data class ChatOptionListItem(
    val messageId: Int,
    val option: ChatOption,
    val isFirstInSequence: Boolean,
    val isLastInSequence: Boolean
) : ChatListItem
