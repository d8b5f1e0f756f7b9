/*
 * Shows a chat conversation in a RecyclerView, with six row kinds: the other side's first message,
 * its later messages, action rows, option rows, the user's own messages and a typing indicator.
 * onCreateViewHolder turns an integer view type into one of six holder classes, and bind picks the
 * holder's bind method by the holder's class, casting the item to match. Holders are reused, so
 * each bind resets the background and text it owns. Clicks on action and option rows go to the one
 * ChatClickListener given to the constructor.
 */
package be.meltemex.start2run.ui.chat.list

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ListItemChatActionBinding
import be.meltemex.start2run.databinding.ListItemChatOptionBinding
import be.meltemex.start2run.databinding.ListItemChatOtherBinding
import be.meltemex.start2run.databinding.ListItemChatOtherFirstBinding
import be.meltemex.start2run.databinding.ListItemChatSelfBinding
import be.meltemex.start2run.databinding.ListItemChatTypingBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.ChatOption
import be.meltemex.start2run.ui.chat.list.utils.ChatDiffCallback
import be.meltemex.start2run.ui.chat.model.ChatActionListItem
import be.meltemex.start2run.ui.chat.model.ChatMessageListItem
import be.meltemex.start2run.ui.chat.model.ChatOptionListItem
import be.meltemex.start2run.ui.chat.model.ChatTypingListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.ixvofen.core.ui.list.BaseAdapter
import be.ixvofen.core.ui.list.ListItem

class ChatAdapter(
    private val listener: ChatClickListener
) : BaseAdapter() {

    /**
     * Item identity and content equality are decided by ChatDiffCallback over these two lists, not
     * here.
     */
    override fun getDiffCallback(oldData: List<ListItem>, newData: List<ListItem>): DiffUtil.Callback {
        return ChatDiffCallback(oldData, newData)
    }

    /**
     * Only the six companion constants are accepted; any other view type throws
     * IllegalStateException, so a new row kind needs a constant, a branch here and a branch in
     * bind.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            TYPE_CHAT_OTHER_FIRST -> ChatOtherFirstViewHolder.create(parent)
            TYPE_CHAT_OTHER -> ChatOtherViewHolder.create(parent)
            TYPE_ACTION -> ActionViewHolder.create(parent, listener)
            TYPE_CHAT_OPTION -> ChatOptionViewHolder.create(parent, listener)
            TYPE_CHAT_SELF -> ChatSelfViewHolder.create(parent)
            TYPE_TYPING -> TypingViewHolder.create(parent)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
    }

    /**
     * Dispatch is by holder class, not view type, so the item must match what that holder expects:
     * a wrong item type throws ClassCastException, and a null item also fails the cast. A holder
     * of any other class falls through and is left unbound.
     */
    override fun bind(holder: RecyclerView.ViewHolder, item: Any?) {
        when (holder) {
            is ChatOtherFirstViewHolder -> holder.bind(item as ChatMessageListItem)
            is ChatOtherViewHolder -> holder.bind(item as ChatMessageListItem)
            is ActionViewHolder -> holder.bind(item as ChatActionListItem)
            is ChatOptionViewHolder -> holder.bind(item as ChatOptionListItem)
            is ChatSelfViewHolder -> holder.bind(item as ChatMessageListItem)
            is TypingViewHolder -> holder.bind(item as ChatTypingListItem)
        }
    }

    /**
     * Holds the other side's first message: a bubble, a time and the coach's avatar.
     */
    class ChatOtherFirstViewHolder(
        private val binding: ListItemChatOtherFirstBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Message rows that are last in their sequence get an outside corner; an earlier message
         * in a run of three keeps the inside shape.
         */
        fun bind(chatMessageListItem: ChatMessageListItem) {
            // background
            val backgroundResId = if (chatMessageListItem.isLastInSequence) {
                R.drawable.background_chat_outside_outside
            } else {
                R.drawable.background_chat_outside_inside
            }
            // The drawable is set on every bind because a recycled view would otherwise keep the
            // previous item's bubble shape.
            val background = ContextCompat.getDrawable(binding.root.context, backgroundResId)
            binding.textViewMessage.background = background

            // message
            binding.textViewMessage.text = chatMessageListItem.message
            // time
            binding.textViewTime.text = DateTimeUtil.formatChatTime(chatMessageListItem.createdAt)
            // avatar
            ImageLoader.loadImage(
                view = binding.imageViewAvatar,
                url = chatMessageListItem.coach?.theme?.assets?.avatar,
                placeholderRes = R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )
        }

        companion object {

            fun create(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding = ListItemChatOtherFirstBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                return ChatOtherFirstViewHolder(binding)
            }

        }
    }

    /**
     * Holds a later message from the other side: the bubble and text only, with no time or avatar.
     * It uses the inside-left shapes instead of the outside-left ones of the first message.
     */
    class ChatOtherViewHolder(
        private val binding: ListItemChatOtherBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(chatMessageListItem: ChatMessageListItem) {
            // background
            val backgroundResId = if (chatMessageListItem.isLastInSequence) {
                R.drawable.background_chat_inside_outside
            } else {
                R.drawable.background_chat_inside_inside
            }
            val background = ContextCompat.getDrawable(binding.root.context, backgroundResId)
            binding.textViewMessage.background = background
            // message
            binding.textViewMessage.text = chatMessageListItem.message
        }

        companion object {

            fun create(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding = ListItemChatOtherBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                return ChatOtherViewHolder(binding)
            }

        }
    }

    /**
     * Holds a tappable action row whose bubble shape follows the same last-in-sequence rule as
     * ChatOtherViewHolder.
     */
    class ActionViewHolder(
        private val binding: ListItemChatActionBinding,
        listener: ChatClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Assigned in bind; a click before the first bind would throw
         * UninitializedPropertyAccessException.
         */
        private lateinit var actionListItem: ChatActionListItem

        /**
         * The click listener is installed once per holder and reads the field at click time, so
         * after recycling it reports the item bound most recently.
         */
        init {
            binding.layoutAction.setOnClickListener {
                listener.onActionClicked(actionListItem)
            }
        }

        fun bind(chatActionListItem: ChatActionListItem) {
            actionListItem = chatActionListItem
            // background
            val backgroundResId = if (chatActionListItem.isLastInSequence) {
                R.drawable.background_chat_inside_outside
            } else {
                R.drawable.background_chat_inside_inside
            }
            val background = ContextCompat.getDrawable(binding.root.context, backgroundResId)
            binding.layoutAction.background = background
        }

        companion object {

            fun create(parent: ViewGroup, listener: ChatClickListener): RecyclerView.ViewHolder {
                val binding = ListItemChatActionBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                return ActionViewHolder(binding, listener)
            }

        }
    }

    /**
     * Holds one option in a stacked group of options; the group's corners are split across its
     * first and last rows.
     */
    class ChatOptionViewHolder(
        private val binding: ListItemChatOptionBinding,
        listener: ChatClickListener
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Set in bind, following the same bind-before-click rule as actionListItem.
         */
        private lateinit var optionListItem: ChatOptionListItem

        init {
            binding.layoutOption.setOnClickListener {
                // Only the ChatOption inside the list item reaches the listener.
                listener.onOptionClicked(optionListItem.option)
            }
        }

        fun bind(chatOptionListItem: ChatOptionListItem) {
            optionListItem = chatOptionListItem
            // background
            val backgroundResId = when {
                chatOptionListItem.isFirstInSequence && chatOptionListItem.isLastInSequence -> {
                    R.drawable.background_chat_inside_outside
                }
                chatOptionListItem.isFirstInSequence && !chatOptionListItem.isLastInSequence -> {
                    R.drawable.background_chat_inside_none
                }
                !chatOptionListItem.isFirstInSequence && chatOptionListItem.isLastInSequence -> {
                    R.drawable.background_chat_none_outside
                }
                else -> R.drawable.background_chat_none_none
            }
            val background = ContextCompat.getDrawable(binding.root.context, backgroundResId)
            binding.layoutOption.background = background
            // text
            binding.textViewOption.text = chatOptionListItem.option.text
        }

        companion object {

            fun create(parent: ViewGroup, listener: ChatClickListener): RecyclerView.ViewHolder {
                val binding = ListItemChatOptionBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                return ChatOptionViewHolder(binding, listener)
            }

        }
    }

    /**
     * Holds the user's own message; only the text is set, so its bubble look comes from the layout
     * alone.
     */
    class ChatSelfViewHolder(
        private val binding: ListItemChatSelfBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(chatMessageListItem: ChatMessageListItem) {
            binding.textViewMessage.text = chatMessageListItem.message
        }

        companion object {

            fun create(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding = ListItemChatSelfBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                return ChatSelfViewHolder(binding)
            }

        }
    }

    /**
     * Shows the typing indicator, binding just the avatar, which comes from the item's avatarUrl
     * rather than a coach chain.
     */
    class TypingViewHolder(
        private val binding: ListItemChatTypingBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(listItem: ChatTypingListItem) {
            ImageLoader.loadImage(
                view = binding.imageViewAvatar,
                url = listItem.avatarUrl,
                placeholderRes = R.drawable.ic_avatar_placeholder,
                transformation = ImageLoader.Transformation.Circle
            )
        }

        companion object {

            fun create(parent: ViewGroup): RecyclerView.ViewHolder {
                val binding = ListItemChatTypingBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )

                return TypingViewHolder(binding)
            }

        }
    }

    /**
     * Callbacks for row taps: actions pass the whole list item, options pass only their
     * ChatOption.
     */
    interface ChatClickListener {
        fun onActionClicked(action: ChatActionListItem)
        fun onOptionClicked(chatOption: ChatOption)
    }

    /**
     * These values are the only view types onCreateViewHolder accepts, and they must stay distinct
     * so each one maps to a single holder class.
     */
    companion object {
        const val TYPE_CHAT_OTHER_FIRST = 1
        const val TYPE_CHAT_OTHER = 2
        const val TYPE_ACTION = 3
        const val TYPE_CHAT_OPTION = 4
        const val TYPE_CHAT_SELF = 5
        const val TYPE_TYPING = 6
    }
}
