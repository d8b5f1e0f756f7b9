/*
 * Runs the profile-editing screen by binding each view model LiveData stream to a view update, and
 * sending text edits, clicks, dropdown picks, date picks and activity results back to the view
 * model. The view model owns the profile values. Text fields push edits through distinct-filtered
 * streams, and the observers write a value back only when it differs from what the field already
 * shows, so echoes do not loop. For the avatar, the options fragment calls back into the activity,
 * the view model emits a FilePicker, and the activity launches its intent under a request code.
 * onActivityResult then routes the outcome back by that code.
 */
package be.meltemex.start2run.ui.settings.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.app.DatePickerDialog
import android.text.InputType.TYPE_NULL
import android.util.Log
import android.view.View
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.R
import be.meltemex.start2run.databinding.ActivityEditProfileBinding
import be.meltemex.start2run.images.ImageLoader
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.settings.fragment.MediaOptionsMenuFragment
import be.meltemex.start2run.ui.settings.list.GenderDropdownAdapter
import be.meltemex.start2run.ui.settings.model.SubSettingResult
import be.meltemex.start2run.ui.settings.viewmodel.EditProfileViewModel
import be.meltemex.start2run.utils.DecimalInputFilter
import be.meltemex.start2run.utils.FilePicker
import java.util.Calendar

/**
 * Implements the options-menu listener so the media options fragment shown by
 * onChangeAvatarChanged can report whether camera or gallery was chosen.
 */
class EditProfileActivity :
    BaseActivity<ActivityEditProfileBinding>(ActivityEditProfileBinding::class),
    MediaOptionsMenuFragment.OptionsMenuClickListener {

    /**
     * Assigned at the start of onCreate; every observer, listener and callback below reads it, so
     * none may run before that assignment.
     */
    private lateinit var viewModel: EditProfileViewModel
    /**
     * Observers are registered before this is created, but LiveData delivers values only once the
     * activity is started, so onGendersChanged runs after it is set.
     */
    private lateinit var genderAdapter: GenderDropdownAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Defaults to false when the extra is absent; getIntent is where it is written.
        val openedFromOtherSetting = intent.getBooleanExtra(EXTRA_OPENED_FROM_OTHER_SETTING, false)
        val filePicker = FilePicker(application)
        val viewModelProvider = EditProfileViewModel.Factory(
            filePicker,
            openedFromOtherSetting
        )
        // ViewModelProvider returns the same instance after a configuration change, so the factory
        // and its flag take effect only on first creation.
        viewModel =
            ViewModelProvider(this, viewModelProvider).get(EditProfileViewModel::class.java)

        onViewModelReady(viewModel)

        // Closing one screen just finishes; closing the flow also sets a result, see onCloseFlow.
        viewModel.closeScreenLiveData.observe(this) {
            onCloseScreen()
        }
        viewModel.closeFlowLiveData.observe(this) {
            onCloseFlow()
        }
        viewModel.backButtonVisibleLiveData.observe(this) {
            onBackButtonVisibleChanged(it)
        }
        viewModel.loadingLiveData.observe(this) {
            onLoadingChanged(it)
        }
        viewModel.changeAvatarLiveData.observe(this) {
            onChangeAvatarChanged()
        }
        viewModel.openCameraLiveData.observe(this) {
            onOpenCameraChanged(it)
        }
        viewModel.openPickerLiveData.observe(this) {
            onOpenPickerChanged(it)
        }
        viewModel.avatarLiveDataWrapper.observe(this) {
            onAvatarChanged(it)
        }
        viewModel.firstNameLiveData.observe(this) {
            onFirstNameChanged(it)
        }
        viewModel.lastNameLiveData.observe(this) {
            onLastNameChanged(it)
        }
        viewModel.emailLiveData.observe(this) {
            onEmailChanged(it)
        }
        viewModel.gendersLiveData.observe(this) {
            onGendersChanged(it)
        }
        viewModel.genderLiveData.observe(this) {
            onGenderChanged(it)
        }
        viewModel.birthdateLiveData.observe(this) {
            onBirthdateChanged(it)
        }
        viewModel.bodyWeightLiveData.observe(this) {
            onBodyWeightChanged(it)
        }
        viewModel.openDatePickerLiveData.observe(this) {
            onOpenDatePicker(it)
        }
        viewModel.errorLiveData.observe(this) {
            onErrorOccurred(it)
        }

        // distinctUntilChanged drops a repeat of the same text, so a setText of an unchanged value
        // from an observer does not notify the view model again; an error only logs and ends that
        // stream.
        addDisposable(
            binding.labelEditTextFirstName.createTextChangedListener()
                .map { it.toString() }
                .distinctUntilChanged()
                .subscribe({
                    viewModel.onFirstNameEntered(it)
                }, { throwable ->
                    Log.e("Error", "Error: ${throwable.message}")
                })
        )

        addDisposable(
            binding.labelEditTextLastName.createTextChangedListener()
                .map { it.toString() }
                .distinctUntilChanged()
                .subscribe({
                    viewModel.onLastNameEntered(it)
                }, { throwable ->
                    Log.e("Error", "Error: ${throwable.message}")
                })
        )

        addDisposable(
            binding.labelEditTextBodyWeight.createTextChangedListener()
                .map { it.toString() }
                .distinctUntilChanged()
                .subscribe({
                    viewModel.onBodyWeightEntered(it)
                }, { throwable ->
                    Log.e("Error", "Error: ${throwable.message}")
                })
        )

        binding.labelEditTextBodyWeight.addFilter(DecimalInputFilter())

        // The gender field only opens the dropdown; it takes no typed input
        binding.dropdownGender.inputType = TYPE_NULL
        binding.dropdownGender.keyListener = null

        // Runs on a pick: the view model is told first, and the field text changes later through
        // genderLiveData and onGenderChanged, not here.
        genderAdapter = GenderDropdownAdapter(this) {
            viewModel.onGenderSelected(it)
            binding.dropdownGender.dismissDropDown()
        }
        binding.dropdownGender.setAdapter(genderAdapter)

        binding.buttonClose.setOnClickListener {
            viewModel.onCloseClicked()
        }

        binding.buttonBack.setOnClickListener {
            viewModel.onBackClicked()
        }

        binding.buttonEdit.setOnClickListener {
            viewModel.onChangeAvatarClicked()
        }

        binding.layoutBirthDate.setOnClickListener {
            viewModel.onLayoutBirthdateClicked()
        }

        binding.buttonSave.setOnClickListener {
            viewModel.onSaveClicked()
        }
    }

    /**
     * Only RESULT_OK is forwarded, so a cancelled camera or gallery does nothing; the camera path
     * ignores data while the picker passes it on, and other codes go to super.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            REQUEST_IMAGE_CAPTURE -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.processCameraResult()
                }
            }
            REQUEST_IMAGE_PICKER -> {
                if (resultCode == Activity.RESULT_OK) {
                    viewModel.processPickerResult(data)
                }
            }
            else -> {
                super.onActivityResult(requestCode, resultCode, data)
            }
        }
    }

    private fun onCloseScreen() {
        finish()
    }

    /**
     * RESULT_CANCELED plus RESULT_CLOSE = true lets the caller tell "close the whole flow" apart
     * from a plain finish, which sets no result.
     */
    private fun onCloseFlow() {
        val data = Intent().apply {
            putExtra(SubSettingResult.RESULT_CLOSE, true)
        }
        setResult(RESULT_CANCELED, data)
        finish()
    }

    private fun onBackButtonVisibleChanged(visible: Boolean) {
        binding.buttonBack.isVisible = visible
    }

    /**
     * GONE rather than INVISIBLE also frees the overlay's layout space.
     */
    private fun onLoadingChanged(isLoading: Boolean) {
        if (isLoading) {
            binding.viewLoading.root.visibility = View.VISIBLE
        } else {
            binding.viewLoading.root.visibility = View.GONE
        }
    }

    /**
     * Shown with a null tag, so each emission adds a new fragment instance.
     */
    private fun onChangeAvatarChanged() {
        MediaOptionsMenuFragment.newInstance().show(supportFragmentManager, null)
    }

    /**
     * A null intent means nothing is launched here; the result comes back as
     * REQUEST_IMAGE_CAPTURE.
     */
    private fun onOpenCameraChanged(filePicker: FilePicker) {
        filePicker.createCameraIntent()?.also { intent ->
            startActivityForResult(intent, REQUEST_IMAGE_CAPTURE)
        }
    }

    private fun onOpenPickerChanged(filePicker: FilePicker) {
        filePicker.createPickerIntent()?.also { intent ->
            startActivityForResult(intent, REQUEST_IMAGE_PICKER)
        }
    }

    private fun onAvatarChanged(avatarUrlWrapper: EditProfileViewModel.AvatarUrlWrapper) {
        ImageLoader.loadImage(
            view = binding.imageAvatar,
            url = avatarUrlWrapper.url,
            backupUrl = avatarUrlWrapper.backupUrl,
            placeholderRes = R.drawable.ic_avatar_placeholder,
            transformation = ImageLoader.Transformation.Circle
        )
    }

    /**
     * Skipping an equal value keeps the cursor where it is while typing: typing "Ann" emits "Ann",
     * the view model echoes "Ann", and no setText happens.
     */
    private fun onFirstNameChanged(firstName: String) {
        if (firstName != binding.labelEditTextFirstName.text.toString()) {
            binding.labelEditTextFirstName.setText(firstName)
        }
    }

    private fun onLastNameChanged(lastName: String) {
        if (lastName != binding.labelEditTextLastName.text.toString()) {
            binding.labelEditTextLastName.setText(lastName)
        }
    }

    /**
     * Written every time with no comparison; no listener feeds this field back to the view model.
     */
    private fun onEmailChanged(email: String) {
        binding.labelEditTextEmail.setText(email)
    }

    private fun onGendersChanged(genders: List<IUser.Gender>) {
        genderAdapter.setData(genders)
    }

    private fun onGenderChanged(gender: IUser.Gender) {
        // The gender carries a string resource, so the shown text follows the current locale.
        binding.dropdownGender.setText(getString(gender.genderRes))
    }

    private fun onBirthdateChanged(birthdate: String) {
        binding.textBirthDate.setText(birthdate)
    }

    /**
     * A null value never equals the field's text string, so null always leads to setText; the
     * cursor is then moved to the end, which matters when the value changed while the user was
     * typing.
     */
    private fun onBodyWeightChanged(bodyWeight: String?) {
        if (bodyWeight != binding.labelEditTextBodyWeight.text.toString()) {
            binding.labelEditTextBodyWeight.setText(bodyWeight)
            binding.labelEditTextBodyWeight.setSelectionToEnd()
        }
    }

    /**
     * Calendar.MONTH and the picker's monthOfYear are both zero-based, so March arrives as 2 and
     * the view model gets that zero-based value unchanged.
     */
    private fun onOpenDatePicker(birthdate: Calendar) {
        DatePickerDialog(
            this,
            { _, year, monthOfYear, dayOfMonth ->
                viewModel.onBirthdatePicked(year, monthOfYear, dayOfMonth)
            },
            birthdate.get(Calendar.YEAR),
            birthdate.get(Calendar.MONTH),
            birthdate.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Caps the picker at the current moment, so future birthdates cannot be picked.
            datePicker.maxDate = Calendar.getInstance().timeInMillis
        }.show()
    }

    /**
     * Each error value maps to one toast string; nothing else on screen changes.
     */
    private fun onErrorOccurred(error: EditProfileViewModel.Error) {
        when (error) {
            EditProfileViewModel.Error.FIRST_NAME_INVALID -> showToast(R.string.editProfile_firstName_invalid_error)
            EditProfileViewModel.Error.LAST_NAME_INVALID -> showToast(R.string.editProfile_lastName_invalid_error)
            EditProfileViewModel.Error.NO_MATCHING_APP_INSTALLED_ERROR -> showToast(R.string.general_noMatchingAppInstalled_error)
            EditProfileViewModel.Error.PICKED_FILE_PROCESSING_ERROR -> showToast(R.string.general_chosenImageCouldNotBeOpened_error)
            EditProfileViewModel.Error.UNABLE_TO_CREATE_CAMERA_FILE_ERROR -> showToast(R.string.general_couldNotCreateCameraFile_error)
            EditProfileViewModel.Error.WEIGHT_INVALID -> showToast(R.string.editProfile_bodyWeight_invalid_error)
            EditProfileViewModel.Error.WEIGHT_TOO_HIGH -> showToast(R.string.editProfile_bodyWeight_tooHigh_error)
        }
    }

    /**
     * Called by the options fragment; the view model answers through openCameraLiveData.
     */
    override fun onOpenCameraClicked() {
        viewModel.onOpenCamera()
    }

    /**
     * Answered through openPickerLiveData, which leads to onOpenPickerChanged.
     */
    override fun onOpenGalleryClicked() {
        viewModel.onOpenPicker()
    }

    companion object {
        private const val EXTRA_OPENED_FROM_OTHER_SETTING = "openedFromOtherSetting"
        /**
         * The two request codes must differ from each other, since onActivityResult tells camera
         * from gallery results only by this value.
         */
        private const val REQUEST_IMAGE_CAPTURE = 100
        private const val REQUEST_IMAGE_PICKER = 101

        /**
         * Builds the launch intent; leaving openedFromOtherSetting at false gives the same flag
         * value as an intent without the extra.
         */
        fun getIntent(
            context: Context,
            openedFromOtherSetting: Boolean = false
        ): Intent {
            return Intent(context, EditProfileActivity::class.java).apply {
                putExtra(EXTRA_OPENED_FROM_OTHER_SETTING, openedFromOtherSetting)
            }
        }
    }
}
