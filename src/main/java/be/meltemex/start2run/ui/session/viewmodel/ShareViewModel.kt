/*
 * Runs the screen that shares a finished run. It gathers the run's summary and route, lets the
 * user pick a background from stored assets or from a camera or gallery photo, and exports the
 * rendered image as a shareable URI. The init block fills the background list, hands the summary
 * and first background to ShareHelper, and waits for ShareHelper's callback to supply the preview
 * bitmap. Every later background change updates selectedBackground, republishes the list and
 * pushes the choice to ShareHelper. File work runs on the io scheduler and its results are
 * delivered on the main thread.
 */
package be.meltemex.start2run.ui.session.viewmodel

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.extensions.formatOneDecimal
import be.meltemex.start2run.extensions.toKilometerPerHour
import be.meltemex.start2run.model.IRunSession
import be.meltemex.start2run.model.ITraining
import be.meltemex.start2run.model.RunSessionFull
import be.meltemex.start2run.model.RunSessionPartial
import be.meltemex.start2run.model.RunSessionSimple
import be.meltemex.start2run.model.SchemeSimple
import be.meltemex.start2run.model.TrainingFull
import be.meltemex.start2run.model.TrainingPartial
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.ui.session.model.ShareBackground
import be.meltemex.start2run.ui.session.model.ShareBackgroundListItem
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.FilePicker
import be.meltemex.start2run.utils.PreferencesHelper
import be.meltemex.start2run.utils.ResourceProvider
import be.meltemex.start2run.utils.ShareFileHelper
import be.meltemex.start2run.utils.ShareHelper
import be.meltemex.start2run.utils.SingleLiveEvent
import be.meltemex.start2run.utils.analytics.AnalyticsHelper
import be.meltemex.start2run.utils.location.LatLng
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File

class ShareViewModel(runSession: IRunSession,
                     wayPoints: List<LatLng>,
                     private val fileHelper: ShareFileHelper,
                     private val shareHelper: ShareHelper,
                     private val filePicker: FilePicker)
    : BaseViewModel(), FilePicker.FilePickerErrorListener {

    /**
     * Only PhotoSource exists; onCameraClicked emits it before the user picks the camera or the
     * gallery.
     */
    sealed class Message {
        object PhotoSource : Message()
    }

    /**
     * Each destination carries the shared filePicker so the UI can launch it. Its result comes
     * back through processCameraResult or processPickerResult.
     */
    sealed class Navigation {
        class Camera(val filePicker: FilePicker): Navigation()
        class Gallery(val filePicker: FilePicker): Navigation()
    }

    /**
     * The first and third values come from FilePicker's error listener callbacks.
     * PICKED_FILE_PROCESSING_ERROR comes from a failure in processPickedFile.
     */
    enum class Error {
        NO_MATCHING_APP_INSTALLED_ERROR,
        PICKED_FILE_PROCESSING_ERROR,
        UNABLE_TO_CREATE_CAMERA_FILE_ERROR
    }

    /**
     * Stays null until ShareHelper's ready callback fires, and onShareClicked ignores taps until
     * then.
     */
    private var preview: Bitmap? = null
    private val sharePreviewMutableLiveData = MutableLiveData<Bitmap>()
    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val shareImageMutableLiveData = SingleLiveEvent<Uri>()
    private val shareLoadingMutableLiveData = MutableLiveData<Boolean>()
    private val backgroundsMutableLiveData = MutableLiveData<List<ShareBackgroundListItem>>()
    private val messageMutableLiveData = SingleLiveEvent<Message>()
    private val navigationMutableLiveData = SingleLiveEvent<Navigation>()
    private val errorMutableLiveData = SingleLiveEvent<Error>()

    /**
     * Ordered as picked photos (newest first), then generic assets, then coach assets. It is never
     * trimmed, so repeated photo picks add up.
     */
    private val backgrounds: MutableList<ShareBackground> = mutableListOf()
    private var selectedBackground: ShareBackground? = null

    val sharePreviewLiveData: LiveData<Bitmap>
        get() = sharePreviewMutableLiveData

    val closeScreenLiveData: LiveData<Unit>
        get() = closeScreenMutableLiveData

    val shareImageLiveData: LiveData<Uri>
        get() = shareImageMutableLiveData

    val shareLoadingLiveData: LiveData<Boolean>
        get() = shareLoadingMutableLiveData

    val backgroundsLiveData: LiveData<List<ShareBackgroundListItem>>
        get() = backgroundsMutableLiveData

    val messageLiveData: LiveData<Message> get() = messageMutableLiveData
    val navigationLiveData: LiveData<Navigation> get() = navigationMutableLiveData
    val errorLiveData: LiveData<Error> get() = errorMutableLiveData

    init {
        // Generic assets go in before coach assets. Missing preference lists count as empty.
        backgrounds.addAll(PreferencesHelper.coachAssetGenericShareList.orEmpty().map { ShareBackground.Generic(it) })
        backgrounds.addAll(PreferencesHelper.coachAssetCoachShareList.orEmpty().map { ShareBackground.Coach(it) })
        // Starts on the first generic asset, or else the first coach asset. It stays null if
        // neither list has entries.
        selectedBackground = backgrounds.firstOrNull()
        updateBackgroundsList()

        // The bitmap arrives through this callback rather than being returned directly, so sharing
        // stays unavailable until it fires.
        shareHelper.getShareBitmapWhenReady { bitmap ->
            preview = bitmap
            sharePreviewMutableLiveData.value = bitmap
        }
        // Only partial and full sessions carry a training; simple sessions and any other
        // IRunSession type get none.
        val training: ITraining? = when (runSession) {
            is RunSessionSimple -> null
            is RunSessionPartial -> runSession.training
            is RunSessionFull -> runSession.training
            else -> null
        }
        val scheme: SchemeSimple? = when (training) {
            is TrainingPartial -> training.scheme
            is TrainingFull -> training.scheme
            else -> null
        }

        // A session with no scheme, including any without a training, is titled as a free run. A
        // missing training name becomes an empty string.
        val schemeName: String = scheme?.name ?: ResourceProvider.getFreeRunTitleString()
        val trainingName: String = training?.name ?: ""

        val time = DateTimeUtil.formatElapsedTime(runSession.effectiveTime, true)
        // Distance is divided by 1000 and speed goes through toKilometerPerHour, so both reach
        // ShareHelper as one-decimal values.
        shareHelper.setData(
                schemeName,
                trainingName,
                runSession.distance.div(1000).formatOneDecimal(),
                runSession.averageSpeed.toKilometerPerHour().formatOneDecimal(),
                time,
                wayPoints
        )
        // Skipped when no backgrounds were stored.
        selectedBackground?.let { shareHelper.setBackground(it) }
        // Registers this class so picker failures surface as errorLiveData events.
        filePicker.setErrorListener(this)
    }

    fun onShareClicked() {
        if (preview != null) {
            AnalyticsHelper.onSessionShareTapped()
            // The analytics event is only logged when a preview exists to share.
            share(preview!!)
        }
    }

    fun onCloseClicked() {
        closeScreenMutableLiveData.call()
    }

    fun onBackgroundSelected(background: ShareBackground) {
        // Reselecting the current background does nothing, so the list and ShareHelper are not
        // updated again.
        if (background != selectedBackground) {
            selectedBackground = background
            updateBackgroundsList()
            shareHelper.setBackground(background)
        }
    }

    fun onCameraClicked() {
        messageMutableLiveData.value = Message.PhotoSource
    }

    fun onOpenCameraClicked() {
        navigationMutableLiveData.value = Navigation.Camera(filePicker)
    }

    fun processCameraResult() {
        processPickedFile {
            filePicker.processCameraResult()
        }
    }

    fun onOpenGalleryClicked() {
        navigationMutableLiveData.value = Navigation.Gallery(filePicker)
    }

    fun processPickerResult(result: Intent?) {
        processPickedFile {
            filePicker.processPickerResult(result)
        }
    }

    override fun onErrorNoMatchingAppInstalled() {
        errorMutableLiveData.value = Error.NO_MATCHING_APP_INSTALLED_ERROR
    }

    override fun onErrorUnableToCreateCameraFile() {
        errorMutableLiveData.value = Error.UNABLE_TO_CREATE_CAMERA_FILE_ERROR
    }

    /**
     * Sets loading to true until the file is written. Success emits the URI, but failure only
     * clears loading and emits no error.
     */
    private fun share(bitmap: Bitmap) {
        shareLoadingMutableLiveData.value = true
        val disposable = Single.fromCallable {
            val file = fileHelper.createShareFile(bitmap)
            fileHelper.getUriForShareFile(file)
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ uri ->
                    shareImageMutableLiveData.value = uri
                    shareLoadingMutableLiveData.value = false
                }, {
                    shareLoadingMutableLiveData.value = false
                })
        addDisposable(disposable)
    }

    private fun updateBackgroundsList() {
        // Rebuilds the whole list. Only the entry equal to selectedBackground is flagged as
        // selected.
        backgroundsMutableLiveData.value = backgrounds.map {
            ShareBackgroundListItem(it == selectedBackground, it)
        }
    }

    /**
     * The supplied function runs on the io scheduler. Any exception it throws, from either the
     * camera or the gallery path, becomes PICKED_FILE_PROCESSING_ERROR.
     */
    private fun processPickedFile(processingMethod: () -> File) {
        val disposable = Single
                .fromCallable(processingMethod)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    val newBackground = ShareBackground.Camera(it)
                    // Inserts the photo at index 0 so it leads the list, and selects it at once.
                    backgrounds.add(0, newBackground)
                    selectedBackground = newBackground
                    updateBackgroundsList()
                    shareHelper.setBackground(newBackground)
                }, {
                    errorMutableLiveData.value = Error.PICKED_FILE_PROCESSING_ERROR
                })
        addDisposable(disposable)
    }

    /**
     * Supplies the constructor arguments, since the view model cannot be built without parameters.
     */
    class Factory(private val runSession: IRunSession,
                  private val wayPoints: List<LatLng>,
                  private val fileHelper: ShareFileHelper,
                  private val shareHelper: ShareHelper,
                  private val filePicker: FilePicker) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // Always returns a ShareViewModel whatever modelClass is requested, so the cast only
            // holds when ShareViewModel is asked for.
            @Suppress("UNCHECKED_CAST")
            return ShareViewModel(runSession, wayPoints, fileHelper, shareHelper, filePicker) as T
        }
    }

}
