/*
 * Lets the user write a comment on one run session, identified by an Int extra that getIntent puts
 * on the launching intent. onCreate builds AddCommentViewModel for that id and registers it with
 * the base class. It then binds the view model's LiveData streams to the views and wires clicks
 * and text edits back into the view model. Send enablement, the loading state, keyboard hiding,
 * the too-long message and closing are all driven by the view model; this screen only renders
 * them.
 */
package be.meltemex.start2run.ui.community.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityAddCommentBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.community.viewmodel.AddCommentViewModel
import be.meltemex.start2run.ui.community.viewmodel.AddCommentViewModel.Message
import be.meltemex.start2run.ui.community.viewmodel.AddCommentViewModel.Navigation
import be.meltemex.start2run.views.Dialog

class AddCommentActivity : BaseActivity<ActivityAddCommentBinding>(ActivityAddCommentBinding::class) {

    private lateinit var viewModel: AddCommentViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A missing extra gives 0, which is passed to the factory as is.
        val runSessionId = intent.getIntExtra(EXTRA_RUN_SESSION_ID, 0)
        val factory = AddCommentViewModel.Factory(runSessionId)
        viewModel = ViewModelProvider(this, factory).get(AddCommentViewModel::class.java)

        // Runs before this screen's own observers are registered, so the base class is set up with
        // the view model first.
        onViewModelReady(viewModel)

        viewModel.avatarLiveData.observe(this, ::onAvatarChanged)
        // Text flows both ways: view model input is pushed into editTextComment here, and user
        // edits are sent back through listenToTextChanges below.
        viewModel.inputLiveData.observe(this) {
            onInputChanged(binding.editTextComment, it)
        }
        viewModel.sendButtonEnabledLiveData.observe(this, ::onSendButtonEnabledChanged)
        viewModel.sendLoadingLiveData.observe(this, ::onSendLoadingChanged)
        viewModel.navigationLiveData.observe(this, ::onNavigationRequested)
        viewModel.hideKeyboardLiveData.observe(this) {
            onHideKeyboard()
        }
        viewModel.messageLiveData.observe(this, ::onMessageChanged)

        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        binding.buttonSend.setOnClickListener { viewModel.onSendClicked() }
        listenToTextChanges(binding.editTextComment) {
            viewModel.onInputChanged(it)
        }

        // The comment field takes focus as soon as the screen opens.
        binding.editTextComment.requestFocus()
    }

    /**
     * A ClearApiMessage error is shown as a dialog with its own message text and a single OK
     * button; every other error type falls back to the base handling.
     */
    override fun showError(error: BaseViewModel.SoftError) {
        if (error is BaseViewModel.SoftError.ClearApiMessage) {
            Dialog(this)
                .setTitle(R.string.general_error_title)
                .setMessage(null, error.errorMessage)
                .setPositiveButton(R.string.general_button_ok)
                .show()
        } else {
            super.showError(error)
        }
    }

    private fun onAvatarChanged(avatarUrl: String?) {
        ImageLoader.loadImage(
            binding.imageViewAvatar,
            avatarUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )
    }

    private fun onSendButtonEnabledChanged(isEnabled: Boolean) {
        binding.buttonSend.isEnabled = isEnabled
    }

    /**
     * Both the button spinner and viewBlocker follow the same flag, so viewBlocker is visible only
     * while a send is loading.
     */
    private fun onSendLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            binding.buttonSend.startLoading()
        } else {
            binding.buttonSend.stopLoading()
        }
        binding.viewBlocker.isVisible = isLoading
    }

    private fun onNavigationRequested(navigation: Navigation) {
        when (navigation) {
            is Navigation.Close -> finish()
        }
    }

    private fun onHideKeyboard() {
        dismissKeyboard()
        // Moving focus to the root takes it away from the comment field after the keyboard is
        // dismissed.
        binding.root.requestFocus()
    }

    private fun onMessageChanged(message: Message) {
        when (message) {
            is Message.CommentTooLong -> {
                // maxLength is converted to a String and used as the format argument of the
                // too-long text.
                showToast(message = getString(
                    R.string.addComment_errorCommentTooLong,
                    message.maxLength.toString()
                ))
            }
        }
    }

    companion object {
        private const val EXTRA_RUN_SESSION_ID = "runSessionId"

        /**
         * Builds the launch intent; the extra set here is the one onCreate reads back.
         */
        fun getIntent(context: Context, runSessionId: Int): Intent {
            return Intent(context, AddCommentActivity::class.java).apply {
                putExtra(EXTRA_RUN_SESSION_ID, runSessionId)
            }
        }
    }
}
