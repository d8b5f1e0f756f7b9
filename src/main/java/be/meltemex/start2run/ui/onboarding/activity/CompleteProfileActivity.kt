/*
 * Shows a form where the user sets a birthdate, a gender and whether training overviews are sent
 * by mail. Every input is passed to CompleteProfileViewModel, and the screen changes only when
 * that view model's LiveData streams emit. Those streams also trigger navigation to the home tabs
 * or to the subscription screen. The view model must exist before any observer or listener is
 * attached, because they all call into it.
 */
package be.meltemex.start2run.ui.onboarding.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.view.View
import androidx.lifecycle.ViewModelProvider
import be.meltemex.start2run.databinding.ActivityCompleteProfileBinding
import be.meltemex.start2run.model.IUser
import be.meltemex.start2run.ui.base.BaseActivity
import be.meltemex.start2run.ui.home.activity.HomeTabsActivity
import be.meltemex.start2run.ui.onboarding.viewmodel.CompleteProfileViewModel
import be.meltemex.start2run.ui.settings.list.GenderDropdownAdapter
import java.util.Calendar

class CompleteProfileActivity :
    BaseActivity<ActivityCompleteProfileBinding>(ActivityCompleteProfileBinding::class) {

    private lateinit var viewModel: CompleteProfileViewModel
    private lateinit var genderAdapter: GenderDropdownAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val factory = CompleteProfileViewModel.Factory()
        viewModel = ViewModelProvider(this, factory).get(CompleteProfileViewModel::class.java)

        onViewModelReady(viewModel)

        // Observers are registered before genderAdapter is assigned. This works because LiveData
        // delivers values only once the activity is started, which is after onCreate returns.
        viewModel.trainingOverviewByMailLiveData.observe(this) { onTrainingOverviewByMailChanged(it) }
        viewModel.openDatePickerLiveData.observe(this) { onOpenDatePicker(it) }
        viewModel.gendersLiveData.observe(this) { onGendersChanged(it) }
        viewModel.genderLiveData.observe(this) { onGenderChanged(it) }
        viewModel.birthdateLiveData.observe(this) { onBirthdateChanged(it) }
        viewModel.showHomeLiveData.observe(this) { onShowHome() }
        viewModel.showSubscriptionLiveData.observe(this) { onShowSubscription() }
        viewModel.subtitleVisibleLiveData.observe(this) { onSubtitleVisibilityChanged(it) }

        // Setting isChecked from onTrainingOverviewByMailChanged also fires this listener when the
        // state actually changes. In that case the view model receives its own value back.
        binding.switchTrainingOverview.setOnCheckedChangeListener { _, isChecked ->
            viewModel.onTrainingOverviewByMailSwitched(isChecked)
        }

        // With no input type and no key listener, the field cannot be typed into, so a gender can
        // only come from an adapter selection.
        binding.dropdownGender.inputType = InputType.TYPE_NULL
        binding.dropdownGender.keyListener = null

        // The selection callback closes the popup itself after reporting the chosen gender.
        genderAdapter = GenderDropdownAdapter(this) { viewModel.onGenderSelected(it); binding.dropdownGender.dismissDropDown() }
        binding.dropdownGender.setAdapter(genderAdapter)

        binding.layoutBirthDate.setOnClickListener { viewModel.onLayoutBirthdateClicked() }
        binding.buttonSave.setOnClickListener { viewModel.onButtonSaveClicked() }
        binding.buttonNotNow.setOnClickListener { viewModel.onButtonNotNowClicked() }
    }

    /**
     * The dialog opens on the view model's current birthdate. Calendar.MONTH is zero-based, and so
     * is the month passed to onBirthdatePicked: March arrives as 2.
     */
    private fun onOpenDatePicker(birthdate: Calendar) {
        DatePickerDialog(
            this,
            { _, year, month, day ->
                viewModel.onBirthdatePicked(year, month, day)
            },
            birthdate.get(Calendar.YEAR),
            birthdate.get(Calendar.MONTH),
            birthdate.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // Capping the picker at the current moment keeps future birthdates from being picked.
            datePicker.maxDate = Calendar.getInstance().timeInMillis
            show()
        }
    }

    private fun onTrainingOverviewByMailChanged(enabled: Boolean) {
        binding.switchTrainingOverview.isChecked = enabled
    }

    private fun onGendersChanged(genders: List<IUser.Gender>) {
        genderAdapter.setData(genders)
    }

    /**
     * The gender carries a string resource id, which is resolved to display text here.
     */
    private fun onGenderChanged(gender: IUser.Gender) {
        binding.dropdownGender.setText(getString(gender.genderRes))
    }

    private fun onBirthdateChanged(birthdate: String) {
        binding.textBirthDate.setText(birthdate)
    }

    private fun onShowHome() {
        startActivity(HomeTabsActivity.getIntent(this))
    }

    private fun onShowSubscription() {
        // welcomeMode is true, so the subscription screen is opened in its welcome variant.
        startActivity(SubscriptionActivity.getIntent(this, welcomeMode = true))
    }

    private fun onSubtitleVisibilityChanged(isVisible: Boolean) {
        // GONE also frees the subtitle's layout space, unlike INVISIBLE.
        binding.textViewSubtitle.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    companion object {
        fun getIntent(context: Context) = Intent(context, CompleteProfileActivity::class.java)
    }
}
