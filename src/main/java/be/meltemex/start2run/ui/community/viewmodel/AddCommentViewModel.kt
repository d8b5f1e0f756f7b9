/*
 * Drives a screen for writing a comment on one run session. Typed text goes through setComment,
 * which keeps the stored comment, the echoed input and the send button's enabled state in step.
 * Pressing send hides the keyboard and checks the length, then either reports the comment as too
 * long or posts it in the background, closing the screen on success. A loading flag brackets the
 * request, and one-shot events carry the navigation, keyboard and message signals.
 */
package be.meltemex.start2run.ui.community.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddCommentViewModel(private val runSessionId: Int) : BaseViewModel() {

    companion object {
        /**
         * Longest comment accepted; a comment of exactly 500 characters is still sent, while 501
         * is rejected.
         */
        private const val COMMENT_MAX_LENGTH = 500
    }

    val avatarLiveData: LiveData<String?> get() = avatarMutableLiveData
    private val avatarMutableLiveData = MutableLiveData<String?>()

    val inputLiveData: LiveData<String> get() = inputMutableLiveData
    private val inputMutableLiveData = MutableLiveData<String>()

    val sendButtonEnabledLiveData: LiveData<Boolean> get() = sendButtonEnabledMutableLiveData
    private val sendButtonEnabledMutableLiveData = MutableLiveData<Boolean>()

    val sendLoadingLiveData: LiveData<Boolean> get() = sendLoadingMutableLiveData
    /**
     * Starts as false so the view shows no spinner before any send.
     */
    private val sendLoadingMutableLiveData = MutableLiveData(false)

    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()

    val hideKeyboardLiveData: LiveData<Unit> get() = hideKeyboardMutableLiveData
    private val hideKeyboardMutableLiveData = SingleLiveEvent<Unit>()

    val messageLiveData: LiveData<Message> get() = messageMutableLiveData
    private val messageMutableLiveData = SingleLiveEvent<Message>()

    private var comment: String = ""

    init {
        avatarMutableLiveData.value = PreferencesHelper.userAvatar
        // Runs setComment with empty text so that the input and a disabled send button are
        // published from the start.
        setComment("")
    }

    fun onCloseClicked() {
        navigationMutableLiveData.value = Navigation.Close
    }

    fun onInputChanged(input: String) {
        setComment(input)
    }

    fun onSendClicked() {
        hideKeyboardMutableLiveData.call()
        // Length is checked only on send and not while typing, so the field can hold more than the
        // limit.
        if (comment.length <= COMMENT_MAX_LENGTH) {
            sendComment()
        } else {
            messageMutableLiveData.value = Message.CommentTooLong(COMMENT_MAX_LENGTH)
        }
    }

    private fun setComment(input: String) {
        comment = input
        inputMutableLiveData.value = input
        // Any nonempty text, even whitespace alone, enables sending.
        sendButtonEnabledMutableLiveData.value = input.isNotEmpty()
    }

    private fun sendComment() {
        sendLoadingMutableLiveData.value = true
        addDisposable(DataManager.sendComment(runSessionId, comment)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    sendLoadingMutableLiveData.value = false
                    navigationMutableLiveData.value = Navigation.Close
                }, {
                    sendLoadingMutableLiveData.value = false
                    // Failures go to the base class error handler, and the screen stays open.
                    checkError(it)
                }))
    }

    sealed class Navigation {
        object Close : Navigation()
    }

    sealed class Message {
        class CommentTooLong(val maxLength: Int) : Message()
    }

    class Factory(private val runSessionId: Int) : ViewModelProvider.Factory {
        /**
         * Ignores modelClass and always builds AddCommentViewModel with the given session id; the
         * cast to T is unchecked.
         */
        override fun <T : ViewModel?> create(modelClass: Class<T>): T =
                AddCommentViewModel(runSessionId) as T
    }
}
