/*
 * Decides, per chat view type, whether an old and a new list entry are the same item and whether
 * their contents match, for BaseDiffCallback working over the two lists it receives.
 */
package be.meltemex.start2run.ui.chat.list.utils

import be.meltemex.start2run.ui.chat.list.ChatAdapter
import be.meltemex.start2run.ui.chat.model.ChatMessageListItem
import be.meltemex.start2run.ui.chat.model.ChatOptionListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class ChatDiffCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    /**
     * Messages match by id, and options by option id plus owning message id. Action and typing
     * entries need full equality. Data is cast by view type, so a mismatched entry makes the cast
     * throw.
     */
    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        when (viewType) {
            ChatAdapter.TYPE_CHAT_OTHER_FIRST, ChatAdapter.TYPE_CHAT_OTHER -> {
                val message = oldData as ChatMessageListItem
                return message.id == (newData as ChatMessageListItem).id
            }
            ChatAdapter.TYPE_ACTION -> return oldData == newData
            ChatAdapter.TYPE_CHAT_OPTION -> {
                val option = oldData as ChatOptionListItem
                return option.option.id == (newData as ChatOptionListItem).option.id &&
                        option.messageId == newData.messageId
            }
            ChatAdapter.TYPE_CHAT_SELF -> {
                // Messages of this type with id 0 never count as the same item
                val message = oldData as ChatMessageListItem
                return message.id == (newData as ChatMessageListItem).id && message.id != 0
            }
            ChatAdapter.TYPE_TYPING -> return oldData == newData
        }

        // Unknown view types are never treated as the same item.
        return false
    }

    /**
     * This is data-class equality, so any changed field, for example isLastInSequence, counts as
     * changed content.
     */
    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }
}
