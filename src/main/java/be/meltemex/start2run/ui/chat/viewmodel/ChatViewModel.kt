/*
 * Keeps the coach chat's list rows, which updateList rebuilds from two message sources: the
 * history pages that pagingUseCase loads, starting in init, and the messages that each send
 * returns. A send sets isCoachTyping and, for an answer, pendingAnswer, so the list shows the
 * answer and a typing row until the request ends; both are cleared on success and on failure. Only
 * one send runs at a time, because the click handlers report ALREADY_TYPING while one is under
 * way. The state is changed on the main thread, where every request's result is observed.
 */
package be.meltemex.start2run.ui.chat.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.model.ChatMessage
import be.meltemex.start2run.model.ChatOption
import be.meltemex.start2run.paging.PagedResultsLoaderUseCase
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.chat.model.ChatActionListItem
import be.meltemex.start2run.ui.chat.model.ChatListItem
import be.meltemex.start2run.ui.chat.model.ChatMessageListItem
import be.meltemex.start2run.ui.chat.model.ChatOptionListItem
import be.meltemex.start2run.ui.chat.model.ChatTypingListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The chat with the coach: its history, loaded page by page from the newest messages back, the options of the
 * coach's last message, the links the coach sends, and a new chat started with "Hey <coach>".
 */
class ChatViewModel : BaseViewModel() {

    /**
     * Builds a ChatViewModel whatever class is asked for; the unchecked cast holds only when the
     * screen asks for ChatViewModel.
     */
    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = ChatViewModel() as T
    }

    /**
     * One-off errors for the screen: SEND_MESSAGE when a send failed and checkError left it
     * unhandled, ALREADY_TYPING when a send was asked for while another one runs.
     */
    enum class Error {
        SEND_MESSAGE,
        ALREADY_TYPING
    }

    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val chatListItemsMutableLiveData = MutableLiveData<List<ChatListItem>>(emptyList())
    private val errorMutableLiveData = SingleLiveEvent<Error>()
    private val showWebViewMutableLiveData = SingleLiveEvent<String>()
    /**
     * Starts with the stored coach name and then follows the coach of the latest message that a
     * send returns.
     */
    private val coachNameMutableLiveData = MutableLiveData<String?>(PreferencesHelper.getCoachName())

    val closeScreenLiveData: LiveData<Unit> get() = closeScreenMutableLiveData
    val chatListItemsLiveData: LiveData<List<ChatListItem>> get() = chatListItemsMutableLiveData
    val errorLiveData: LiveData<Error> get() = errorMutableLiveData
    val showWebViewLiveData: LiveData<String> get() = showWebViewMutableLiveData
    val coachNameLiveData: LiveData<String?> get() = coachNameMutableLiveData

    private val pagingUseCase = PagedResultsLoaderUseCase<ChatMessage>()

    // The history as loaded page by page, and the messages sent and received since, by id
    private var loadedMessages: List<ChatMessage> = emptyList()
    /**
     * Grows by each send's reply and is never cleared, so sent messages stay shown even when no
     * loaded page holds them.
     */
    private var newMessages: List<ChatMessage> = emptyList()

    // The user's answer while it is being sent: it has no id yet
    private var pendingAnswer: ChatOption? = null
    private var isCoachTyping = false
    /**
     * Set while a page request runs, so that scrolling to the end cannot ask for another page at
     * the same time.
     */
    private var isLoadingPage = false

    init {
        loadMessages()
    }

    fun onCloseClicked() {
        AnalyticsHelper.onCoachChatClose()
        closeScreenMutableLiveData.call()
    }

    fun onStartChatClicked() {
        if (isCoachTyping) {
            errorMutableLiveData.value = Error.ALREADY_TYPING
            return
        }
        sendToCoach(DataManager.startChat())
    }

    fun onChatOptionClicked(chatOption: ChatOption) {
        if (isCoachTyping) {
            errorMutableLiveData.value = Error.ALREADY_TYPING
            return
        }
        pendingAnswer = chatOption
        // The option is kept as pendingAnswer before the request starts, so updateList shows it at
        // once as the user's bubble.
        sendToCoach(DataManager.sendChatMessage(chatOption.id))
    }

    fun onChatActionClicked(action: ChatActionListItem) {
        // Only web links with a non-empty address open; other action types do nothing here.
        if (action.actionType == ChatMessage.ACTION_TYPE_WEB_LINK && !action.action.isNullOrEmpty()) {
            showWebViewMutableLiveData.value = action.action
        }
    }

    fun onChatListScrolledToEnd() {
        // Does nothing while a page loads or once the last page was reached.
        if (!isLoadingPage && !pagingUseCase.isEndReached()) {
            isLoadingPage = true
            pagingUseCase.loadNextPage()
        }
    }

    private fun loadMessages() {
        loadingMutableLiveData.value = true
        isLoadingPage = true

        // Each result from the paging use case replaces loadedMessages as a whole; results still
        // flagged as loading leave the list as it is.
        addDisposable(
            pagingUseCase.getPagedResults { page -> DataManager.getChatMessages(page) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { result ->
                        if (!result.loading) {
                            loadingMutableLiveData.value = false
                            isLoadingPage = false
                            loadedMessages = result.data.orEmpty()
                            updateList()
                        }
                    },
                    { error ->
                        loadingMutableLiveData.value = false
                        isLoadingPage = false
                        checkError(error)
                    }
                )
        )
    }

    private fun sendToCoach(request: Single<List<ChatMessage>>) {
        // Set before updateList, so the typing row shows and the options of the last message are
        // hidden while the request runs.
        isCoachTyping = true
        updateList()

        addDisposable(
            request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { messages ->
                        isCoachTyping = false
                        pendingAnswer = null
                        // Messages that a later page loads again are dropped by updateList, which
                        // keeps the first copy of each id.
                        newMessages = newMessages + messages
                        // Takes the coach of the last returned message that has one; when none has
                        // a coach, the shown name stays as it was.
                        messages.lastOrNull { it.coach != null }?.coach?.let {
                            coachNameMutableLiveData.value = it.firstName
                        }
                        updateList()
                    },
                    { error ->
                        isCoachTyping = false
                        // Cleared before updateList, so the answer bubble and the typing row go
                        // away and the options of the coach's last message come back.
                        pendingAnswer = null
                        updateList()
                        // checkError handles the error first; SEND_MESSAGE is raised only for an
                        // error it leaves unhandled.
                        checkError(error, unhandledErrorHandler = {
                            errorMutableLiveData.value = Error.SEND_MESSAGE
                        })
                    }
                )
        )
    }

    /**
     * Rebuilds every row from scratch on each change and posts the whole list, so callers need not
     * tell what changed.
     */
    private fun updateList() {
        // All messages, oldest first; a page loaded after new messages were sent can hold some of them again
        val messages = (loadedMessages + newMessages)
            .distinctBy { it.id }
            .map { it to DateTimeUtil.parseApiDate(it.createdAt) }
            .sortedWith(compareBy({ it.second }, { it.first.id }))

        // Each message, with the link the coach sends with it, as the rows of the chat
        val rows = mutableListOf<Row>()
        // Sorted by parsed creation time and then by id: two messages with the same time and ids 5
        // and 7 show 5 first. Since loaded messages come first in the sum, a loaded copy wins over
        // the sent one.
        messages.forEach { (message, createdAt) ->
            val isFromCoach = message.type == ChatMessage.TYPE_COACH
            rows += Row.Message(message, createdAt, isFromCoach)
            // A coach message with a non-empty web link gets an extra link row right after its
            // bubble, counted as a coach row.
            if (isFromCoach && message.actionType == ChatMessage.ACTION_TYPE_WEB_LINK && !message.action.isNullOrEmpty()) {
                rows += Row.Action(message)
            }
        }
        // The answer being sent always comes last, after all messages, as a user row.
        pendingAnswer?.let { rows += Row.PendingAnswer(it) }

        val items = mutableListOf<ChatListItem>()
        rows.forEachIndexed { index, row ->
            // Rows of one sender follow each other as one sequence of bubbles
            val isFirstInSequence = rows.getOrNull(index - 1)?.isFromCoach != row.isFromCoach
            // A neighbour outside the list is null, which differs from either sender. For rows
            // coach, coach, user: the first coach row is first but not last, the second is last
            // but not first, and the user row is both.
            val isLastInSequence = rows.getOrNull(index + 1)?.isFromCoach != row.isFromCoach
            // A pending answer becomes a message item with id 0, the current time and no coach,
            // since it is not a message yet.
            items += when (row) {
                is Row.Message -> ChatMessageListItem(
                    row.message.id,
                    row.message.message,
                    row.createdAt,
                    isFirstInSequence,
                    isLastInSequence,
                    row.isFromCoach,
                    row.message.coach
                )
                is Row.Action -> ChatActionListItem(
                    row.message.id,
                    row.message.actionType,
                    row.message.action,
                    isFirstInSequence,
                    isLastInSequence
                )
                is Row.PendingAnswer -> ChatMessageListItem(
                    0,
                    row.option.text,
                    System.currentTimeMillis(),
                    isFirstInSequence,
                    isLastInSequence,
                    false,
                    null
                )
            }
        }

        // Only the coach's last message can still be answered, and not while an answer is on its way
        val lastMessage = messages.lastOrNull()?.first
        // While an answer is pending or the coach is typing, or when the newest message is the
        // user's, no options are added.
        if (pendingAnswer == null && !isCoachTyping && lastMessage?.type == ChatMessage.TYPE_COACH) {
            // Each option row carries the message id and marks the first and last option: for
            // three options, index 0 is first and index 2 is last.
            lastMessage.options.forEachIndexed { index, option ->
                items += ChatOptionListItem(
                    lastMessage.id,
                    option,
                    index == 0,
                    index == lastMessage.options.lastIndex
                )
            }
        }

        if (isCoachTyping) {
            // The typing row uses the avatar of the coach of the latest message that has a coach,
            // or an empty string when no message has one.
            val avatarUrl = messages.lastOrNull { it.first.coach != null }?.first?.coach?.theme?.assets?.avatar
            items += ChatTypingListItem(avatarUrl.orEmpty())
        }

        chatListItemsMutableLiveData.value = items
    }

    /**
     * The rows in their final order before they become list items, each with its sender, which the
     * sequence flags compare.
     */
    private sealed class Row(val isFromCoach: Boolean) {
        class Message(val message: ChatMessage, val createdAt: Long, isFromCoach: Boolean) : Row(isFromCoach)
        /**
         * A link row always counts as the coach's, and a pending answer always as the user's.
         */
        class Action(val message: ChatMessage) : Row(true)
        class PendingAnswer(val option: ChatOption) : Row(false)
    }
}
