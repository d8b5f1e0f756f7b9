/*
 * Backs a profile-editing screen. On construction it loads the current user from DataManager and
 * copies each field into a private var and into a LiveData that the view observes. User input goes
 * through the on...Entered/Selected/Picked methods, which keep each var and its LiveData in step.
 * Saving validates the vars, sends them to DataManager.updateUser and closes the screen on
 * success. Avatar files come from the FilePicker and are processed off the main thread. All Rx
 * work subscribes on io, is observed on the main thread and is registered through addDisposable.
 */
package be.meltemex.start2run.ui.settings.viewmodel

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import be.meltemex.start2run.datamanager.DataManager
import be.meltemex.start2run.extensions.isValidInput
import be.meltemex.start2run.model.IUser.Gender
import be.meltemex.start2run.ui.base.BaseViewModel
import be.meltemex.start2run.utils.DateTimeUtil
import be.meltemex.start2run.utils.FilePicker
import be.meltemex.start2run.utils.SingleLiveEvent

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.Calendar

/**
 * Registers itself as the FilePicker error listener in init. openedFromOtherSetting only sets the
 * initial back-button visibility.
 */
class EditProfileViewModel(private val filePicker: FilePicker,
                           openedFromOtherSetting: Boolean
) : BaseViewModel(),
    FilePicker.FilePickerErrorListener {
    companion object {
        /**
         * Upper bound checked in isValid: 250 passes, while 250.1 gives WEIGHT_TOO_HIGH.
         */
        private const val MAX_BODY_WEIGHT = 250f
    }

    /**
     * Set only when a file is picked. Loading the user leaves it null, so updateUser receives null
     * unless a new image was chosen.
     */
    private var avatar: File? = null
    private var firstName: String? = null
    private var lastName: String? = null
    private var gender: Gender? = null
    /**
     * Epoch millis. A value of 0 is treated as no date: setBirthDate shows empty text and the date
     * picker opens on today.
     */
    private var birthdate: Long? = null
    /**
     * Holds 0 both when no weight is set and when the text does not parse, and isValid reports
     * either case as WEIGHT_INVALID.
     */
    private var bodyWeight = 0f


    private val closeScreenMutableLiveData = SingleLiveEvent<Unit>()
    private val closeFlowMutableLiveData = SingleLiveEvent<Unit>()
    /**
     * Seeded from the constructor and not changed again in this class.
     */
    private val backButtonVisibleMutableLiveData = MutableLiveData<Boolean>(openedFromOtherSetting)
    private val openCameraMutableLiveData = SingleLiveEvent<FilePicker>()
    private val openPickerMutableLiveData = SingleLiveEvent<FilePicker>()
    private val changeAvatarMutableLiveData = SingleLiveEvent<Unit>()
    private val avatarMutableLiveData = MutableLiveData<AvatarUrlWrapper>()
    private val firstNameMutableLiveData = MutableLiveData<String>()
    private val lastNameMutableLiveData = MutableLiveData<String>()
    private val emailMutableLiveData = MutableLiveData<String>()
    private val gendersMutableLiveData = MutableLiveData<List<Gender>>()
    private val genderMutableLiveData = MutableLiveData<Gender>()
    private val birthdateMutableLiveData = MutableLiveData<String>()
    private val bodyWeightMutableLiveData = MutableLiveData<String>()
    private val openDatePickerMutableLiveData = SingleLiveEvent<Calendar>()
    private val errorMutableLiveData = SingleLiveEvent<Error>()

    val closeScreenLiveData: LiveData<Unit> = closeScreenMutableLiveData
    val closeFlowLiveData: LiveData<Unit> = closeFlowMutableLiveData
    val backButtonVisibleLiveData: LiveData<Boolean> = backButtonVisibleMutableLiveData
    val openCameraLiveData: LiveData<FilePicker> = openCameraMutableLiveData
    val openPickerLiveData: LiveData<FilePicker> = openPickerMutableLiveData
    val changeAvatarLiveData: LiveData<Unit> = changeAvatarMutableLiveData
    val avatarLiveDataWrapper: LiveData<AvatarUrlWrapper> = avatarMutableLiveData
    val firstNameLiveData: LiveData<String> = firstNameMutableLiveData
    val lastNameLiveData: LiveData<String> = lastNameMutableLiveData
    val emailLiveData: LiveData<String> = emailMutableLiveData
    val gendersLiveData: LiveData<List<Gender>> = gendersMutableLiveData
    val genderLiveData: LiveData<Gender> = genderMutableLiveData
    val birthdateLiveData: LiveData<String> = birthdateMutableLiveData
    val bodyWeightLiveData: LiveData<String> = bodyWeightMutableLiveData
    val openDatePickerLiveData: LiveData<Calendar> = openDatePickerMutableLiveData
    val errorLiveData: LiveData<Error> = errorMutableLiveData

    /**
     * getUser only starts an async load, so the gender list is published before the user's values
     * arrive on the main thread.
     */
    init {
        getUser()
        gendersMutableLiveData.value = Gender.values().toList()
        filePicker.setErrorListener(this)
    }

    fun onCloseClicked() = closeFlowMutableLiveData.call()

    fun onBackClicked() = closeScreenMutableLiveData.call()

    fun onChangeAvatarClicked() = changeAvatarMutableLiveData.call()

    fun onSaveClicked() = updateUser()

    fun onOpenCamera() {
        openCameraMutableLiveData.value = filePicker
    }

    fun processCameraResult() = processPickedFile {
        filePicker.processCameraResult()
    }

    fun onOpenPicker() {
        openPickerMutableLiveData.value = filePicker
    }

    /**
     * The result Intent is passed through to the FilePicker inside the background callable.
     */
    fun processPickerResult(result: Intent?) = processPickedFile {
        filePicker.processPickerResult(result)
    }

    fun onFirstNameEntered(firstName: String) {
        this.firstName = firstName
        firstNameMutableLiveData.value = firstName
    }

    fun onLastNameEntered(lastName: String) {
        this.lastName = lastName
        lastNameMutableLiveData.value = lastName
    }

    fun onGenderSelected(gender: Gender?) {
        this.gender = gender
        // A null gender is stored, but the LiveData keeps its previous value, so the view still
        // shows the last selection.
        gender?.let { genderMutableLiveData.value = gender }
    }

    fun onLayoutBirthdateClicked() {
        val calendar = Calendar.getInstance()
        // Preselects the stored birthdate when one is set. Otherwise the calendar stays at the
        // current time.
        birthdate?.let { millis ->
            if (millis != 0L) calendar.timeInMillis = millis
        }
        openDatePickerMutableLiveData.value = calendar
    }

    fun onBirthdatePicked(year: Int, monthOfYear: Int, dayOfMonth: Int) {
        // The fields not set here, such as time of day, keep the current time. monthOfYear goes
        // straight into Calendar.MONTH, so it is zero-based (0 is January).
        val calendar = Calendar.getInstance().apply {
            set(Calendar.YEAR, year)
            set(Calendar.MONTH, monthOfYear)
            set(Calendar.DAY_OF_MONTH, dayOfMonth)
        }
        setBirthDate(calendar.timeInMillis)
    }

    fun onBodyWeightEntered(bodyWeight: String) {
        // Accepts a comma as the decimal separator: " 72,5 " becomes 72.5f and "abc" becomes 0f.
        // The LiveData keeps the raw text.
        this.bodyWeight = bodyWeight.trim().replace(',', '.').toFloatOrNull() ?: 0f
        bodyWeightMutableLiveData.value = bodyWeight
    }

    private fun getUser() {
        // loadingMutableLiveData comes from BaseViewModel and is cleared in both callbacks.
        loadingMutableLiveData.value = true
        addDisposable(
            DataManager.getUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { user ->
                        loadingMutableLiveData.value = false
                        // The medium URL is the primary image and the original URL is the backup.
                        onAvatarChanged(
                            AvatarUrlWrapper(
                                user.avatar?.mediumUrl,
                                user.avatar?.originalUrl
                            )
                        )
                        // Loaded values go through the same handlers as user input, so saving
                        // without edits sends back what was loaded.
                        onFirstNameEntered(user.firstName ?: "")
                        onLastNameEntered(user.lastName ?: "")
                        emailMutableLiveData.value = user.email ?: ""
                        onGenderSelected(user.gender)
                        // An empty string is passed when the API birthdate is null, and the parsed
                        // result is stored through setBirthDate.
                        setBirthDate(DateTimeUtil.parseApiDateWithoutTime(user.birthdate ?: ""))
                        // The loaded weight is turned into text and parsed again, so the field and
                        // the var hold the same value.
                        onBodyWeightEntered(user.bodyWeight.toString())
                    },
                    { throwable ->
                        loadingMutableLiveData.value = false
                        checkError(throwable)
                    }
                )
        )
    }

    private fun updateUser() {
        // When validation fails, isValid has already posted an error and no request is sent.
        if (isValid()) {
            loadingMutableLiveData.value = true
            addDisposable(
                DataManager.updateUser(
                    avatar,
                    firstName?.trim() ?: "",
                    lastName?.trim() ?: "",
                    gender,
                    birthdate,
                    bodyWeight
                )
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {
                            // On success the screen closes and the loading flag is not reset.
                            closeScreenMutableLiveData.call()
                        },
                        { throwable ->
                            loadingMutableLiveData.value = false
                            checkError(throwable)
                        }
                    )
            )
        }
    }

    private fun isValid(): Boolean {
        // Checks run in order (first name, last name, weight, weight limit), and only the first
        // failure is reported on each save.
        return when {
            !firstName.isValidInput() -> {
                errorMutableLiveData.value = Error.FIRST_NAME_INVALID
                false
            }
            !lastName.isValidInput() -> {
                errorMutableLiveData.value = Error.LAST_NAME_INVALID
                false
            }
            bodyWeight == 0f -> {
                errorMutableLiveData.value = Error.WEIGHT_INVALID
                false
            }
            bodyWeight > MAX_BODY_WEIGHT -> {
                errorMutableLiveData.value = Error.WEIGHT_TOO_HIGH
                false
            }
            else -> true
        }
    }

    /**
     * The callable runs on the io scheduler. Any exception it throws becomes
     * PICKED_FILE_PROCESSING_ERROR, and the previously chosen avatar is kept.
     */
    private fun processPickedFile(processingMethod: () -> File) {
        addDisposable(
            Single.fromCallable { processingMethod() }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ file ->
                    onAvatarChosen(file)
                }, {
                    errorMutableLiveData.value = Error.PICKED_FILE_PROCESSING_ERROR
                })
        )
    }

    /**
     * Stores the file for upload and shows it right away through its local path.
     */
    private fun onAvatarChosen(avatar: File) {
        this.avatar = avatar
        // A local file has no backup URL.
        onAvatarChanged(AvatarUrlWrapper(avatar.absolutePath, null))
    }

    private fun onAvatarChanged(avatarWrapper: AvatarUrlWrapper) {
        avatarMutableLiveData.value = avatarWrapper
    }

    /**
     * Translates FilePicker callbacks into this class's Error events for the view.
     */
    override fun onErrorNoMatchingAppInstalled() {
        errorMutableLiveData.value = Error.NO_MATCHING_APP_INSTALLED_ERROR
    }

    override fun onErrorUnableToCreateCameraFile() {
        errorMutableLiveData.value = Error.UNABLE_TO_CREATE_CAMERA_FILE_ERROR
    }

    /**
     * Sets the var and the display text together, so every birthdate change should go through
     * here.
     */
    private fun setBirthDate(birthDate: Long) {
        birthdate = birthDate
        birthdateMutableLiveData.value =
            if (birthDate != 0L) DateTimeUtil.formatDate(birthDate) else ""
    }

    /**
     * Each value is posted once through errorLiveData. The first four come from validation and the
     * rest from picking a file.
     */
    enum class Error {
        FIRST_NAME_INVALID,
        LAST_NAME_INVALID,
        WEIGHT_INVALID,
        WEIGHT_TOO_HIGH,
        NO_MATCHING_APP_INSTALLED_ERROR,
        PICKED_FILE_PROCESSING_ERROR,
        UNABLE_TO_CREATE_CAMERA_FILE_ERROR
    }

    /**
     * url is shown first and backupUrl is an alternative. For a freshly picked file, url is a
     * local path.
     */
    class AvatarUrlWrapper(val url: String?, val backupUrl: String?)

    /**
     * Passes the constructor arguments in, which the default factory cannot do. The cast is
     * unchecked because modelClass is ignored.
     */
    class Factory(
        private val filePicker: FilePicker,
        private val openedFromOtherSetting: Boolean
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return EditProfileViewModel(filePicker, openedFromOtherSetting) as T
        }
    }
}
