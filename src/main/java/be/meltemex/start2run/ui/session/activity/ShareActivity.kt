/*
 * Shows a preview image of a run session that the user can share, lets the user pick a background
 * for it (including a photo from the camera or gallery), and hands the final image to another app.
 * The run session and its way points arrive as intent extras. They go through a factory into
 * ShareViewModel together with the file and share helpers. From then on, the activity only
 * forwards clicks and adapter or menu callbacks to the view model. It reacts to the view model's
 * LiveData by updating views, showing menus or toasts, and starting other activities. Camera and
 * gallery results come back through onActivityResult with this class's own request codes and are
 * passed back to the view model.
 */
package be.meltemex.start2run.ui.session.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable

import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityShareBinding
import be.meltemex.start2run.model.IRunSession
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.session.list.ShareBackgroundAdapter
import be.meltemex.start2run.ui.session.model.ShareBackground
import be.meltemex.start2run.ui.session.model.ShareBackgroundListItem
import be.meltemex.start2run.ui.session.viewmodel.ShareViewModel
import be.meltemex.start2run.ui.settings.fragment.MediaOptionsMenuFragment
import be.meltemex.start2run.utils.FilePicker
import be.meltemex.start2run.utils.ShareFileHelper
import be.meltemex.start2run.utils.ShareHelper
import be.meltemex.start2run.utils.decoration.ListDecorationHelper
import be.meltemex.start2run.utils.location.LatLng
import be.ixvofen.core.ui.list.ListItem

/**
 * Acts as the listener for the background adapter and for the media options menu, and forwards
 * each of their callbacks to the view model.
 */
class ShareActivity : BaseActivity<ActivityShareBinding>(ActivityShareBinding::class), ShareBackgroundAdapter.ShareBackgroundAdapterListener, MediaOptionsMenuFragment.OptionsMenuClickListener {

    companion object {
        // constants
        private const val EXTRA_RUN_SESSION = "runSession"
        private const val EXTRA_WAY_POINTS = "wayPoints"
        /**
         * Request codes separate camera results from gallery results in onActivityResult.
         */
        private const val REQUEST_IMAGE_CAPTURE = 1
        private const val REQUEST_IMAGE_PICKER = 2

        // public
        fun getIntent(context: Context, runSession: IRunSession, wayPoints: List<LatLng>): Intent {
            val intent = Intent(context, ShareActivity::class.java)
            // The session has to be a Parcelable at runtime, or this cast throws
            // ClassCastException.
            intent.putExtra(EXTRA_RUN_SESSION, runSession as Parcelable)
            // The list is copied into an ArrayList because the extra API takes that type.
            intent.putParcelableArrayListExtra(EXTRA_WAY_POINTS, ArrayList(wayPoints))
            return intent
        }
    }

    // adapters
    private lateinit var backgroundAdapter: ShareBackgroundAdapter

    // view model
    private lateinit var viewModel: ShareViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // get extras
        val runSession = intent.getParcelableExtra(EXTRA_RUN_SESSION) as IRunSession?
        val wayPoints: List<LatLng> = intent.getParcelableArrayListExtra<LatLng>(EXTRA_WAY_POINTS) ?: emptyList()

        // When the session extra is missing, the method returns before any view model, observer,
        // listener or adapter is set up.
        if (runSession == null) {
            // run session not set, nothing to share
            return
        }

        // create dependencies
        val shareFileHelper = ShareFileHelper(applicationContext)
        val shareHelper = ShareHelper(applicationContext)
        val filePicker = FilePicker(application)

        // view model
        val factory = ShareViewModel.Factory(runSession, wayPoints, shareFileHelper, shareHelper, filePicker)
        // ViewModelProvider returns the existing instance after a configuration change, so the
        // factory and its helpers only take effect when no view model exists yet.
        viewModel = ViewModelProvider(this, factory)[ShareViewModel::class.java]
        onViewModelReady(viewModel)

        // observe view model
        viewModel.sharePreviewLiveData.observe(this) { onSharePreviewChanged(it) }
        // Every stream is observed with this activity as the lifecycle owner, so updates reach the
        // handlers only while the activity is started.
        viewModel.closeScreenLiveData.observe(this) { onCloseScreen() }
        viewModel.shareImageLiveData.observe(this) { onShareImage(it) }
        viewModel.shareLoadingLiveData.observe(this) { onShareLoadingChanged(it) }
        viewModel.backgroundsLiveData.observe(this) { onBackgroundsChanged(it) }
        viewModel.messageLiveData.observe(this) { onMessageChanged(it) }
        viewModel.navigationLiveData.observe(this) { onNavigationRequested(it) }
        viewModel.errorLiveData.observe(this) { onErrorOccurred(it) }

        // setup views
        binding.buttonClose.setOnClickListener { viewModel.onCloseClicked() }
        // The view model decides what sharing does; the result comes back through
        // shareImageLiveData and shareLoadingLiveData.
        binding.buttonShare.setOnClickListener { viewModel.onShareClicked() }

        // setup adapters
        backgroundAdapter = ShareBackgroundAdapter(this)
        // The adapter calls back into this activity for background selection and for the camera
        // and gallery entries.
        binding.recyclerViewBackgrounds.adapter = backgroundAdapter

        // setup backgrounds
        binding.recyclerViewBackgrounds.addItemDecoration(
            ListDecorationHelper.createPaddingDecoration(
                this,
                R.dimen.spacing_xxsmall,
                false
            )
        )
    }

    /**
     * The camera result is passed on without its data, so the view model must read the image from
     * the file it prepared itself. The picker result passes the returned data. Cancelled results
     * for either code are dropped, and unknown codes go to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> if (resultCode == RESULT_OK) viewModel.processCameraResult()
            REQUEST_IMAGE_PICKER -> if (resultCode == RESULT_OK) viewModel.processPickerResult(data)
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Called by the media options menu that is shown for the PhotoSource message.
     */
    override fun onCameraClicked() {
        viewModel.onCameraClicked()
    }

    /////////////////
    //    ADAPTERS
    ////////////////

    // region Adapter Listeners

    override fun onBackgroundSelected(background: ShareBackground) {
        viewModel.onBackgroundSelected(background)
    }

    /**
     * This is the adapter's camera entry; what happens next is up to the view model's message and
     * navigation output.
     */
    override fun onOpenCameraClicked() {
        viewModel.onOpenCameraClicked()
    }

    override fun onOpenGalleryClicked() {
        viewModel.onOpenGalleryClicked()
    }

    // endregion

    ////////////////////
    //    VIEW MODEL
    ///////////////////

    // region View Model Changes

    private fun onSharePreviewChanged(preview: Bitmap) {
        // The view model produces the complete preview bitmap, and the activity only displays it.
        binding.imageViewPreview.setImageBitmap(preview)
    }

    private fun onCloseScreen() {
        finish()
    }

    /**
     * The image goes out as an EXTRA_STREAM URI together with a text message, and a chooser lets
     * the user pick the receiving app each time.
     */
    private fun onShareImage(imageUri: Uri) {
        val intent = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, getString(R.string.shareRun_message))
            putExtra(Intent.EXTRA_STREAM, imageUri)
            type = "image/*"
        }
        startActivity(Intent.createChooser(intent, getString(R.string.shareRun_chooseApp)))
    }

    private fun onShareLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            binding.buttonShare.startLoading()
        } else {
            binding.buttonShare.stopLoading()
        }
    }

    /**
     * The camera entry always sits at position 0, followed by one item per background, so three
     * backgrounds give four list items.
     */
    private fun onBackgroundsChanged(backgrounds: List<ShareBackgroundListItem>) {
        val newList = ArrayList<ListItem>().apply {
            // add static camera button to list
            add(ListItem(ShareBackgroundAdapter.VIEW_TYPE_CAMERA, null))
            // add retrieved backgrounds
            addAll(backgrounds.map { ListItem(ShareBackgroundAdapter.VIEW_TYPE_BACKGROUND, it) })
        }
        backgroundAdapter.setData(newList)
    }

    private fun onMessageChanged(message: ShareViewModel.Message) {
        // The menu shown here reports the user's choice back through onCameraClicked on this
        // activity.
        when (message) {
            is ShareViewModel.Message.PhotoSource -> MediaOptionsMenuFragment.newInstance().show(supportFragmentManager, null)
        }
    }

    private fun onNavigationRequested(navigation: ShareViewModel.Navigation) {
        when (navigation) {
            is ShareViewModel.Navigation.Camera -> {
                // When the file picker cannot build an intent, nothing is started and no result
                // arrives.
                val intent = navigation.filePicker.createCameraIntent()
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
                }
            }
            is ShareViewModel.Navigation.Gallery -> {
                val intent = navigation.filePicker.createPickerIntent()
                if (intent != null) {
                    startActivityForResult(intent, REQUEST_IMAGE_PICKER)
                }
            }
        }
    }

    /**
     * Each error the view model reports maps to one toast message; the screen stays open.
     */
    private fun onErrorOccurred(error: ShareViewModel.Error) {
        when (error) {
            ShareViewModel.Error.PICKED_FILE_PROCESSING_ERROR -> {
                showToast(R.string.general_chosenImageCouldNotBeOpened_error)
            }
            ShareViewModel.Error.UNABLE_TO_CREATE_CAMERA_FILE_ERROR -> {
                showToast(R.string.general_couldNotCreateCameraFile_error)
            }
            ShareViewModel.Error.NO_MATCHING_APP_INSTALLED_ERROR -> {
                showToast(R.string.general_noMatchingAppInstalled_error)
            }
        }
    }

    // endregion
}
