/*
 * Shows a chat with a coach by wiring a ChatViewModel to a reversed RecyclerView. The view model
 * publishes state through several LiveData streams, and each stream is observed here and rendered;
 * chat items pass through onChatListItemsChanged, which gives each one a ChatAdapter view type.
 * User input goes the other way, from the close and start buttons and the adapter's
 * ChatClickListener callbacks into the view model. Both lateinit fields are assigned in onCreate,
 * and every callback relies on them.
 */
package be.meltemex.start2run.ui.chat.activity

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityChatBinding
import be.meltemex.start2run.extensions.addLoadMoreListener
import be.meltemex.start2run.model.ChatOption
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.chat.list.ChatAdapter
import be.meltemex.start2run.ui.chat.model.ChatActionListItem
import be.meltemex.start2run.ui.chat.model.ChatListItem
import be.meltemex.start2run.ui.chat.model.ChatMessageListItem
import be.meltemex.start2run.ui.chat.model.ChatOptionListItem
import be.meltemex.start2run.ui.chat.model.ChatTypingListItem
import be.meltemex.start2run.ui.chat.viewmodel.ChatViewModel
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.ixvofen.core.ui.list.ListItem

class ChatActivity : BaseActivity<ActivityChatBinding>(ActivityChatBinding::class),
        ChatAdapter.ChatClickListener {

    private lateinit var chatAdapter: ChatAdapter

    private lateinit var viewModel: ChatViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The observers are bound to this activity's lifecycle, so LiveData delivers nothing until
        // it is started. By then chatAdapter, assigned further down, already exists when
        // onChatListItemsChanged first runs.
        viewModel = ViewModelProvider(this, ChatViewModel.Factory()).get(ChatViewModel::class.java).also {
            onViewModelReady(it)

            it.closeScreenLiveData.observe(this, Observer { onCloseScreen() })
            it.chatListItemsLiveData.observe(this, Observer { list -> onChatListItemsChanged(list) })
            it.errorLiveData.observe(this, Observer { error -> onErrorOccurred(error) })
            it.loadingLiveData.observe(this, Observer { loading -> onLoadingChanged(loading) })
            it.showWebViewLiveData.observe(this, Observer { url -> onShowWebView(url) })
            it.coachNameLiveData.observe(this, Observer { name -> onCoachNameChanged(name) })
        }

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonStartChat.setOnClickListener { viewModel.onStartChatClicked() }

        chatAdapter = ChatAdapter(this).also {
            binding.recyclerViewChat.apply {
                adapter = it
            }
        }

        binding.recyclerViewChat.apply {
            // With reverseLayout set to true, adapter position 0 is drawn at the bottom, so the
            // newest item sits at the bottom of the screen.
            layoutManager = LinearLayoutManager(
                this@ChatActivity, RecyclerView.VERTICAL, true
            )
            addItemDecoration(ListDecorationHelper.createChatDecoration(this@ChatActivity))
        }

        // The view model is asked for more items through the load-more callback. Because the
        // layout is reversed, the list's end is its visual top, where older messages are.
        binding.recyclerViewChat.addLoadMoreListener(LOAD_NEXT_PAGE_RESULTS_OFFSET) {
            viewModel.onChatListScrolledToEnd()
        }
    }

    //region click events
    override fun onOptionClicked(chatOption: ChatOption) {
        viewModel.onChatOptionClicked(chatOption)
    }

    override fun onActionClicked(action: ChatActionListItem) {
        viewModel.onChatActionClicked(action)
    }
    //endregion

    private fun onCloseScreen() {
        finish()
    }

    //region viewModel subscribe events
    private fun onChatListItemsChanged(chatListItems: List<ChatListItem>) {
        // view types: 1 coach first, 2 coach following, 3 action, 4 option, 5 user, 6 typing
        val newItems = ArrayList<ListItem>()
        // The list is reversed so that its last item becomes adapter position 0, the bottom row.
        // For example, [a, b, c] becomes [c, b, a], with c at the bottom. Any item matching none
        // of the branches is dropped.
        chatListItems.reversed().forEach { item ->
            when {
                item is ChatMessageListItem && item.isFromCoach && item.isFirstInSequence -> {
                    newItems.add(ListItem(ChatAdapter.TYPE_CHAT_OTHER_FIRST, item))
                }
                item is ChatMessageListItem && item.isFromCoach && !item.isFirstInSequence -> {
                    newItems.add(ListItem(ChatAdapter.TYPE_CHAT_OTHER, item))
                }
                item is ChatMessageListItem && !item.isFromCoach -> {
                    newItems.add(ListItem(ChatAdapter.TYPE_CHAT_SELF, item))
                }
                item is ChatActionListItem -> {
                    newItems.add(ListItem(ChatAdapter.TYPE_ACTION, item))
                }
                item is ChatOptionListItem -> {
                    newItems.add(ListItem(ChatAdapter.TYPE_CHAT_OPTION, item))
                }
                item is ChatTypingListItem -> {
                    newItems.add(ListItem(ChatAdapter.TYPE_TYPING, item))
                }
            }
        }

        (binding.recyclerViewChat.layoutManager as? LinearLayoutManager)?.apply {
            // This is read before setData. The list jumps back to the newest item only if position
            // 0 was fully visible, so a user scrolled up into older history keeps their place.
            val scrollToTop = findFirstCompletelyVisibleItemPosition() == 0

            chatAdapter.setData(newItems)

            if (scrollToTop) {
                binding.recyclerViewChat.scrollToPosition(0)
            }
        } ?: run {
            // If the layout manager is not a LinearLayoutManager, the data is still applied, but
            // without the scroll handling.
            chatAdapter.setData(newItems)
        }
    }

    private fun onErrorOccurred(error: ChatViewModel.Error) {
        // Only these two errors produce a toast; every other Error value is ignored.
        when (error) {
            ChatViewModel.Error.SEND_MESSAGE -> showToast(R.string.coach_error_sendMessage)
            ChatViewModel.Error.ALREADY_TYPING -> showToast(R.string.coach_error_alreadyTyping)
            else -> {
            }
        }
    }

    private fun onLoadingChanged(loading: Boolean) {
        binding.viewLoading.root.visibility = if (loading) View.VISIBLE else View.GONE
    }

    private fun onShowWebView(url: String) {
        try {
            // If no installed app can handle the URI, ActivityNotFoundException is caught and
            // nothing is shown to the user.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: ActivityNotFoundException) {
            // activity not found
        }
    }

    private fun onCoachNameChanged(name: String?) {
        // A null name is formatted as an empty string, so the button text still renders.
        binding.buttonStartChat.text = getString(R.string.coach_heyEvy_button, name.orEmpty())
    }
    //endregion

    companion object {
        fun getIntent(context: Context): Intent {
            // The intent carries no extras, because all chat state comes from the view model.
            return Intent(context, ChatActivity::class.java)
        }

        /**
         * This is the offset handed to addLoadMoreListener, the number of items from the end at
         * which the next page is requested.
         */
        private const val LOAD_NEXT_PAGE_RESULTS_OFFSET = 10
    }
}
