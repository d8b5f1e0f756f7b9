package be.meltemex.start2run.ui.chat.model

/**
 * ChatTypingListItem is a ChatListItem implementation. It is used for
 * displaying a typing indicator in the list.
 */
data class ChatTypingListItem(
    val avatarUrl: String
) : ChatListItem
