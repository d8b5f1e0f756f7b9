package be.meltemex.start2run.ui.chat.list.utils

import be.meltemex.start2run.ui.chat.model.ChatMessageListItem
import be.meltemex.start2run.ui.chat.model.ChatOptionListItem
import be.ixvofen.core.ui.list.BaseDiffCallback
import be.ixvofen.core.ui.list.ListItem

class ChatDiffCallback(
    oldList: List<ListItem>,
    newList: List<ListItem>
) : BaseDiffCallback(oldList, newList) {

    override fun areItemsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        when (viewType) {
            1, 2 -> {
                val message = oldData as ChatMessageListItem
                return message.id == (newData as ChatMessageListItem).id
            }
            3 -> return oldData == newData
            4 -> {
                val option = oldData as ChatOptionListItem
                return option.option.id == (newData as ChatOptionListItem).option.id &&
                        option.messageId == newData.messageId
            }
            5 -> {
                // Messages of this type with id 0 never count as the same item
                val message = oldData as ChatMessageListItem
                return message.id == (newData as ChatMessageListItem).id && message.id != 0
            }
            6 -> return oldData == newData
        }

        return false
    }

    override fun areContentsTheSame(viewType: Int, oldData: Any?, newData: Any?): Boolean {
        return oldData == newData
    }
}
